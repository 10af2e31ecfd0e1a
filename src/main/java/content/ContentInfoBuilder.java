package content;

import android.net.Uri;
import android.os.Bundle;

/** Builds the payload of content handed to a view. */
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
