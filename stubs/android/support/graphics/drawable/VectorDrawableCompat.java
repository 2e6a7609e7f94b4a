// Stand-in for support-vector-drawable's VectorDrawableCompat: Resources loads the drawable
// (whatever kind the resource is).
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Loads drawable resources through the framework. */
public final class VectorDrawableCompat {
    private VectorDrawableCompat() {
    }

    /** The drawable for resId in the given theme, or null when it cannot be loaded. */
    public static Drawable create(Resources res, int resId, Resources.Theme theme) {
        try {
            // Returns any Drawable kind; the library returns a VectorDrawableCompat.
            return res.getDrawable(resId, theme);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
