// Stand-in for the Honor Push SDK's internal com.hihonor.push.sdk.c_2 (the vendor SDK cannot be had): a pending
// notification-extension request.
package com.hihonor.push.sdk;

import java.util.function.Consumer;

public final class c_2 {
    private final Consumer<RemoteNotificationContent> reply;

    public c_2(Consumer<RemoteNotificationContent> reply) {
        this.reply = reply;
    }

    /** Hands the finished content to the request's reply hook. */
    public static void a(c_2 request, RemoteNotificationContent content) {
        request.reply.accept(content);
    }
}
