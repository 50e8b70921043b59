// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of entries drawn as one line.
 */
public class LineDataSet {

    private final List<Entry> entries;
    private final String label;

    /**
     * Creates a series from the entries (null means none) and a label.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /**
     * Returns the number of entries.
     */
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Returns the entry at the given index.
     */
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /**
     * Returns the label.
     */
    public String getLabel() {
        return label;
    }
}
