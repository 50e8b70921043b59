/*
 * Supplies the favorites screen with currency lists and adds favorites. searchFavorites and
 * filterFavorites both post to the one favorites LiveData, the second through the DAO's
 * not-in-favorites queries, so the latest call wins. Each method makes blocking DAO calls and
 * posts with postValue, which lets it run on executor, the single thread that onCleared shuts
 * down.
 */
package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.Favorite;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.CurrencyDao;
import app.currency.dao.FavoriteDao;
import app.currency.dao.FavoriteDaoImpl;

/**
 * ViewModel for managing favorites and currency list in the favorite activity.
 */
public class FavoriteViewModel extends AndroidViewModel {

    public MutableLiveData<List<Currency>> favorites = new MutableLiveData<>();

    public CurrencyDao currencyDao = CurrencyDatabase.getInstance().currencyDao();

    public FavoriteDao favoriteDao = CurrencyDatabase.getInstance().favoriteDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public FavoriteViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void searchFavorites(String query) {
        // Null and empty queries both fall back to the full list; any other text, even a single
        // space, is wrapped in % on both sides, so "eu" is sent as "%eu%".
        if (StringUtils.isNotEmpty(query)) {
            favorites.postValue(currencyDao.searchCurrencies("%" + query + "%"));
        } else {
            favorites.postValue(currencyDao.getAllCurrencies());
        }
    }

    public void filterFavorites(String query) {
        if (StringUtils.isNotEmpty(query)) {
            favorites.postValue(currencyDao.searchCurrenciesNotInFavorites("%" + query + "%"));
        } else {
            favorites.postValue(currencyDao.getCurrenciesNotInFavorites());
        }
    }

    public void addFavorite(Favorite favorite) {
        CurrencyDatabase db = CurrencyDatabase.getInstance();
        FavoriteDaoImpl dao = (FavoriteDaoImpl) db.favoriteDao();
        // Order is the count before inserting: with 3 favorites the new one gets 3, just past the
        // indexes 0 to 2 that CurrencyOrderViewModel.updateCurrencyOrder assigns.
        favorite.setOrder(dao.getFavoriteCount());
        FavoriteDaoImpl favoriteDaoImpl = (FavoriteDaoImpl) favoriteDao;
        favoriteDaoImpl.insertFavoriteArray(new Favorite[]{favorite});
    }
}
