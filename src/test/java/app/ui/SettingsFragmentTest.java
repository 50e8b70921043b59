/*
 * Robolectric tests of the settings page. That page is the fourth page, index 3, of the pager in
 * MainActivity. Before each test the class waits for the first sync with the server started once
 * for the class, and registers a home-screen widget. It then opens the activity on the settings
 * page. Each test changes a preference and checks where the change lands: the stored value in
 * PreferencesPrefs, the label on the page, a FirebaseAnalytics log line found by logged(), and the
 * text the widget shows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.MainActivity;
import fr.brivoro.currency.TestSupport;
import fr.brivoro.currency.fragment.CurrencyDialogFragment;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.view.PreferenceCurrency;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.widget.CurrencyWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;
    private SettingsFragment settings;
    private int widgetId;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitFirstSync();
        // The widget exists before the activity starts, so a settings change has a widget whose
        // shown text can be read back through widgetTitle().
        widgetId = shadowOf(AppWidgetManager.getInstance(CurrencyApplication.instance))
                .createWidget(CurrencyWidgetProvider.class, R.layout.widget_currency);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        settings = (SettingsFragment) TestSupport.page(activity, 3);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private String widgetTitle() {
        View widget = shadowOf(AppWidgetManager.getInstance(CurrencyApplication.instance)).getViewFor(widgetId);
        return ((TextView) widget.findViewById(R.id.currency_title)).getText().toString();
    }

    /**
     * Finds a log line under the FirebaseAnalytics tag that starts with the event and a space, and
     * contains each value preceded by a space. For example, "SETTINGS source=SELECT action=GBP"
     * satisfies logged("SETTINGS", "source=SELECT", "action=GBP"). The match is by substring, so
     * "action=GB" would also match that line. With no values, any line starting with the event
     * matches. With no log lines, the result is false.
     */
    private static boolean logged(String event, String... values) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            boolean all = item.msg.startsWith(event + " ");
            for (String value : values) {
                all &= item.msg.contains(" " + value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickedWidgetCurrencyIsStoredShownTrackedAndUpdatesWidgets() throws Exception {
        PreferenceCurrency source = settings.findPreference("currency_source");
        // The name view is filled in after the page binds, so it is polled until it shows US
        // Dollar before the picker is opened.
        TestSupport.awaitMain(() -> source.name != null && "US Dollar".equals(source.name.getText().toString()));
        TestSupport.awaitMain(() -> "US Dollar".equals(widgetTitle()));

        source.performClick();
        TestSupport.awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null);
        CurrencyDialogFragment picker = (CurrencyDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog_fragment");
        TestSupport.awaitMain(() -> picker.adapter.getItemCount() == 7);
        // Position 2 is the third row; the asserts below expect it to be GBP.
        picker.onItemClick(null, 2);

        assertEquals("GBP", PreferencesPrefs.get(CurrencyApplication.instance).getWidgetCurrency());
        assertEquals("Pound", source.name.getText().toString());
        assertTrue(logged("SETTINGS", "source=SELECT", "action=GBP"));
        TestSupport.awaitMain(() -> "Pound".equals(widgetTitle()));
    }

    @Test
    public void widgetAmountChangeUpdatesWidgets() throws Exception {
        EditTextPreference amount = settings.findPreference("currency_default_amount");
        // callChangeListener runs the fragment's listener as a user edit would. The value is
        // written only if the listener accepts it, matching what the preference does itself.
        if (amount.callChangeListener("25")) {
            amount.setText("25");
        }
        View widget = shadowOf(AppWidgetManager.getInstance(CurrencyApplication.instance)).getViewFor(widgetId);
        TestSupport.awaitMain(() -> "$ 25".equals(((TextView) widget.findViewById(R.id.currency_code)).getText().toString()));
    }

    @Test
    public void blackThemeRestartsTheActivityAndIsTracked() throws Exception {
        ListPreference theme = settings.findPreference("dark_theme");
        if (theme.callChangeListener("2")) {
            theme.setValue("2");
        }
        assertTrue(activity.isFinishing());
        assertTrue(logged("SETTINGS", "source=CLICK", "action=BLACK_THEME"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Both flags together start the restarted activity in a fresh task that replaces the old
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        MainActivity black = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue background = new TypedValue();
        black.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // 0xFF000000 is opaque black in ARGB, so the activity built from the restart intent
        // resolved the black theme.
        assertEquals(0xFF000000, background.data);
    }

    @Test
    public void switchesAreStoredWhereTheCodeReadsThemAndBottomMenuIsTracked() throws Exception {
        ((SwitchPreferenceCompat) settings.findPreference("auto_update")).setChecked(false);
        ((SwitchPreferenceCompat) settings.findPreference("clear_currency_amount")).setChecked(true);
        PreferencesPrefs prefs = PreferencesPrefs.get(CurrencyApplication.instance);
        assertFalse(prefs.isAutoUpdate());
        assertTrue(prefs.getClearAmountCurreny());

        // Only the listener runs here, so the check is its return value and the logged event, not
        // a stored value.
        assertTrue(settings.findPreference("use_bottom_menu").callChangeListener(true));
        assertTrue(logged("SETTINGS", "source=CLICK", "action=BOTTOM_MENU", "value=true"));
    }
}
