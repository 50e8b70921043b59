/*
 * Checks the currency table that CurrencyDataLoader fills into CurrencyCode. The first test looks
 * at the data loaded at startup. The second reloads the table from fixed text served through
 * overridden resources. It swaps CurrencyApplication.context before calling loadCurrencies and
 * puts the original back in a finally block. The lookups afterwards therefore read the reloaded
 * table, while any later code gets the real context again.
 */
package app.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDataLoaderTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void shippedFileIsLoadedAtStart() {
        assertEquals("US", CurrencyCode.fromCode("USD").countryCode);
        assertEquals(0, CurrencyCode.fromCode("JPY").nbDecimal);
        assertTrue(CurrencyCode.fromLocale(Locale.FRANCE).contains(CurrencyCode.EURO));
    }

    @Test
    public void wellFormedLinesAreKeptOthersSkipped() {
        Context app = CurrencyApplication.context;
        Resources base = app.getResources();
        // The override ignores the resource id, so whichever raw resource the loader opens yields
        // these four lines.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // Fields are comma separated. The asserts expect ZZA kept under both FR and DE,
                // with FR as its country code. They expect ZZB (a three-letter country field) and
                // ZZC (a non-numeric second field) to be skipped. ZZD, whose country field starts
                // with '#', is expected to stay with an empty country code.
                return new ByteArrayInputStream(("ZZA,3,1,FRDE\nZZB,2,1,FRD\nZZC,x,1,FR\nZZD,-1,0,#no country\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
        };
        CurrencyApplication.context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        try {
            CurrencyDataLoader.loadCurrencies(1, true);
        } finally {
            CurrencyApplication.context = app;
        }

        assertEquals("FR", CurrencyCode.fromCode("ZZA").countryCode);
        assertEquals(3, CurrencyCode.fromCode("ZZA").nbDecimal);
        assertTrue(CurrencyCode.CURRENCIES_BY_COUNTRY.get("DE").contains(CurrencyCode.fromCode("ZZA")));
        assertEquals("", CurrencyCode.fromCode("ZZD").countryCode);
        assertThrows(IllegalArgumentException.class, () -> CurrencyCode.fromCode("ZZB"));
        assertThrows(IllegalArgumentException.class, () -> CurrencyCode.fromCode("ZZC"));
    }
}
