package fr.brivoro.currency.model;

import fr.brivoro.currency.model.dto.ChartResponse;

/**
 * A row of the CHART table: a series stored under "currencies_interval".
 */
public class Chart {

    private String id;
    private ChartResponse chartData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ChartResponse getChartData() {
        return chartData;
    }

    public void setChartData(ChartResponse chartData) {
        this.chartData = chartData;
    }
}
