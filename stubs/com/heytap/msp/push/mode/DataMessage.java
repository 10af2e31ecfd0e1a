// Stand-in for the OPPO (HeyTap) Push SDK's com.heytap.msp.push.mode.DataMessage (the vendor SDK cannot be had).
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;
    private final String dataExtra;

    public DataMessage(String content, String dataExtra) {
        this.content = content;
        this.dataExtra = dataExtra;
    }

    public String getContent() {
        return content;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
