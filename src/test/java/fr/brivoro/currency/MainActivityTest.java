/*
 * Starts MainActivity without a server or a finished sync. It checks the four pager titles in
 * order, and that the last-sync row ends up hidden because nothing has been synced yet.
 */
package fr.brivoro.currency;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brivoro.currency.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startShowsFourPagesAndHidesLastSyncBeforeAnySync() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Favorites", pager.getAdapter().getPageTitle(1));
        assertEquals("Chart", pager.getAdapter().getPageTitle(2));
        assertEquals("Settings", pager.getAdapter().getPageTitle(3));
        View row = activity.findViewById(R.id.last_sync_layout);
        // The row's visibility is set after startup, so it is polled rather than asserted once.
        TestSupport.awaitMain(() -> row.getVisibility() == View.GONE);
    }
}
