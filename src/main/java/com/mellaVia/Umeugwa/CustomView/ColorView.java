/*
 * Draws a filled colour dot and, while the view is selected, a larger semi-transparent circle over
 * it. The XML constructor reads colour, radii and selection from attributes; init then fills in
 * any value left at -1 and makes sure the overlay is bigger than the dot. onMeasure sizes the view
 * from the overlay diameter, and onDraw centers both circles in the view.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

public class ColorView extends View {
    private Paint paint;
    /**
     * -1 marks a value as not set yet; init replaces it.
     */
    private int radius = -1, overlayRadius = -1, color = -1, overlayColor = Color.BLACK;

    public ColorView(Context context) {
        super(context);
        init();
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Color.WHITE is the int -1, so a white colour here also counts as unset and is swapped
        // for the theme colour in init.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        overlayColor = array.getColor(R.styleable.ColorView_overlayColor, Color.BLACK);
        color = array.getColor(R.styleable.ColorView_color, Color.WHITE);
        overlayRadius = array.getDimensionPixelSize(R.styleable.ColorView_overlayRadius, -1);
        radius = array.getDimensionPixelSize(R.styleable.ColorView_radius, AppUtil.dp(context, 10));
        setSelected(array.getBoolean(R.styleable.ColorView_selected, false));
        array.recycle();
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Preferred size is the overlay diameter plus padding, then capped or replaced by the
        // spec.
        int w = (overlayRadius << 1) + getPaddingRight() + getPaddingLeft(),
                h = (overlayRadius << 1) + getPaddingBottom() + getPaddingTop();
        // Example with overlay 30 and no padding: preferred 60; AT_MOST 50 gives 50, EXACTLY uses
        // the spec size, UNSPECIFIED keeps 60.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if(mode == MeasureSpec.EXACTLY) w = size;
        else if(mode == MeasureSpec.AT_MOST)
            if(w > size) w = size;
        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        if(mode == MeasureSpec.EXACTLY) h = size;
        else if(mode == MeasureSpec.AT_MOST)
            if(h > size) h = size;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw center circle first
        paint.setColor(color);
        // setColor also takes the colour's alpha, so alpha is forced to full after the overlay
        // pass left it at 100.
        paint.setAlpha(255);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, paint);

        // The overlay is drawn at alpha 100 of 255 over the dot, so the dot shows through it.
        if(isSelected()){
            paint.setColor(overlayColor);
            paint.setAlpha(100);
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, overlayRadius, paint);
        }
    }

    /**
     * Selection state belongs to View; overriding only adds a redraw on the next animation frame.
     */
    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        if(radius == -1){
            radius = AppUtil.dp(getContext(), 10);
        }

        if(color == -1){
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.colorControlActivated, value, true);
            color = value.data;
        }

        // The overlay is made 1.5 times the dot radius whenever it is not larger, e.g. radius 20
        // gives 30; an unset overlay of -1 always ends up here.
        if(radius > overlayRadius){
            overlayRadius = (int) (radius * 1.5);
        }
    }

    public void setColor(int color){
        this.color = color;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
