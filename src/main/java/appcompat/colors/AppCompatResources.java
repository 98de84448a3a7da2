/*
 * Caches inflated ColorStateLists per context for platforms below API 23 and passes other resource
 * lookups to the platform or to support libraries. getColorStateList checks the cache, then
 * inflates XML color lists itself, then falls back to ContextCompat, storing only what it
 * inflated. The cache, a weak map of per-context sparse arrays keyed by resource id, is read and
 * written only under cacheLock. Each entry also keeps the configuration it was built under, and a
 * lookup drops it once the context's configuration differs. Drawables go straight to the shared
 * ResourceManagerInternal instance.
 */
package appcompat.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Resource access helpers with a per-context ColorStateList cache for older platforms.
 */
@SuppressLint("RestrictedAPI")
public final class AppCompatResources {

    private static final String TAG = "AppCompatResources";

    /**
     * One scratch TypedValue per thread, reused by isColorResource so each check avoids an
     * allocation; it is per thread because Resources.getValue overwrites its fields.
     */
    private static final ThreadLocal<TypedValue> typedValueCache;
    /**
     * Contexts are weak keys, so a context's whole id-to-entry array can be collected with it; the
     * inner SparseArray maps resource id to entry.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> tintCache;
    /**
     * Guards tintCache and the inner arrays, since neither WeakHashMap nor SparseArray
     * synchronizes itself.
     */
    private static final Object cacheLock;

    static {
        typedValueCache = new ThreadLocal<>();
        tintCache = new WeakHashMap<>(0);
        cacheLock = new Object();
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // From API 23 the platform resolves and caches theme-aware lists itself, so this cache is
        // never touched there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        final ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }

        // A null result means either a plain color value or a failed inflation; both are left to
        // ContextCompat and are not cached.
        final ColorStateList cl = inflateColorStateList(context, resId);
        if (cl == null) {
            // Not inflated here; fall back to the compat lookup.
            return ContextCompat.getColorStateList(context, resId);
        }

        addToCache(context, resId, cl);
        return cl;
    }

    private static void addToCache(Context context, int resId,
                                   ColorStateList value) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListEntry> entries = tintCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                tintCache.put(context, entries);
            }
            // append is tuned for ascending keys and falls back to an ordinary put otherwise, so a
            // repeated id replaces the older entry.
            entries.append(resId, new ColorStateListEntry(value, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(final Context context, final int resId) {
        synchronized (cacheLock) {
            final SparseArray<ColorStateListEntry> entries = tintCache.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorStateListEntry entry = entries.get(resId);
                if (entry != null) {
                    // A cached list is valid only under the configuration it was built with; on a
                    // mismatch the entry is removed and null returned, so the caller inflates
                    // again and caches the fresh result.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // If the configuration doesn't match, remove the entry
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Color ints have no XML to parse, so only list resources continue to the inflater.
        if (isColorResource(context, resId)) {
            // Plain color values are not inflated here.
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xmlParser, context.getTheme());
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // The parser is closed on success and on failure alike.
            xmlParser.close();
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // Passing true resolves references, so an alias to a color value is still seen as a color.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static class ColorStateListEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorStateListEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
