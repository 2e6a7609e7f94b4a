// Stand-in for the design library's CoordinatorLayout: a FrameLayout (no behaviors); snackbars
// are shown at its bottom.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A {@link FrameLayout} under the design library's name. */
public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
