// Stand-in for the vivo Push SDK's com.vivo.push.sdk.CallMessage (the vendor SDK cannot be had).
package com.vivo.push.sdk;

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
