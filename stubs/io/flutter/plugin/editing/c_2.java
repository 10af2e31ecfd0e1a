// Stand-in for the Flutter engine's input connection adaptor (io.flutter.plugin.editing, obfuscated c_2; the engine
// is a host and cannot be had): edits its own text d; editor actions go to a host listener.
package io.flutter.plugin.editing;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import java.util.function.IntConsumer;

public class c_2 extends BaseInputConnection {
    public final SpannableStringBuilder d;
    public final EditorInfo e;
    public IntConsumer editorActionListener;

    public c_2(View view, EditorInfo editorInfo, SpannableStringBuilder text) {
        super(view, true);
        this.e = editorInfo;
        this.d = text;
    }

    @Override
    public Editable getEditable() {
        return d;
    }

    /** Moves the cursor one character left or right; with extend the selection grows instead. */
    public boolean d(boolean left, boolean extend) {
        int start = Selection.getSelectionStart(d);
        int end = Selection.getSelectionEnd(d);
        if (start < 0 || end < 0) {
            return false;
        }
        int target = left ? Math.max(end - 1, 0) : Math.min(end + 1, d.length());
        moveTo(start, target, extend);
        return true;
    }

    /** One line and no layout: up goes to the start of the text, down to its end. */
    public boolean e(boolean up, boolean extend) {
        int start = Selection.getSelectionStart(d);
        if (start < 0) {
            return false;
        }
        moveTo(start, up ? 0 : d.length(), extend);
        return true;
    }

    private void moveTo(int start, int target, boolean extend) {
        if (extend) {
            Selection.setSelection(d, start, target);
        } else {
            Selection.setSelection(d, target);
        }
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        IntConsumer listener = editorActionListener;
        if (listener != null) {
            listener.accept(actionCode);
        }
        return true;
    }
}
