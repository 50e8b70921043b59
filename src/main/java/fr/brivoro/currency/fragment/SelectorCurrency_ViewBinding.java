/*
 * Binds SelectorCurrency's view fields and click handlers to an inflated layout and undoes it on
 * unbind. The constructor looks up each required view by id, failing with the quoted description
 * when one is missing or of the wrong type, then attaches debouncing click listeners. The swap
 * view flips an animation and exchanges the two currencies, and both selectors call
 * changeCurrency. The clickable views are kept so unbind can detach their listeners after nulling
 * the target's fields.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectorCurrency_ViewBinding implements Unbinder {

    /**
     * Kept only so unbind can remove their click listeners.
     */
    public View swapView;
    public View rightButton;
    public View leftButton;

    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    public SelectorCurrency target;

    public SelectorCurrency_ViewBinding(final SelectorCurrency target, View source) {
        this.target = target;

        target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.selected_left_currency_icon, "field 'mLeftIcon'",
                ImageView.class);
        target.mLeftName = Utils.findRequiredViewAsType(source, R.id.selected_left_currency_name, "field 'mLeftName'",
                TextView.class);
        target.mLeftAmount = Utils.findRequiredViewAsType(source, R.id.selected_left_currency_amount, "field 'mLeftAmount'",
                TextView.class);
        target.mAmountLayoutLeft = Utils.findRequiredViewAsType(source, R.id.selected_left_amount_layout,"field 'mAmountLayoutLeft'", LinearLayout.class);

        target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.selected_right_currency_icon, "field 'mRightIcon'",
                ImageView.class);
        target.mRightName = Utils.findRequiredViewAsType(source, R.id.selected_right_currency_name, "field 'mRightName'",
                TextView.class);
        target.mRightAmount = Utils
                .findRequiredViewAsType(source, R.id.selected_right_currency_amount, "field 'mRightAmount'", TextView.class);
        // Looked up once as a plain view because it serves both as the mSwap field and as the swap
        // click source.
        View mSwap = Utils.findRequiredView(source, R.id.selected_swap, "field 'mSwap' and method 'swap'");
        target.mSwap = Utils.castView(mSwap, R.id.selected_swap, "field 'mSwap'", ImageView.class);
        swapView = mSwap;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap cannot swap twice.
        mSwap.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Swap the two currencies with a flip animation
                target.swapped = !target.swapped;
                ObjectAnimator animator = (ObjectAnimator) AnimatorInflater
                        .loadAnimator(target.getContext(), target.swapped ? R.animator.flip_right : R.animator.flip_left);
                animator.setTarget(target.mSwap);
                animator.setDuration(200L);
                animator.start();
                // Only the fields and preferences change here; the views are not redrawn in this
                // handler.
                Currency old = target.leftCurrency;
                target.leftCurrency = target.rightCurrency;
                target.rightCurrency = old;

                // After the exchange old is the new right currency; each side's code is written
                // only when that side is non-null, otherwise its preference keeps the previous
                // code.
                if (old != null) {
                    PreferencesPrefs.get(target.getContext()).putCurrencyRight(target.rightCurrency.getCode());
                }
                if (target.leftCurrency != null) {
                    PreferencesPrefs.get(target.getContext()).putCurrencyLeft(target.leftCurrency.getCode());
                }
                // A swap reports onCancel rather than onCurrencyPicked.
                CurrencyPickListener listener = target.listener;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


        target.mAmountLayoutRight = Utils.findRequiredViewAsType(source, R.id.selected_right_amount_layout,"field 'mAmountLayoutRight'", LinearLayout.class);

        // Both selectors share one handler, and changeCurrency tells them apart by view id.
        View selectedRight = Utils.findRequiredView(source, R.id.selected_right, "method 'changeCurrency'");
        rightButton = selectedRight;
        selectedRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeCurrency(view);
            }
        });

        View selectedLeft = Utils.findRequiredView(source, R.id.selected_left, "method 'changeCurrency'");
        leftButton = selectedLeft;
        selectedLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeCurrency(view);
            }
        });


    }

    @Override
    public void unbind() {
        SelectorCurrency target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftIcon = null;
        target.mLeftName = null;
        target.mLeftAmount = null;
        target.mAmountLayoutLeft = null;
        target.mRightIcon = null;
        target.mRightName = null;
        target.mRightAmount = null;
        target.mSwap = null;
        target.mAmountLayoutRight = null;

        // Removing the listeners drops the views' references to the target through these handlers.
        swapView.setOnClickListener(null);
        swapView = null;
        rightButton.setOnClickListener(null);
        rightButton = null;
        leftButton.setOnClickListener(null);
        leftButton = null;
    }
}
