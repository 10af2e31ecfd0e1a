/*
 * Robolectric tests for CallbackHub, a class whose constructor overloads, several taking a case
 * number, each give a different behaviour: audio focus and mode setup, route release, semantics
 * actions, window layout delivery, an observable with listeners, future chaining, a scheduled
 * callable, a media source check and alarm scheduling. Keyboard tests drive FlutterHostView with a
 * Dart end that answers key events. CallbackHub.instance is static, so it is cleared after each
 * test to keep tests apart.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.C_2;

import app.push.PushContextHolder;

import audiorouting.DeviceRouter;

import callconfig.AudioConfig;
import callconfig.FocusType;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import core.WindowLayoutHolder;

import eventstore.EventStore;

import futures.FutureAdapter;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.editing.c_2;
import io.flutter.view.h;

import keyboard.FlutterHostView;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import layout.LayoutInfo;


import observable.StateObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import scheduler.ComponentBundle;

import scheduling.DirectExecutor;
import scheduling.ScheduledFutureHolder;

import transport.TransportContext;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
public class EngineHubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    @After
    public void reset() {
        CallbackHub.instance = null;
    }

    @Test
    public void audioSessionConfiguresRestoresAndGivesBackRefusedFocus() {
        // Case 0 over a main-looper handler drives the audio session.
        CallbackHub hub = new CallbackHub(app, new Handler(Looper.getMainLooper()), 0);
        AudioConfig config = new AudioConfig();
        config.focusType = FocusType.GAIN;
        config.updatesState = true;
        config.audioMode = AudioManager.MODE_IN_COMMUNICATION;
        config.speakerphone = true;
        hub.configureAudio(config);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        // Restoring puts mode and speakerphone back and abandons the same focus request that was
        // granted.
        hub.restoreAudioState(config);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertSame(shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
        // The next focus request is refused.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        hub.configureAudio(config);
        AudioFocusRequest refused = shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest;
        // A refused request is abandoned straight away.
        assertSame(refused, shadowOf(audio).getLastAbandonedAudioFocusRequest());
        hub.configureAudio(config);
        // The following configure builds a fresh request instead of reusing the refused one.
        assertNotSame(refused, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);
    }

    @Test
    public void releaseAudioUnregistersTheRouteOnce() {
        DeviceRouter router = new DeviceRouter();
        router.context = app;
        router.audioManager = audio;
        router.active = true;
        // Registers the router for SCO updates itself, so releaseAudio has a real receiver to
        // unregister.
        app.registerReceiver(router, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), 0);
        router.receiverRegistered = true;
        CallbackHub helper = new CallbackHub(app, new Handler(Looper.getMainLooper()), 29);
        helper.owner = router;
        // Releasing clears both the active and the receiverRegistered flags.
        helper.releaseAudio();
        assertFalse(router.active || router.receiverRegistered);
        // A second release runs without error and leaves owner null.
        helper.releaseAudio();
        assertNull(helper.owner);
    }

    /**
     * Types "c" into "ab" with the cursor at the end and returns the resulting text. dartHandles
     * sets the handled flag in the Dart reply to the key event, and accepting sets whether text
     * input accepts text.
     */
    private static String typed(FlutterHostView view, DartExecutor executor, boolean dartHandles, boolean accepting) {
        // The Dart end answers every flutter/keyevent message with {"handled": dartHandles}.
        executor.getDartEnd().setMessageHandler("flutter/keyevent", (message, reply) ->
                reply.reply(ByteBuffer.wrap(("{\"handled\":" + dartHandles + "}").getBytes(StandardCharsets.UTF_8))));
        SpannableStringBuilder text = new SpannableStringBuilder("ab");
        Selection.setSelection(text, 2);
        view.textInputPlugin.b.acceptingText = accepting;
        view.textInputPlugin.j = new c_2(view, new EditorInfo(), text);
        // dispatchKeyEvent returns true at once; the Dart reply arrives later.
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C)));
        // Running the main looper delivers the Dart reply and whatever follows from it before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text.toString();
    }

    @Test
    public void keyEventsGoToRespondersThenTextInputThenBackToTheView() {
        DartExecutor executor = new DartExecutor();
        FlutterHostView view = new FlutterHostView(app, executor);
        List<KeyEvent> reachedView = new ArrayList<>();
        view.setOnKeyListener((v, code, event) -> reachedView.add(event));
        // Dart handles the key, so the text stays "ab".
        assertEquals("ab", typed(view, executor, true, true));
        // Dart does not handle it and text input accepts it, so "c" is inserted and the view's
        // listener is not reached.
        assertEquals("abc", typed(view, executor, false, true));
        assertTrue(reachedView.isEmpty());
        // With text input not accepting either, the event falls back to the view's own key
        // listener, once.
        assertEquals("ab", typed(view, executor, false, false));
        assertEquals(1, reachedView.size());
    }

    @Test
    public void accessibilityActionsReachTheEngine() {
        FlutterJNI jni = new FlutterJNI();
        List<Object> actions = new ArrayList<>();
        // The listener records node id, action and arguments, so the list shows exactly what
        // reached the engine.
        jni.semanticsActionListener = (node, action, args) -> actions.add(node + " " + action + " " + args);
        CallbackHub hub = new CallbackHub(new DartExecutor(), jni);
        // The two-argument form sends null arguments; the other form passes "hi" through.
        hub.dispatchSemanticsAction2(4, h.TAP);
        hub.dispatchSemanticsActionWithArgs(5, h.SET_TEXT, "hi");
        assertEquals(List.of("4 TAP null", "5 SET_TEXT hi"), actions);
    }

    @Test
    public void layoutChangesReachOnlyThatActivityOnce() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        LayoutListenerRegistry registry = new LayoutListenerRegistry();
        List<String> seen = new ArrayList<>();
        // One listener per activity, each recording which activity it belongs to and the features
        // it got.
        registry.listeners.add(new LayoutListener(first, info -> seen.add("first " + info.displayFeatures)));
        registry.listeners.add(new LayoutListener(second, info -> seen.add("second " + info.displayFeatures)));
        CallbackHub hub = new CallbackHub(new WindowLayoutHolder(registry));
        hub.onWindowLayoutChanged(first, new LayoutInfo(List.of("fold")));
        // The same layout sent again to the first activity adds nothing.
        hub.onWindowLayoutChanged(first, new LayoutInfo(List.of("fold")));
        // A change for the second activity reaches only its listener.
        hub.onWindowLayoutChanged(second, new LayoutInfo(List.of()));
        assertEquals(List.of("first [fold]", "second []"), seen);
    }

    @Test
    public void observableSwitchesOnForTheFirstAndOffAfterTheLast() {
        // Case 0 holds a C_2 as its payload, which is used as the observed value.
        CallbackHub hub = new CallbackHub(0);
        C_2 value = (C_2) hub.payload;
        // v1 is set before any listener is added.
        value.setValue("v1");
        List<String> seen = new ArrayList<>();
        StateObserver first = observer("first", seen);
        StateObserver second = observer("second", seen);
        // DirectExecutor runs callbacks on the calling thread.
        hub.addListener(DirectExecutor.INSTANCE, first);
        shadowOf(Looper.getMainLooper()).idle();
        hub.addListener(DirectExecutor.INSTANCE, second);
        // A Throwable set as the value reaches listeners through onError with its message.
        value.setValue(new IllegalStateException("gone"));
        hub.removeListener(first);
        hub.removeListener(second);
        shadowOf(Looper.getMainLooper()).idle();
        // Both listeners are already removed, so v3 must not show up.
        value.setValue("v3");
        // Sorted because delivery order across the two listeners is not fixed.
        seen.sort(null);
        assertEquals(List.of("first error gone", "first v1", "second error gone", "second v1"), seen);
    }

    private static StateObserver observer(String name, List<String> seen) {
        return new StateObserver() {
            public void onNewData(Object data) {
                seen.add(name + " " + data);
            }

            public void onError(Throwable th) {
                seen.add(name + " error " + th.getMessage());
            }
        };
    }

    @Test
    public void futuresArePropagatedAndCancelledOperationsNamed() throws Exception {
        SettableFuture<Object> input = SettableFuture.create();
        // An array lets the lambdas hand out the hubs they build, since lambdas cannot assign to
        // local variables.
        CallbackHub[] hubs = new CallbackHub[3];
        ListenableFuture<Object> capture = FutureAdapter.getFuture(c -> hubs[0] = new CallbackHub(7, "capture", input, c, false));
        ListenableFuture<Object> focus = FutureAdapter.getFuture(c -> hubs[1] = new CallbackHub(7, "focus", input, c, false));
        ListenableFuture<Object> zoom = FutureAdapter.getFuture(c -> hubs[2] = new CallbackHub(7, "zoom", input, c, false));
        // A CancellationException fails the future with "<name> cancelled.".
        hubs[0].onError(new CancellationException());
        // Any other error completes the focus future with null instead of failing it.
        hubs[1].onError(new RuntimeException());
        // onSuccess makes the zoom future follow input, so it gets input's value once input is
        // set.
        hubs[2].onSuccess(null);
        assertEquals("capture cancelled.", failure(capture));
        assertNull(focus.get());
        input.set("done");
        assertEquals("done", zoom.get());
        SettableFuture<Object> cancelled = SettableFuture.create();
        ListenableFuture<Object> chained = FutureAdapter.getFuture(c -> {
            // This hub chains the outer future onto cancelled.
            new CallbackHub(7, "x", cancelled, c, false).onSuccess(null);
            return "chain";
        });
        // Cancelling the outer future has to cancel the chained input too.
        chained.cancel(true);
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void scheduledCallableCompletesUnlessCancelledAndSuspendRunsOnIo() throws Exception {
        Callable<Object> callable = () -> Thread.currentThread().getName();
        ScheduledFutureHolder holder = new ScheduledFutureHolder(callable);
        CallbackHub hub = new CallbackHub(null, callable, holder, 3);
        ListenableFuture<Object> future = FutureAdapter.getFuture(hub);
        // The future's toString carries the HandlerScheduledFuture- prefix.
        assertTrue(future.toString().contains("HandlerScheduledFuture-"));
        // Running the holder on the test thread completes the future with that thread's name.
        holder.run();
        assertEquals(Thread.currentThread().getName(), future.get());
        FutureAdapter.getFuture(hub).cancel(false);
        // Cancelling the future clears the completer the holder keeps.
        assertNull(holder.completerRef.get());
        // runSuspend runs the callable inside a coroutine; the result is the name of the thread it
        // ran on.
        Object thread = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> hub.runSuspend(continuation));
        // That thread is a coroutine worker, not the test thread.
        assertTrue(((String) thread).startsWith("DefaultDispatcher-worker"));
        // An exception thrown in the resolver fails the future with that exception.
        assertEquals("no camera", failure(FutureAdapter.getFuture(c -> {
            throw new IllegalStateException("no camera");
        })));
    }

    @Test
    public void nonAssetSourceIsRefusedAndAlarmsScheduleOncePerBackend() {
        try {
            // A source that is not an AssetFileDescriptor is refused, and the message names its
            // actual class.
            new CallbackHub("text", "clip");
            throw new AssertionError();
        } catch (IllegalArgumentException e) {
            assertEquals("source should be AssetFileDescriptor but it's java.lang.String", e.getMessage());
        }

        // The second argument is the clock, fixed at 1000 ms.
        EventStore store = new EventStore(null, () -> 1_000L, null, "app");
        CallbackHub provider = new CallbackHub((Provider) () -> app, (Provider) () -> store, new PushContextHolder(8), 3);
        // Case 3 with app, store and push-context providers yields a ComponentBundle that
        // schedules alarms.
        ComponentBundle scheduler = (ComponentBundle) provider.get();
        scheduler.schedule(new TransportContext("cct"), 1, false);
        scheduler.schedule(new TransportContext("cct"), 2, false);
        scheduler.schedule(new TransportContext("fll"), 1, false);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Two calls for cct and one for fll give two alarms, one per backend name.
        assertEquals(2, alarms.size());
        scheduler.schedule(new TransportContext("cct"), 2, true);
        assertEquals(2, alarms.size());
    }

    /**
     * Returns the message of the failure cause, or throws AssertionError if the future completed
     * normally.
     */
    private static String failure(Future<?> future) throws InterruptedException {
        try {
            future.get();
            throw new AssertionError("not failed");
        } catch (ExecutionException e) {
            return e.getCause().getMessage();
        }
    }
}
