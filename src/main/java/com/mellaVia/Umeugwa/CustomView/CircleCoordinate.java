package com.mellaVia.Umeugwa.CustomView;

/**
 * A point on a circle and the angle, in degrees, that reached it; the value CyclicEvaluator
 * animates for CheckBox.
 */
public class CircleCoordinate {
    /**
     * Public and mutable. Nothing here keeps x and y on the circle for deg.
     */
    public float x, y, deg;
}
