/*
 * Tests the chart page and ChartJob under Robolectric against the local QuoteServer loaded with
 * TestSupport's CSV data. Each test waits for the first quote sync, then enqueues CHART_DATA work
 * through fetch and checks the WorkInfo output, the Room chart table or the drawn LineChart, and
 * TestSupport.reset clears the singletons afterwards. The expected series come from HISTORY, whose
 * two newest EUR rates are 0.90 and 0.92 per dollar, 86400 seconds apart.
 */
package fr.brivoro.currency.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;

import com.brivoro.currency.pro.R;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.LineDataSet;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.MainActivity;
import fr.brivoro.currency.TestSupport;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Chart;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.model.dto.ChartResponse;
import fr.brivoro.currency.model.dto.Interval;
import fr.brivoro.currency.rest.jobs.ChartJob;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.core.IntervalAxisFormatter;
import app.currency.dao.ChartDao;

@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Does nothing if an earlier test class already started the server in this JVM.
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitFirstSync();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static ChartDao charts() {
        return CurrencyDatabase.getInstance().chartDao();
    }

    private static WorkInfo fetch(String pair, Interval interval) throws Exception {
        // The pair is written as BASE-QUOTE; the call blocks until the unique CHART_DATA work has
        // run once.
        ChartJob.enqueueChart(pair, interval);
        return TestSupport.awaitWork("CHART_DATA");
    }

    @Test
    public void fetchedSeriesIsStoredUnderPairAndInterval() throws Exception {
        WorkInfo info = fetch("USD-EUR", Interval.DAY1);
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals("USD-EUR", info.getOutputData().getString("currencies"));
        // Rows are keyed pair_interval, here USD-EUR_DAY1. The DAY1 series keeps only the two
        // newest timestamps, leaving out the 1760000000 row, and its values come back with six
        // decimals.
        ChartResponse stored = TestSupport.inBackground(() -> charts().findById("USD-EUR_DAY1")).getChartData();
        assertEquals(List.of(1765800000L, 1765886400L), stored.getTimestamp());
        assertEquals(List.of(new BigDecimal("0.900000"), new BigDecimal("0.920000")), stored.getData());
    }

    @Test
    public void unchangedSeriesIsKeptDisplayed() throws Exception {
        fetch("USD-EUR", Interval.MONTH3);
        // The second fetch finds the same MONTH3 series already stored, so its output sets
        // keep_displayed and carries no currencies key.
        WorkInfo info = fetch("USD-EUR", Interval.MONTH3);
        assertTrue(info.getOutputData().getBoolean("keep_displayed", false));
        assertNull(info.getOutputData().getString("currencies"));
    }

    @Test
    public void chartsStoredMoreThanTenDaysAgoArePruned() throws Exception {
        // 11 × 24 × 3600 × 1000 = 950,400,000 ms before now.
        long elevenDaysAgo = System.currentTimeMillis() - 11L * 24 * 3600 * 1000;
        TestSupport.inBackground(() -> {
            // Raw SQL sets CHART_DATE directly in milliseconds so the row looks eleven days old; a
            // fetch for a different pair must then delete it.
            CurrencyDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT INTO CHART (CHART_ID, CHART_DATA, CHART_DATE) VALUES (?, ?, ?)",
                    new Object[]{"USD-GBP_DAY1", "{\"timestamp\":[],\"data\":[]}", elevenDaysAgo});
            return null;
        });
        fetch("USD-EUR", Interval.DAY5);
        assertNull(TestSupport.inBackground(() -> charts().findById("USD-GBP_DAY1")));
    }

    @Test
    public void pageDrawsTheStoredSeriesBeforeAnyFetch() throws Exception {
        // The server does not know ZZZ, so the page's fetch fails and only the stored series shows
        PreferencesPrefs.get(CurrencyApplication.instance).putCurrencyRight("ZZZ");
        ChartResponse series = new ChartResponse();
        // Three points 43200 seconds apart with the middle value 10, stored for USD-ZZZ_DAY1
        // before the activity opens.
        series.setTimestamp(List.of(1765800000L, 1765843200L, 1765886400L));
        series.setData(List.of(BigDecimal.ONE, BigDecimal.TEN, BigDecimal.ONE));
        Chart chart = new Chart();
        chart.setId("USD-ZZZ_DAY1");
        chart.setChartData(series);
        TestSupport.inBackground(() -> {
            charts().insert(chart);
            return null;
        });

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 shows USD against the stored right currency ZZZ.
        ChartFragment page = (ChartFragment) TestSupport.page(activity, 2);
        assertEquals("USD-ZZZ", page.pairView.getText().toString());
        // getData stays null until the page calls setData, so this waits for the stored series to
        // be drawn.
        TestSupport.awaitMain(() -> page.chart.getData() != null);
        LineDataSet drawn = page.chart.getData().getDataSetByIndex(0);
        assertEquals(3, drawn.getEntryCount());
        // Entry 1 holds the middle value 10, so the points follow the stored data one to one.
        assertEquals(10f, drawn.getEntryForIndex(1).getY(), 0f);
        assertTrue(page.chart.getXAxis().getValueFormatter() instanceof IntervalAxisFormatter);
        assertEquals(WorkInfo.State.FAILED, TestSupport.awaitWork("CHART_DATA").getState());
    }

    @Test
    public void failedFetchesFailOrRetry() throws Exception {
        // The server answers 404 for an unknown code. The job fails without a retry and logs a
        // Chart_Error event carrying code=404 under the FirebaseAnalytics tag.
        assertEquals(WorkInfo.State.FAILED, fetch("USD-ZZZ", Interval.DAY1).getState());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The |= keeps the flag true once any matching log line has been seen.
            reported |= item.msg.startsWith("Chart_Error") && item.msg.contains("code=404");
        }
        assertTrue(reported);

        // With the server stopped the request cannot connect, so the job asks for a retry and the
        // work returns to ENQUEUED after one attempt. The finally block starts a new server even
        // when an assertion fails, so later tests still have one.
        TestSupport.server.stop();
        try {
            WorkInfo info = fetch("USD-EUR", Interval.DAY1);
            assertEquals(WorkInfo.State.ENQUEUED, info.getState());
            assertEquals(1, info.getRunAttemptCount());
        } finally {
            TestSupport.server = null;
            TestSupport.startServer();
        }
    }

    @Test
    public void axisLabelPatternFollowsTheInterval() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Fixing the zone and locale makes the labels independent of the machine running the
        // tests. 1765887360 is 960 seconds, or 16 minutes, past 1765886400, which falls on hour 12
        // UTC, hence 12:16 for DAY1.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            AxisBase axis = new AxisBase();
            assertEquals("12:16", new IntervalAxisFormatter(Interval.DAY1).getAxisLabel(1765887360f, axis));
            assertEquals("Dec 25", new IntervalAxisFormatter(Interval.YEAR5).getAxisLabel(1765887360f, axis));
            assertEquals("16 Dec", new IntervalAxisFormatter(Interval.MONTH6).getAxisLabel(1765887360f, axis));
        } finally {
            // Both defaults are JVM-wide, so they are restored for the tests that follow.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
