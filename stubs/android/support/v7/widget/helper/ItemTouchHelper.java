// Stand-in for recyclerview-v7's ItemTouchHelper: swipe-to-dismiss of RecyclerView rows, driven by
// a Callback. A horizontal drag of a row past its swipe threshold calls Callback.onSwiped.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Watches the list's touches: a row whose swipe flags allow the direction follows the finger and,
 * released past getSwipeThreshold of its width, is handed to onSwiped (LEFT or RIGHT). Dragging to
 * reorder is not done.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 4, RIGHT = 8;

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder holder;
    private float downX, downY;
    private boolean swiping;
    private int touchSlop;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        if (recyclerView != null) recyclerView.removeOnItemTouchListener(this);
        recyclerView = rv;
        if (rv != null) {
            rv.addOnItemTouchListener(this);
            touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        }
    }

    /** The swipe direction for a drag of dx, or 0 when the row may not go that way. */
    private int direction(RecyclerView rv, float dx) {
        int flags = (callback.getMovementFlags(rv, holder) >> 8) & 0xff;
        // Only LEFT and RIGHT are read here. UP, DOWN, START and END swipe flags, which
        // recyclerview-v7 honours, never start a swipe in this stub.
        if ((flags & (dx > 0 ? RIGHT : LEFT)) != 0) return dx > 0 ? RIGHT : LEFT;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View v = rv.findChildViewUnder(e.getX(), e.getY());
                holder = v == null ? null : rv.getChildViewHolder(v);
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (holder != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(e.getY() - downY) && direction(rv, dx) != 0)
                    swiping = true;
                return swiping;
            default:
                if (!swiping) holder = null;
                return swiping;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (holder == null) return;
        RecyclerView.ViewHolder h = holder;
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                h.itemView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                int dir = direction(rv, dx);
                holder = null;
                swiping = false;
                // Only the distance counts here; recyclerview-v7 also takes a fast enough fling as
                // a swipe.
                if (dir != 0 && Math.abs(dx) >= h.itemView.getWidth() * callback.getSwipeThreshold(h)) {
                    h.itemView.setTranslationX(dx > 0 ? h.itemView.getWidth() : -h.itemView.getWidth());
                    callback.onSwiped(h, dir);
                }
                callback.clearView(rv, h);
                break;
            case MotionEvent.ACTION_CANCEL:
                holder = null;
                swiping = false;
                callback.clearView(rv, h);
                break;
        }
    }

    /** Decides which rows move which way and hears of finished swipes. */
    public abstract static class Callback {
        /** Packs the directions per action state, one byte each: idle, swipe (<< 8), drag (<< 16). */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | swipeFlags << 8 | dragFlags << 16;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Fraction of the row's width it must travel to count as swiped. */
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        /** Puts the row back in place once a swipe ends. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
        }
    }
}
