/*
 * Supplies Room with the SQLite setup for version 1: the three table definitions, their drop
 * statements, the tables watched for invalidation and a full clear. Opening goes through
 * RoomOpenHelper, which calls createAllTables on a new file and records the open database.
 * onValidateSchema accepts every schema.
 */
package fr.brivoro.currency.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Written by hand in the form Room's annotation processor generates: schema and table names of
 * CurrencyDatabase.
 */
public final class CurrencyDatabase_Impl extends CurrencyDatabase {

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CURRENCY` (`CUR_CODE` TEXT NOT NULL, `CUR_NAME` TEXT, `CUR_NAME_NO_ACCENT` TEXT, `CUR_PRICE` TEXT, `CUR_ICON` INTEGER NOT NULL, `CUR_ICON_NAME` TEXT, `CUR_COUNTRIES` TEXT, `CUR_SYMBOL` TEXT, `CUR_NB_DECIMAL` INTEGER NOT NULL, PRIMARY KEY(`CUR_CODE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FAVORITE` (`FAV_CODE` TEXT NOT NULL, `FAV_ORDER` INTEGER NOT NULL, PRIMARY KEY(`FAV_CODE`))");
        // CHART_DATE holds the write time in milliseconds that ChartDaoImpl sets on insert and
        // deletes by; these column names must match what the DAOs bind and read.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHART` (`CHART_ID` TEXT NOT NULL, `CHART_DATA` TEXT, `CHART_DATE` INTEGER NOT NULL, PRIMARY KEY(`CHART_ID`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CURRENCY`");
        _db.execSQL("DROP TABLE IF EXISTS `FAVORITE`");
        _db.execSQL("DROP TABLE IF EXISTS `CHART`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened database to RoomDatabase and starts its invalidation tracking before
        // any DAO query runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "currency_schema_1", "currency_schema_1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the created tables, so that observers of any of the three are told
    // about writes.
    return new InvalidationTracker(this, "CURRENCY", "FAVORITE", "CHART");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread, and the three deletes share one transaction, so a
    // failure leaves all tables as they were.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CURRENCY`");
      _db.execSQL("DELETE FROM `FAVORITE`");
      _db.execSQL("DELETE FROM `CHART`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
