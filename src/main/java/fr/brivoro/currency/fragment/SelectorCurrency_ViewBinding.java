package fr.brivoro.currency.fragment;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivoro.currency.pro.R;

import app.core.listener.CurrencyPickListener;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import i.b.b;
import i.b.c;

/**
 * Binds the SelectorCurrency views and routes clicks on the swap icon and on both currency areas.
 */
public class SelectorCurrency_ViewBinding implements Unbinder {

    public View swapView;
    public View rightButton;
    public View leftButton;

    public SelectorCurrency_ViewBinding(final SelectorCurrency target, View source) {

        target.mLeftIcon = c.c(source, R.id.selected_left_currency_icon, "field 'mLeftIcon'",
                ImageView.class);
        target.mLeftName = c.c(source, R.id.selected_left_currency_name, "field 'mLeftName'",
                TextView.class);
        target.mLeftAmount = c.c(source, R.id.selected_left_currency_amount, "field 'mLeftAmount'",
                TextView.class);
        target.mAmountLayoutLeft = c.c(source, R.id.selected_left_amount_layout,"field 'mAmountLayoutLeft'", LinearLayout.class);

        target.mRightIcon = c.c(source, R.id.selected_right_currency_icon, "field 'mRightIcon'",
                ImageView.class);
        target.mRightName = c.c(source, R.id.selected_right_currency_name, "field 'mRightName'",
                TextView.class);
        target.mRightAmount = c
                .c(source, R.id.selected_right_currency_amount, "field 'mRightAmount'", TextView.class);
        // The swap view gets both a field binding and a click handler.
        View mSwap = c.b(source, R.id.selected_swap, "field 'mSwap' and method 'swap'");
        target.mSwap = c.a(mSwap, R.id.selected_swap, "field 'mSwap'", ImageView.class);
        swapView = mSwap;
        mSwap.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                // Swap the two currencies with a flip animation
                target.swapped = !target.swapped;
                // The flip direction alternates with each swap because it follows the new value of
                // swapped.
                ObjectAnimator animator = (ObjectAnimator) AnimatorInflater
                        .loadAnimator(target.G(), target.swapped ? R.animator.flip_right : R.animator.flip_left);
                animator.setTarget(target.mSwap);
                animator.setDuration(200L);
                animator.start();
                // Exchanges the two currencies in memory first, then persists each side that is
                // not null.
                Currency old = target.leftCurrency;
                target.leftCurrency = target.rightCurrency;
                target.rightCurrency = old;

                // old is now rightCurrency, so this check guards the getCode call on the right
                // side.
                if (old != null) {
                    PreferencesPrefs.get(target.G()).putCurrencyRight(target.rightCurrency.getCode());
                }
                if (target.leftCurrency != null) {
                    PreferencesPrefs.get(target.G()).putCurrencyLeft(target.leftCurrency.getCode());
                }
                CurrencyPickListener listener = target.listener;
                if (listener != null) {
                    // Listeners get onCancel for a swap, not onCurrencyPicked.
                    listener.onCancel();
                }
            }
        });


        target.mAmountLayoutRight = c.c(source, R.id.selected_right_amount_layout,"field 'mAmountLayoutRight'", LinearLayout.class);

        View selectedRight = c.b(source, R.id.selected_right, "method 'changeCurrency'");
        rightButton = selectedRight;
        selectedRight.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                // Both currency areas call changeCurrency. The clicked view's id decides which
                // side changes.
                target.changeCurrency(view);
            }
        });

        View selectedLeft = c.b(source, R.id.selected_left, "method 'changeCurrency'");
        leftButton = selectedLeft;
        selectedLeft.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                target.changeCurrency(view);
            }
        });


    }

}
