// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns axis values into label text; subclasses override what they need.
 */
public abstract class ValueFormatter {

    /**
     * Returns the label for an axis value; by default the formatted value.
     */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /**
     * Returns the value as text.
     */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
