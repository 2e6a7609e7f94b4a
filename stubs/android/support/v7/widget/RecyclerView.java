// Stand-in for recyclerview-v7's RecyclerView: a ViewGroup keeping one bound child per adapter item
// (no recycling), placed by its LayoutManager and scrolled by an offset along the manager's axis.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter changes are applied to the children at once (create, bind, remove), then laid out again.
 * Every item is a real child, so tests can find and click rows after the main looper idles.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final State state = new State();
    private OnItemTouchListener activeListener;
    private Adapter adapter;
    private LayoutManager layout;
    private boolean frozen;
    /** Scroll offset and content length (padding included) along the manager's axis. */
    private int offset, extent;
    private int scrollState = SCROLL_STATE_IDLE, pendingPosition = NO_POSITION, pendingSmooth = NO_POSITION;
    private float lastTouch, downTouch;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        for (ViewHolder h : holders) h.position = NO_POSITION;
        holders.clear();
        removeAllViews();
        offset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
            dataSetChanged();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) layout.rv = this;
        offset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
        if (activeListener == listener) activeListener = null;
    }

    /** While frozen the list ignores scroll requests and touch scrolling. */
    public void setLayoutFrozen(boolean frozen) {
        this.frozen = frozen;
        if (!frozen) requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        // Only this list's holders are matched, so a view that belongs elsewhere gives null; the
        // library throws IllegalArgumentException when the view's parent is another ViewGroup.
        for (ViewHolder h : holders) if (h.itemView == child) return h;
        return null;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Any position in range gives a holder, even one scrolled far out of sight, since every
        // item stays a child; the library gives null for a position it has not laid out as a
        // child.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float l = c.getLeft() + c.getTranslationX(), t = c.getTop() + c.getTranslationY();
            if (c.getVisibility() == VISIBLE && x >= l && x < l + c.getWidth() && y >= t && y < t + c.getHeight())
                return c;
        }
        return null;
    }

    /** Called when the scroll state changes; subclasses override it. */
    public void onScrollStateChanged(int state) {
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        onScrollStateChanged(state);
    }

    /** Scrolls so the item at position starts the list, once the list is laid out. */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /** Smoothly scrolls the least distance that brings the item wholly into view, after any pending layout. */
    public void smoothScrollToPosition(int position) {
        pendingSmooth = position;
        if (isLaidOut() && !isLayoutRequested()) scrollIntoView();
        else requestLayout();
    }

    private void scrollIntoView() {
        int p = pendingSmooth;
        pendingSmooth = NO_POSITION;
        if (p < 0 || p >= holders.size()) return;
        View c = holders.get(p).itemView;
        boolean v = isVertical();
        int s = (v ? c.getTop() : c.getLeft()) - (v ? getPaddingTop() : getPaddingLeft());
        int e = (v ? c.getBottom() : c.getRight()) - mainSize() + (v ? getPaddingBottom() : getPaddingRight());
        int d = s < 0 ? s : Math.max(e, 0);
        smoothScrollBy(d, d);
    }

    private int startOf(int position) {
        LayoutParams lp = (LayoutParams) holders.get(position).itemView.getLayoutParams();
        boolean v = isVertical();
        return (v ? lp.bounds.top - lp.insets.top - lp.topMargin - getPaddingTop()
                : lp.bounds.left - lp.insets.left - lp.leftMargin - getPaddingLeft()) - offset;
    }

    /** Scrolls at once, then reports SETTLING and, on the next main-looper turn, IDLE. */
    public void smoothScrollBy(int dx, int dy) {
        if (scrollAlong(isVertical() ? dy : dx) == 0) return;
        setScrollState(SCROLL_STATE_SETTLING);
        post(new Runnable() {
            @Override
            public void run() {
                if (scrollState == SCROLL_STATE_SETTLING) setScrollState(SCROLL_STATE_IDLE);
            }
        });
    }

    /** Moves the children by up to d pixels along the axis; returns the distance moved. */
    private int scrollAlong(int d) {
        if (frozen || layout == null) return 0;
        int to = Math.max(0, Math.min(offset + d, extent - mainSize()));
        d = to - offset;
        offset = to;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) getChildAt(i).offsetTopAndBottom(-d);
            else getChildAt(i).offsetLeftAndRight(-d);
        }
        if (d != 0) invalidate();
        return d;
    }

    private boolean isVertical() {
        return layout == null || layout.getOrientation() == VERTICAL;
    }

    private int mainSize() {
        return isVertical() ? getHeight() : getWidth();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return isVertical() ? offset : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? Math.max(extent, getHeight()) : getHeight();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return isVertical() ? 0 : offset;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? getWidth() : Math.max(extent, getWidth());
    }

    // Touch: item touch listeners (ItemTouchHelper) first, then drag scrolling along the axis.
    private boolean dispatchToListeners(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) activeListener = null;
        if (activeListener != null) {
            activeListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) activeListener = null;
            return true;
        }
        for (OnItemTouchListener l : touchListeners) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                activeListener = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToListeners(e)) return true;
        return trackScroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchToListeners(e)) return true;
        trackScroll(e);
        return true;
    }

    /** Returns true once the pointer has moved past the touch slop along the axis. */
    private boolean trackScroll(MotionEvent e) {
        float p = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = lastTouch = p;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(p - downTouch) > touchSlop && !frozen)
                    setScrollState(SCROLL_STATE_DRAGGING);
                if (scrollState == SCROLL_STATE_DRAGGING) scrollAlong((int) (lastTouch - p));
                lastTouch = p;
                return scrollState == SCROLL_STATE_DRAGGING;
            default:
                // A release ends the drag at once and goes straight to IDLE; the library flings
                // the list and reports SETTLING when the release is fast enough.
                if (scrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY
                || layout == null) {
            setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        int[] content = fill(w, h);
        setMeasuredDimension(resolveSize(content[0], widthSpec), resolveSize(content[1], heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        int[] content = fill(r - l, b - t);
        extent = isVertical() ? content[1] : content[0];
        if (pendingPosition >= 0 && pendingPosition < holders.size()) offset += startOf(pendingPosition);
        pendingPosition = NO_POSITION;
        offset = Math.max(0, Math.min(offset, extent - mainSize()));
        for (ViewHolder holder : holders) {
            View c = holder.itemView;
            if (c.getVisibility() == GONE) continue;
            Rect bo = ((LayoutParams) c.getLayoutParams()).bounds;
            if (isVertical()) c.layout(bo.left, bo.top - offset, bo.right, bo.bottom - offset);
            else c.layout(bo.left - offset, bo.top, bo.right - offset, bo.bottom);
        }
        if (pendingSmooth != NO_POSITION) scrollIntoView();
    }

    private int[] fill(int w, int h) {
        for (ViewHolder holder : holders) ((LayoutParams) holder.itemView.getLayoutParams()).holder = holder;
        return layout.fill(w, h);
    }

    /**
     * Measures a child across crossSize and records its unscrolled place at main/crossStart in its
     * LayoutParams.bounds; returns {main extent, cross extent}, decoration offsets and margins included.
     */
    int[] place(View c, int main, int crossStart, int crossSize) {
        LayoutParams lp = (LayoutParams) c.getLayoutParams();
        Rect in = lp.insets, t = new Rect();
        in.setEmpty();
        for (ItemDecoration d : decorations) {
            t.setEmpty();
            d.getItemOffsets(t, c, this, state);
            in.set(in.left + t.left, in.top + t.top, in.right + t.right, in.bottom + t.bottom);
        }
        boolean v = isVertical();
        int cross = MeasureSpec.makeMeasureSpec(Math.max(0, crossSize), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hm = in.left + in.right + lp.leftMargin + lp.rightMargin, vm = in.top + in.bottom + lp.topMargin + lp.bottomMargin;
        c.measure(getChildMeasureSpec(v ? cross : free, hm, lp.width), getChildMeasureSpec(v ? free : cross, vm, lp.height));
        int x = (v ? crossStart : main) + in.left + lp.leftMargin, y = (v ? main : crossStart) + in.top + lp.topMargin;
        lp.bounds.set(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        int cw = c.getMeasuredWidth() + hm, ch = c.getMeasuredHeight() + vm;
        return v ? new int[]{ch, cw} : new int[]{cw, ch};
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, state);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // Adapter changes, applied at once to the children.

    private ViewHolder create(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder h = adapter.onCreateViewHolder(this, type);
        h.viewType = type;
        return h;
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder h, List<Object> payloads) {
        adapter.onBindViewHolder(h, h.position, payloads);
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) holders.get(i).position = i;
    }

    private void replace(int position) {
        ViewHolder old = holders.get(position);
        old.position = NO_POSITION;
        removeView(old.itemView);
        ViewHolder h = create(position);
        holders.set(position, h);
        addView(h.itemView, position);
        h.position = position;
    }

    private void changed() {
        // A notification that does not match the adapter's count falls back to a full rebind.
        if (holders.size() != adapter.getItemCount()) dataSetChanged();
        requestLayout();
        invalidate();
    }

    void dataSetChanged() {
        int n = adapter.getItemCount();
        while (holders.size() > n) {
            ViewHolder h = holders.remove(holders.size() - 1);
            h.position = NO_POSITION;
            removeView(h.itemView);
        }
        for (int i = 0; i < n; i++) {
            if (i >= holders.size()) {
                ViewHolder h = create(i);
                holders.add(h);
                addView(h.itemView, i);
            } else if (holders.get(i).viewType != adapter.getItemViewType(i)) {
                replace(i);
            }
        }
        renumber();
        for (ViewHolder h : new ArrayList<>(holders)) if (h.position != NO_POSITION) bind(h, Collections.emptyList());
        requestLayout();
        invalidate();
    }

    void itemsInserted(int start, int count) {
        start = Math.max(0, Math.min(start, holders.size()));
        List<ViewHolder> added = new ArrayList<>();
        for (int i = 0; i < count && start + i < adapter.getItemCount(); i++) {
            ViewHolder h = create(start + i);
            holders.add(start + i, h);
            addView(h.itemView, start + i);
            added.add(h);
            renumber();
        }
        for (ViewHolder h : added) if (h.position != NO_POSITION) bind(h, Collections.emptyList());
        changed();
    }

    void itemsRemoved(int start, int count) {
        for (int i = 0; i < count && start >= 0 && start < holders.size(); i++) {
            ViewHolder h = holders.remove(start);
            h.position = NO_POSITION;
            removeView(h.itemView);
        }
        renumber();
        changed();
    }

    void itemsChanged(int start, int count, Object payload) {
        for (int p = Math.max(0, start); p < start + count && p < holders.size() && p < adapter.getItemCount(); p++) {
            if (holders.get(p).viewType != adapter.getItemViewType(p)) replace(p);
            // Each notification binds at once with at most one payload; the library gathers the
            // payloads of several notifications made before its next layout into one list for a
            // single bind.
            bind(holders.get(p), payload == null ? Collections.emptyList() : Collections.singletonList(payload));
        }
        changed();
    }

    void itemMoved(int from, int to) {
        if (from < 0 || to < 0 || from >= holders.size() || to >= holders.size()) {
            changed();
            return;
        }
        ViewHolder h = holders.remove(from);
        holders.add(to, h);
        removeView(h.itemView);
        addView(h.itemView, to);
        renumber();
        changed();
    }

    /** Supplies the item views and is told of every change to its data. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Payloads are empty for a full bind; a notifyItemChanged(pos, payload) passes its payload. */
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(views)) rv.dataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            for (RecyclerView rv : new ArrayList<>(views)) rv.itemsChanged(start, count, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int start, int count) {
            for (RecyclerView rv : new ArrayList<>(views)) rv.itemsInserted(start, count);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            for (RecyclerView rv : new ArrayList<>(views)) rv.itemsRemoved(start, count);
        }

        public final void notifyItemMoved(int from, int to) {
            for (RecyclerView rv : new ArrayList<>(views)) rv.itemMoved(from, to);
        }
    }

    /** Holds one item view and knows its current adapter position. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION, viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    /** Item layout params; bounds and insets are the last layout pass's place and decoration offsets. */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        final Rect bounds = new Rect(), insets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewAdapterPosition() {
            return holder == null ? NO_POSITION : holder.position;
        }
    }

    /** Offsets and draws around items. */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Layout-pass state handed to decorations; nothing in this app reads it. */
    public static class State {
    }

    /** Places the children; fill measures every child for a w x h list. */
    public abstract static class LayoutManager {
        RecyclerView rv;

        abstract int getOrientation();

        /** Lays every child out unscrolled; returns the content size {width, height}, padding included. */
        abstract int[] fill(int w, int h);

        public int getItemCount() {
            return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount();
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        }

        public View findViewByPosition(int position) {
            // An item scrolled out of view still gives its view here, where the library's layout
            // manager gives null for a position that has no child.
            ViewHolder h = rv == null ? null : rv.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        int paddingMain(boolean start) {
            boolean v = getOrientation() == VERTICAL;
            return start ? (v ? rv.getPaddingTop() : rv.getPaddingLeft()) : (v ? rv.getPaddingBottom() : rv.getPaddingRight());
        }

        int paddingCross(boolean start) {
            boolean v = getOrientation() == VERTICAL;
            return start ? (v ? rv.getPaddingLeft() : rv.getPaddingTop()) : (v ? rv.getPaddingRight() : rv.getPaddingBottom());
        }

        int[] size(int main, int cross) {
            return getOrientation() == VERTICAL ? new int[]{cross, main} : new int[]{main, cross};
        }
    }

    /** Sees touch events before the children (ItemTouchHelper is one). */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
