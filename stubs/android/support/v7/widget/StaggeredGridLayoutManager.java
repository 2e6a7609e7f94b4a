// Stand-in for recyclerview-v7's StaggeredGridLayoutManager: columns (or rows) of items, each item
// going to the shortest span; full-span items cross all spans.
package android.support.v7.widget;

import android.view.View;

/** A staggered grid of spanCount spans along its orientation. */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private final int spanCount, orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    int[] fill(int w, int h) {
        int cs = paddingCross(true), cross = (orientation == VERTICAL ? w : h) - cs - paddingCross(false);
        int span = cross / spanCount, maxCross = 0;
        int[] ends = new int[spanCount];
        java.util.Arrays.fill(ends, paddingMain(true));
        for (RecyclerView.ViewHolder holder : rv.holders) {
            View c = holder.itemView;
            if (c.getVisibility() == View.GONE) continue;
            if (c.getLayoutParams() instanceof LayoutParams && ((LayoutParams) c.getLayoutParams()).fullSpan) {
                int start = max(ends);
                int[] e = rv.place(c, start, cs, cross);
                java.util.Arrays.fill(ends, start + e[0]);
                maxCross = Math.max(maxCross, e[1]);
            } else {
                int col = 0;
                for (int i = 1; i < spanCount; i++) if (ends[i] < ends[col]) col = i;
                int[] e = rv.place(c, ends[col], cs + col * span, span);
                ends[col] += e[0];
                maxCross = Math.max(maxCross, col * span + e[1]);
            }
        }
        return size(max(ends) + paddingMain(false), maxCross + cs + paddingCross(false));
    }

    private static int max(int[] a) {
        int m = a[0];
        for (int v : a) m = Math.max(m, v);
        return m;
    }

    /** Item params; a full-span item takes a whole row (or column) of its own. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
