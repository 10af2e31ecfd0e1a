package app.callkit;

import android.app.Application;
import android.content.Context;

import com.dalromex.service.CallKitManager;

/**
 * Whether the OS call service takes the calls. Asked once per process: the first call switches the
 * CallKitManager on and, when the OS supports it, registers the app's callback.
 */
public final class SystemCallSupport {
    public static final SystemCallSupport INSTANCE = new SystemCallSupport();

    public static volatile boolean initialized;
    /** The code of CallKitManager.on; 0 means supported. Not 0 until asked. */
    public static volatile int initCode = -1;

    public synchronized boolean isAvailable(Context context) {
        if (!initialized) {
            CallKitManager manager = CallKitManager.getInstance();
            initCode = manager.on((Application) context.getApplicationContext());
            // register adds a lifecycle callback each time, so it runs once only.
            if (initCode == 0) {
                manager.register(new CallKitCallbackImpl());
            }
            initialized = true;
        }
        return initCode == 0;
    }
}
