/*
 * Tests the converter page under Robolectric: the two-currency selector, the calculator dialog,
 * the picker, the swap button, reloading after a stored preference changes, the last-sync row and
 * amount formatting. setUp waits for the first sync, opens MainActivity, takes page 0 and waits
 * until both sides have a currency. Expected amounts follow from the newest HISTORY rates per
 * dollar: EUR 0.92, GBP 0.8 and JPY 155. Labels change asynchronously, so text checks poll the
 * main looper through awaitText.
 */
package fr.brivoro.currency.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivoro.currency.pro.R;
import com.maltaisn.calcdialog.CalcDialog;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.MainActivity;
import fr.brivoro.currency.TestSupport;
import fr.brivoro.currency.fragment.adapter.CurrencyItem;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;
    private HomeFragment home;
    private SelectorCurrency selector;
    private PreferencesPrefs prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitFirstSync();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) TestSupport.page(activity, 0);
        selector = home.selector;
        prefs = PreferencesPrefs.get(CurrencyApplication.instance);
        // Both sides load their currency asynchronously; until then the selector's currency fields
        // are null.
        TestSupport.awaitMain(() -> selector.leftCurrency != null && selector.rightCurrency != null);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private void awaitText(TextView view, String text) throws Exception {
        TestSupport.awaitMain(() -> text.equals(view.getText().toString()));
    }

    @Test
    public void showsBothCurrenciesAndConvertsTheEditedAmount() throws Exception {
        assertEquals("US Dollar", selector.mLeftName.getText().toString());
        assertEquals("Euro", selector.mRightName.getText().toString());
        // The left shows $ 1 and the right shows 1 × 0.92 = 0.92. The left label is selected,
        // which marks it as the edited side.
        awaitText(selector.mLeftAmount, "$ 1");
        awaitText(selector.mRightAmount, "€ 0.92");
        assertTrue(selector.mLeftAmount.isSelected());
    }

    @Test
    public void calculatorValueIsStoredAndConverted() throws Exception {
        // The amount label is opened with a real down/up touch pair rather than performClick.
        tap(selector.mRightAmount);
        TestSupport.awaitMain(() -> home.getChildFragmentManager().findFragmentByTag("calc_dialog") != null);
        CalcDialog calc = (CalcDialog) home.getChildFragmentManager().findFragmentByTag("calc_dialog");
        assertNotNull(calc);
        // The dialog's request code is the right label's id, and its initial value is that label's
        // 0.92.
        assertEquals(R.id.selected_right_currency_amount, calc.getSettings().getRequestCode());
        assertEquals(0, new BigDecimal("0.92").compareTo(calc.getSettings().getInitialValue()));

        // Entering 46 on the right converts back: 46 / 0.92 = 50, shown as $ 50.00 and stored as
        // 50. The right side becomes the selected one.
        home.onValueEntered(R.id.selected_right_currency_amount, new BigDecimal("46"));
        awaitText(selector.mRightAmount, "€ 46");
        awaitText(selector.mLeftAmount, "$ 50.00");
        assertTrue(selector.mRightAmount.isSelected());
        assertEquals("50", prefs.getAmountLeft());
    }

    @Test
    public void pickerOffersOtherFavouritesAndPickingConvertsAgain() throws Exception {
        ((View) selector.mLeftName.getParent()).performClick();
        TestSupport.awaitMain(() -> home.getChildFragmentManager().findFragmentByTag("dialog_fragment") != null);
        CurrencyDialogFragment picker = (CurrencyDialogFragment) home.getChildFragmentManager().findFragmentByTag("dialog_fragment");
        TestSupport.awaitMain(() -> picker.adapter.getItemCount() == 5);
        List<String> codes = new ArrayList<>();
        for (CurrencyItem item : picker.adapter.getCurrentItems()) {
            codes.add(item.currency.getCode());
        }
        assertEquals(List.of("GBP", "JPY", "CHF", "CAD", "RUB"), codes);

        // Picking GBP stores it as the left currency at once; the right then shows 1 pound in
        // euros, 0.92 / 0.8 = 1.15.
        picker.onItemClick(null, 0);
        assertEquals("GBP", prefs.getCurrencyLeft());
        awaitText(selector.mLeftName, "Pound");
        awaitText(selector.mRightAmount, "€ 1.15");
    }

    @Test
    public void swapExchangesAndStoresBothSides() throws Exception {
        // Swapping stores EUR on the left and USD on the right; 1 euro is 1 / 0.92 ≈ 1.087
        // dollars, shown as $ 1.09.
        selector.mSwap.performClick();
        assertEquals("EUR", prefs.getCurrencyLeft());
        assertEquals("USD", prefs.getCurrencyRight());
        awaitText(selector.mLeftName, "Euro");
        awaitText(selector.mRightAmount, "$ 1.09");
        // After 300 ms of looper time the swap button has turned 180 degrees; abs accepts either
        // direction of turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(180f, Math.abs(selector.mSwap.getRotationY()), 0f);
        // unbinding releases the views and the swap click
        View swap = selector.mSwap;
        // Unbinding clears the bound fields and removes the swap button's click listener.
        new SelectorCurrency_ViewBinding(selector, selector.requireView()).unbind();
        assertNull(selector.mSwap);
        assertFalse(swap.hasOnClickListeners());
    }

    @Test
    public void storedCurrencyChangeReloadsThatSide() throws Exception {
        // Changing only the stored right currency reloads that side: 1 dollar is 155 yen, shown as
        // ¥ 155.00.
        prefs.putCurrencyRight("JPY");
        awaitText(selector.mRightName, "Yen");
        awaitText(selector.mRightAmount, "¥ 155.00");
    }

    @Test
    public void lastSyncRowShowsTheSyncTime() throws Exception {
        View row = activity.findViewById(R.id.last_sync_layout);
        TextView text = activity.findViewById(R.id.last_sync_text);
        // The row is hidden until it becomes visible, so the test waits before reading its text.
        TestSupport.awaitMain(() -> row.getVisibility() == View.VISIBLE);
        assertTrue(text.getText().toString().startsWith("Last sync: "));
    }

    @Test
    public void amountFormattingRules() throws Exception {
        // The edited side keeps full precision, the other max(decimal preference, currency decimals)
        prefs.putDecimalNumber("3");
        // With 3 decimals preferred, 1.123456 × 0.92 = 1.03357952 rounds to 1.034 on the right,
        // while the left keeps all six digits.
        home.onValueEntered(R.id.selected_left_currency_amount, new BigDecimal("1.123456"));
        awaitText(selector.mLeftAmount, "$ 1.123456");
        awaitText(selector.mRightAmount, "€ 1.034");
        // An amount that does not parse keeps the label's text
        prefs.putAmountLeft("abc");
        // abc does not parse, so the left label keeps $ 1.123456.
        selector.updateAmounts();
        assertEquals("$ 1.123456", selector.mLeftAmount.getText().toString());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events use the same down and event time, coordinates 0,0 and a metaState of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
