// Stand-in for support-v4's DrawableCompat: framework Drawables tint themselves.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

/** Hands on to {@link Drawable}; no wrapping is needed on API 21+. */
public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
