package content;

import android.view.ContentInfo;
import android.view.View;

public final class ContentCommitter {
    private ContentCommitter() {
    }

    /**
     * Hands the content to the view; returns what the view left unconsumed, or null when all of it
     * was taken. Before API 31 there is no receiver to hand it to, so all of it is left.
     */
    public static Object performReceiveContent(View view, Object payload) {
        if (payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        return payload;
    }
}
