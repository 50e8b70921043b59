/*
 * Starts one local QuoteServer per JVM that serves temporary CSV files, drives the app's
 * WorkManager jobs until they finish, and clears the app's static singletons between Robolectric
 * tests. Test classes call startServer once, then awaitFirstSync before each test and reset after
 * it. awaitWork and awaitMain poll the main looper through Robolectric's shadow until a condition
 * holds or a deadline passes. The server and data fields are static, so every test class in the
 * JVM shares one server and one data directory.
 */
package fr.brivoro.currency;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;

import com.brivoro.currency.pro.R;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Provider;
import java.security.Security;
import java.util.List;
import javax.net.ssl.SSLContext;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.core.CurrencyRefresher;
import app.ui.adapter.CurrencyPagerAdapter;
import server.QuoteServer;

/**
 * Test helpers: the app keeps singletons in static fields, which outlive one Robolectric test.
 */
public final class TestSupport {

    /**
     * Each row is code, name, symbol and kind. AUD has an empty name, BTC has an empty symbol, and
     * only BTC has the kind OTHER.
     */
    public static final String CURRENCIES = "USD,US Dollar,$,NATIONAL\nEUR,Euro,€,NATIONAL\nGBP,Pound,£,NATIONAL\n"
            + "JPY,Yen,¥,NATIONAL\nCHF,Swiss Franc,CHF,NATIONAL\nCAD,Canadian Dollar,$,NATIONAL\n"
            + "RUB,Ruble,₽,NATIONAL\nPLN,Złoty,zł,NATIONAL\nXAU,Gold,XAU,NATIONAL\nAUD,,$,NATIONAL\nBTC,Bitcoin,,OTHER\n";

    /**
     * Prices per US dollar, on two days a day apart and one older day.
     */
    public static final String HISTORY = "1760000000,USD,1\n1760000000,EUR,0.80\n"
            + "1765800000,USD,1\n1765800000,EUR,0.90\n1765800000,GBP,0.78\n1765800000,JPY,150\n"
            + "1765886400,USD,1\n1765886400,EUR,0.92\n1765886400,GBP,0.8\n1765886400,JPY,155\n1765886400,CHF,0.88\n"
            + "1765886400,CAD,1.36\n1765886400,RUB,90\n1765886400,PLN,4\n1765886400,XAU,0.0004\n"
            + "1765886400,AUD,1.5\n1765886400,BTC,0.00001\n";

    /**
     * Temporary directory holding currencies.csv and history.csv; it is set by the first
     * startServer call and is what writeData overwrites.
     */
    public static File data;

    /**
     * A non-null value marks the server as running; a test that stops the server must null this
     * field before startServer will start another one.
     */
    public static QuoteServer server;

    /**
     * Starts the stand-in server, once, on the port the app's api_url names.
     */
    public static void startServer() throws Exception {
        if (server == null) {
            data = Files.createTempDirectory("quotes").toFile();
            writeData(CURRENCIES, HISTORY);
            String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
            String url = strings.replaceAll("(?s).*<string name=\"api_url\">([^<]*)<.*", "$1");
            // Robolectric puts Conscrypt first, whose EC parameters break the JDK's TLS server setup
            // (done once per JVM): let the JDK's own providers serve it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                // Building an engine from SunJSSE while Conscrypt is out of the provider list
                // makes the JDK's one-time TLS setup happen now, under the JDK's own providers.
                SSLContext tls = SSLContext.getInstance("TLSv1.2", "SunJSSE");
                tls.init(null, null, null);
                tls.createSSLEngine();
            } finally {
                // Conscrypt is put back at position 1 even if the setup throws, and only when it
                // was registered to begin with.
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, 1);
                }
            }
            // The server binds to api_url's port on localhost and serves the files in data.
            server = QuoteServer.start(URI.create(url).getPort(), data);
        }
    }

    /**
     * Replaces both CSV files in the shared directory, written as UTF-8 so symbols such as € and
     * zł keep their characters.
     */
    public static void writeData(String currencies, String history) throws Exception {
        Files.writeString(new File(data, "currencies.csv").toPath(), currencies, StandardCharsets.UTF_8);
        Files.writeString(new File(data, "history.csv").toPath(), history, StandardCharsets.UTF_8);
    }

    /**
     * The application's first-run sync, run against the stand-in server.
     */
    public static void awaitFirstSync() throws Exception {
        // A retry, which leaves the work ENQUEUED, fails this check just as a FAILED state does.
        if (awaitWork("QUOTE_UPDATE").getState() != WorkInfo.State.SUCCEEDED) {
            throw new AssertionError("first sync failed");
        }
    }

    /**
     * Forgets the singletons so that the next test's application starts from scratch.
     */
    public static void reset() throws Exception {
        // The database is closed before the static field is cleared, so the next getInstance opens
        // a new connection instead of reusing this test's.
        if (CurrencyDatabase.instance != null) {
            CurrencyDatabase.instance.close();
            CurrencyDatabase.instance = null;
        }
        PreferencesPrefs.sInstance = null;
        CurrencyRefresher.listeners.clear();
        if (WorkManagerImpl.getInstance() != null) {
            // The get() blocks until the cancellation has been applied, so no job from this test
            // is still pending when the next test starts.
            WorkManagerImpl.getInstance().cancelAllWork().getResult().get();
        }
        WorkManagerImpl.setDelegate(null);
        // WorkManagerImpl keeps its singleton in the private static sDefaultInstance; clearing it,
        // together with the delegate, makes the next getInstance build a WorkManager for the new
        // application.
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /**
     * The pager's page at the position.
     */
    public static Fragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Takes the fragment from the adapter's fragments list rather than from the pager's views;
        // the tests use position 0 for home, 1 for favourites and 2 for the chart.
        return ((CurrencyPagerAdapter) pager.getAdapter()).fragments.get(position);
    }

    /**
     * Room refuses the main thread, which is the test's thread.
     */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        // Runs the call on a fresh single-thread executor and blocks for its result; an exception
        // thrown by the call comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Waits until the unique work has run once (finished, or back to ENQUEUED after a retry).
     */
    public static WorkInfo awaitWork(String name) throws Exception {
        // The network is set online on every call, so constrained work can start even if a test
        // changed connectivity.
        online();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper lets WorkManager callbacks posted to the main thread run
            // between polls.
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(CurrencyApplication.instance).getWorkInfosForUniqueWork(name).get();
            WorkInfo last = null;
            // A result is returned only when every record for the name has run. A record that is
            // RUNNING, BLOCKED, or ENQUEUED with no attempts restarts the wait. Among records that
            // have run, the last one that is not CANCELLED wins. For example, [CANCELLED,
            // SUCCEEDED] returns the SUCCEEDED record, while [SUCCEEDED, RUNNING] keeps waiting.
            // If every record is CANCELLED, last stays null and polling goes on.
            for (WorkInfo info : infos) {
                boolean ran = info.getState().isFinished()
                        || info.getRunAttemptCount() > 0 && info.getState() == WorkInfo.State.ENQUEUED;
                if (!ran) {
                    last = null;
                    break;
                }
                if (info.getState() != WorkInfo.State.CANCELLED) {
                    last = info;
                }
            }
            if (last != null) {
                // Idling again lets main-thread work posted after the job ended, such as page
                // updates, run before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return last;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("work " + name + " did not run");
    }

    /**
     * The device is on a validated network, which the jobs' CONNECTED constraint asks for.
     */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) CurrencyApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected Wi-Fi state is set both through the older NetworkInfo and through the
        // active network's capabilities.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // Callbacks already registered with the shadow manager are sent the new capabilities
        // directly.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), capabilities);
        }
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void awaitMain(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so a condition that is already true returns
        // at once without running the looper. Polling happens every 20 ms for up to 10 seconds,
        // and an exception thrown by the condition propagates to the caller.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
