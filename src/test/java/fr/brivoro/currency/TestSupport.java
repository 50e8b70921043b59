package fr.brivoro.currency;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.core.CurrencyRefresher;

/**
 * Test helpers: the app keeps singletons in static fields, which outlive one Robolectric test.
 */
public final class TestSupport {

    /**
     * Forgets the singletons so that the next test's application starts from scratch.
     */
    public static void reset() throws Exception {
        if (CurrencyDatabase.instance != null) {
            CurrencyDatabase.instance.close();
            CurrencyDatabase.instance = null;
        }
        PreferencesPrefs.sInstance = null;
        CurrencyRefresher.listeners.clear();
        if (WorkManagerImpl.getInstance() != null) {
            WorkManagerImpl.getInstance().cancelAllWork().getResult().get();
        }
        WorkManagerImpl.setDelegate(null);
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /**
     * Room refuses the main thread, which is the test's thread.
     */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Waits until the unique work has run once (finished, or back to ENQUEUED after a retry).
     */
    public static WorkInfo awaitWork(String name) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(CurrencyApplication.instance).getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty()) {
                WorkInfo info = infos.get(infos.size() - 1);
                if (info.getState().isFinished() || info.getRunAttemptCount() > 0 && info.getState() == WorkInfo.State.ENQUEUED) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return info;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("work " + name + " did not run");
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void awaitMain(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
