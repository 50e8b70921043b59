// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served on Maven
// Central here. It has only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * A plain line chart view: draws the first series as a polyline with its first and last x labels.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final float LABEL_TEXT_SIZE = 24f;
    private static final float PADDING = 16f;

    private final XAxis xAxis = new XAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    /**
     * Creates the chart from code.
     */
    public LineChart(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Creates the chart from an XML layout.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(0xFF1E88E5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        textPaint.setColor(0xFF424242);
        textPaint.setTextSize(LABEL_TEXT_SIZE);
    }

    /**
     * Returns the chart's x axis.
     */
    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Sets the data to draw and redraws the chart.
     */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Returns the data being drawn, or null.
     */
    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineDataSet set = null;
        if (data != null && data.getDataSetCount() > 0) {
            set = data.getDataSetByIndex(0);
        }
        if (set == null || set.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }

        int count = set.getEntryCount();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            minY = Math.min(minY, entry.getY());
            maxY = Math.max(maxY, entry.getY());
        }

        // Plot area: padded, with room for one line of labels at the bottom.
        float left = PADDING;
        float right = getWidth() - PADDING;
        float top = PADDING;
        float bottom = getHeight() - PADDING - LABEL_TEXT_SIZE - PADDING;
        float width = Math.max(right - left, 0f);
        float height = Math.max(bottom - top, 0f);
        float rangeX = maxX - minX;
        float rangeY = maxY - minY;

        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            float px = rangeX > 0f ? left + (entry.getX() - minX) / rangeX * width
                    : left + width / 2f;
            // A flat series sits in the middle; otherwise higher values are drawn higher up.
            float py = rangeY > 0f ? bottom - (entry.getY() - minY) / rangeY * height
                    : top + height / 2f;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        canvas.drawPath(path, linePaint);

        float labelY = getHeight() - PADDING;
        String firstLabel = axisLabel(set.getEntryForIndex(0).getX());
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(firstLabel, left, labelY, textPaint);
        if (count > 1) {
            String lastLabel = axisLabel(set.getEntryForIndex(count - 1).getX());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(lastLabel, right, labelY, textPaint);
        }
    }

    private String axisLabel(float x) {
        ValueFormatter formatter = xAxis.getValueFormatter();
        if (formatter == null) {
            return String.valueOf(x);
        }
        return formatter.getAxisLabel(x, xAxis);
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, y, textPaint);
    }
}
