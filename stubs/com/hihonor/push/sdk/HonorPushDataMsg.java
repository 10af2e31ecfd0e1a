// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.HonorPushDataMsg (the vendor SDK cannot be had).
package com.hihonor.push.sdk;

/** A message: type 1 is a notification receipt, others carry data. */
public class HonorPushDataMsg {
    private final int type;
    private final String msgId;
    private final String data;

    public HonorPushDataMsg(int type, String msgId, String data) {
        this.type = type;
        this.msgId = msgId;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }
}
