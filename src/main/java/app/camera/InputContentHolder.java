package app.camera;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.inputmethod.InputContentInfo;

import content.ContentInfoBuilder;
import inputcontent.Api25ContentSource;
import inputcontent.ContentSource;

/**
 * Either the content an input method commits (source), or, built from a clip, the API 31+
 * ContentInfo builder for handing that content to a view.
 */
public final class InputContentHolder implements ContentInfoBuilder {
    public final ContentSource source;
    private final ContentInfo.Builder builder;

    public InputContentHolder(InputContentInfo info) {
        this.source = new Api25ContentSource(info);
        this.builder = null;
    }

    public InputContentHolder(ClipData clip, int source) {
        this.source = null;
        this.builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public Object build() {
        return builder.build();
    }
}
