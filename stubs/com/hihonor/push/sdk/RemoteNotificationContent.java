// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.RemoteNotificationContent (the vendor SDK cannot be had).
package com.hihonor.push.sdk;

/** The content a notification extension hands back. */
public class RemoteNotificationContent {
}
