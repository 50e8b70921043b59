/*
 * Looks a currency up by code in the local database and posts it to currency for observers on the
 * main thread. SettingsFragment runs loadCurrency through executor, this model's single worker
 * thread, which onCleared shuts down so no further tasks are accepted.
 */
package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.CurrencyDao;
import app.currency.dao.CurrencyDaoImpl;

public class CurrencyDetailViewModel extends AndroidViewModel {

    public MutableLiveData<Currency> currency = new MutableLiveData<>();

    public CurrencyDao currencyDao = CurrencyDatabase.getInstance().currencyDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public CurrencyDetailViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void loadCurrency(String symbol) {
        CurrencyDaoImpl dao = (CurrencyDaoImpl) currencyDao;
        Currency currencies = dao.getCurrencyByCode(symbol);
        // A code with no match posts nothing and leaves the last value in place.
        if (currencies != null) {
            currency.postValue(currencies);
        }
    }
}
