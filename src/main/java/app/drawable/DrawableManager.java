/*
 * Keeps one eagerly created shared instance whose getDrawable asks the given Context for the
 * drawable resource, so the result follows that context's theme.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads drawables for the app's resource helpers. */
public final class DrawableManager {
    private static final DrawableManager INSTANCE = new DrawableManager();

    public static DrawableManager getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
