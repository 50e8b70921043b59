/*
 * Loads one stored chart by symbol from the local database and publishes its data through
 * chartData. postValue hands the value to the main thread, so loadChart can run on executor, a
 * single worker thread that onCleared shuts down.
 */
package app.ui.viewmodel;

import android.app.Application;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Chart;
import fr.brivoro.currency.model.dto.ChartResponse;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.currency.dao.ChartDao;
import app.currency.dao.ChartDaoImpl;

/**
 * ViewModel for loading chart data from local database.
 */
public class ChartViewModel extends AndroidViewModel {

    public MutableLiveData<ChartResponse> chartData = new MutableLiveData<>();

    public ChartDao chartDao = CurrencyDatabase.getInstance().chartDao();

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public ChartViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    public void loadChart(String symbol) {
        // Requires chartDao to be a ChartDaoImpl.
        ChartDaoImpl dao = (ChartDaoImpl) chartDao;
        Chart chart = dao.findById(symbol);
        // An unknown symbol posts nothing, so observers keep the last chart.
        if (chart != null) {
            chartData.postValue(chart.getChartData());
        }
    }
}
