package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import h.n.a;
import h.n.q_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.CurrencyDao;
import app.currency.dao.CurrencyDaoImpl;

/**
 * ViewModel to load left and right currencies.
 */
public class SelectedCurrencyViewModel extends a {

    public CurrencyDao currencyDao = CurrencyDatabase.getInstance().currencyDao();

    /**
     * Single thread, so left and right loads run one after the other in the order they are
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public SelectedCurrencyViewModel(Application application) {
        super(application);
    }

    /**
     * Looks up the saved left code. If no currency matches, leftCurrency keeps its previous value.
     */
    public void loadLeftCurrency() {
        CurrencyDaoImpl dao = (CurrencyDaoImpl) this.currencyDao;
        String codeLeft = PreferencesPrefs.get(this.c().getApplicationContext()).getCurrencyLeft();
        Currency currencies = dao.getCurrencyByCode(codeLeft);
        if (currencies != null) {
            leftCurrency.h(currencies);
        }
    }

    /**
     * Looks up the saved right code. If no currency matches, rightCurrency keeps its previous
     * value.
     */
    public void loadRightCurrency() {
        CurrencyDaoImpl dao = (CurrencyDaoImpl) this.currencyDao;
        String codeRight = PreferencesPrefs.get(this.c().getApplicationContext()).getCurrencyRight();
        Currency currencies = dao.getCurrencyByCode(codeRight);
        if (currencies != null) {
            rightCurrency.h(currencies);
        }
    }

    /**
     * Field initializers run during construction whatever their textual position, so this is set
     * before any load method can run.
     */
    public q_2<Currency> leftCurrency = new q_2<>();

    public q_2<Currency> rightCurrency = new q_2<>();
}
