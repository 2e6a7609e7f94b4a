/*
 * An image button that cross-fades between two star drawables, kept as the two layers of one
 * TransitionDrawable. isStarred tracks which layer is showing, and setStar runs the transition
 * forward or back only when that state actually changes.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.ColorInt;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.mellaVia.Umeugwa.R;

public class StarView extends AppCompatImageButton {
    private TransitionDrawable star;
    private Drawable open, close;
    private boolean isStarred = false;
    private int animDuration;

    public StarView(Context context) {
        super(context);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        open = DrawableCompat.wrap(VectorDrawableCompat.create(
                getResources(), R.drawable.star, context.getTheme()));
        close = DrawableCompat.wrap(VectorDrawableCompat.create(
                getResources(), R.drawable.star_close, context.getTheme()));
        // Mutating gives these drawables their own state, so tinting them does not change other
        // drawables loaded from the same resources.
        open.mutate();
        close.mutate();
        // A TransitionDrawable starts on its first layer; startTransition fades to the second and
        // reverseTransition fades back.
        star = new TransitionDrawable(new Drawable[]{open, close});
        star.setCrossFadeEnabled(true);
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setImageDrawable(star);
    }

    public boolean isStarred(){
        return this.isStarred;
    }

    /**
     * Tints only the first layer, so the second layer keeps its own colours.
     */
    public void tint(@ColorInt int color){
        DrawableCompat.setTint(open, color);
    }

    /**
     * Calls that do not change the state are ignored, so a repeated call does not replay or
     * reverse the fade.
     */
    public void setStar(boolean show){
        if(show && !isStarred){
            star.startTransition(animDuration);
            isStarred = true;
        }
        else if(!show && isStarred){
            star.reverseTransition(animDuration);
            isStarred = false;
        }
    }
}
