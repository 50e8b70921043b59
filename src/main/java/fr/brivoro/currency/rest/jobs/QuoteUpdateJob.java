/*
 * Downloads the currency list from the remote API in a background worker, gives each returned
 * currency its flag icon, legal-tender countries and decimal count, and makes the stored currency
 * table match the response. scheduleQuoteUpdate enqueues one unique, network-constrained run whose
 * input carries the first-init flag that runJob reads back. A failed call or a non-200 status is
 * reported to analytics and crash reporting, and the worker asks WorkManager to retry. On success
 * the job deletes stored currencies that were neither returned nor favorited, inserts the new list
 * and records the sync time. On a first init it then sets the left and right currency preferences
 * from the device locale and seeds the favorites; this must follow the insert because the locale
 * currency is looked up in the database.
 */
package fr.brivoro.currency.rest.jobs;

import android.content.Context;
import android.os.Bundle;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.brivoro.currency.pro.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.Favorite;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.model.dto.Quote;
import fr.brivoro.currency.utils.parser.IllegalCurrencyException;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import app.core.CurrencyRefresher;
import app.core.CurrencyUtils;
import app.core.DeviceUtils;
import app.core.data.CurrencyCode;

import app.currency.dao.FavoriteDaoImpl;

import okhttp3.ResponseBody;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Job to update currency list
 */
public class QuoteUpdateJob extends GenericJob {


    /**
     * Constructor
     *
     * @param context context
     * @param params  params
     */
    public QuoteUpdateJob(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    /**
     * Uses the unique name QUOTE_UPDATE with REPLACE, so a new request replaces any update still
     * pending rather than queueing a second one; the linear backoff sets the delay between the
     * retries that runJob returns.
     */
    public static void scheduleQuoteUpdate(final boolean firstInit) {
        final Map<String, Object> myData = new HashMap<>();
        myData.put("FIRST_INIT", firstInit);
        Data inputData = new Data.Builder().putAll(myData).build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(QuoteUpdateJob.class)
                .setInputData(inputData)
                .addTag("QUOTE_UPDATE")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 300L, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(CurrencyApplication.instance)
                .enqueueUniqueWork("QUOTE_UPDATE", ExistingWorkPolicy.REPLACE, myWork);
    }

    @Override
    public ListenableWorker.Result runJob() {

        // Boolean.TRUE.equals reads a missing or null FIRST_INIT as false.
        boolean firstInit = Boolean.TRUE.equals(getInputData().getKeyValueMap().get("FIRST_INIT"));
        Bundle params;

        // Sends the language, the first of the device's country codes, 76 (also logged below as
        // "version") and false.
        Call<Quote> call = GenericJob.api.getQuote(CurrencyUtils.getLanguage(),
                DeviceUtils.getCountryCodes(CurrencyApplication.instance.getApplicationContext())[0], 76, false);

        Response<Quote> updater;
        // A failure of the call itself (IOException) is recorded and retried; nothing is stored.
        try {
            updater = call.execute();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // SSL handshake failures also get their own analytics event, on top of the crash
            // record.
            if (e instanceof SSLHandshakeException) {
                params = new Bundle();
                params.putString("lang", CurrencyUtils.getLanguage());
                params.putInt("version", 76);
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SSL_Error", params);
            }
            return ListenableWorker.Result.retry();
        }

        // Any status other than 200, including other 2xx codes, counts as a failure and ends in a
        // retry.
        if (updater.code() != 200) {
            ResponseBody error = null;
            // Reporting is wrapped so that a failure while reading the error body or logging
            // cannot stop the retry; the finally block closes the body in every case.
            try {
                error = updater.errorBody();
                params = new Bundle();
                params.putString("code", String.valueOf(updater.code()));
                params.putString("locale", CurrencyUtils.getLanguage());
                params.putString("url", call.request().url().toString());
                params.putInt("version", 76);
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Sync_Error", params);
                if (error != null) {
                    // error.string() consumes the body, so it is read only this once.
                    FirebaseCrashlytics.getInstance().setCustomKey("body", error.string());
                }
                FirebaseCrashlytics.getInstance().setCustomKey("code", String.valueOf(updater.code()));
                FirebaseCrashlytics.getInstance().setCustomKey("request", call.request().toString());
                FirebaseCrashlytics.getInstance().setCustomKey("raw", updater.raw().toString());
                FirebaseCrashlytics.getInstance().setCustomKey("message", updater.message());
                FirebaseCrashlytics.getInstance().setCustomKey("locale", CurrencyUtils.getLanguage());
                FirebaseCrashlytics.getInstance().recordException(new SyncFailedException("Sync Error"));
            } catch (Exception e) {
                // Nothing to do
            } finally {
                if (error != null) {
                    error.close();
                }
            }
            return ListenableWorker.Result.retry();
        }
        // The body is used only after a 200 status.
        Quote quote = updater.body();
        // Send analytic
        int sizeQuote = quote.getList().size();
        params = new Bundle();
        params.putString("lang", CurrencyUtils.getLanguage());
        params.putString("number", String.valueOf(quote.getList().size()));
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Sync_Update", params);

        // If list is empty
        if (CurrencyDatabase.getInstance().currencyDao().getAllCurrencies().isEmpty() && sizeQuote > 0) {
            CurrencyRefresher.refresh();
        }

        // Update icon on all quote item
        Iterator<Currency> it = quote.getList().iterator();
        List<String> selected = new ArrayList<>();
        while (it.hasNext()) {

            Currency currency = it.next();
            // Keeps an accent-free copy of the name, e.g. "Colón" becomes "Colon".
            currency.setNameWithoutAccent(StringUtils.stripAccents(currency.getName()));
            try {
                // A null type is handled like the first enum constant (full details), the second
                // constant gets only a flag icon, and any other ordinal leaves the currency
                // unchanged but still kept.
                if (currency.getType() == null) {
                    fillCurrencyDetails(currency);
                } else {
                    switch (currency.getType().ordinal()) {
                        case 0:
                            fillCurrencyDetails(currency);
                            break;
                        case 1:
                            applyFlagIcon(currency);
                            break;
                    }
                }

                selected.add(currency.getCode());
            } catch (Exception e) {
                it.remove();
                e.getMessage();
            }
        }

        // Add all favorite to selected
        List<String> fav = ((FavoriteDaoImpl) CurrencyDatabase.getInstance().favoriteDao()).getAllCodes();
        if (CollectionUtils.isNotEmpty(fav)) {
            selected.addAll(fav);
        }

        // Remove useless currency
        CurrencyDatabase.getInstance().currencyDao().deleteAllExcept(selected);

        CurrencyDatabase.getInstance().currencyDao().insertCurrencies(quote.getList());

        // The last-sync time, in epoch milliseconds, is written only on this success path.
        PreferencesPrefs.get(CurrencyApplication.instance.getApplicationContext())
                .putLastSync(Calendar.getInstance().getTimeInMillis());

        // Init preferences only on first init
        if (firstInit) {
            // Set currency based on phone locale
            List<CurrencyCode> listCode = null;
            // If the locale lookup throws, listCode stays null and the default currency is used.
            try {
                listCode = CurrencyCode.fromLocale(Locale.getDefault());
            } catch (Exception ignore) {
                // nothing to do
            }

            // Left starts as DEFAULT_CURRENCY; the locale's first currency replaces it only when
            // that code was stored by the insert above.
            String codeLeft = CurrencyCode.DEFAULT_CURRENCY.code;
            // Checked against the database, so this must stay after insertCurrencies above. A locale
            // currency is used only if it was actually stored.
            if (CollectionUtils.isNotEmpty(listCode)) {
                String code = listCode.get(0).code;
                if (CurrencyDatabase.getInstance().currencyDao().getCurrencyByCode(code) != null) {
                    codeLeft = code;
                }
            }

            PreferencesPrefs.get(getApplicationContext())
                    .putCurrencyLeft(codeLeft);
            // Right is DEFAULT_CURRENCY unless left already holds it, in which case right becomes
            // EURO; the check reads back the value just written.
            String codeRight = CurrencyCode.DEFAULT_CURRENCY.code;
            if (codeRight.equals(PreferencesPrefs.get(getApplicationContext()).getCurrencyLeft())) {
                codeRight = CurrencyCode.EURO.code;
            }
            PreferencesPrefs.get(getApplicationContext())
                    .putCurrencyRight(codeRight);


            // Add default favorite
            List<String> favorite = new ArrayList<String>(Arrays.asList(CurrencyCode.DEFAULT_CURRENCY.code,
                    CurrencyCode.EURO.code, CurrencyCode.DEFAULT_FAVORITE_3.code, CurrencyCode.DEFAULT_FAVORITE_4.code,
                    CurrencyCode.DEFAULT_FAVORITE_5.code, CurrencyCode.DEFAULT_FAVORITE_6.code, "RUB"));
            // Orders are 0 to 6 in list order, so DEFAULT_CURRENCY comes first and "RUB" last.
            List<Favorite> favs = new ArrayList<>();
            int order = 0;
            for (String favoriteCode : favorite) {
                Favorite favori = new Favorite();
                favori.setCode(favoriteCode);
                favori.setOrder(order++);
                favs.add(favori);
            }
            ((FavoriteDaoImpl) CurrencyDatabase.getInstance().favoriteDao()).insertFavorites(favs);

            // After the preferences and favorites are written, a refresh runs once more.
            CurrencyRefresher.refresh();
        }
        CurrencyUtils.onSyncDone(CurrencyApplication.instance.getApplicationContext());
        return new ListenableWorker.Result.Success();
    }

    /**
     * Fill icon, legal tender countries and number of decimal
     *
     * @param currency Currency
     */
    public final void fillCurrencyDetails(Currency currency) {
        // Only the part before the first underscore selects the enum, e.g. "ABC_2" looks up "ABC".
        String code = currency.getCode().split("_")[0];
        CurrencyCode currencyEnum = CurrencyCode.fromCode(code);
        // A missing or empty name throws; the caller then removes the currency from the list.
        if (StringUtils.isEmpty(currency.getName())) {
            throw new IllegalCurrencyException("Unknown currency name for " + currency.getCode());
        }

        int iconId = 0;
        // Specific treatment for eu
        if (CurrencyCode.EURO.equals(currencyEnum)) {
            iconId = R.drawable.flag_eu;
            currency.setIconName("flag_eu");
        } else if (!StringUtils.isEmpty(currencyEnum.countryCode)) {
            // Looks up the drawable "flag_" plus the lowercased country code by name;
            // getIdentifier returns 0 when no such resource exists.
            iconId = CurrencyApplication.instance.getApplicationContext().getResources().getIdentifier("flag_" + currencyEnum.countryCode.toLowerCase(Locale.ROOT),
                    "drawable", CurrencyApplication.instance.getApplicationContext().getPackageName());
        }

        // An id of 0 means no flag was found, so the currency is rejected.
        if (iconId == 0) {
            throw new IllegalCurrencyException("Unknown currency icon " + currency.getCode());
        }
        currency.setIcon(iconId);

        // Flag
        if (currency.getIconName() == null) {
            currency.setIconName("flag_" + currencyEnum.countryCode.toLowerCase(Locale.ROOT));
        }

        // Fill legal tender countries
        StringBuilder countries = new StringBuilder();
        Set<String> set = new HashSet<>();
        for (Map.Entry<String, List<CurrencyCode>> entry : CurrencyCode.CURRENCIES_BY_COUNTRY.entrySet()) {
            for (CurrencyCode c : entry.getValue()) {
                if (currencyEnum.equals(c) && !set.contains(entry.getKey())) {
                    set.add(entry.getKey());
                }
            }
        }
        // For each country, takes the first locale's country name in the default locale and
        // lowercases it; names are appended with no separator in set iteration order, and a
        // country that throws is skipped.
        for (String country : set) {
            try {
                List<Locale> list = LocaleUtils.languagesByCountry(country);
                if (list != null && !list.isEmpty()) {
                    String tmp = list.get(0).getDisplayCountry(Locale.getDefault());
                    if (tmp != null) {
                        countries.append(tmp.toLowerCase());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        currency.setCountries(StringUtils.stripAccents(countries.toString()));

        // Number of decimal
        currency.setNbDecimal(currencyEnum.nbDecimal >= 0 ? currencyEnum.nbDecimal : 0);
    }

    /**
     * Apply icon name
     *
     * @param currency Currency
     */
    public final void applyFlagIcon(Currency currency) {
        // The flag name comes from the code itself, e.g. "XYZ_1" gives "flag_xyz".
        String code = currency.getCode().split("_")[0];
        currency.setIconName("flag_" + code.toLowerCase(Locale.ROOT));
        currency.setIcon(CurrencyApplication.instance.getApplicationContext().getResources().getIdentifier(currency.getIconName(),
                "drawable", CurrencyApplication.instance.getApplicationContext().getPackageName()));
        // An empty symbol falls back to the full currency code.
        if (StringUtils.isEmpty(currency.getSymbol())) {
            currency.setSymbol(currency.getCode());
        }
        // The icon is checked only after the symbol fallback, so the symbol is set even on a
        // currency that then throws.
        if (currency.getIcon() == 0) {
            throw new IllegalCurrencyException("Unknown currency icon " + currency.getCode().toLowerCase());
        }
    }

}
