/*
 * Turns an animation fraction into a point on a circle of the given radius around the origin,
 * along with the angle in degrees. Start and end values are ignored, so one animation makes
 * exactly one full turn starting at the positive x axis.
 */
package com.mellaVia.Umeugwa.CustomView;

import android.animation.TypeEvaluator;

/**
 * CyclicEvaluator
 * Simulate cyclic movements
 */
public class CyclicEvaluator implements TypeEvaluator<CircleCoordinate> {
    private static final String TAG = "CyclicEvaluator";
    private int radius;

    public CyclicEvaluator(int radius){
        this.radius = radius;
    }

    /**
     * Each call returns a new object: fraction 0.25 gives 90 degrees, x about 0, y equal to minus
     * the radius.
     */
    @Override
    public CircleCoordinate evaluate(float fraction, CircleCoordinate startValue, CircleCoordinate endValue) {
        CircleCoordinate circleCoordinate = new CircleCoordinate();
        double deg = 360f * fraction;
        circleCoordinate.deg = (float) deg;
        deg = toRadians(deg);
        circleCoordinate.x = getX(deg);
        circleCoordinate.y = getY(deg);
        return circleCoordinate;
    }

    private float getX(double a){
        return (float) (radius * Math.cos(a));
    }
    /**
     * The sign is flipped because screen y grows downward, so increasing angles move the point
     * upward.
     */
    private float getY(double a){
        return (float) (0 - radius * Math.sin(a));
    }

    private double toRadians(double deg){
        return (Math.PI * deg) / 180;
    }

}
