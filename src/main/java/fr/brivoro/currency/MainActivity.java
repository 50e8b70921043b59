/*
 * Applies the theme, builds a pager of four fragments and keeps the last-sync row current. While
 * resumed, the activity is registered with CurrencyRefresher, so a finished sync reruns onComplete
 * on the main thread. onComplete starts a LastSyncTask, which reads the sync time and shows it.
 */
package fr.brivoro.currency;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.fragment.ChartFragment;
import fr.brivoro.currency.fragment.FavoriteFragment;
import fr.brivoro.currency.fragment.HomeFragment;
import fr.brivoro.currency.model.PreferencesPrefs;

import app.core.CurrencyRefresher;
import app.core.listener.ActionListener;
import app.sync.LastSyncTask;
import app.ui.SettingsFragment;
import app.ui.adapter.CurrencyPagerAdapter;

/**
 * The four pages (home, favourites, chart, settings) and the last-sync row under them.
 */
public class MainActivity extends AppCompatActivity implements ActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that the theme applies to the whole activity.
        if ("2".equals(PreferencesPrefs.get(this).getDarkTheme())) {
            // Only the stored value "2" selects the black theme; any other value keeps the default
            // theme.
            setTheme(R.style.AppTheme_Black);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fragments and titles are added in pairs, so page index i has title i; the order of the
        // calls is the page order.
        CurrencyPagerAdapter adapter = new CurrencyPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new HomeFragment());
        adapter.titles.add(getString(R.string.page_home));
        adapter.fragments.add(new FavoriteFragment());
        adapter.titles.add(getString(R.string.page_favorites));
        adapter.fragments.add(new ChartFragment());
        adapter.titles.add(getString(R.string.page_chart));
        adapter.fragments.add(new SettingsFragment());
        adapter.titles.add(getString(R.string.page_settings));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so a paused activity gets no updates and
        // the static list stops holding it.
        CurrencyRefresher.register(this);
        // Called directly as well, so the row is refreshed on every resume, even when no sync has
        // run.
        onComplete();
    }

    @Override
    protected void onPause() {
        CurrencyRefresher.unregister(this);
        super.onPause();
    }

    /**
     * Shows the last sync time, after a sync too.
     */
    @Override
    public void onComplete() {
        TextView text = findViewById(R.id.last_sync_text);
        new LastSyncTask(findViewById(R.id.last_sync_layout), text).execute();
    }
}
