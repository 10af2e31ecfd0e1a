package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content an input method commits: its URIs and description, the value handed on in the extras, and onDone, which
 * grants access before the content is used.
 */
public interface ContentSource {
    Uri getUri();

    Uri getSecondaryUri();

    ClipDescription getDescription();

    Object getNullValue();

    void onDone();

    /** The source's name; sources without one have none. */
    default String getName2() {
        return null;
    }
}
