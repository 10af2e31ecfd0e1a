// Stands in for AndroidX core's resource-compat internals: the color state list cache and its lock.
package w0;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

import app.res.CacheEntry;
import app.res.ResourcesKey;

public final class k_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<ResourcesKey, SparseArray<CacheEntry>> b = new WeakHashMap<>(0);
    public static final Object c = new Object();
}
