// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data of a line chart: one or more series.
 */
public class LineData {

    private final List<LineDataSet> dataSets;

    /**
     * Creates chart data from the given series.
     */
    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(dataSets));
    }

    /**
     * Returns the series at the given index.
     */
    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * Returns the number of series.
     */
    public int getDataSetCount() {
        return dataSets.size();
    }
}
