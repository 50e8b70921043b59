/*
 * Serves an ordering screen. loadCurrencies posts the favorites, updateCurrencyOrder writes each
 * code's list position back as its order, and saveCurrencies passes the given codes to
 * deleteFavorites. Both writers post nothing, so callers reload to see changes. Every method
 * blocks and fits executor, the single thread that onCleared shuts down.
 */
package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.FavoriteDao;
import app.currency.dao.FavoriteDaoImpl;

/**
 * ViewModel for currency ordering in the currency activity.
 */
public class CurrencyOrderViewModel extends AndroidViewModel {

    public MutableLiveData<List<Currency>> currencies = new MutableLiveData<>();

    public FavoriteDao currencyDao = CurrencyDatabase.getInstance().favoriteDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public CurrencyOrderViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void loadCurrencies() {
        FavoriteDaoImpl dao = (FavoriteDaoImpl) currencyDao;
        currencies.postValue(dao.getFavoriteCurrencies());
    }

    public void updateCurrencyOrder(List<String> orderedCodes) {
        FavoriteDaoImpl dao = (FavoriteDaoImpl) currencyDao;
        // Order is the list index: ["EUR","USD"] gives EUR 0 and USD 1, and an empty list makes no
        // calls.
        for (int i = 0; i < orderedCodes.size(); i++) {
            dao.updateFavoriteOrder(i, orderedCodes.get(i));
        }
    }

    public void saveCurrencies(List<String> excludedCodes) {
        FavoriteDaoImpl dao = (FavoriteDaoImpl) currencyDao;
        dao.deleteFavorites(excludedCodes);
    }
}
