/*
 * Reads and writes rows of the CURRENCY table through a Room database, mapping each row to and
 * from a Currency object one column at a time. Writes run inside a transaction that commits only
 * if the statement finishes. They go through either the shared insertion adapter or a statement
 * compiled for that call. Reads take a pooled query, run it, copy every column of every row into a
 * new Currency, and close the cursor and release the query in a finally block. The price is the
 * only column not copied as-is: it is stored as text and passes through the converter in both
 * directions. Two of the reads also check the FAVORITE table and leave out currencies whose code
 * is listed there.
 */
package app.currency.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.converter.BigDecimalTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method calls assertNotSuspendingTransaction before it touches the database. Each read
 * method builds its Currency objects with the same column-by-column copy, so a new column must be
 * added to the insert SQL, to bind and to every read loop.
 */
@SuppressWarnings("unchecked")
public final class CurrencyDaoImpl implements CurrencyDao {
  /**
   * The single database handle behind every query, compiled statement and transaction in this
   * class.
   */
  public final RoomDatabase database;

  /**
   * Built once in the constructor and reused by insertCurrencies. The adapter compiles the SQL
   * from createQuery and calls bind once for each entity it writes.
   */
  public final EntityInsertionAdapter<Currency> currencyInsertionAdapter;

  /**
   * Shared by the writer and all readers, so a price written by bind is read back by the same
   * text-to-BigDecimal mapping.
   */
  public final BigDecimalTypeConverter converter = new BigDecimalTypeConverter();

  /**
   * Only stores the database and builds the insertion adapter. No SQL runs until a method is
   * called.
   */
  public CurrencyDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.currencyInsertionAdapter = new EntityInsertionAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts on a unique key is deleted and the new row
        // is inserted instead of failing. The nine placeholders are positional, so their order
        // must match bind indexes 1 to 9 exactly.
        return "INSERT OR REPLACE INTO `CURRENCY` (`CUR_CODE`,`CUR_NAME`,`CUR_NAME_NO_ACCENT`,`CUR_PRICE`,`CUR_ICON`,`CUR_ICON_NAME`,`CUR_COUNTRIES`,`CUR_SYMBOL`,`CUR_NB_DECIMAL`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        // Nullable strings are bound with bindNull because Android's bindString rejects a null
        // value. This gives a NULL column instead of an exception.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getNameWithoutAccent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameWithoutAccent());
        }
        final String _tmp;
        // The price is turned into text first, and that text, not the BigDecimal, decides whether
        // slot 4 gets NULL or a string.
        _tmp = converter.bigDecimalToString(value.getPrice());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // The icon is a primitive, so it has no null branch; it is widened to long for bindLong.
        stmt.bindLong(5, value.getIcon());
        if (value.getIconName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIconName());
        }
        if (value.getCountries() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountries());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSymbol());
        }
        // The decimal count is also a primitive and is always bound. A Currency that never set it
        // writes the field's default value.
        stmt.bindLong(9, value.getNbDecimal());
      }
    };
    // Discarded right away; nothing keeps a reference to these.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public void insertCurrencies(final List<Currency> currencies) {
    // Fails fast if the calling thread is inside a suspending transaction, where this blocking
    // call must not run.
    database.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so if the third of three inserts throws, the first
    // two are rolled back as well.
    database.beginTransaction();
    try {
      // Entries are bound and executed in list order, so when two entries collide on a unique key,
      // the later one replaces the earlier one. An empty list writes nothing and still commits.
      currencyInsertionAdapter.insert(currencies);
      database.setTransactionSuccessful();
    } finally {
      // Runs on success or failure. It commits only if setTransactionSuccessful was reached,
      // otherwise it rolls back.
      database.endTransaction();
    }
  }

  @Override
  public List<Currency> getAllCurrencies() {
    final String _sql = "SELECT * FROM CURRENCY";
    // Takes a query object from Room's shared pool, sized for zero bound arguments. It must be
    // returned with release when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Runs the query without sorting and without a cancellation signal, on the calling thread.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name, before the loop. A missing column throws
      // here, so no half-filled objects are returned.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_CODE");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME");
      final int _cursorIndexOfNameWithoutAccent = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NAME_NO_ACCENT");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_PRICE");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON");
      final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_ICON_NAME");
      final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_COUNTRIES");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_SYMBOL");
      final int _cursorIndexOfNbDecimal = CursorUtil.getColumnIndexOrThrow(_cursor, "CUR_NB_DECIMAL");
      // Sized to the row count so the list does not grow while rows are added.
      final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
      // An empty table skips the loop and returns an empty list, never null.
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
        // The price is read as text and rebuilt as a BigDecimal by the converter, the reverse of
        // what bind does.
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
      // Closes the cursor and returns the pooled query even when the mapping throws, so neither is
      // leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Currency> getCurrenciesNotInFavorites() {
    // The subquery drops every currency whose code appears in FAVORITE. Under SQL rules, a NULL
    // FAV_CODE makes NOT IN unknown for every row, so the result would be empty.
    final String _sql = "SELECT * FROM CURRENCY WHERE CUR_CODE NOT IN (SELECT FAV_CODE FROM FAVORITE)";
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
      // Same mapping as getAllCodes' counterpart getAllCurrencies: one Currency per row, in no
      // guaranteed order.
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

  @Override
  public Currency getCurrencyByCode(final String code) {
    final String _sql = "SELECT * FROM CURRENCY WHERE CUR_CODE = ?";
    // Sized for the single placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, and CUR_CODE = NULL is never true, so a null argument always
    // yields a null result.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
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
      final Currency _result;
      // Only the first row is mapped. If several rows shared the code, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Currency();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpNameWithoutAccent;
        _tmpNameWithoutAccent = _cursor.getString(_cursorIndexOfNameWithoutAccent);
        _result.setNameWithoutAccent(_tmpNameWithoutAccent);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPrice);
        _tmpPrice = converter.stringToBigDecimal(_tmp);
        _result.setPrice(_tmpPrice);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final String _tmpIconName;
        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
        _result.setIconName(_tmpIconName);
        final String _tmpCountries;
        _tmpCountries = _cursor.getString(_cursorIndexOfCountries);
        _result.setCountries(_tmpCountries);
        final String _tmpSymbol;
        _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        _result.setSymbol(_tmpSymbol);
        final int _tmpNbDecimal;
        _tmpNbDecimal = _cursor.getInt(_cursorIndexOfNbDecimal);
        _result.setNbDecimal(_tmpNbDecimal);
      } else {
        // No matching row returns null instead of throwing, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Currency> searchCurrencies(final String keyword) {
    // The keyword is used as a LIKE pattern exactly as passed, so wildcards must come from the
    // caller. For example, "%dollar%" matches a name containing Dollar, since SQLite's LIKE
    // ignores ASCII case, while "dollar" matches only a whole value.
    final String _sql = "SELECT * FROM CURRENCY WHERE CUR_CODE LIKE ? OR CUR_COUNTRIES LIKE ? OR CUR_NAME_NO_ACCENT LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The same keyword fills all three placeholders, so a row matches if any one of code,
    // countries or accent-free name fits the pattern.
    int _argIndex = 1;
    // A null keyword makes every LIKE test NULL, so no row matches and an empty list comes back.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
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
      // Results keep whatever order SQLite returns and may be empty but are never null.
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

  @Override
  public List<Currency> searchCurrenciesNotInFavorites(final String keyword) {
    // The parentheses matter because AND binds tighter than OR. Without them, the favorite
    // exclusion would only apply to the accent-free name test.
    final String _sql = "SELECT * FROM CURRENCY WHERE (CUR_CODE LIKE ? OR CUR_COUNTRIES LIKE ? OR CUR_NAME_NO_ACCENT LIKE ?) AND CUR_CODE NOT IN (SELECT FAV_CODE FROM FAVORITE)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Binds the keyword three times, as in searchCurrencies. A null keyword again matches no rows.
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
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
      // Mapped exactly like the other list reads.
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

  @Override
  public void deleteAllExcept(final List<String> codes) {
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM CURRENCY WHERE CUR_CODE NOT IN (");
    final int _inputSize = codes.size();
    // Writes one placeholder per code, so the codes EUR, USD, GBP give NOT IN (?,?,?). An empty
    // list gives NOT IN (), which SQLite accepts and treats as true for every row, so every
    // currency is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled for this call only, because the placeholder count changes with the list. It is
    // closed in the finally block.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled in list order starting at index 1. A null entry binds NULL, which
    // makes NOT IN unknown for every row, so nothing is deleted.
    for (String _item : codes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Wraps the single delete so that a failure leaves the table unchanged.
    database.beginTransaction();
    try {
      // The number of deleted rows is returned by the call but not used.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      try {
        // Closed after the transaction ends. The IOException that Closeable.close declares is
        // caught and ignored, so cleanup never hides the outcome.
        _stmt.close();
      } catch (java.io.IOException ignored) {
      }
    }
  }
}
