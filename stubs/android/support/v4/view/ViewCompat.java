// Stand-in for support-v4's ViewCompat: the framework View does the work.
package android.support.v4.view;

import android.view.View;

/** Hands on to {@link View}. */
public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
