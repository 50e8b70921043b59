/*
 * Builds the settings screen from the preferences XML, stored in the "settings" file, and wires
 * its listeners. Picking the currency source opens CurrencyDialogFragment, the theme switch
 * restarts the activity, and amount and decimal changes refresh the widgets. Once the view exists,
 * the base currency is loaded on CurrencyDetailViewModel's worker thread and drawn into the
 * currency_source row when the LiveData emits. A currency chosen in the dialog returns through
 * onCurrencySelected, which stores its code, updates the row and refreshes the widgets.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.fragment.CurrencyDialogFragment;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.view.PreferenceCurrency;

import app.core.CurrencyUtils;
import app.core.tracking.EventTracker;
import app.core.tracking.MenuAction;
import app.core.tracking.ScreenName;
import app.core.tracking.SelectionSource;
import app.ui.viewmodel.CurrencyDetailViewModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

// Settings screen.
public class SettingsFragment extends PreferenceFragmentCompat implements CurrencyDialogFragment.OnCurrencySelectedListener {

    /**
     * Static with the listener's shape so it can be passed as a method reference;
     * TYPE_CLASS_NUMBER without the decimal or signed flags lets the keyboard enter digits only.
     */
    public static void setNumberInputType(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Both arguments are unused; returning true lets the new value be saved.
     */
    public static boolean refreshCurrencyWidgets(Preference preference, Object o) {
        CurrencyUtils.updateWidgets(CurrencyApplication.instance.getApplicationContext());
        return true;
    }

    /**
     * o must be non-null, since its toString becomes the event's last field.
     */
    public static boolean logBottomMenuClick(Preference preference, Object o) {
        EventTracker.trackEvent("SETTINGS", "CLICK", "BOTTOM_MENU", o.toString());
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen edits the same "settings" file that PreferencesPrefs reads.
        getPreferenceManager().setSharedPreferencesName("settings");
        // Runs after setSharedPreferencesName so the inflated preferences read and write the
        // "settings" file.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // findPreference returns null for a key missing from the XML, so each key here must exist
        // or the call throws.
        findPreference("currency_source").setOnPreferenceClickListener(this::openCurrencyDialog);
        findPreference("dark_theme").setOnPreferenceChangeListener(this::onBlackThemeChanged);
        findPreference("use_bottom_menu").setOnPreferenceChangeListener(BottomMenuClickListener.INSTANCE);
        EditTextPreference amount = findPreference("currency_default_amount");
        amount.setOnBindEditTextListener(SettingsFragment::setNumberInputType);
        amount.setOnPreferenceChangeListener(WidgetRefreshListener.INSTANCE);
        findPreference("decimal_number").setOnPreferenceChangeListener(WidgetRefreshListener.INSTANCE);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        CurrencyDetailViewModel viewModel = new ViewModelProvider(this).get(CurrencyDetailViewModel.class);
        viewModel.currency.observe(getViewLifecycleOwner(), this::updateCurrencySource);
        // Read on the main thread and captured by the lambda.
        String code = CurrencyUtils.getBaseCurrencyCode();
        // Load data in background
        viewModel.executor.execute(() -> viewModel.loadCurrency(code));
    }

    public void updateCurrencySource(Currency currency) {
        PreferenceCurrency preference = (PreferenceCurrency) findPreference("currency_source");
        preference.currency = currency;
        // Display the preference
        preference.displayCurrency(currency);
    }

    public boolean openCurrencyDialog(Preference var1) {
        // The cast requires the host to be an AppCompatActivity.
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Create and show the dialog.
        CurrencyDialogFragment newFragment = new CurrencyDialogFragment();
        // Lets the dialog report the chosen currency back through onCurrencySelected.
        newFragment.listener = this;
        // Add the dialog to a committed transaction
        newFragment.show(ft, "dialog_fragment");
        // false leaves the click unhandled, so the preference's default click handling still runs.
        return false;
    }

    @Override
    public void onCurrencySelected(Currency currency) {
        EventTracker.trackEvent("SETTINGS", "SELECT", currency.getCode(), null);
        PreferencesPrefs.get(getContext()).putWidgetCurrency(currency.getCode());
        PreferenceCurrency preference = (PreferenceCurrency) findPreference("currency_source");
        preference.icon.setImageResource(currency.getIcon());
        preference.name.setText(currency.getName());
        // Runs after putWidgetCurrency, so any widget reading that setting sees the new code.
        CurrencyUtils.updateWidgets(CurrencyApplication.instance.getApplicationContext());
    }

    // Restarts the activity so that the theme change applies
    public boolean onBlackThemeChanged(Preference preference, Object newValue) {
        EventTracker.trackEvent(ScreenName.SETTINGS, SelectionSource.CLICK, MenuAction.BLACK_THEME);
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        // setFlags replaces the intent's flags; CLEAR_TASK with NEW_TASK wipes the task so the
        // restarted activity is created fresh with the new theme.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
        return true;
    }
}
