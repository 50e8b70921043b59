// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.data;

/**
 * One point of a chart, with x and y values.
 */
public class Entry {

    private final float x;
    private final float y;

    /**
     * Creates a point at (x, y).
     */
    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x value.
     */
    public float getX() {
        return x;
    }

    /**
     * Returns the y value.
     */
    public float getY() {
        return y;
    }
}
