/*
 * Bridges CallKit service requests into the app: each binder method posts a runnable to the
 * manager's handler and returns at once. Later, on that handler's thread, the matching private
 * do-method logs and calls the same method on the manager's current app callback. Because every
 * request goes through the one handler thread, callbacks run one at a time in arrival order, off
 * the binder thread. Failures in the app callback are caught and passed to ErrorReporter, so they
 * never reach the remote caller.
 */
package com.dalromex.service;

import app.camerax.ErrorReporter;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.service.util.CallKitLog;

/**
 * Receives requests from the CallKit service and forwards them to the app callback on the handler thread.
 */
class CallKitAdapterImpl extends ICallKitAdapter.Stub {
	/**
	 * Shared owner, read when each queued request runs, so the request uses whatever callback is
	 * current then: one swapped by updateCallKitCallBack, or none after off().
	 */
	final CallKitManager manager;

	
	public CallKitAdapterImpl(CallKitManager kitManager) {
		super();
		this.manager = kitManager;
	}

	/**
	 * Runs on the handler thread and reads mCallBack now, not when the request arrived. If it is
	 * null, as after off(), the resulting exception is caught and reported like any other callback
	 * failure.
	 */
	private void doDisconnectCall(String callId) {
		CallKitLog.i(CallKitManager.TAG, "disconnectCall mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.disconnectCall(callId);
		} catch (Exception e) {
			ErrorReporter.report(e, "disconnectCall: ", CallKitManager.TAG);
		}
	}

	private void doRejectCall(String callId) {
		CallKitLog.i(CallKitManager.TAG, "rejectCall mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.rejectCall(callId);
		} catch (Exception e) {
			ErrorReporter.report(e, "rejectCall: ", CallKitManager.TAG);
		}
	}

	private void doAnswerCall(String callId) {
		CallKitLog.i(CallKitManager.TAG, "answerCall mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.answerCall(callId);
		} catch (Exception e) {
			ErrorReporter.report(e, "answerCall: ", CallKitManager.TAG);
		}
	}

	private void doAnswerCallWithType(String callId, int callType) {
		CallKitLog.i(CallKitManager.TAG, "answerCall mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.answerCallWithType(callId, callType);
		} catch (Exception e) {
			ErrorReporter.report(e, "answerCall: ", CallKitManager.TAG);
		}
	}

	private void doChangeAudioRoute(String callId, int type) {
		CallKitLog.i(CallKitManager.TAG, "changeAudioRoute mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.changeAudioRoute(callId, type);
		} catch (Exception e) {
			ErrorReporter.report(e, "changeAudioRoute: ", CallKitManager.TAG);
		}
	}

	private void doChangeCallType(String callId, int callType) {
		CallKitLog.i(
			CallKitManager.TAG, "changeCallType callId " + callId + " , callType " + callType);
		try {
			manager.mCallBack.changeCallType(callId, callType);
		} catch (Exception e) {
			ErrorReporter.report(e, "changeCallType: ", CallKitManager.TAG);
		}
	}

	private void doMute(String callId, boolean isMute) {
		CallKitLog.i(CallKitManager.TAG, "mute mIsBind " + manager.mIsBind);
		try {
			manager.mCallBack.mute(callId, isMute);
		} catch (Exception e) {
			ErrorReporter.report(e, "mute: ", CallKitManager.TAG);
		}
	}

	/**
	 * Event codes are not interpreted here; the integer and the bundle go to the app callback
	 * unchanged, for it to decode.
	 */
	private void doOnCallKitEvent(int event, Bundle params) {
		CallKitLog.i(CallKitManager.TAG, "onCallKitEvent: event = " + event + ", extras = " + params);
		try {
			manager.mCallBack.onCallKitEvent(event, params);
		} catch (Exception e) {
			ErrorReporter.report(e, "onCallKitEvent: ", CallKitManager.TAG);
		}
	}

	/**
	 * Posting makes this binder call return before the app callback runs, so callback errors stay
	 * on this side. mHandler is created in CallKitManager.init, which register() runs before any
	 * call can be reported and the adapter handed to the service.
	 */
	@Override
	public void answerCall(String callId) throws RemoteException {
		manager.mHandler.post(() -> doAnswerCall(callId));
	}

	@Override
	public void answerCallWithType(String callId, int callType) throws RemoteException {
		manager.mHandler.post(
			() -> doAnswerCallWithType(callId, callType));
	}

	@Override
	public void changeAudioRoute(String callId, int type) throws RemoteException {
		manager.mHandler.post(() -> doChangeAudioRoute(callId, type));
	}

	@Override
	public void changeCallType(String callId, int callType) throws RemoteException {
		manager.mHandler.post(
			() -> doChangeCallType(callId, callType));
	}

	@Override
	public void disconnectCall(String callId) throws RemoteException {
		manager.mHandler.post(() -> doDisconnectCall(callId));
	}

	@Override
	public void mute(String callId, boolean isMute) throws RemoteException {
		manager.mHandler.post(() -> doMute(callId, isMute));
	}

	@Override
	public void onCallKitEvent(int event, Bundle params) throws RemoteException {
		manager.mHandler.post(() -> doOnCallKitEvent(event, params));
	}

	@Override
	public void rejectCall(String callId) throws RemoteException {
		manager.mHandler.post(() -> doRejectCall(callId));
	}

	// Entry points of CallKitActionTask and CallKitCallbackTask, which run these requests when posted.
	static void changeAudioRoute(CallKitAdapterImpl owner, String callId, int type) {
		// Calls the do-method straight away on the caller's thread, skipping the handler, so it is
		// not ordered with posted requests.
		owner.doChangeAudioRoute(callId, type);
	}

	static void changeCallType(CallKitAdapterImpl owner, String callId, int callType) {
		owner.doChangeCallType(callId, callType);
	}

	static void answerCallWithType(CallKitAdapterImpl owner, String callId, int callType) {
		owner.doAnswerCallWithType(callId, callType);
	}

	static void onCallKitEvent(CallKitAdapterImpl owner, int event, Bundle params) {
		owner.doOnCallKitEvent(event, params);
	}

	static void rejectCall(CallKitAdapterImpl owner, String callId) {
		owner.doRejectCall(callId);
	}

	static void disconnectCall(CallKitAdapterImpl owner, String callId) {
		owner.doDisconnectCall(callId);
	}

	static void answerCall(CallKitAdapterImpl owner, String callId) {
		owner.doAnswerCall(callId);
	}
}
