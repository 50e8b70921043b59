// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis of a chart.
 */
public class XAxis extends AxisBase {
}
