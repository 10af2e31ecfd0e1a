/*
 * Checks that a crash handler turns one uncaught throwable into one JSON record under the app's
 * files directory, then passes the same throwable to the handler it wraps. The first test reads
 * the record back and compares its file name, the shared session id, the exception class and the
 * message. The second test blocks the directory so the write fails, then checks that the hand-off
 * still happens, and that a handler with no previous handler returns without throwing.
 */
package camera.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import session.SessionState;

/** J2: an uncaught throwable leaves one record, then goes on to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every throwable the wrapped previous handler receives, in order, so a test can check it was
     * called once with the very same object.
     */
    private final List<Throwable> handedOn = new ArrayList<>();

    @After
    public void reset() {
        // SessionState.sessionId is static and shared by the whole test run, so it is reset after
        // each test to keep "sess-7" from leaking into others.
        SessionState.sessionId = "";
    }

    @Test
    public void writesOneRecordNamingItsFileAndSession() throws Exception {
        SessionState.sessionId = "sess-7";
        Throwable boom = new IllegalStateException("boom");
        // The lambda plays the previously installed handler; calling uncaughtException directly on
        // the current thread needs no real crash.
        new CrashHandler(app, (t, e) -> handedOn.add(e)).uncaughtException(Thread.currentThread(), boom);

        File[] files = new File(app.getFilesDir(), "pending_crashes").listFiles();
        // Exactly one file is expected, so both a second record and a missing one fail here.
        assertEquals(1, files.length);
        JSONObject record = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertEquals(files[0].getName(), record.getString("fileName"));
        assertEquals("sess-7", record.getString("sessionId"));
        assertEquals("java.lang.IllegalStateException", record.getString("exception"));
        assertEquals("boom", record.getString("message"));
        assertEquals(List.of(boom), handedOn);
    }

    @Test
    public void failedWriteStillHandsOnAndNoPreviousIsFine() throws Exception {
        // A plain file where the directory belongs makes the write fail.
        new File(app.getFilesDir(), "pending_crashes").createNewFile();
        Throwable boom = new RuntimeException();
        new CrashHandler(app, (t, e) -> handedOn.add(e)).uncaughtException(Thread.currentThread(), boom);
        // The write has failed, yet the same throwable must still reach the previous handler.
        assertSame(boom, handedOn.get(0));
        // With a null previous handler the call must simply return; the test passes as long as
        // nothing is thrown.
        new CrashHandler(app, null).uncaughtException(Thread.currentThread(), boom);
    }
}
