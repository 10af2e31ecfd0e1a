/*
 * Connects the app to an external CallKit service over a bound AIDL interface and keeps the state
 * that connection needs. Callers check support with on(), set the app callback with register(),
 * then report calls. Each reported call is kept as the pending call; if the service is not bound
 * yet, binding starts and onServiceConnected replays the pending call. Requests from the service
 * come back through CallKitAdapterImpl, which reads mCallBack and mHandler here, and activity
 * start and stop counts become a foreground flag sent to the service.
 */
package com.dalromex.service;

import app.camerax.ErrorReporter;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dalromex.service.util.CallKitLog;

public class CallKitManager {

    /**
     * Outcome of a bind attempt, implemented by mOnBindCallKitServiceCallBack and raised by the
     * ServiceConnection on connect, disconnect, binding death or null binding.
     */
    public interface OnBindCallKitServiceCallBack {
        void onFailed();

        void onSuccess();
    }

    public static final String TAG = "CallKitManager";

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly constructed instance.
     */
    public static volatile CallKitManager sInstance = null;

    /**
     * Package-private because CallKitAdapterImpl reads mCallBack, mHandler and mIsBind directly;
     * mCallBack is null until register() and again after off().
     */
    CallKitCallBack mCallBack;
    Handler mHandler;
    /**
     * Becomes true as soon as bindService accepts the request, before onServiceConnected has run.
     * Becomes false after unbinding, disconnect, binding death or a null binding.
     */
    boolean mIsBind;
    private boolean mIsRegister = false;

    private ICallKitService mCallKitService;
    /**
     * Most recent call given to a report method; replayed after a bind succeeds and cleared when
     * updateCallState reports state 7, 9 or 0.
     */
    private VoipCall mTempVoipCall;
    private ServerCallBack mServerCallBack;
    /**
     * Started-but-not-stopped activities; any value above zero is sent as foreground.
     */
    private int mActivityCount;
    private Application mContext;

    Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityCount++;
            CallKitLog.i(TAG, "onActivityStarted mActivityCount : " + mActivityCount);
            notifyCallUI();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;
            // Clamps at zero, because an activity started before these callbacks were registered
            // can still report a stop.
            if (mActivityCount < 0) {
                mActivityCount = 0;
            }
            CallKitLog.i(TAG, "onActivityStopped mActivityCount : " + mActivityCount);
            notifyCallUI();
        }
    };

    private ICallKitAdapter mCallKitAdapter = new CallKitAdapterImpl(this);

    private ServiceConnection mServiceConnection =
        new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    CallKitLog.i(TAG, "onServiceConnected: name " + name);
                    // From here on mCallKitService is set for the report, update and notify
                    // methods.
                    mCallKitService = ICallKitService.Stub.asInterface(service);
                    // The adapter is passed to the service only on Android 10 (Q) and later, where
                    // Context.getOpPackageName is public API.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String callingPackage = mContext.getOpPackageName();
                        CallKitLog.i(TAG, "onServiceConnected: callingPackage " + callingPackage);
                        mCallKitService.setCallKitAdapter(mCallKitAdapter, callingPackage);
                    }
                    // Set before onSuccess so that notifyCallUI, run inside the replayed add, does
                    // not return early on the unbound check.
                    setBind(true);
                    mOnBindCallKitServiceCallBack.onSuccess();
                } catch (Exception e) {
                    ErrorReporter.report(e, "onServiceConnected: ", TAG);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CallKitLog.i(TAG, "onServiceDisconnected: name " + name);
                // The binding stays registered, so if the service comes back onServiceConnected
                // runs again and replays the pending call, which is still kept.
                setBind(false);
                mOnBindCallKitServiceCallBack.onFailed();
            }

            @Override
            public void onBindingDied(ComponentName name) {
                // A dead binding does not reconnect on its own. Besides reporting the failure,
                // this sends event 102 to the app callback directly on this callback's thread
                // rather than through mHandler.
                ServiceConnection.super.onBindingDied(name);
                try {
                    CallKitLog.i(TAG, "onBindingDied: componentName " + name);
                    setBind(false);
                    mOnBindCallKitServiceCallBack.onFailed();
                    if (mCallBack != null) {
                        mCallBack.onCallKitEvent(102, null);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, "onBindingDied: ", TAG);
                }
            }

            @Override
            public void onNullBinding(ComponentName name) {
                ServiceConnection.super.onNullBinding(name);
                CallKitLog.i(TAG, "onNullBinding: componentName " + name);
                setBind(false);
                mOnBindCallKitServiceCallBack.onFailed();
            }
        };

    public void setBind(boolean bindFlag) {
        mIsBind = bindFlag;
    }

    private OnBindCallKitServiceCallBack mOnBindCallKitServiceCallBack =
        new OnBindCallKitServiceCallBack() {
            @Override
            public void onSuccess() {
                if (mTempVoipCall != null) {
                    // direction 1 is an incoming call
                    if (mTempVoipCall.getDirection() == 1) {
                        addIncomingCallImpl(mTempVoipCall);
                    } else {
                        addOutgoingCallImpl(mTempVoipCall);
                    }
                }
                if (mServerCallBack != null) {
                    mServerCallBack.onServerReady();
                }
            }

            @Override
            public void onFailed() {
                if (mServerCallBack != null) {
                    mServerCallBack.onServerFail();
                }
            }
        };

    /**
     * The handler thread is created only on the first init; later register() calls reuse it, and
     * off() leaves it running.
     */
    private void init(Application context, CallKitCallBack callBack) {
        CallKitLog.i(TAG, "init context " + context + " , callback " + callBack);
        mContext = context;
        mCallBack = callBack;
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("call_sdk");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        // A second register() would otherwise add the callbacks twice and count each activity twice.
        mContext.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mContext.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mIsRegister = true;
    }

    public void updateCallKitCallBack(CallKitCallBack callBack) {
        CallKitLog.i(TAG, "updateCallKitCallBack callback " + callBack);
        mCallBack = callBack;
    }

    /**
     * Sends event 101 with a foreground boolean and does nothing while unbound. Example: two
     * started activities give foreground true; once both stop, the count is 0 and false is sent.
     */
    private void notifyCallUI() {
        if (!mIsBind) {
            CallKitLog.e(TAG, "notifyCallUI faild because not bind");
            return;
        }
        try {
            CallKitLog.i(TAG, "notifyCallUI mActivityCount : " + mActivityCount);
            Bundle bundle = new Bundle();
            bundle.putBoolean("foreground", mActivityCount > 0);
            mCallKitService.sendCallKitEvent(101, bundle);
        } catch (Exception e) {
            ErrorReporter.report(e, "notifyCallUI exception : ", TAG);
        }
    }

    /**
     * Unbinds only while the bound flag is set, then clears the app callback and the registration.
     * Lifecycle callbacks and the handler thread stay in place, and the result is always 0.
     */
    public int off() {
        CallKitLog.i(
            TAG, "off: mIsRegister = " + mIsRegister + ", mIsBind = " + mIsBind);
        if (mIsBind) {
            mContext.unbindService(mServiceConnection);
            setBind(false);
        }
        unInit();
        return 0;
    }

    /**
     * Calls isOSSupport on the content provider at the given URI. Returns 11 when that call
     * throws, returns no bundle, or its isWorkable flag is false or missing (getBoolean then gives
     * false); otherwise returns 0. The context is stored even when support is missing.
     */
    public int on(Application context) {
        CallKitLog.i(TAG, "on");
        mContext = context;
        try {
            Uri uri = Uri.parse("content://com.os.callService.provider.voipCall");
            Bundle result = context.getContentResolver().call(uri, "isOSSupport", null, null);

            if (result == null) {
                return 11;
            } else {
                Boolean isWorkable = result.getBoolean("isWorkable");
                if (!isWorkable) {
                    return 11;
                }
            }
        } catch (Exception e) {
            return 11;
        }
        CallKitLog.i(TAG, "on: ERROR_NONE");
        return 0;
    }

    /**
     * Must follow on(), because init uses the Application that on() saved; without it mContext is
     * still null.
     */
    public void register(CallKitCallBack callBack) {
        CallKitLog.i(TAG, "register");
        init(mContext, callBack);
    }

    /**
     * Leaves the pending call, the server callback and the service proxy in place. Only the report
     * methods are then blocked, by their mIsRegister check; updateCallState and updateCallType are
     * not.
     */
    private void unInit() {
        mCallBack = null;
        mIsRegister = false;
    }

    public void reportCallAudioRouteEvent(String callId, int currentRoute, int supportRoute) {
        CallKitLog.i(TAG, "reportCallAudioRouteEvent: mIsBind = " + mIsBind + ", callId = " + callId + ", currentRoute = " + currentRoute +
                ", supportRoute = " + supportRoute);
        // Only registration is checked, not binding; if the service proxy was never set, the call
        // throws inside the try and is reported.
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallAudioRouteEvent: not register");
            return;
        }
        try {
            mCallKitService.reportCallAudioRoute(callId, currentRoute, supportRoute);
        } catch (Exception e) {
            ErrorReporter.report(e, "reportCallAudioRouteEvent: ", TAG);
        }
    }

    public void reportCallError(String callId, int errCode, String message) {
        CallKitLog.i(TAG, "reportCallError callId " + callId + ", errorCode " + errCode + ", errorMessage " + message);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallError: not register");
            return;
        }
        try {
            mCallKitService.reportCallError(callId, errCode, message);
        } catch (Exception e) {
            ErrorReporter.report(e, "reportCallError: ", TAG);
        }
    }

    public void reportCallMuteEvent(String callId, boolean isMute) {
        CallKitLog.i(TAG, "reportCallMuteEvent callId " + callId + ", mute " + isMute);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallMuteEvent: not register");
            return;
        }
        try {
            mCallKitService.reportMute(callId, isMute);
        } catch (Exception e) {
            ErrorReporter.report(e, "reportCallMuteEvent: ", TAG);
        }
    }

    /**
     * stateCode is only logged, under the label callType; the service receives just callId and
     * state.
     */
    public void reportCallStateChange(String callId, int state, int stateCode) {
        CallKitLog.i(TAG, "reportCallStateChange: mIsBind = " + mIsBind + ", callId = " + callId + ", callState = " + state + ", callType = "
                + stateCode);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallStateChange: not register");
            return;
        }
        try {
            mCallKitService.reportCallState(callId, state);
        } catch (Exception e) {
            ErrorReporter.report(e, "reportCallStateChange: ", TAG);
        }
    }

    /**
     * Returns 5 when not registered, and 0 otherwise, whether the call is sent now or left pending
     * until binding completes, even if bindService refuses.
     */
    public int reportIncomingCall(VoipCall voipCallAttribute) {
        CallKitLog.i(TAG, "reportIncomingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCallAttribute);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportIncomingCall: not register");
            return 5;
        }

        mTempVoipCall = voipCallAttribute;
        if (!mIsBind) {
            bindCallKitService();
        } else {
            addIncomingCallImpl(mTempVoipCall);
        }
        return 0;
    }

    public int reportOutgoingCall(VoipCall voipCallAttribute) {
        CallKitLog.i(TAG, "reportOutgoingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCallAttribute);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportOutgoingCall: not register");
            return 5;
        }
        mTempVoipCall = voipCallAttribute;
        if (!mIsBind) {
            bindCallKitService();
        } else {
            addOutgoingCallImpl(mTempVoipCall);
        }
        return 0;
    }

    public static CallKitManager getInstance() {
        if (sInstance == null) {
            synchronized (CallKitManager.class) {
                if (sInstance == null) {
                    sInstance = new CallKitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Targets one named component with BIND_AUTO_CREATE, so the service is started if needed; on Q
     * and later the caller's package name travels as an extra. The bound flag takes bindService's
     * result, so it is already true while the connection is still pending.
     */
    private boolean bindCallKitService() {
        CallKitLog.i(TAG, "bindCallKitService mIsBind " + mIsBind);
        Intent callServiceIntent = new Intent("android.call.action.callservice");
        callServiceIntent.setComponent(
            new ComponentName(
                "com.os.callservice",
                "com.os.callservice.voip.CallService"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String callingPackage = mContext.getOpPackageName();
            CallKitLog.i(TAG, "bindCallKitService callingPackage " + callingPackage);
            callServiceIntent.putExtra("package_name", callingPackage);
        }
        int flags = Context.BIND_AUTO_CREATE;
        boolean flag = mContext.bindService(callServiceIntent, mServiceConnection, flags);
        setBind(flag);
        return mIsBind;
    }

    /**
     * 服务绑定后，向 CallKit 服务上报来电并刷新通话界面
     */
    private void addIncomingCallImpl(VoipCall voipCallAttribute) {
        CallKitLog.i(TAG, "addIncomingCallImpl mIsBind " + mIsBind + ", voipCallAttribute = "
                + voipCallAttribute);
        try {
            mCallKitService.reportIncomingCall(voipCallAttribute);
            notifyCallUI();
        } catch (Exception e) {
            ErrorReporter.report(e, "addIncomingCallImpl: ", TAG);
        }
    }

    /**
     * Used both directly when already bound and from onSuccess after a bind; if the service report
     * throws, the foreground update is skipped and the error reported.
     */
    private void addOutgoingCallImpl(VoipCall voipCallAttribute) {
        CallKitLog.i(TAG, "addOutgoingCallImpl mIsBind " + mIsBind + ", voipCallAttribute = "
                + voipCallAttribute);
        try {
            mCallKitService.reportOutgoingCall(voipCallAttribute);
            notifyCallUI();
        } catch (Exception e) {
            ErrorReporter.report(e, "addOutgoingCallImpl: ", TAG);
        }
    }

    /**
     * Not gated on registration. When a pending call exists its state is updated, and states 7, 9
     * and 0 also drop it and the server callback, so a later reconnect replays nothing. Example:
     * updateCallState(id, 7) sets the state to 7, clears both, then reports 7 to the service.
     */
    public void updateCallState(String callId, int state) {
        CallKitLog.i(TAG, "updateCallState mIsBind " + mIsBind + ", callId = " + callId + ", callState = " + state);
        try {
            if (mTempVoipCall != null) {
                mTempVoipCall.setVoipCallState(state);
                // states that end the call clear the pending call
                if (state == 7
                    || state == 9
                    || state == 0) {
                    mTempVoipCall = null;
                    mServerCallBack = null;
                }
            }
            mCallKitService.reportCallState(callId, state);
        } catch (Exception e) {
            ErrorReporter.report(e, "updateCallState: ", TAG);
        }
    }

    /**
     * Keeps the pending call's type current, so a replay after rebinding carries the latest type;
     * unlike updateCallState, it never clears the pending call.
     */
    public void updateCallType(String callId, int callType) {
        CallKitLog.i(TAG, "updateCallType mIsBind " + mIsBind + ", callId = " + callId + ", callType = " + callType);
        try {
            if (mTempVoipCall != null) {
                mTempVoipCall.setVoipCallType(callType);
            }
            mCallKitService.reportCallType(callId, callType);
        } catch (Exception e) {
            ErrorReporter.report(e, "updateCallType: ", TAG);
        }
    }

    /**
     * Works like the one-argument form but also reports progress: onServerConnecting when a bind
     * starts, onServerReady at once when already bound, and later onServerReady or onServerFail
     * from the connection. The callback is kept until updateCallState reports state 7, 9 or 0.
     */
    public int reportIncomingCall(VoipCall voipCallAttribute, ServerCallBack callBack) {
        CallKitLog.i(TAG, "reportIncomingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCallAttribute + ", callBack = " + callBack);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportIncomingCall: not register");
            return 5;
        }

        mTempVoipCall = voipCallAttribute;
        mServerCallBack = callBack;
        if (!mIsBind) {
            bindCallKitService();
            if (mServerCallBack != null) {
                mServerCallBack.onServerConnecting();
            }
        } else {
            addIncomingCallImpl(mTempVoipCall);
            if (mServerCallBack != null) {
                mServerCallBack.onServerReady();
            }
        }
        return 0;
    }

    /**
     * After a bind, onSuccess chooses incoming or outgoing from the call's direction, not from
     * which report method stored the call.
     */
    public int reportOutgoingCall(VoipCall voipCallAttribute, ServerCallBack callBack) {
        CallKitLog.i(TAG, "reportOutgoingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCallAttribute + ", callBack = " + callBack);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportOutgoingCall: not register");
            return 5;
        }
        mTempVoipCall = voipCallAttribute;
        mServerCallBack = callBack;
        if (!mIsBind) {
            bindCallKitService();
            if (mServerCallBack != null) {
                mServerCallBack.onServerConnecting();
            }
        } else {
            addOutgoingCallImpl(mTempVoipCall);
            if (mServerCallBack != null) {
                mServerCallBack.onServerReady();
            }
        }
        return 0;
    }
}
