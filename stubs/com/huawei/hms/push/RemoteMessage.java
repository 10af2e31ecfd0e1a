// Stand-in for the HMS Push SDK's com.huawei.hms.push.RemoteMessage (the vendor SDK cannot be had).
package com.huawei.hms.push;

/** A data message: its payload is the data text. */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
