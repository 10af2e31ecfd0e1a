// Stand-in for the vivo Push SDK's com.vivo.push.model.UPSNotificationMessage (the vendor SDK cannot be had).
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A notification message with its custom parameters. */
public class UPSNotificationMessage implements Serializable {
    private final HashMap<String, String> params;

    public UPSNotificationMessage(Map<String, String> params) {
        this.params = params == null ? null : new HashMap<>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
