// Stand-in for recyclerview-v7's LinearLayoutManager: stacks the RecyclerView's children in one
// row or column.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Places items one after another along its orientation, each as wide (or tall) as the list. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL, VERTICAL = RecyclerView.VERTICAL;
    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reverse layout is not supported; the app always passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    int[] fill(int w, int h) {
        int pos = paddingMain(true), maxCross = 0, cs = paddingCross(true);
        int cross = (orientation == VERTICAL ? w : h) - cs - paddingCross(false);
        for (RecyclerView.ViewHolder holder : rv.holders) {
            if (holder.itemView.getVisibility() == View.GONE) continue;
            int[] e = rv.place(holder.itemView, pos, cs, cross);
            pos += e[0];
            maxCross = Math.max(maxCross, e[1]);
        }
        return size(pos + paddingMain(false), maxCross + cs + paddingCross(false));
    }

    public int findFirstVisibleItemPosition() {
        return find(true, false);
    }

    public int findLastVisibleItemPosition() {
        return find(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return find(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return find(false, true);
    }

    /** Adapter position of the first/last child inside (partly or wholly) the list's bounds, or -1. */
    private int find(boolean first, boolean completely) {
        int n = rv.holders.size(), end = orientation == VERTICAL ? rv.getHeight() : rv.getWidth();
        for (int i = 0; i < n; i++) {
            View c = rv.holders.get(first ? i : n - 1 - i).itemView;
            int s = orientation == VERTICAL ? c.getTop() : c.getLeft();
            int e = orientation == VERTICAL ? c.getBottom() : c.getRight();
            // Bounds here are the list's full size and the child's own edges; the library checks
            // the area inside the padding against decorated edges.
            if (c.getVisibility() != View.GONE && (completely ? s >= 0 && e <= end : e > 0 && s < end))
                return first ? i : n - 1 - i;
        }
        return RecyclerView.NO_POSITION;
    }
}
