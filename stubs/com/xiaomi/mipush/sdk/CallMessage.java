// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.CallMessage (the vendor SDK cannot be had).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class CallMessage implements Serializable {
    private final String message;

    public CallMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
