/*
 * Lists chart time ranges, each pairing a granularity string with a string resource id for its
 * label; several ranges share "1d".
 */
package fr.brivoro.currency.model.dto;

import com.brivoro.currency.pro.R;

public enum  Interval {
    DAY1("1m", R.string.chart_time_1day),
    DAY5("5m", R.string.chart_time_5day),
    MONTH3("1d", R.string.chart_time_3months),
    MONTH6("1d", R.string.chart_time_6months),
    YEAR1("1d", R.string.chart_time_1years),
    YEAR2("1d", R.string.chart_time_2years),
    YEAR5("1wk", R.string.chart_time_5years);

    public String granularity;

    public int res;

    Interval(String granularity, int res){

        this.granularity = granularity;
        this.res = res;
    }

    public String getGranularity() {
        return granularity;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the granularity for every
     * user of that constant in the process.
     */
    public void setGranularity(String granularity) {
        this.granularity = granularity;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
