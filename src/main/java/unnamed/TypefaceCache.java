/*
 * Loads typefaces from assets by file name and caches each one in a static Hashtable, so later
 * calls with the same name reuse it. A failed load returns null and caches nothing, so the next
 * call tries again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {

    private static Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(final String name, final Context context) {

        Typeface typeface = typefaces.get(name);

        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
                typefaces.put(name, typeface);

            } catch (Exception e) {
                typeface = null;

            }
        }
        return typeface;
    }
}
