/*
 * Loads a ColorStateList for a resource id through a shared cache, keyed first by the Resources
 * and Theme pair and then by id. A cached entry is used only if it was stored for the current
 * configuration and theme; otherwise it is removed. On a miss, a resource that is not a literal
 * color is inflated from its XML and the result is cached. Literal colors and failed inflations go
 * to the framework lookup, whose result is not cached. Drawables are passed straight to
 * DrawableManager.
 */
package app.camerax;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

import app.drawable.DrawableManager;
import app.res.CacheEntry;
import app.res.ColorStateListInflater;
import app.res.ResourcesKey;

public abstract class ColorStateListLoader {
    public static ColorStateList getColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesKey resourcesKey = new ResourcesKey(resources, theme);
        ColorStateList cachedColorStateList = null;
        // The map is read here and written below while synchronized on the same object, so the
        // lookup and the stale-entry removal cannot interleave with the store below.
        synchronized (w0.k_2.c) {
            SparseArray<CacheEntry> sparseArray = w0.k_2.b.get(resourcesKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry cacheEntry = sparseArray.get(resId);
                if (cacheEntry != null) {
                    // A null theme matches only an entry stored with hash 0. A non-null theme must
                    // match the stored hashCode.
                    if (cacheEntry.configuration.equals(resources.getConfiguration())
                            && ((theme == null && cacheEntry.themeHash == 0) || (theme != null && cacheEntry.themeHash == theme.hashCode()))) {
                        cachedColorStateList = cacheEntry.colorStateList;
                    } else {
                        // Stale entry for another configuration or theme
                        sparseArray.remove(resId);
                    }
                }
            }
        }
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        // One TypedValue per thread is reused across calls, and getValue refills it before it is
        // read.
        ThreadLocal<TypedValue> threadLocal = w0.k_2.a;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // Passing true resolves references, so an id that points at another resource reports the
        // final value's type.
        resources.getValue(resId, typedValue, true);
        ColorStateList colorStateList = null;
        int type = typedValue.type;
        // A literal color, such as one declared as #FF0000, skips inflation and goes to the
        // framework call below.
        if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                colorStateList = ColorStateListInflater.inflate(resources, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                xml.close();
            }
        }
        if (colorStateList != null) {
            synchronized (w0.k_2.c) {
                WeakHashMap<ResourcesKey, SparseArray<CacheEntry>> weakHashMap = w0.k_2.b;
                SparseArray<CacheEntry> sparseArray2 = weakHashMap.get(resourcesKey);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray<>();
                    weakHashMap.put(resourcesKey, sparseArray2);
                }
                // The stored configuration is the one in force now, and the check above compares
                // against it on the next call.
                sparseArray2.append(resId, new CacheEntry(colorStateList, resourcesKey.resources.getConfiguration(), theme));
            }
        } else {
            // Every call for such an id repeats this lookup, since nothing on this path is cached.
            colorStateList = resources.getColorStateList(resId, theme);
        }
        return colorStateList;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return DrawableManager.getInstance().getDrawable(context, resId);
    }
}
