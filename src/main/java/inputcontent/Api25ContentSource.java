package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content an input method commits (API 25+): the framework's InputContentInfo. */
public final class Api25ContentSource implements ContentSource {
    public final InputContentInfo info;

    public Api25ContentSource(InputContentInfo info) {
        this.info = info;
    }

    @Override
    public Uri getUri() {
        return info.getContentUri();
    }

    @Override
    public Uri getSecondaryUri() {
        return info.getLinkUri();
    }

    @Override
    public ClipDescription getDescription() {
        return info.getDescription();
    }

    // The InputContentInfo itself, handed on in the extras.
    @Override
    public Object getNullValue() {
        return info;
    }

    // Grants read permission on the content URI.
    @Override
    public void onDone() {
        info.requestPermission();
    }
}
