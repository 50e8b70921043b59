/*
 * Room data access for the CHART table, with the series of each chart kept as JSON by Gson. insert
 * writes the row with the current wall-clock time as its date, deleteOlderThan removes rows by
 * that date, and findById reads the id and JSON back into a Chart. Each write runs in its own
 * transaction, and each read or write first asserts it is not inside a suspending transaction.
 */
package app.currency.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import fr.brivoro.currency.model.Chart;
import fr.brivoro.currency.model.dto.ChartResponse;

/**
 * CHART rows keep the series as JSON and the time they were stored.
 */
public final class ChartDaoImpl implements ChartDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Chart> chartInsertionAdapter;

  public final SharedSQLiteStatement deleteOlderStatement;

  /**
   * One Gson is shared by the insertion adapter and findById, so the JSON written and the JSON
   * read use the same settings.
   */
  public final Gson gson = new Gson();

  public ChartDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.chartInsertionAdapter = new EntityInsertionAdapter<Chart>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a second insert with the same CHART_ID overwrite the row, which
        // refreshes both its data and its date.
        return "INSERT OR REPLACE INTO `CHART` (`CHART_ID`,`CHART_DATA`,`CHART_DATE`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chart value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getChartData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, gson.toJson(value.getChartData()));
        }
        // The stored date is the time the row was written, not a field of the chart;
        // deleteOlderThan compares against it in milliseconds.
        stmt.bindLong(3, System.currentTimeMillis());
      }
    };
    this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CHART WHERE CHART_DATE < ?";
      }
    };
  }

  @Override
  public void deleteOlderThan(final long time) {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired here and released in finally, so it goes back for reuse
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
    _stmt.bindLong(1, time);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteOlderStatement.release(_stmt);
    }
  }

  @Override
  public Chart findById(final String id) {
    final String _sql = "SELECT CHART_ID, CHART_DATA FROM CHART WHERE CHART_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Chart _result;
      if (_cursor.moveToFirst()) {
        _result = new Chart();
        _result.setId(_cursor.getString(0));
        // A null CHART_DATA column gives null chart data, since Gson returns null for a null
        // string.
        _result.setChartData(gson.fromJson(_cursor.getString(1), ChartResponse.class));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final Chart chart) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      chartInsertionAdapter.insert(chart);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
