// Stand-in for support-v4's SwipeRefreshLayout: pull-to-refresh around one scrolling child, with a
// framework ProgressBar as the spinner.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A downward drag, starting while the child cannot scroll up, that is released further than the
 * trigger distance shows the spinner and calls OnRefreshListener.onRefresh.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private ProgressBar spinner;
    private boolean refreshing, pulling;
    private int distance, color;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDistanceToTriggerSync(int distance) {
        this.distance = distance;
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeResources(int... colorResIds) {
        // Only the first resource is used; the library's spinner cycles through every colour it is
        // given.
        if (colorResIds.length > 0) color = getContext().getColor(colorResIds[0]);
        if (spinner != null && color != 0) spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            setColorSchemeResources();
        }
        // The spinner is hidden at once, where the library shrinks it away with an animation.
        if (spinner != null) spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != spinner && c.canScrollVertically(-1)) return true;
        }
        return false;
    }

    /** Follows the pointer; true once it is a pull. */
    private boolean track(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves or shows during the pull itself; the library's spinner follows the
                // finger down until release.
                if (!pulling && !refreshing && isEnabled() && e.getY() - downY > touchSlop && !canChildScrollUp())
                    pulling = true;
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && e.getY() - downY > distance) {
                    pulling = false;
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                // fall through
            default:
                pulling = false;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }

    /** Told when a pull asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
