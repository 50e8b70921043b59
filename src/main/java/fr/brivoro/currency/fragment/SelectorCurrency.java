/*
 * Shows two chosen currencies side by side with icon, name and, when enabled, a formatted amount,
 * and lets the user pick, swap or edit them. Currency choices live in preferences. A change to the
 * selected_left_currency or selected_right_currency key posts a view model load on its executor,
 * and the view model's observers copy the result into leftCurrency or rightCurrency and call
 * updateAmounts to redraw. Tapping a side opens a CurrencyDialogFragment that reports back through
 * onCurrencySelected. Tapping an amount records which side was last edited, highlights it and
 * opens a calculator dialog seeded with the stored amount.
 */
package fr.brivoro.currency.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivoro.currency.pro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.maltaisn.calcdialog.CalcSettings;

import app.currency.common.Styleable;
import app.core.DeviceUtils;
import app.core.listener.CurrencyPickListener;
import app.ui.adapter.CurrencySelectable;
import app.ui.viewmodel.SelectedCurrencyViewModel;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.maltaisn.calcdialog.CalcDialog;
import com.maltaisn.calcdialog.CalcNumpadLayout;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Acts as the touch listener for both amount views, the currency dialog's callback and a
 * preference listener, so one instance handles the whole pick, edit and reload cycle.
 */
public class SelectorCurrency extends Fragment implements View.OnTouchListener,
        CurrencyDialogFragment.CurrencySelectionCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Logger tag
     */
    public static final String TAG = SelectorCurrency.class.getName();

    /**
     * The view fields are assigned when onCreateView binds the layout through
     * SelectorCurrency_ViewBinding, and set back to null by its unbind.
     */
    @BindView(R.id.selected_left_currency_icon)
    public ImageView mLeftIcon;

    @BindView(R.id.selected_left_currency_name)
    public TextView mLeftName;

    @BindView(R.id.selected_left_currency_amount)
    public TextView mLeftAmount;

    /**
     * Hidden, with its right-hand twin, when showAmounts is false.
     */
    @BindView(R.id.selected_left_amount_layout)
    public LinearLayout mAmountLayoutLeft;

    @BindView(R.id.selected_right_currency_icon)
    public ImageView mRightIcon;

    @BindView(R.id.selected_right_currency_name)
    public TextView mRightName;

    @BindView(R.id.selected_right_currency_amount)
    public TextView mRightAmount;

    /**
     * Target of the flip animation played on each swap click.
     */
    @BindView(R.id.selected_swap)
    public ImageView mSwap;

    @BindView(R.id.selected_right_amount_layout)
    public LinearLayout mAmountLayoutRight;

    /**
     * Home screen refreshed when the amounts are updated
     */
    public CurrencySelectable homeCallback;

    /**
     * Callback to call when a currency is selected
     */
    public CurrencyPickListener listener;

    /**
     * Fragment whose fragment manager shows the dialogs
     */
    public Fragment hostFragment;

    /**
     * View model containing left and right currency
     */
    public SelectedCurrencyViewModel viewModel;

    /**
     * Currency of the first text view
     */
    public Currency leftCurrency;

    /**
     * Currency of the second text view
     */
    public Currency rightCurrency;

    /**
     * True if currency is swapped
     */
    public boolean swapped;

    /**
     * True if showing amounts
     */
    public boolean showAmounts;

    /**
     * True if the left currency is being changed
     */
    public boolean leftSelected;

    @Override
    public void onResume() {
        // Registers for preference changes only while this state is active. The matching
        // unregister is in onStop.
        super.onResume();
        // The listener is off between onStop and onResume, so this reload picks up any currency
        // change made in that gap.
        reloadCurrencies();

        PreferencesPrefs.get(requireContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferencesPrefs.get(requireContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is scoped to this fragment, and observers use the view lifecycle owner, so
        // they are removed when the view is destroyed and never touch unbound views.
        viewModel = new ViewModelProvider(this).get(SelectedCurrencyViewModel.class);
        // Each observer stores only its own side but updateAmounts repaints both, so one arrival
        // refreshes the whole selector.
        viewModel.leftCurrency.observe(getViewLifecycleOwner(), currency -> {
            leftCurrency = currency;
            updateAmounts();
        });

        viewModel.rightCurrency.observe(getViewLifecycleOwner(), currency -> {
            rightCurrency = currency;
            updateAmounts();
        });
    }

    /**
     * Clicks reach this method through SelectorCurrency_ViewBinding, which wires both
     * selected_left and selected_right to it.
     */
    @OnClick
    public void changeCurrency(View view) {
        // Any view other than selected_left is treated as the right side.
        leftSelected = view.getId() == R.id.selected_left;

        // hostFragment must be set before a click, since its child manager hosts the dialog.
        FragmentManager fragmentManager = hostFragment.getChildFragmentManager();
        CurrencyDialogFragment fragment = new CurrencyDialogFragment();
        // Setting the callback directly routes the dialog's choice to onCurrencySelected on this
        // instance.
        fragment.callback = this;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A dialog already under this tag is removed in the same transaction as the add, so at
        // most one stays shown.
        Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
        if (prev != null) {
            transaction.remove(prev);
            fragmentManager.executePendingTransactions();
        }
        transaction.add(fragment, "dialog_fragment");
        // Unlike commit, this does not throw once state has been saved.
        transaction.commitAllowingStateLoss();
    }

    public void updateAmounts() {
        // True when the left amount was last edited in onTouch; the edited side shows the raw
        // input, the other the converted value with fixed decimals.
        boolean leftAmount = PreferencesPrefs.get(requireContext()).getLeftLastModifiedAmount();
        // homeCallback must be a HomeFragment here, or the cast throws ClassCastException.
        if (showAmounts && homeCallback != null) {
            ((HomeFragment) homeCallback).convertAmounts();
        }

        // Parses stored amounts in the default locale straight to BigDecimal, so no precision
        // passes through double.
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(20);
        df.setParseBigDecimal(true);

        // One formatter and symbol set serve both sides, so the right-hand block overwrites the
        // left's symbol and digit settings before formatting.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormat.setParseBigDecimal(true);
        if (leftCurrency != null) {

            mLeftIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), leftCurrency.getIcon(), null));
            mLeftName.setText(leftCurrency.getName());

            if (showAmounts && mLeftAmount != null) {
                String leftCurrencyAmount = PreferencesPrefs.get(requireContext()).getAmountLeft();
                if (StringUtils.isNotEmpty(leftCurrencyAmount)) {
                    // The trailing space separates symbol and number, e.g. "$" gives "$ 12.50" in
                    // a locale whose pattern puts the symbol first.
                    symbols.setCurrencySymbol(leftCurrency.getSymbol() + " ");

                    // Edited side: 0 to 20 fraction digits, so "12.5" stays 12.5. Other side:
                    // exactly max(preference, currency digits), so preference 2 with a 3-digit
                    // currency turns 12.5 into 12.500.
                    if (leftAmount) {
                        decimalFormat.setMaximumFractionDigits(20);
                        decimalFormat.setMinimumFractionDigits(0);
                    } else {
                        decimalFormat.setMaximumFractionDigits(Math
                                .max(Integer.valueOf(PreferencesPrefs.get(requireContext()).getDecimalNumber()),
                                        leftCurrency.getNbDecimal()));
                        decimalFormat.setMinimumFractionDigits(decimalFormat.getMaximumFractionDigits());
                    }
                    decimalFormat.setDecimalFormatSymbols(symbols);
                    try {

                        // On ParseException the text keeps its previous value and the error is
                        // logged and reported with the locale's language code.
                        mLeftAmount.setText(decimalFormat.format(df.parse(leftCurrencyAmount)));
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage(), e);
                        FirebaseCrashlytics.getInstance().setCustomKey("locale", Locale.getDefault().getISO3Language());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            }
        }

        if (rightCurrency != null) {
            mRightIcon
                    .setImageDrawable(ResourcesCompat.getDrawable(getResources(), rightCurrency.getIcon(), null));
            mRightName.setText(rightCurrency.getName());

            if (showAmounts && mRightAmount != null) {
                String rightCurrencyAmount = PreferencesPrefs.get(requireContext()).getAmountRight();
                if (StringUtils.isNotEmpty(rightCurrencyAmount)) {
                    symbols.setCurrencySymbol(rightCurrency.getSymbol() + " ");
                    // Mirror of the left side: when the left was edited, the right holds the
                    // converted value and gets the fixed digit count.
                    if (leftAmount) {
                        decimalFormat.setMaximumFractionDigits(Math
                                .max(Integer.valueOf(PreferencesPrefs.get(requireContext()).getDecimalNumber()),
                                        rightCurrency.getNbDecimal()));
                        decimalFormat.setMinimumFractionDigits(decimalFormat.getMaximumFractionDigits());
                    } else {
                        decimalFormat.setMaximumFractionDigits(20);
                        decimalFormat.setMinimumFractionDigits(0);
                    }

                    decimalFormat.setDecimalFormatSymbols(symbols);
                    try {
                        mRightAmount.setText(decimalFormat.format(df.parse(rightCurrencyAmount)));
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage(), e);
                        FirebaseCrashlytics.getInstance().setCustomKey("locale", Locale.getDefault().getISO3Language());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            }
        }
    }

    /**
     * Reload currencies
     */
    public void reloadCurrencies() {
        // viewModel is null until onActivityCreated has run. Loads run on the view model's executor, and results
        // arrive through the observers set in onActivityCreated.
        if (viewModel != null) {
            viewModel.executor.execute(() ->{
                viewModel.loadLeftCurrency();
            });
            viewModel.executor.execute(() -> {
                viewModel.loadRightCurrency();
            });

        }
    }

    /**
     * Stores the new code and field but does not redraw; the listener receives the previously
     * chosen currency, which is null if that side had none.
     */
    @Override
    public void onCurrencySelected(Currency currency) {
        Currency old;
        if (leftSelected) {
            old = leftCurrency;
            PreferencesPrefs.get(requireContext()).putCurrencyLeft(currency.getCode());
            leftCurrency = currency;
        } else {
            old = rightCurrency;
            PreferencesPrefs.get(requireContext()).putCurrencyRight(currency.getCode());
            rightCurrency = currency;
        }
        if (listener != null) {
            listener.onCurrencyPicked(old);
        }
    }

    /**
     * Update currency amount label style
     */
    public final void updateAmountSelection() {
        // Exactly one amount is marked selected, letting the layout's state drawables highlight
        // the last edited side.
        if (Boolean.TRUE.equals(PreferencesPrefs.get(requireContext()).getLeftLastModifiedAmount())) {
            mLeftAmount.setSelected(true);
            mRightAmount.setSelected(false);
        } else {
            mLeftAmount.setSelected(false);
            mRightAmount.setSelected(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.view_selector_currency, container, false);
        // Injection des vues
        ButterKnife.bind(this, layout);

        // showAmounts must already be set, which onInflate does, before the view is created. Otherwise
        // both amount rows are hidden and get no touch handling.
        if (showAmounts) {
            mRightAmount.setOnTouchListener(this);
            mLeftAmount.setOnTouchListener(this);

            // Sets the initial highlight from the stored last-edited side.
            updateAmountSelection();
        } else {
            mAmountLayoutRight.setVisibility(View.GONE);
            mAmountLayoutLeft.setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Runs only when the fragment is declared in layout XML; the attribute defaults to true
        // when absent, while a fragment created in code keeps false.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.SelectorCurrency, 0, 0);

        try {
            showAmounts = a.getBoolean(R.styleable.SelectorCurrency_showAmounts, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only these two keys trigger a reload; results arrive through the observers, not here.
        if ("selected_left_currency".equals(s)) {
            viewModel.executor.execute(() -> viewModel.loadLeftCurrency());
        }

        if ("selected_right_currency".equals(s)) {
            viewModel.executor.execute(() -> viewModel.loadRightCurrency());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Claiming the down event is what makes the matching up event arrive; move, cancel and
        // other actions return false and are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        boolean isLeft = v.getId() == R.id.selected_left_currency_amount;

        if (isLeft) {
            // Persisting the edited side drives both the highlight and the digit choice in
            // updateAmounts.
            PreferencesPrefs.get(requireContext()).putLeftLastModifiedAmount(true);
        } else {
            PreferencesPrefs.get(requireContext()).putLeftLastModifiedAmount(false);
        }

        updateAmountSelection();

        // Default-locale parser, so amounts stored with local separators parse to BigDecimal.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.setMaximumFractionDigits(20);
        df.setMinimumFractionDigits(0);
        df.setMaximumIntegerDigits(20);
        df.setParseBigDecimal(true);

        // If parsing fails, the calculator starts from zero.
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = (BigDecimal) df.parse(
                    isLeft ? PreferencesPrefs.get(requireContext()).getAmountLeft() :
                            PreferencesPrefs.get(requireContext()).getAmountRight());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().setCustomKey("locale", Locale.getDefault().toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // No answer or sign button and a zero minimum keep results non-negative; the request code
        // is the tapped view's id so the result can be matched to its amount.
        CalcDialog dialog = new CalcDialog();
        CalcSettings settings = dialog.getSettings();
        settings.setAnswerBtnShown(false);
        settings.setSignBtnShown(false);
        settings.setMinValue(BigDecimal.ZERO);
        settings.setShouldEvaluateOnOperation(false);
        settings.setZeroShownWhenNoValue(true);
        settings.setExpressionShown(true);
        settings.setRequestCode(v.getId());
        // Show calc dialog with the phone layout
        settings.setNumpadLayout(CalcNumpadLayout.PHONE);

        // No grouping and up to 8 fraction digits, e.g. 1234.5 shows as 1234.5.
        String format = "#.########";

        NumberFormat format1 = new DecimalFormat(format);
        settings.setNumberFormat(format1);
        // When clearing is on, no initial value is set and the calculator shows 0.
        if (PreferencesPrefs.get(requireContext()).getClearAmountCurreny() == false) {
            // Set value
            dialog.getSettings().setInitialValue(value);
        }
        // Show dialog
        if (DeviceUtils.canShowDialog(getContext())) {
            FragmentManager fm = hostFragment.getChildFragmentManager();
            // The tag check keeps a second calculator from stacking on quick repeated taps.
            if (fm != null && fm.findFragmentByTag("calc_dialog") == null) {
                try {
                    // An IllegalStateException from show is caught and dropped, so the tap just
                    // opens nothing.
                    dialog.show(fm, "calc_dialog");
                } catch (IllegalStateException e) {
                }
            }
        }

        // Consuming the up event keeps the view's own click handling from running.
        return true;
    }


}
