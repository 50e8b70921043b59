// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Base of a chart axis; holds the formatter for its labels.
 */
public class AxisBase {

    private ValueFormatter valueFormatter;

    /**
     * Sets the formatter used for this axis' labels.
     */
    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Returns the label formatter, or null when none was set.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
