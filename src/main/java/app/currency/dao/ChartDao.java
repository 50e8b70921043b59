package app.currency.dao;

import fr.brivoro.currency.model.Chart;

/**
 * Queries on the CHART table.
 */
public interface ChartDao {

    /**
     * Deletes the charts stored before the given time in milliseconds.
     */
    void deleteOlderThan(long time);

    Chart findById(String id);

    /**
     * Stores the chart with the current time, replacing one with the same id.
     */
    void insert(Chart chart);
}
