// Stand-in for the design library's BaseTransientBottomBar: a bar added at the bottom of a parent
// view, dismissed by timeout, action or a newer bar, telling its callbacks.
package android.support.design.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One bar shows per window: showing another dismisses the current one with
 * DISMISS_EVENT_CONSECUTIVE. Timeouts run on the main looper (short 1500 ms, long 2750 ms, a
 * positive duration in ms).
 */
public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    /**
     * The library's LENGTH_INDEFINITE is absent; any other value is used as a delay in ms.
     */
    public static final int LENGTH_SHORT = -1, LENGTH_LONG = 0;
    /** The bar showing in each window, keyed by the window's root view. */
    private static final Map<View, BaseTransientBottomBar<?>> SHOWING = new WeakHashMap<>();

    private final ViewGroup parent;
    final View view;
    private final int duration;
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss(BaseCallback.DISMISS_EVENT_TIMEOUT);
        }
    };
    private boolean shown;

    BaseTransientBottomBar(ViewGroup parent, View view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    /** The nearest CoordinatorLayout above view, else the content frame, else the last FrameLayout met. */
    static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) return (ViewGroup) view;
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (ViewGroup) view;
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (fallback == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return fallback;
    }

    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) {
        if (callback != null) callbacks.add(callback);
        return (B) this;
    }

    public void show() {
        if (shown) return;
        BaseTransientBottomBar<?> current = SHOWING.get(parent.getRootView());
        if (current != null) current.dispatchDismiss(BaseCallback.DISMISS_EVENT_CONSECUTIVE);
        SHOWING.put(parent.getRootView(), this);
        shown = true;
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }

    @SuppressWarnings("unchecked")
    void dispatchDismiss(int event) {
        if (!shown) return;
        shown = false;
        handler.removeCallbacks(timeout);
        if (SHOWING.get(parent.getRootView()) == this) SHOWING.remove(parent.getRootView());
        // Removed at once; the library animates the bar out first.
        parent.removeView(view);
        for (BaseCallback<B> c : new ArrayList<>(callbacks)) c.onDismissed((B) this, event);
    }

    /** Hears why the bar went. */
    public abstract static class BaseCallback<B> {
        public static final int DISMISS_EVENT_ACTION = 1, DISMISS_EVENT_TIMEOUT = 2, DISMISS_EVENT_CONSECUTIVE = 4;

        /**
         * The library also calls an onShown callback, which is absent here.
         */
        public void onDismissed(B transientBottomBar, int event) {
        }
    }
}
