/*
 * Recomputes the drawable id of each stored currency from its saved icon name and writes the list
 * back, so each stored id matches the resources of the installed package. scheduleIconUpdate
 * enqueues one unique run that needs a network connection. When the table is empty the job
 * schedules a quote update instead and returns failure.
 */
package fr.brivoro.currency.rest.jobs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

import app.core.CurrencyRefresher;

/**
 * Job to update currency icon
 */
public class UpdateIconJob extends GenericJob {
    /**
     * Constructor
     *
     * @param context context
     * @param params  params
     */
    public UpdateIconJob(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    /**
     * The unique name ICON_UPDATE with REPLACE means a new request supersedes any pending icon
     * update.
     */
    public static void scheduleIconUpdate() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(UpdateIconJob.class)
                .addTag("ICON_UPDATE")
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(CurrencyApplication.instance).enqueueUniqueWork(
                "ICON_UPDATE",
                ExistingWorkPolicy.REPLACE,
                myWork);
    }

    @Override
    public ListenableWorker.Result runJob() {
        // Stores 0 as the last-interstitial time on every run, before the currencies are checked
        // and whatever the outcome.
        PreferencesPrefs.get(CurrencyApplication.instance.getApplicationContext()).putLastInterstitial(0L);

        List<Currency> list = CurrencyDatabase.getInstance().currencyDao().getAllCurrencies();
        if (CollectionUtils.isNotEmpty(list)) {
            for (Currency currency : list) {
                // Currencies without an icon name keep their old id; an unknown name gives 0 from
                // getIdentifier.
                if (StringUtils.isNotEmpty(currency.getIconName())) {
                    currency.setIcon(getApplicationContext().getResources().getIdentifier(currency.getIconName(), "drawable", getApplicationContext().getPackageName()));
                }
            }
            // Writes the whole list back through the same insert that the quote update uses.
            CurrencyDatabase.getInstance().currencyDao().insertCurrencies(list);
            CurrencyRefresher.refresh();
            return ListenableWorker.Result.success();
        } else {
            // If currency list is empty, update immediately currency list
            QuoteUpdateJob.scheduleQuoteUpdate(false);
            return ListenableWorker.Result.failure();
        }
    }
}
