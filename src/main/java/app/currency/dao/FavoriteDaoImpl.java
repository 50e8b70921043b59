/*
 * Keeps the FAVORITE table, where each row pairs a currency code with an ordering number, and
 * reads the CURRENCY rows that belong to it. Inserts use an adapter that replaces conflicting
 * rows. Order changes reuse one shared compiled UPDATE, and deletions build an IN list sized to
 * the input. Every write runs in a transaction that is ended in a finally block. Reads join
 * CURRENCY to FAVORITE so only favorite currencies appear, sorted by FAV_ORDER ascending, and map
 * each row to a Currency with the price text passed through the converter.
 */
package app.currency.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.Favorite;
import fr.brivoro.currency.model.converter.BigDecimalTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class FavoriteDaoImpl implements FavoriteDao {
  /**
   * Shared by every query, statement and transaction in this class.
   */
  public final RoomDatabase database;

  /**
   * Used by both insertFavorites and insertFavoriteArray. The SQL is compiled once and bind is
   * called for each Favorite.
   */
  public final EntityInsertionAdapter<Favorite> favoriteInsertionAdapter;

  /**
   * Needed only to turn the price text back into a BigDecimal when favorite currencies are read.
   */
  public final BigDecimalTypeConverter converter = new BigDecimalTypeConverter();

  /**
   * One compiled UPDATE that updateFavoriteOrder borrows with acquire and must hand back with
   * release.
   */
  public final SharedSQLiteStatement updateOrderStatement;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.favoriteInsertionAdapter = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique key is replaced. The two placeholders must follow
        // bind's order: code first, then order.
        return "INSERT OR REPLACE INTO `FAVORITE` (`FAV_CODE`,`FAV_ORDER`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // A null code is bound as NULL because bindString rejects null.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        // The order is a primitive, so it is always bound as a long with no null branch.
        stmt.bindLong(2, value.getOrder());
      }
    };
    // Discarded right away; nothing keeps a reference to these.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    // A SharedSQLiteStatement reuses its compiled statement while no other caller holds it,
    // instead of compiling again on every update.
    this.updateOrderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders are order first and code second, which matches the indexes bound in
        // updateFavoriteOrder.
        final String query = "UPDATE FAVORITE SET FAV_ORDER = ? WHERE FAV_CODE = ? ";
        return query;
      }
    };
  }

  /**
   * Returns the number of favorite rows.
   */
  public int getFavoriteCount() {
    final String _sql = "SELECT COUNT(*) FROM FAVORITE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the 0 fallback only covers a cursor with no rows at
      // all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One transaction covers the list, so a failure on any entry rolls back the ones already
   * written.
   */
  public void insertFavorites(final List<Favorite> favorites) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      favoriteInsertionAdapter.insert(favorites);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // The array comes in untyped and must hold Favorite instances.
  public void insertFavoriteArray(final Object[] items) {
    // Copied into a Favorite[], so an Object[] that merely holds Favorite objects is enough.
    final Favorite[] favorites = java.util.Arrays.copyOf(items, items.length, Favorite[].class);
    // A non-Favorite element makes copyOf throw ArrayStoreException before this point, so no
    // transaction is opened and nothing is written.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      favoriteInsertionAdapter.insert(favorites);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes the favorites whose codes are listed. Codes that are not present are simply skipped.
   */
  public void deleteFavorites(final List<String> currencies) {
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM FAVORITE WHERE FAV_CODE IN (");
    final int _inputSize = currencies.size();
    // One placeholder per code. An empty list gives IN (), which matches nothing, and a null entry
    // never matches, so neither deletes rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled for this call because the placeholder count depends on the list. It is closed after
    // the transaction.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : currencies) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      // The delete runs inside the transaction and its row count is not used.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      try {
        _stmt.close();
      } catch (java.io.IOException ignored) {
      }
    }
  }

  /**
   * Returns the favorite currencies in the order saved in FAV_ORDER.
   */
  public List<Currency> getFavoriteCurrencies() {
    // An inner join, so a favorite whose code has no CURRENCY row is left out. The FAVORITE
    // columns also come back, but only the CUR_ columns are read. Rows with the same FAV_ORDER
    // come back in no set order.
    final String _sql = "SELECT * FROM CURRENCY JOIN FAVORITE ON CURRENCY.CUR_CODE = FAVORITE.FAV_CODE ORDER BY FAVORITE.FAV_ORDER ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_CODE");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME");
      final int _cursorIndexOfNameWithoutAccent = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME_NO_ACCENT");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_PRICE");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON");
      final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON_NAME");
      final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_COUNTRIES");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_SYMBOL");
      final int _cursorIndexOfNbDecimal = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NB_DECIMAL");
      // An empty join gives an empty list, never null.
      final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Currency _item;
        _item = new Currency();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpNameWithoutAccent;
        _tmpNameWithoutAccent = _cursor.getString(_cursorIndexOfNameWithoutAccent);
        _item.setNameWithoutAccent(_tmpNameWithoutAccent);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPrice);
        _tmpPrice = converter.stringToBigDecimal(_tmp);
        _item.setPrice(_tmpPrice);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpIconName;
        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
        _item.setIconName(_tmpIconName);
        final String _tmpCountries;
        _tmpCountries = _cursor.getString(_cursorIndexOfCountries);
        _item.setCountries(_tmpCountries);
        final String _tmpSymbol;
        _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        _item.setSymbol(_tmpSymbol);
        final int _tmpNbDecimal;
        _tmpNbDecimal = _cursor.getInt(_cursorIndexOfNbDecimal);
        _item.setNbDecimal(_tmpNbDecimal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getFavoriteCurrencies, but leaves out the favorites whose codes are listed.
   */
  public List<Currency> getFavoriteCurrenciesExcluding(final List<String> currencies) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM CURRENCY JOIN FAVORITE ON CURRENCY.CUR_CODE = FAVORITE.FAV_CODE WHERE FAVORITE.FAV_CODE NOT IN (");
    final int _inputSize = currencies.size();
    // Two codes give NOT IN (?,?). An empty list gives NOT IN (), which is true for every row and
    // returns all favorites. A null entry makes the test unknown for every row and returns none.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY FAVORITE.FAV_ORDER ASC");
    final String _sql = _stringBuilder.toString();
    // The pooled query must be sized to exactly the number of placeholders written above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Codes are bound in list order from index 1, so each one lands on its own placeholder.
    for (String _item : currencies) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // A read only, so no transaction is opened. The query goes back to the pool in the finally
    // block.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_CODE");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME");
      final int _cursorIndexOfNameWithoutAccent = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME_NO_ACCENT");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_PRICE");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON");
      final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON_NAME");
      final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_COUNTRIES");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_SYMBOL");
      final int _cursorIndexOfNbDecimal = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NB_DECIMAL");
      final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Currency _item_1;
        _item_1 = new Currency();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item_1.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpNameWithoutAccent;
        _tmpNameWithoutAccent = _cursor.getString(_cursorIndexOfNameWithoutAccent);
        _item_1.setNameWithoutAccent(_tmpNameWithoutAccent);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPrice);
        _tmpPrice = converter.stringToBigDecimal(_tmp);
        _item_1.setPrice(_tmpPrice);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _item_1.setIcon(_tmpIcon);
        final String _tmpIconName;
        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
        _item_1.setIconName(_tmpIconName);
        final String _tmpCountries;
        _tmpCountries = _cursor.getString(_cursorIndexOfCountries);
        _item_1.setCountries(_tmpCountries);
        final String _tmpSymbol;
        _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        _item_1.setSymbol(_tmpSymbol);
        final int _tmpNbDecimal;
        _tmpNbDecimal = _cursor.getInt(_cursorIndexOfNbDecimal);
        _item_1.setNbDecimal(_tmpNbDecimal);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets FAV_ORDER for one code in a transaction. An unknown code updates no rows and raises no
   * error.
   */
  public void updateFavoriteOrder(final long order, final String code) {
    database.assertNotSuspendingTransaction();
    // Borrows the shared statement. Its bindings from the last use are overwritten by the two
    // binds below.
    final SupportSQLiteStatement _stmt = updateOrderStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, order);
    _argIndex = 2;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    database.beginTransaction();
    try {
      // The count of changed rows is not returned, so callers cannot tell whether the code
      // existed.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releases the statement after the transaction ends, so the next caller can reuse it.
      updateOrderStatement.release(_stmt);
    }
  }

  /**
   * Lists every favorite code, in no guaranteed order.
   */
  public List<String> getAllCodes() {
    final String _sql = "SELECT FAV_CODE FROM FAVORITE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Index 0 is FAV_CODE, the only selected column.
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
