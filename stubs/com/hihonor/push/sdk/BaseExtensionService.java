// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.BaseExtensionService (the vendor SDK cannot be had).
package com.hihonor.push.sdk;

import android.app.Service;

public abstract class BaseExtensionService extends Service {
    /** Told when the extension has finished its notification content. */
    public interface IExtensionCallback {
        void onFinish(RemoteNotificationContent content);
    }
}
