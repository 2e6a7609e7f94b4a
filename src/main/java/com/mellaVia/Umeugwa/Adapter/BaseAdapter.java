/*
 * Generic base for RecyclerView adapters backed by an ArrayList. Each mutation is paired with its
 * notify call, and set, addData and clear also report the new size to a SizeChangeCallback.
 * DividerDecoration serves vertical LinearLayoutManager lists: it draws a 1dp line under each row
 * except NoteAdapter headers, which get 5dp of space above and below instead. OffsetDecoration
 * gives every item the same dp-converted margins. The save and restore hooks do nothing here, so
 * subclasses override them.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseAdapter<V extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<V> {
    private static final String TAG = "BaseAdapter";
    protected Context context;
    protected LayoutInflater inflater;
    protected SizeChangeCallback sizeChangeCallback;

    protected ArrayList<D> dataList = new ArrayList<>();

    /**
     * sizeChanged calls the callback without a null check, so a non-null callback is needed before
     * set, addData or clear.
     */
    BaseAdapter(Context context, SizeChangeCallback sizeChangeCallback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sizeChangeCallback = sizeChangeCallback;
    }

    public void set(D data, int pos) {
        dataList.set(pos, data);
        notifyItemChanged(pos);
        sizeChanged();
    }

    public void addData(D data) {
        dataList.add(data);
        notifyItemInserted(dataList.size() - 1);
        sizeChanged();
    }

    public void swap(int from, int to) {
        Collections.swap(dataList, from, to);
        // No size report is made because a swap keeps the count unchanged.
        notifyItemMoved(from, to);
    }

    /**
     * Calls sizeChanged, like set and addData.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
        sizeChanged();
    }

    public ArrayList<D> getDataList() {
        // The live list is returned, so changes made through it bypass the notify and size calls.
        return dataList;
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedState) {

    }

    protected void sizeChanged() {
        sizeChangeCallback.sizeChanged(dataList.size());
    }

    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable drawable;

        public DividerDecoration(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The cast assumes a LinearLayoutManager; horizontal lists get no offsets.
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (canDrawLine(parent, view))
                    outRect.set(0, 0, 0, AppUtil.dp(parent.getContext(), 1));
                else {
                    // Header rows get 5dp above and below and no divider.
                    int offset = AppUtil.dp(parent.getContext(), 5);
                    outRect.set(0, offset, 0, offset);
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            if (manager != null && manager.getOrientation() == LinearLayoutManager.VERTICAL && drawable != null)
                drawHorizontal(c, parent, state);
        }

        private boolean canDrawLine(RecyclerView parent, View view) {
            boolean drawLine = true;
            RecyclerView.Adapter adapter = parent.getAdapter();
            int pos = getPosition(view);

            // getViewAdapterPosition returns -1 for a view no longer in the adapter, so the lookup
            // is skipped and a line is allowed.
            if (adapter instanceof NoteAdapter && pos > -1) {
                NoteAdapter noteAdapter = (NoteAdapter) adapter;
                drawLine = !noteAdapter.getItem(pos).isHeader();
            }

            return drawLine;
        }

        private int getPosition(View view) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            return params.getViewAdapterPosition();
        }

        private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // The loop stops one short, so no line is drawn under the last visible child.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                if (canDrawLine(parent, child))
                {
                    // Each line starts at the child's outer bottom edge, including its margin, and
                    // is 1dp tall, filling the gap set in getItemOffsets.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + AppUtil.dp(parent.getContext(), 1);
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }
        }

        private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int top = parent.getPaddingTop();

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() + params.leftMargin;
                int right = left + drawable.getIntrinsicWidth();
                int bottom = child.getBottom() - params.bottomMargin;

                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }
    }

    public static class OffsetDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int left, top, right, bottom;

        public OffsetDecoration(Context context, Rect rect) {
            this.context = context;
            setOffset(rect);
        }

        public void setOffset(Rect rect) {
            // The rect holds dp values that are converted to pixels once here, e.g. Rect(8, 0, 8,
            // 0) gives 8dp of left and right space on each item.
            left = AppUtil.dp(context, rect.left);
            top = AppUtil.dp(context, rect.top);
            bottom = AppUtil.dp(context, rect.bottom);
            right = AppUtil.dp(context, rect.right);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(left, top, right, bottom);
        }
    }

    public interface SizeChangeCallback {
        void sizeChanged(int newSize);
    }
}
