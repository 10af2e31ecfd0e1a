// Stand-in for the Flutter engine's text input plugin (io.flutter.plugin.editing, obfuscated l_2; the engine is a
// host and cannot be had): whether an input method is connected, and the connection it was last given.
package io.flutter.plugin.editing;

import android.view.inputmethod.InputConnection;

public class l_2 {
    /** The input method side; the host says whether it accepts text. */
    public final Ime b = new Ime();
    /** The connection last handed to the input method, or null. */
    public InputConnection j;

    public static final class Ime {
        public boolean acceptingText;

        public boolean isAcceptingText() {
            return acceptingText;
        }
    }
}
