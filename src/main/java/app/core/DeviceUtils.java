package app.core;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device helpers.
 */
public class DeviceUtils {

    /**
     * The device's country codes in upper case: SIM first, then network, then the locale's country,
     * which is always present.
     */
    public static String[] getCountryCodes(Context context) {
        Set<String> countries = new LinkedHashSet<>();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            addCountry(countries, telephony.getSimCountryIso());
            addCountry(countries, telephony.getNetworkCountryIso());
        }
        countries.add(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
        return countries.toArray(new String[0]);
    }

    private static void addCountry(Set<String> countries, String country) {
        if (country != null && !country.isEmpty()) {
            countries.add(country.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * True when the context is an activity that is neither finishing nor destroyed, so a dialog
     * can be shown on it.
     */
    public static boolean canShowDialog(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
