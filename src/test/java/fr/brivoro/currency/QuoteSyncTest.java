/*
 * Robolectric tests of the quote sync against the local server that TestSupport starts once for
 * the class. Each test writes the currency and history data the server serves, runs the
 * QUOTE_UPDATE or ICON_UPDATE work, and reads the results back through the CurrencyDatabase DAOs
 * and PreferencesPrefs. The cases cover a first sync, later syncs that drop or keep currencies, a
 * Turkish default locale, failures that leave the work enqueued for retry, a server with a
 * different certificate, and the upgrade path that recomputes icons. tearDown restores the default
 * served data so each test starts from the same files.
 */
package fr.brivoro.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.rest.jobs.QuoteUpdateJob;
import fr.brivoro.currency.rest.jobs.UpdateIconJob;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.core.CertificateTrust;
import app.core.CurrencyRefresher;
import app.currency.dao.CurrencyDao;
import app.currency.dao.FavoriteDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class QuoteSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Data is rewritten before reset, so a test that changed the served files cannot leak them
        // into the next test.
        TestSupport.writeData(TestSupport.CURRENCIES, TestSupport.HISTORY);
        TestSupport.reset();
    }

    private static CurrencyDao currencies() {
        return CurrencyDatabase.getInstance().currencyDao();
    }

    @Test
    public void firstStartStoresServedCurrenciesPreferencesAndFavourites() throws Exception {
        AtomicInteger told = new AtomicInteger();
        // Counts calls made to registered refresh listeners; the wait below proves a sync notified
        // them at least once.
        CurrencyRefresher.register(told::incrementAndGet);
        TestSupport.awaitFirstSync();
        TestSupport.awaitMain(() -> told.get() > 0);

        List<String> codes = new ArrayList<>();
        for (Currency currency : TestSupport.inBackground(() -> currencies().getAllCurrencies())) {
            codes.add(currency.getCode());
        }
        // XAU has no flag and AUD no name: both dropped
        assertEquals(List.of("USD", "EUR", "GBP", "JPY", "CHF", "CAD", "RUB", "PLN", "BTC"), codes);
        Currency usd = TestSupport.inBackground(() -> currencies().getCurrencyByCode("USD"));
        assertEquals(R.drawable.flag_us, usd.getIcon());
        assertEquals("flag_us", usd.getIconName());
        assertEquals(2, usd.getNbDecimal());
        assertTrue(usd.getCountries().contains("united states"));
        Currency eur = TestSupport.inBackground(() -> currencies().getCurrencyByCode("EUR"));
        assertEquals(R.drawable.flag_eu, eur.getIcon());
        assertEquals(new BigDecimal("0.92"), eur.getPrice());
        assertTrue(eur.getCountries().contains("reunion"));
        assertEquals(0, TestSupport.inBackground(() -> currencies().getCurrencyByCode("JPY")).getNbDecimal());
        assertEquals("Zloty", TestSupport.inBackground(() -> currencies().getCurrencyByCode("PLN")).getNameWithoutAccent());
        Currency btc = TestSupport.inBackground(() -> currencies().getCurrencyByCode("BTC"));
        assertEquals(R.drawable.flag_btc, btc.getIcon());
        assertEquals("BTC", btc.getSymbol());

        PreferencesPrefs prefs = PreferencesPrefs.get(CurrencyApplication.instance);
        assertEquals("USD", prefs.getCurrencyLeft());
        assertEquals("EUR", prefs.getCurrencyRight());
        assertNotNull(prefs.getLastSync());
        List<String> favorites = new ArrayList<>();
        for (Currency currency : TestSupport.inBackground(
                () -> ((FavoriteDaoImpl) CurrencyDatabase.getInstance().favoriteDao()).getFavoriteCurrencies())) {
            favorites.add(currency.getCode());
        }
        // PLN and BTC are stored but are not among the default favourites.
        assertEquals(List.of("USD", "EUR", "GBP", "JPY", "CHF", "CAD", "RUB"), favorites);
    }

    @Test
    public void laterSyncUpdatesPricesDropsUnsentCurrenciesButFavouritesAndKeepsPreferences() throws Exception {
        TestSupport.awaitFirstSync();
        PreferencesPrefs.get(CurrencyApplication.instance).putCurrencyLeft("JPY");
        // The replacements must match whole served lines. If a line's format changes, GBP or PLN
        // stays served and the asserts below fail. The new EUR history row carries a later
        // timestamp than the default data.
        TestSupport.writeData(TestSupport.CURRENCIES.replace("GBP,Pound,£,NATIONAL\n", "").replace("PLN,Złoty,zł,NATIONAL\n", ""),
                TestSupport.HISTORY + "1765900000,EUR,0.95\n");

        QuoteUpdateJob.scheduleQuoteUpdate(false);
        assertEquals(WorkInfo.State.SUCCEEDED, TestSupport.awaitWork("QUOTE_UPDATE").getState());

        assertEquals(new BigDecimal("0.95"), TestSupport.inBackground(() -> currencies().getCurrencyByCode("EUR")).getPrice());
        // PLN is no longer served and is not a favourite, so it is removed; GBP is a favourite and
        // survives.
        assertNull(TestSupport.inBackground(() -> currencies().getCurrencyByCode("PLN")));
        assertNotNull(TestSupport.inBackground(() -> currencies().getCurrencyByCode("GBP")));
        assertEquals("JPY", PreferencesPrefs.get(CurrencyApplication.instance).getCurrencyLeft());
    }

    @Test
    public void turkishLocaleKeepsCurrenciesWhoseCountryCodeHasAnI() throws Exception {
        TestSupport.awaitFirstSync();
        TestSupport.writeData(TestSupport.CURRENCIES + "INR,Indian Rupee,₹,NATIONAL\n", TestSupport.HISTORY + "1765886400,INR,83\n");
        Locale locale = Locale.getDefault();
        // In the Turkish locale, case changes of 'i' and 'I' use the dotted and dotless forms.
        // Running the sync here checks that the IN country code still maps to flag_in.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            QuoteUpdateJob.scheduleQuoteUpdate(false);
            assertEquals(WorkInfo.State.SUCCEEDED, TestSupport.awaitWork("QUOTE_UPDATE").getState());
        } finally {
            Locale.setDefault(locale);
        }
        Currency inr = TestSupport.inBackground(() -> currencies().getCurrencyByCode("INR"));
        assertEquals(R.drawable.flag_in, inr.getIcon());
        assertEquals("flag_in", inr.getIconName());
    }

    @Test
    public void failedSyncsRetryStoreNothingAndKeepTheLastSync() throws Exception {
        TestSupport.awaitFirstSync();
        PreferencesPrefs prefs = PreferencesPrefs.get(CurrencyApplication.instance);
        Long lastSync = prefs.getLastSync();
        TestSupport.writeData(TestSupport.CURRENCIES, TestSupport.HISTORY + "1765900000,EUR,0.99\n");

        // Wrong credentials: 401
        byte[] password = CertificateTrust.CREDENTIAL_BYTES.clone();
        // Overwrites the shared credential bytes in place; the saved clone is copied back in
        // finally so later tests authenticate again.
        Arrays.fill(CertificateTrust.CREDENTIAL_BYTES, (byte) 'x');
        try {
            assertRetried();
        } finally {
            System.arraycopy(password, 0, CertificateTrust.CREDENTIAL_BYTES, 0, password.length);
        }
        // A broken data file: 500
        TestSupport.writeData("EUR,Euro\n", TestSupport.HISTORY);
        assertRetried();
        TestSupport.writeData(TestSupport.CURRENCIES, TestSupport.HISTORY + "1765900000,EUR,0.99\n");
        // No server
        TestSupport.server.stop();
        try {
            assertRetried();
        } finally {
            // The stopped server is discarded before startServer runs, so the next test gets a
            // running server.
            TestSupport.server = null;
            TestSupport.startServer();
        }
        // None of the failed syncs stored the 0.99 EUR row, and the last-sync time is unchanged.
        assertEquals(new BigDecimal("0.92"), TestSupport.inBackground(() -> currencies().getCurrencyByCode("EUR")).getPrice());
        assertEquals(lastSync, prefs.getLastSync());
    }

    private static void assertRetried() throws Exception {
        QuoteUpdateJob.scheduleQuoteUpdate(false);
        WorkInfo info = TestSupport.awaitWork("QUOTE_UPDATE");
        // ENQUEUED after exactly one run attempt means the worker asked WorkManager for a retry
        // rather than succeeding or failing.
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(1, info.getRunAttemptCount());
    }

    @Test
    public void serverWithAnotherCertificateIsRefusedAndReported() throws Exception {
        TestSupport.awaitFirstSync();
        File keystore = new File(TestSupport.data, "other.p12");
        // Creates a new self-signed PKCS12 key for localhost with the JDK's keytool, so the
        // restarted server presents a certificate the app has not seen.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        TestSupport.server.stop();
        System.setProperty("quote.keystore", keystore.getPath());
        try {
            TestSupport.server = null;
            TestSupport.startServer();
            assertRetried();
        } finally {
            System.clearProperty("quote.keystore");
            TestSupport.server.stop();
            TestSupport.server = null;
            TestSupport.startServer();
        }
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Any log line starting with SSL_Error counts as the report.
            reported |= item.msg.startsWith("SSL_Error");
        }
        assertTrue(reported);
    }

    @Test
    public void upgradeRecomputesIconsAndAnEmptyStoreAsksForASync() throws Exception {
        TestSupport.awaitFirstSync();
        Currency usd = TestSupport.inBackground(() -> currencies().getCurrencyByCode("USD"));
        // Zeroing the USD icon and setting version 75 make the relaunch below take the path that
        // recomputes icons. Afterwards the icon is back and the version reads 76.
        usd.setIcon(0);
        TestSupport.inBackground(() -> {
            currencies().insertCurrencies(List.of(usd));
            return null;
        });
        PreferencesPrefs.get(CurrencyApplication.instance).putVersion(75);

        CurrencyApplication.instance.onCreate();
        assertEquals(WorkInfo.State.SUCCEEDED, TestSupport.awaitWork("ICON_UPDATE").getState());
        assertEquals(R.drawable.flag_us, TestSupport.inBackground(() -> currencies().getCurrencyByCode("USD")).getIcon());
        assertEquals(Integer.valueOf(76), PreferencesPrefs.get(CurrencyApplication.instance).getVersion());

        TestSupport.inBackground(() -> {
            // An empty keep-list deletes every currency, so the icon job finds nothing. It fails,
            // and a quote sync runs and refills the store.
            currencies().deleteAllExcept(List.of());
            return null;
        });
        UpdateIconJob.scheduleIconUpdate();
        assertEquals(WorkInfo.State.FAILED, TestSupport.awaitWork("ICON_UPDATE").getState());
        assertEquals(WorkInfo.State.SUCCEEDED, TestSupport.awaitWork("QUOTE_UPDATE").getState());
        assertNotNull(TestSupport.inBackground(() -> currencies().getCurrencyByCode("USD")));
    }
}
