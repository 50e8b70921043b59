package fr.brivoro.currency.rest.jobs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import h.d0.f;
import h.d0.l_2;
import h.d0.m_2;
import h.d0.t_2;
import h.d0.v.j_2;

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
     * Same unique-name REPLACE scheduling as the quote job, tagged "ICON_UPDATE", with no input
     * data.
     */
    public static void scheduleIconUpdate() {

        h.d0.c.a constraintsBuilder = new h.d0.c.a();
        constraintsBuilder.c = l_2.CONNECTED;
        h.d0.c constraints = new h.d0.c(constraintsBuilder);
        t_2.a workerBuilder = new m_2.a(UpdateIconJob.class);
        workerBuilder.d.add("ICON_UPDATE");
        workerBuilder.c.j_3 = constraints;
        m_2 myWork = (m_2) workerBuilder.a();
        j_2.c(CurrencyApplication.instance).a(
                "ICON_UPDATE",
                f.REPLACE,
                myWork);
    }

    @Override
    public ListenableWorker.Result runJob() {
        // Every run resets the last-interstitial value to 0.
        PreferencesPrefs.get(CurrencyApplication.instance.getApplicationContext()).putLastInterstitial(0);

        List<Currency> list = CurrencyDatabase.getInstance().currencyDao().getAll();
        if (s.a.a.a.a.b(list)) {
            for (Currency currency : list) {
                // Resource ids are generated at build time, so they are recomputed from the stored
                // icon name rather than trusted from the database.
                if (s.a.a.c.c.d(currency.getIconName())) {
                    currency.setIcon(getApplicationContext().getResources().getIdentifier(currency.getIconName(), "drawable", getApplicationContext().getPackageName()));
                }
            }
            CurrencyDatabase.getInstance().currencyDao().saveAll(list);
            CurrencyRefresher.refresh();
            return new ListenableWorker.Result.Success();
        } else {
            // If currency list is empty, update immediately currency list
            QuoteUpdateJob.scheduleQuoteUpdate(false);
            return new ListenableWorker.Result.Failure();
        }
    }
}
