/*
 * Picker dialog. Two view models feed the same adapter, and whichever publishes last fills the
 * list. search chooses which one loads, based on addFavorite, the query and whether a callback is
 * set, and each load runs on that view model's executor. A tap hands the chosen currency to
 * listener and then to callback, each only if set, and then dismisses the dialog.
 */
package fr.brivoro.currency.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoro.currency.pro.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fr.brivoro.currency.fragment.adapter.CurrencyItem;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.util.Arrays;
import java.util.List;

import app.ui.adapter.CurrencyItemAdapter;
import app.ui.decor.DividerDecoration;
import app.ui.viewmodel.CurrencyFilterViewModel;
import app.ui.viewmodel.FavoriteViewModel;

/**
 * Currency picker: a search field over a list of currencies. The picked currency goes to listener
 * or callback, whichever is set.
 */
public class CurrencyDialogFragment extends DialogFragment implements FlexibleAdapter.OnItemClickListener {

    public interface OnCurrencySelectedListener {
        void onCurrencySelected(Currency currency);
    }

    public interface CurrencySelectionCallback {
        void onCurrencySelected(Currency currency);
    }

    public OnCurrencySelectedListener listener;

    public CurrencySelectionCallback callback;

    /**
     * True when opened to add a favourite: only currencies that are not favourites yet are shown.
     */
    public boolean addFavorite;

    public CurrencyItemAdapter adapter;

    public CurrencyFilterViewModel filterViewModel;

    public FavoriteViewModel favoriteViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_currency, container, false);
        // Starts with no items; the observers below fill the list once a search has run.
        adapter = new CurrencyItemAdapter(null, this, true);
        RecyclerView list = layout.findViewById(R.id.currency_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new DividerDecoration(requireContext(), R.drawable.divider));
        list.setAdapter(adapter);

        filterViewModel = new ViewModelProvider(this).get(CurrencyFilterViewModel.class);
        favoriteViewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);
        // Both observers replace the whole data set, so the list shows only the latest result from
        // either view model.
        filterViewModel.currencies.observe(getViewLifecycleOwner(),
                currencies -> adapter.updateDataSet(CurrencyItem.of(currencies)));
        favoriteViewModel.favorites.observe(getViewLifecycleOwner(),
                currencies -> adapter.updateDataSet(CurrencyItem.of(currencies)));

        EditText search = layout.findViewById(R.id.currency_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, one typed character included, starts a new query.
                search(s.toString());
            }
        });
        // Runs the empty query once, so the list has content before the user types.
        search("");
        return layout;
    }

    /**
     * An empty query shows the dialog's own candidates again.
     */
    public void search(String query) {
        // With addFavorite set, every query, the empty one included, goes to filterFavorites; the
        // branches below apply only to other openings.
        if (addFavorite) {
            favoriteViewModel.executor.execute(() -> favoriteViewModel.filterFavorites(query));
        } else if (!query.isEmpty()) {
            // A non-empty query searches through the favourite view model, whether or not a
            // callback is set.
            favoriteViewModel.executor.execute(() -> favoriteViewModel.searchFavorites(query));
        } else if (callback != null) {
            // The two currencies already shown are left out.
            PreferencesPrefs prefs = PreferencesPrefs.get(requireContext());
            // Preferences are read here on the calling thread, and only the resulting list is
            // passed to the executor.
            List<String> shown = Arrays.asList(prefs.getCurrencyLeft(), prefs.getCurrencyRight());
            filterViewModel.executor.execute(() -> filterViewModel.filterCurrencies(shown));
        } else {
            // With no callback set, an empty query lists every currency.
            filterViewModel.executor.execute(() -> filterViewModel.loadAllCurrencies());
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        Currency currency = adapter.getItem(position).currency;
        if (listener != null) {
            listener.onCurrencySelected(currency);
        }
        if (callback != null) {
            callback.onCurrencySelected(currency);
        }
        // Dismissed only after both receivers have run.
        dismiss();
        return false;
    }
}
