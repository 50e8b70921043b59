/*
 * Fetches chart data for a currency set and interval from the remote API in the background, then
 * caches it in the local chart table. enqueueChart packs both values into the work input and
 * schedules a single unique "CHART_DATA" request that needs a connected network. runJob reads them
 * back, calls the API, prunes old cached charts and stores the new one unless it equals the stored
 * copy. HTTP errors are logged to analytics and end the work, while I/O errors are reported and
 * retried.
 */
package fr.brivoro.currency.rest.jobs;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Chart;
import fr.brivoro.currency.model.dto.ChartResponse;
import fr.brivoro.currency.model.dto.Interval;

import androidx.work.Data;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Response;
import app.core.CurrencyUtils;
import app.core.DeviceUtils;
import app.currency.dao.ChartDao;

public class ChartJob extends GenericJob {

    public ChartJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * REPLACE under the unique name "CHART_DATA" means a new request cancels any pending or
     * running chart request, so only the latest currency and interval pair is fetched. Retries
     * back off linearly from 300 ms.
     */
    public static void enqueueChart(String currencies, Interval interval) {
        Data data = new Data.Builder()
                .putString("currencies", currencies)
                .putString("interval", interval.name())
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ChartJob.class)
                .setInputData(data)
                .addTag("CHART_DATA")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 300, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(CurrencyApplication.instance)
                .enqueueUniqueWork("CHART_DATA", ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public ListenableWorker.Result runJob() {
        // trimToNull maps a missing, empty or whitespace-only value to null.
        String currencies = StringUtils.trimToNull(getInputData().getString("currencies"));
        String strInterval = StringUtils.trimToNull(getInputData().getString("interval"));
        Interval interval = null;
        if (strInterval != null) {
            try {
                // valueOf needs the exact constant name, which matches what enqueueChart stores
                // through interval.name().
                interval = Interval.valueOf(strInterval);
            } catch (IllegalArgumentException e) {
                // Unknown interval name
                interval = null;
            }
        }
        try {
            // Get chart
            fr.brivoro.currency.model.dto.ChartResponse responseData;
            {
                // The request passes only the first entry of the device's country codes.
                Call<fr.brivoro.currency.model.dto.ChartResponse> chartDataCall = api.getChart(currencies, interval.name(), DeviceUtils.getCountryCodes(CurrencyApplication.instance.getApplicationContext())[0]);
                Response<fr.brivoro.currency.model.dto.ChartResponse> chartDataCallResponse = chartDataCall.execute();
                // Only 200 counts as success, so any other status, including other 2xx codes, logs
                // a Chart_Error event with the request details. It then returns failure, which
                // WorkManager does not retry.
                if (chartDataCallResponse.code() == 200) {
                    responseData = chartDataCallResponse.body();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("lang", CurrencyUtils.getLanguage());
                    bundle.putString("code", String.valueOf(chartDataCallResponse.code()));
                    bundle.putString("currencies", currencies);
                    bundle.putString("interval", interval.name());
                    bundle.putString("url", chartDataCall.request().url().toString());
                    bundle.putInt("version", 76);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Chart_Error", bundle);
                    return ListenableWorker.Result.failure();
                }
            }
            ChartDao dao = CurrencyDatabase.getInstance().chartDao();
            {
                // Drop charts older than ten days
                Date past = DateUtils.addDays(new Date(), -10);
                dao.deleteOlderThan(past.getTime());
            }
            Chart chart = new Chart();
            // The id joins the currencies and the interval name with an underscore, so each pair
            // and interval share one cached row that the lookup below can find.
            chart.setId(new StringBuilder(currencies).append("_").append(interval.name()).toString());
            chart.setChartData(responseData);

            Chart lastChart = dao.findById(chart.getId());
            // If the stored chart equals the new response, nothing is written. The output then
            // carries only keep_displayed=true instead of the currencies and interval.
            if (lastChart != null && lastChart.getChartData().equals(responseData)) {
                return ListenableWorker.Result.success(new Data.Builder()
                        .putBoolean("keep_displayed", true)
                        .build());
            }
            dao.insert(chart);
            return ListenableWorker.Result.success(new Data.Builder()
                    .putString("currencies", currencies)
                    .putString("interval", interval.name())
                    .build());
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (e instanceof SSLHandshakeException) {
                Bundle bundle = new Bundle();
                bundle.putString("lang", CurrencyUtils.getLanguage());
                bundle.putInt("version", 76);
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SSL_Error", bundle);
            }
            // retry() lets WorkManager run the job again, using the linear backoff set in
            // enqueueChart.
            return ListenableWorker.Result.retry();
        }
    }
}
