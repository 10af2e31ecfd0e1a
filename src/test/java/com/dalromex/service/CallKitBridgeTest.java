/*
 * Drives the path from an incoming-call broadcast to an OS call service and back. The OS provider
 * and a CallService are registered, binding to that service resolves to its host, and a
 * CallKitTests.Dart listener records the events the bridge sends to Dart. Host methods then act as
 * OS call-UI actions, and idleCallSdk drains CallKitManager's handler looper and then the main
 * looper so they reach Dart. CallKitManager is a singleton, so setUp and tearDown reset the shared
 * state, and tearDown also quits the manager's looper. Other tests check return codes of on and
 * reportIncomingCall without a usable service, and a VoipCall parcel round trip.
 */
package com.dalromex.service;

import static app.callkit.CallKitTests.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;

import app.callkit.CallKitTests;

import com.os.callservice.CallServiceProvider;
import com.os.callservice.voip.CallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** J4 (OS call UI path), J9 (CallKitManager), J10 (OS UI actions reaching Dart), J11 (VoipCall parcel). */
@RunWith(RobolectricTestRunner.class)
public class CallKitBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CallService.Host host;
    private CallKitTests.Dart dart;

    @Before
    public void setUp() {
        CallKitTests.reset();
    }

    @After
    public void tearDown() {
        // sInstance is read directly so that tearing down does not create a manager; a null
        // manager or handler needs no quitting.
        CallKitManager manager = CallKitManager.sInstance;
        if (manager != null && manager.mHandler != null) {
            manager.mHandler.getLooper().quit();
        }
        CallKitTests.reset();
    }

    /** The OS call service is present and a call push for s1 from Ann arrives. */
    private void incoming() throws Exception {
        Robolectric.buildContentProvider(CallServiceProvider.class).create(CallServiceProvider.AUTHORITY);
        host = Robolectric.buildService(CallService.class).create().get().host;
        ComponentName service = new ComponentName("com.os.callservice", "com.os.callservice.voip.CallService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("android.call.action.callservice"));
        // Binding the callservice intent aimed at this component hands back the host built from
        // the CallService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("android.call.action.callservice").setComponent(service), service, host);
        dart = new CallKitTests.Dart(app);
        dart.listen();
        // The INCOMING broadcast is limited to this package and carries session s1 and caller Ann.
        app.sendBroadcast(new Intent("cc.zenletia.callpush.INCOMING").setPackage(app.getPackageName())
                .putExtra("nc_session", "s1").putExtra("nc_caller", "Ann"));
        idle();
    }

    private void idleCallSdk() {
        // Drains the manager's own looper first, then the main looper, so work passed from one to
        // the other runs before asserting.
        shadowOf(CallKitManager.getInstance().mHandler.getLooper()).idle();
        idle();
    }

    @Test
    public void incomingGoesToOsCallUiAndItsActionsReachDart() throws Exception {
        incoming();
        VoipCall call = host.calls.get("s1");
        assertEquals("Ann", call.getUserName());
        assertEquals(1, call.getDirection());
        assertEquals(4, call.getVoipCallState());
        assertEquals("io.dcloud.zenletia.MainActivity", call.getActivityName());
        assertEquals(app.getPackageName(), host.callingPackage);
        // The first report expected is event 101 with foreground false; no notification is
        // expected either.
        assertEquals("event 101 Bundle[{foreground=false}]", host.reports.get(0));  // no activity is started
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        host.answer("s1");
        host.reject("s2");
        host.disconnect("s3");
        Bundle dropped = new Bundle();
        dropped.putString("id", "s4");
        host.sendEvent(102, dropped);
        // A 102 event without an id and a call type change are expected to add no Dart event,
        // leaving four events.
        host.sendEvent(102, new Bundle());
        host.adapter.changeCallType("s1", 1);
        idleCallSdk();
        assertEquals(List.of(Map.of("type", "accept", "sessionId", "s1"), Map.of("type", "end", "sessionId", "s2"),
                Map.of("type", "end", "sessionId", "s3"), Map.of("type", "end", "sessionId", "s4")), dart.events);

        app.sendBroadcast(new Intent("cc.zenletia.callpush.END").setPackage(app.getPackageName()).putExtra("nc_session", "s1"));
        idle();
        assertTrue(host.reports.contains("state s1 7"));
        // The END broadcast is expected to report state 7 for s1 and to send a fifth event, ended.
        assertEquals(Map.of("type", "ended", "sessionId", "s1"), dart.events.get(4));

        // After off() the service's requests find no callback and are dropped.
        CallKitManager.getInstance().off();
        host.answer("s1");
        idleCallSdk();
        // The count stays at 5 because the answer after off() was dropped.
        assertEquals(5, dart.events.size());
    }

    @Test
    public void withoutProviderServiceOrRegisterNothingIsReported() {
        CallKitManager manager = CallKitManager.getInstance();
        // The test expects 11 both with no provider and with the provider but no service, and 5
        // from reportIncomingCall while nothing is bound.
        assertEquals(11, manager.on(app));
        Robolectric.buildContentProvider(CallServiceProvider.class).create(CallServiceProvider.AUTHORITY);
        assertEquals(11, manager.on(app));
        assertEquals(5, manager.reportIncomingCall(new VoipCall()));
        assertFalse(manager.mIsBind);
    }

    @Test
    public void voipCallCrossesAParcel() {
        VoipCall call = new VoipCall();
        call.setCallId("s1");
        call.setMsgId("m1");
        call.setVoipCallType(1);
        call.setUserName("Ann");
        call.setUserProfile(new byte[] {1, 2, 3});
        call.setPackageName("p");
        call.setActivityName("p.A");
        call.setVoipCallState(4);
        call.setDirection(1);
        call.setShowBannerForIncomingCall(false);
        call.setConferenceCall(true);
        call.setVoiceAnswerSupported(false);
        Parcel parcel = Parcel.obtain();
        call.writeToParcel(parcel, 0);
        // Rewinds to the start so that reading begins where writing did.
        parcel.setDataPosition(0);
        VoipCall back = VoipCall.CREATOR.createFromParcel(parcel);
        assertEquals(List.of("s1", "m1", 1, "Ann", "p", "p.A", 4, 1, false, true, false),
                List.of(back.getCallId(), back.getMsgId(), back.getVoipCallType(), back.getUserName(), back.getPackageName(),
                        back.getActivityName(), back.getVoipCallState(), back.getDirection(),
                        back.isShowBannerForIncomingCall(), back.isConferenceCall(), back.isVoiceAnswerSupported()));
        assertArrayEquals(new byte[] {1, 2, 3}, back.getUserProfile());
        // Position equals size, so reading consumed exactly the bytes written; the write and read
        // field order must match.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
