package app.currency.common;

import com.brivoro.currency.pro.R;

/**
 * Attribute arrays read by the custom views and fragments.
 */
public class Styleable {

    /**
     * Index 0 is showAmounts.
     */
    public static final int[] SelectorCurrency = R.styleable.SelectorCurrency;
}
