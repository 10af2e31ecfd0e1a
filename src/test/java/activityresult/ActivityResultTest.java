/*
 * Robolectric tests for the activity-result path. The first test drives an
 * ActivityResultLifecycleObserver through lifecycle events against a registry whose
 * parsedPendingResults and pendingResults it fills by hand beforehand. This shows when kept
 * results reach the callback and when the callback is registered or removed. The second test
 * writes ActivityResult and IntentSenderRequest values into a Parcel and reads them back through
 * each class's CREATOR.
 */
package activityresult;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityResultTest {

    // J4
    @Test
    public void keptResultsReachTheCallbackOnceWhenStarted() {
        ActivityResultRegistry registry = new ActivityResultRegistry();
        List<Object> got = new ArrayList<>();
        // Turns a raw code and intent into "code:action", so -1 with action "done" gives
        // "-1:done". This marks which delivered values went through the contract and which were
        // stored already parsed.
        e.a_2 contract = new e.a_2() {
            @Override public Object c(int resultCode, Intent data) {
                return resultCode + ":" + data.getAction();
            }
        };
        ActivityResultLifecycleObserver observer = new ActivityResultLifecycleObserver(registry, "k", got::add, contract);
        registry.parsedPendingResults.put("k", "parsed");
        registry.pendingResults.putParcelable("k", new ActivityResult(-1, new Intent("done")));
        // A null owner is passed, so the observer acts on the event alone. On start the pre-parsed
        // value arrives first, then the parcelled one converted by the contract.
        observer.onStateChanged(null, Lifecycle.Event.ON_START);
        assertEquals(asList("parsed", "-1:done"), got);
        assertSame(contract, registry.keyToCallback.get("k").contract);

        // Stop removes the key from keyToCallback, so the result put next is kept in
        // pendingResults instead of being delivered.
        observer.onStateChanged(null, Lifecycle.Event.ON_STOP);
        assertFalse(registry.keyToCallback.containsKey("k"));
        registry.pendingResults.putParcelable("k", new ActivityResult(0, new Intent("late")));
        observer.onStateChanged(null, Lifecycle.Event.ON_START);
        // Two starts in a row still add "0:late" only once, and neither earlier result comes back,
        // so each kept result is removed when delivered.
        observer.onStateChanged(null, Lifecycle.Event.ON_START);
        assertEquals(asList("parsed", "-1:done", "0:late"), got);

        observer.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
        assertTrue(registry.keyToCallback.isEmpty());
    }

    // J5
    @Test
    public void resultsAndRequestsSurviveParcels() {
        ActivityResult result = roundTrip(new ActivityResult(-1, new Intent("x")), ActivityResult.CREATOR);
        assertEquals(-1, result.resultCode);
        assertEquals("x", result.data.getAction());
        ActivityResult empty = roundTrip(new ActivityResult(0, null), ActivityResult.CREATOR);
        // Code 0 prints as RESULT_CANCELED, and null data comes back from the parcel as null.
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", empty.toString());

        // A null intentSender survives the round trip as null while the fill-in intent and both
        // flag ints keep their values.
        IntentSenderRequest request = roundTrip(new IntentSenderRequest(null, new Intent("f"), 1, 2), IntentSenderRequest.CREATOR);
        assertNull(request.intentSender);
        assertEquals("f", request.fillInIntent.getAction());
        assertEquals(1, request.flagsMask);
        assertEquals(2, request.flagsValues);
        assertEquals(3, IntentSenderRequest.CREATOR.newArray(3).length);
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from past the written data.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // Returns the parcel to the pool once the value has been read out.
        parcel.recycle();
        return back;
    }
}
