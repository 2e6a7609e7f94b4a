/*
 * Keeps a linear list centered on one child: whenever scrolling comes to rest, it picks the child
 * whose center lies nearest the list's own center and smooth-scrolls by the distance between the
 * two. setLayoutManager accepts only a LinearLayoutManager and keeps it in manager, which every
 * helper reads to find visible positions and the orientation. The settle scroll itself ends in
 * another idle state, so centering runs again after each correction.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CenterSeekingRecyclerView extends RecyclerView {
    private static final String TAG = "CenterSeekingRecyclerVi";
    private LinearLayoutManager manager;

    public CenterSeekingRecyclerView(Context context) {super(context);}
    public CenterSeekingRecyclerView(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    /**
     * Runs the same centering pass the idle-scroll callback triggers; the chosen view is discarded
     * here.
     */
    public void toCenter(){
        center();
    }

    private View center(){
        View centeredChild = null;
        // With one or two children on screen, the first and last visible items are the only
        // candidates.
        if(getChildCount() <= 2 && getChildCount() > 0){
            int firstPos = manager.findFirstVisibleItemPosition();
            int lastPos = manager.findLastVisibleItemPosition();

            View v1 = manager.findViewByPosition(firstPos);
            View v2 = manager.findViewByPosition(lastPos);

            centeredChild = closestToMiddle(v1, v2);
        }
        else if(shouldCenter()){
            // With more children, and only when neither end item is fully visible, it compares the
            // two middle children: e.g. 5 children gives centerPos 2, so children 1 and 2.
            int centerPos = getChildCount() >> 1;
            View v1 = getChildAt(centerPos - 1);
            View v2 = getChildAt(centerPos);

            if(v1 != null){
                centeredChild = closestToMiddle(v1, v2);
            }
            else{
                centeredChild = v2;
            }
        }

        // A positive offset means the view's center is right of (or below) the list center, so
        // scrolling by it moves that center onto the list center.
        if(centeredChild != null){
            if(manager.getOrientation() == LinearLayoutManager.HORIZONTAL){
                smoothScrollBy((int) getCenterOffsetHorizontal(centeredChild), 0);
            }
            else{
                smoothScrollBy(0, (int) getCenterOffsetVertical(centeredChild));
            }
        }
        return centeredChild;
    }

    /**
     * True only when the first and last adapter items are both at least partly off screen, so a
     * list resting at either end is not pulled away from it.
     */
    private boolean shouldCenter(){
        int lastComplete = manager.findLastCompletelyVisibleItemPosition();
        int firstComplete = manager.findFirstCompletelyVisibleItemPosition();
        int count = manager.getItemCount() - 1;
        return lastComplete < count && firstComplete > 0;
    }

    /**
     * Picks the view with the smaller absolute center offset along the layout's orientation; on a
     * tie it returns v1.
     */
    private View closestToMiddle(View v1, View v2){
        if(manager.getOrientation() == LinearLayoutManager.HORIZONTAL){
            float pos = getCenterOffsetHorizontal(v1);
            float pos2 = getCenterOffsetHorizontal(v2);
            if(Math.abs(pos) > Math.abs(pos2)) return v2;
            else if( Math.abs(pos) < Math.abs(pos2)) return v1;
        }
        else{
            float pos = getCenterOffsetVertical(v1);
            float pos2 = getCenterOffsetVertical(v2);
            if(Math.abs(pos) > Math.abs(pos2)) return v2;
            else if( Math.abs(pos) < Math.abs(pos2)) return v1;
        }
        return v1;
    }

    /**
     * Distance from the list center to the view center: x 300, width 200, list width 600 gives
     * 300+100-300 = 100.
     */
    private float getCenterOffsetHorizontal(View v){
        return v.getX() + (v.getWidth() >> 1) - (getWidth() >> 1);
    }

    private float getCenterOffsetVertical(View v){
        return v.getY() + (v.getHeight() >> 1) - (getHeight() >> 1);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if(!(layout instanceof LinearLayoutManager)){
            throw new IllegalArgumentException("Manager has to be a LinearLayoutManager");
        }
        super.setLayoutManager(layout);
        manager = (LinearLayoutManager) layout;
    }

    /**
     * Centering starts only once motion has fully stopped, not while dragging or settling.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if(state == SCROLL_STATE_IDLE){ toCenter(); }
    }

}
