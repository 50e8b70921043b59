/*
 * Hosts the SelectorCurrency child that shows the two currencies and their amounts, and plugs
 * itself into it as callback, listener and host once the view exists. The amounts are kept in
 * PreferencesPrefs as strings in the form amountFormat writes and parses. Calculator results and
 * currency picks are stored there, then the selector is asked to redraw. convertAmounts rewrites
 * the amount on the side not last edited from the side that was. While resumed, the fragment is
 * registered with CurrencyRefresher, and a finished refresh reloads the selector's currencies.
 */
package fr.brivoro.currency.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivoro.currency.pro.R;
import com.maltaisn.calcdialog.CalcDialog;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.ParseException;

import app.core.CurrencyRefresher;
import app.core.listener.ActionListener;
import app.core.listener.CurrencyPickListener;
import app.ui.adapter.CurrencySelectable;

/**
 * Home page: the two selected currencies and their amounts, converted into each other.
 */
public class HomeFragment extends Fragment implements CurrencySelectable, CurrencyPickListener,
        CalcDialog.CalcDialogCallback, ActionListener {

    /**
     * Null until onViewCreated; methods using it assume the view exists.
     */
    public SelectorCurrency selector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain this child under that id, otherwise the calls below fail.
        selector = (SelectorCurrency) getChildFragmentManager().findFragmentById(R.id.selector);
        selector.homeCallback = this;
        selector.listener = this;
        selector.hostFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so onComplete never runs for a hidden page.
        CurrencyRefresher.register(this);
    }

    @Override
    public void onPause() {
        CurrencyRefresher.unregister(this);
        super.onPause();
    }

    /**
     * Stored currencies changed (a sync): reload both sides.
     */
    @Override
    public void onComplete() {
        selector.reloadCurrencies();
    }

    /**
     * Converts the amount of the side last edited into the other side's currency and stores it:
     * other = edited / edited price * other price.
     */
    public void convertAmounts() {
        Currency left = selector.leftCurrency;
        Currency right = selector.rightCurrency;
        // Nothing is converted until both sides have a loaded currency.
        if (left == null || right == null) {
            return;
        }
        PreferencesPrefs prefs = PreferencesPrefs.get(requireContext());
        // True means the left amount was edited last, and the left side is then the source.
        boolean leftEdited = prefs.getLeftLastModifiedAmount();
        Currency edited = leftEdited ? left : right;
        Currency other = leftEdited ? right : left;
        DecimalFormat format = amountFormat();
        try {
            // Example: left edited, left amount 10, left price 2, right price 3 gives 10 / 2 * 3 =
            // 15, stored as the right amount. DECIMAL128 keeps a division like 10 / 3 from
            // throwing for a non-terminating result.
            BigDecimal amount = (BigDecimal) format.parse(leftEdited ? prefs.getAmountLeft() : prefs.getAmountRight());
            String converted = format.format(amount.divide(edited.getPrice(), MathContext.DECIMAL128)
                    .multiply(other.getPrice()));
            if (leftEdited) {
                prefs.putAmountRight(converted);
            } else {
                prefs.putAmountLeft(converted);
            }
        } catch (ParseException e) {
            // The amounts stay as they are
        }
    }

    /**
     * The form in which SelectorCurrency parses stored amounts.
     */
    public static DecimalFormat amountFormat() {
        // Uses the default locale's separators; grouping off and BigDecimal parsing let a stored
        // value parse back exactly.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(20);
        format.setParseBigDecimal(true);
        return format;
    }

    /**
     * The calculator's request code is the id of the tapped amount.
     */
    @Override
    public void onValueEntered(int requestCode, BigDecimal value) {
        // A null from the calculator is stored as 0.
        String amount = amountFormat().format(value == null ? BigDecimal.ZERO : value);
        // Only the left amount's id selects the left side; any other code writes the right one.
        if (requestCode == R.id.selected_left_currency_amount) {
            PreferencesPrefs.get(requireContext()).putAmountLeft(amount);
        } else {
            PreferencesPrefs.get(requireContext()).putAmountRight(amount);
        }
        // The amount is stored first, so the redraw reads the new value.
        selector.updateAmounts();
    }

    @Override
    public void onCurrencyPicked(Currency code) {
        selector.updateAmounts();
    }

    @Override
    public void onCancel() {
        selector.updateAmounts();
    }
}
