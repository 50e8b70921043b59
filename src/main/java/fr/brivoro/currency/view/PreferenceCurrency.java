/*
 * Shows a Currency's flag and name in a preference row whose views are found at each bind. A
 * currency set before binding is drawn by onBindViewHolder, and displayCurrency draws one at once
 * when the row is already bound.
 */
package fr.brivoro.currency.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.model.Currency;

/**
 * Preference row showing a currency's flag and name.
 */
public class PreferenceCurrency extends Preference {

    public Currency currency;

    public ImageView icon;

    public TextView name;

    public PreferenceCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views are fetched again on every bind, since rows can be rebound to new views.
        icon = (ImageView) holder.findViewById(R.id.currency_icon);
        name = (TextView) holder.findViewById(R.id.currency_title);
        if (currency != null) {
            displayCurrency(currency);
        }
    }

    /**
     * Shows the currency once the row is bound; until then onBindViewHolder shows it.
     */
    public void displayCurrency(Currency currency) {
        // Only draws and does not store the currency, so the field must also be set for later
        // binds to show it.
        if (icon != null) {
            icon.setImageResource(currency.getIcon());
            name.setText(currency.getName());
        }
    }
}
