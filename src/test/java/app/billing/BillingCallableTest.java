/*
 * Robolectric tests of BillingCallable, whose first argument selects what call() does with the
 * second. In these tests 0 runs a BillingRequest setup that reports a ConnectionState, 1 runs a
 * BillingConnection reconnect step, 2 runs a Runnable and returns null, and 3 and 9 return the
 * string a BillingTarget was built with. A shadow bind supplies a fake InAppBillingService whose
 * number becomes the client's in-app API level. Binders that throw on every transaction drive the
 * failure outcomes of setup.
 */
package app.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.internal.play_billing.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camerax.BillingTarget;
import connect.BillingConnection;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingCallableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ConnectionStateInfo> results = new ArrayList<>();

    /**
     * Each setup call appends whatever ConnectionState the request reports to results, so the list
     * records outcomes in call order.
     */
    private void setup(BillingClientImpl client) throws Exception {
        new BillingCallable(0, new BillingRequest(client, results::add)).call();
    }

    /**
     * Every transaction throws: the given DeadObjectException if there is one, otherwise a
     * SecurityException. Wrapped in a_2, this lets setup reach both failure outcomes.
     */
    private static IBinder failing(DeadObjectException dead) {
        return new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                if (dead != null) throw dead;
                throw new SecurityException("denied");
            }
        };
    }

    // J2 then J1: the reconnect step binds the Play Store service, setup probes it and connects.
    @Test
    public void reconnectThenSetupConnectsOverTheBillingService() throws Exception {
        BillingClientImpl client = new BillingClientImpl(app);
        // Binding to this component yields the fake service built with 4, which later shows up as
        // inAppApiLevel 4.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService(4));
        BillingConnection connection = new BillingConnection(client);
        new BillingCallable(1, connection).call();
        // Robolectric delivers the service connection through the main looper, so idling lets it
        // arrive; the state becomes 1 and the bound service is an a_2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.connectionState);
        assertTrue(client.service instanceof a_2);

        // With the service bound, setup reports OK and moves the state from 1 to 2. At level 4,
        // subscriptions are supported but the V5 flag stays false.
        setup(client);
        assertEquals(asList(ConnectionState.OK), results);
        assertEquals(2, client.connectionState);
        assertTrue(client.subscriptionsSupported);
        assertFalse(client.subscriptionsV5Supported);
        assertEquals(4, client.inAppApiLevel);
    }

    @Test
    public void closedClientGetsNoResultAndNoReconnect() throws Exception {
        BillingClientImpl client = new BillingClientImpl(app);
        // State 3 is set first. Neither reconnect, with this client or with a BillingConnection
        // holding no client, nor setup changes it or reports anything.
        client.setConnectionState(3);
        new BillingCallable(1, new BillingConnection(client)).call();
        new BillingCallable(1, new BillingConnection(null)).call();
        setup(client);
        assertEquals(3, client.connectionState);
        assertTrue(results.isEmpty());
    }

    @Test
    public void setupFailuresFinishWithTheirOutcome() throws Exception {
        BillingClientImpl client = new BillingClientImpl(app);
        // With no service at all, the first setup reports SERVICE_DISCONNECTED.
        setup(client);
        // A level-2 service gives BILLING_UNAVAILABLE, and setup drops the service, as the null
        // check after the call shows.
        client.service = new a_2(new InAppBillingService(2));
        setup(client);
        assertNull(client.service);
        // A dead binder gives SERVICE_DISCONNECTED, while the SecurityException binder after it
        // gives SERVICE_UNAVAILABLE. After these failures the state is 0.
        client.service = new a_2(failing(new DeadObjectException()));
        setup(client);
        client.service = new a_2(failing(null));
        setup(client);
        assertEquals(asList(ConnectionState.SERVICE_DISCONNECTED, ConnectionState.BILLING_UNAVAILABLE,
                ConnectionState.SERVICE_DISCONNECTED, ConnectionState.SERVICE_UNAVAILABLE), results);
        assertEquals(0, client.connectionState);
    }

    // J3
    @Test
    public void deferredRunAndDataConversion() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // The cast gives the lambda its Runnable type; selector 2 runs it and call() returns null.
        assertNull(new BillingCallable(2, (Runnable) () -> ran.set(true)).call());
        assertTrue(ran.get());
        assertEquals("d", new BillingCallable(3, new BillingTarget("d")).call());
        assertEquals("e", new BillingCallable(9, new BillingTarget("e")).call());
        // With selector 3, a null second argument makes call() throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new BillingCallable(3, null).call());
    }
}
