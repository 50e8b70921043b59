/*
 * Lazily creates one Room database named currency.db from the application context. It hands out
 * one DAO of each kind, each built on its first request.
 */
package fr.brivoro.currency.dao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import fr.brivoro.currency.CurrencyApplication;

import app.currency.dao.ChartDao;
import app.currency.dao.ChartDaoImpl;
import app.currency.dao.CurrencyDao;
import app.currency.dao.CurrencyDaoImpl;
import app.currency.dao.FavoriteDao;
import app.currency.dao.FavoriteDaoImpl;

/**
 * The app's database: tables CURRENCY, FAVORITE and CHART. Built by Room from CurrencyDatabase_Impl.
 */
public abstract class CurrencyDatabase extends RoomDatabase {

    public static CurrencyDatabase instance;

    public CurrencyDao currencyDao;

    public FavoriteDao favoriteDao;

    public ChartDao chartDao;

    /**
     * Synchronized on the class, so concurrent first calls build only one database.
     */
    public static synchronized CurrencyDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(CurrencyApplication.context, CurrencyDatabase.class, "currency.db")
                    .build();
        }
        return instance;
    }

    /**
     * Each accessor locks the database instance, so a DAO is built once and the same one is
     * returned on every later call; the three accessors follow the same pattern.
     */
    public synchronized CurrencyDao currencyDao() {
        if (currencyDao == null) {
            currencyDao = new CurrencyDaoImpl(this);
        }
        return currencyDao;
    }

    public synchronized FavoriteDao favoriteDao() {
        if (favoriteDao == null) {
            favoriteDao = new FavoriteDaoImpl(this);
        }
        return favoriteDao;
    }

    public synchronized ChartDao chartDao() {
        if (chartDao == null) {
            chartDao = new ChartDaoImpl(this);
        }
        return chartDao;
    }
}
