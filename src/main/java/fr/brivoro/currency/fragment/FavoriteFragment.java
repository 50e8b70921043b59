/*
 * Shows the favourite currencies as a draggable list fed by CurrencyOrderViewModel, whose observed
 * currencies rebuild the adapter rows on every change. Writes run as tasks on the view models'
 * executors: adding, reordering and deleting. Adding and each resume then queue a reload, and the
 * observer redraws the list from its result. onResume registers with CurrencyRefresher and
 * reloads, and onPause unregisters, so refresh completions reach the page only while it is
 * visible. Clicks and long clicks go to FavoriteActionMode, and this fragment, as the
 * ActionMode.Callback, carries out the delete.
 */
package fr.brivoro.currency.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoro.currency.pro.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fr.brivoro.currency.fragment.adapter.CurrencyItem;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.Favorite;

import java.util.ArrayList;
import java.util.List;

import app.core.CurrencyRefresher;
import app.core.listener.ActionListener;
import app.ui.FavoriteActionMode;
import app.ui.adapter.CurrencyItemAdapter;
import app.ui.decor.DividerDecoration;
import app.ui.viewmodel.CurrencyOrderViewModel;
import app.ui.viewmodel.FavoriteViewModel;

/**
 * Favourites page: the favourites in their order; add, delete with the action mode, drag to
 * reorder.
 */
public class FavoriteFragment extends Fragment implements FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemMoveListener, ActionMode.Callback,
        CurrencyDialogFragment.OnCurrencySelectedListener, ActionListener {

    /**
     * Set in onCreateView; this field and the three below are null until the view is first
     * created.
     */
    public CurrencyItemAdapter adapter;

    public FavoriteActionMode actionMode;

    public CurrencyOrderViewModel orderViewModel;

    public FavoriteViewModel favoriteViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Starts with no rows; the observer below supplies them once loadCurrencies has run.
        adapter = new CurrencyItemAdapter(null, this, true);
        RecyclerView list = layout.findViewById(R.id.currency_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new DividerDecoration(requireContext(), R.drawable.divider));
        list.setAdapter(adapter);
        // Lets rows be dragged by their handle view, which CurrencyItem shows only while this is
        // enabled.
        adapter.setHandleDragEnabled(true);
        actionMode = new FavoriteActionMode(this, adapter, R.menu.menu_favorite, this);

        // Both models are scoped to this fragment, so they outlive a recreated view.
        orderViewModel = new ViewModelProvider(this).get(CurrencyOrderViewModel.class);
        favoriteViewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);
        // Bound to the view's lifecycle, so a recreated view does not stack observers; each result
        // replaces the whole data set.
        orderViewModel.currencies.observe(getViewLifecycleOwner(),
                currencies -> adapter.updateDataSet(CurrencyItem.of(currencies)));

        // The dialog is a child of this fragment and reports the pick back through
        // onCurrencySelected.
        layout.findViewById(R.id.favorite_add).setOnClickListener(v -> {
            CurrencyDialogFragment dialog = new CurrencyDialogFragment();
            dialog.listener = this;
            dialog.addFavorite = true;
            dialog.show(getChildFragmentManager(), "dialog_fragment");
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering and then reloading at once means the list is current on every return to the
        // page, not only after a sync.
        CurrencyRefresher.register(this);
        onComplete();
    }

    @Override
    public void onPause() {
        CurrencyRefresher.unregister(this);
        super.onPause();
    }

    @Override
    public void onComplete() {
        // Loads off the main thread; the result reaches the adapter only through the observed
        // currencies.
        orderViewModel.executor.execute(() -> orderViewModel.loadCurrencies());
    }

    /**
     * The picked currency becomes the last favourite.
     */
    @Override
    public void onCurrencySelected(Currency currency) {
        Favorite favorite = new Favorite();
        favorite.setCode(currency.getCode());
        // The reload is queued from inside the add task, so it cannot start before the new
        // favourite is stored.
        favoriteViewModel.executor.execute(() -> {
            favoriteViewModel.addFavorite(favorite);
            orderViewModel.executor.execute(() -> orderViewModel.loadCurrencies());
        });
    }

    @Override
    public boolean onItemClick(View view, int position) {
        return actionMode.onClick(position);
    }

    @Override
    public void onItemLongClick(int position) {
        // Needs an AppCompatActivity host; any other activity makes the cast throw.
        actionMode.onLongClick((AppCompatActivity) requireActivity(), position);
    }

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        // Every move is allowed, so any row can go to any place.
        return true;
    }

    /**
     * The new order is stored: index = order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Saves the whole current order, not just the two positions. Example: dragging GBP from
        // the third row of USD, EUR, GBP to the top stores GBP, USD, EUR, giving GBP order 0.
        orderViewModel.executor.execute(() -> orderViewModel.updateCurrencyOrder(codes(adapter.getCurrentItems())));
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    /**
     * One code per item in the same order; an empty list gives an empty list.
     */
    public static List<String> codes(List<CurrencyItem> items) {
        List<String> codes = new ArrayList<>();
        for (CurrencyItem item : items) {
            codes.add(item.currency.getCode());
        }
        return codes;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // True lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False: the menu is never changed after creation.
        return false;
    }

    /**
     * Delete removes the selected favourites from the store and the list.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any other menu item is left unhandled.
        if (item.getItemId() != R.id.action_delete) {
            return false;
        }
        // Items are collected before removeItems runs, because the selected positions no longer
        // point at them afterwards.
        List<CurrencyItem> selected = new ArrayList<>();
        for (int position : adapter.getSelectedPositions()) {
            selected.add(adapter.getItem(position));
        }
        List<String> codes = codes(selected);
        // The codes are copied to a local list first, so the background task never reads the
        // adapter.
        orderViewModel.executor.execute(() -> orderViewModel.saveCurrencies(codes));
        adapter.removeItems(adapter.getSelectedPositions());
        // Ends the action mode, leaving selection mode.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
