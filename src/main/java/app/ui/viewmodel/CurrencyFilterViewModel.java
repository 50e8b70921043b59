/*
 * Publishes favorite currencies through one LiveData: either the full favorite list or the list
 * the DAO returns for a set of excluded codes. Both loaders use postValue so they can run on
 * executor, the single worker thread that onCleared shuts down.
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
 * ViewModel for the currency filter activity.
 */
public class CurrencyFilterViewModel extends AndroidViewModel {

    public MutableLiveData<List<Currency>> currencies = new MutableLiveData<>();

    public FavoriteDao currencyDao = CurrencyDatabase.getInstance().favoriteDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public CurrencyFilterViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void loadAllCurrencies() {
        FavoriteDaoImpl dao = (FavoriteDaoImpl) currencyDao;
        currencies.postValue(dao.getFavoriteCurrencies());
    }

    /**
     * Posts whatever getFavoriteCurrenciesExcluding returns for these codes, replacing the
     * previous list rather than adding to it.
     */
    public void filterCurrencies(List<String> excludedCodes) {
        FavoriteDaoImpl dao = (FavoriteDaoImpl) currencyDao;
        currencies.postValue(dao.getFavoriteCurrenciesExcluding(excludedCodes));
    }
}
