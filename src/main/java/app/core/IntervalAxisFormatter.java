/*
 * Turns chart x-axis values, given in Unix seconds, into date labels whose pattern depends on the
 * ordinal of the interval held in the public field, which can be swapped at any time.
 */
package app.core;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import fr.brivoro.currency.model.dto.Interval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntervalAxisFormatter extends ValueFormatter {

    public Interval interval;

    public IntervalAxisFormatter(Interval interval) {
        this.interval = interval;
    }

    @Override
    public String getAxisLabel(float timestamp, AxisBase axis) {
        // The cast to long happens before the multiply, so fractional seconds are dropped: 1.5f
        // becomes 1, then 1000 ms.
        long millisecond = (long) timestamp * 1000;

        SimpleDateFormat dateFormat;
        // Format chosen by the interval's position in its enum
        switch (interval.ordinal()) {
            // Ordinal 0 gives hours and minutes, ordinals 5 and 6 give month and two-digit year,
            // and any other gives day and month, all in the default locale.
            case 0:
                dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                break;
            case 5:
            case 6:
                dateFormat = new SimpleDateFormat("MMM yy", Locale.getDefault());
                break;
            default:
                dateFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
        }

        return dateFormat.format(new Date(millisecond));
    }
}
