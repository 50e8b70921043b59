/*
 * Reads a raw resource line by line, parses each line against a fixed pattern, and registers every
 * well-formed entry with CurrencyRepository. Any exception is logged and ends the read, and the
 * stream is closed in the finally block.
 */
package app.core.data;

import android.util.Log;

import fr.brivoro.currency.CurrencyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyDataLoader {

    /**
     * A line holds a three-letter code, a minor unit (-1 or one to three digits), a flag (-1 or
     * one digit) and a run of uppercase letters for countries; the letter run may be empty, and
     * anything after it is ignored. For example "EUR,2,1,FRDE#x" gives EUR, 2, 1 and "FRDE".
     */
    public static final Pattern CURRENCY_LINE_PATTERN
            = Pattern.compile("([A-Z]{3}),(-1|[0-9]{1,3}),(-1|[0-9]),([A-Z]*)#?.*");

    /**
     * file is a raw resource id; required only decides whether a null stream is logged.
     */
    public static void loadCurrencies(int file, boolean required) {

        InputStream inputStream = null;
        try {
            inputStream = CurrencyApplication.context
                    .getApplicationContext()
                    .getResources()
                    .openRawResource(file);

            // Android's openRawResource throws Resources.NotFoundException for an unknown id; the
            // catch below logs that whatever required says.
            if (inputStream == null && required) {
                Log.e(CurrencyApplication.class.getName(), "Data file not found");
            }
            else if (inputStream == null && !required) {
                // Do nothing
            }
            else {
                BufferedReader input = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = input.readLine();

                while (line != null) {
                    Matcher lineMatcher = CURRENCY_LINE_PATTERN.matcher(line);

                    if (lineMatcher.matches()) {
                        String code = lineMatcher.group(1);
                        int minorUnit = Integer.parseInt(lineMatcher.group(2));
                        int isExchangeable = Integer.parseInt(lineMatcher.group(3));
                        String countries = lineMatcher.group(4);

                        // A country run of odd length, such as "FRD", makes the whole line
                        // skipped. "FRDE" splits into FR and DE. An empty run still registers the
                        // currency with an empty list.
                        if ((countries.length() % 2) == 0) {
                            // Split the countries into two-letter codes
                            List<String> countryList = new ArrayList<>();

                            for(int i = 0; i < countries.length(); i += 2) {
                                countryList.add(countries.substring(i, i + 2));
                            }

                            CurrencyRepository.addCurrency(code, minorUnit, isExchangeable, countryList);
                        }
                    }

                    line = input.readLine();
                }
            }

        } catch (Exception e) {
            // Currencies registered before the failing line stay registered.
            Log.e(CurrencyApplication.class.getName(), e.getMessage(), e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                // do nothing
            }
        }
    }
}
