/*
 * Wraps one Currency as a FlexibleAdapter row that can be dragged and selected. Equality and hash
 * go through Currency, so two rows for the same currency code are equal. Binding fills the row
 * from the currency, shows the drag handle only when the adapter allows handle drags, and marks
 * selected rows as activated. The holder finds its views once and registers the handle as the drag
 * start.
 */
package fr.brivoro.currency.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoro.currency.pro.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import fr.brivoro.currency.model.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * A currency row: flag, code and name.
 */
public class CurrencyItem extends AbstractFlexibleItem<CurrencyItem.ViewHolder> {

    /**
     * Rows are compared through this currency, so it must be set.
     */
    public Currency currency;

    public CurrencyItem(Currency currency) {
        this.currency = currency;
        // Every row is draggable; the adapter's handle setting decides whether dragging is
        // offered.
        setDraggable(true);
    }

    /**
     * One row per currency, in the list's order.
     */
    public static List<CurrencyItem> of(List<Currency> currencies) {
        // Keeps the input order; an empty list gives no rows.
        List<CurrencyItem> items = new ArrayList<>();
        for (Currency currency : currencies) {
            items.add(new CurrencyItem(currency));
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        // Two rows for the same code are equal whatever their other fields.
        return o instanceof CurrencyItem && currency.equals(((CurrencyItem) o).currency);
    }

    @Override
    public int hashCode() {
        return currency.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_currency;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.icon.setImageResource(currency.getIcon());
        holder.code.setText(currency.getCode());
        holder.name.setText(currency.getName());
        // The drag handle shows only where rows can be moved.
        holder.handle.setVisibility(adapter.isHandleDragEnabled() ? View.VISIBLE : View.GONE);
        // Selection is read by position, so a row shows as activated from the adapter's selection,
        // not from stored state.
        holder.itemView.setActivated(adapter.isSelected(position));
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public ImageView icon;
        public TextView code;
        public TextView name;
        public View handle;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.currency_icon);
            code = view.findViewById(R.id.currency_code);
            name = view.findViewById(R.id.currency_title);
            handle = view.findViewById(R.id.currency_handle);
            // A drag starts from the handle view, not from a press anywhere on the row.
            setDragHandleView(handle);
        }
    }
}
