/*
 * Loads the left and right currencies. Each loader reads its code from PreferencesPrefs, looks it
 * up in the local database and posts the match to leftCurrency or rightCurrency. The two loaders
 * are independent, so either side can be refreshed alone. Both block and fit executor, the single
 * thread that onCleared shuts down.
 */
package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.CurrencyDao;
import app.currency.dao.CurrencyDaoImpl;

/**
 * ViewModel to load left and right currencies.
 */
public class SelectedCurrencyViewModel extends AndroidViewModel {

    public CurrencyDao currencyDao = CurrencyDatabase.getInstance().currencyDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public SelectedCurrencyViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void loadLeftCurrency() {
        CurrencyDaoImpl dao = (CurrencyDaoImpl) this.currencyDao;
        String codeLeft = PreferencesPrefs.get(this.getApplication().getApplicationContext()).getCurrencyLeft();
        Currency currencies = dao.getCurrencyByCode(codeLeft);
        // No match for the stored code posts nothing, keeping the last value.
        if (currencies != null) {
            leftCurrency.postValue(currencies);
        }
    }

    public void loadRightCurrency() {
        CurrencyDaoImpl dao = (CurrencyDaoImpl) this.currencyDao;
        String codeRight = PreferencesPrefs.get(this.getApplication().getApplicationContext()).getCurrencyRight();
        Currency currencies = dao.getCurrencyByCode(codeRight);
        if (currencies != null) {
            rightCurrency.postValue(currencies);
        }
    }

    /**
     * Declared after the methods, but field initializers run when the object is built, so both
     * LiveData exist before any load call.
     */
    public MutableLiveData<Currency> leftCurrency = new MutableLiveData<>();

    public MutableLiveData<Currency> rightCurrency = new MutableLiveData<>();
}
