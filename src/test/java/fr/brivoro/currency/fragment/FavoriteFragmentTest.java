/*
 * Tests the favourites page under Robolectric: the stored list, the add dialog, selection in
 * action mode, drag reordering and search. setUp waits for the first sync, opens MainActivity,
 * takes page 1 and waits until the seven default favourites are listed. Assertions compare the
 * adapter's codes with what FavoriteDaoImpl reads back from Room on a background thread.
 */
package fr.brivoro.currency.fragment;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.MainActivity;
import fr.brivoro.currency.TestSupport;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.fragment.adapter.CurrencyItem;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.Favorite;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.currency.dao.FavoriteDaoImpl;
import app.ui.adapter.CurrencyItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * The seven favourites the first run is expected to store, in their stored order.
     */
    private static final List<String> DEFAULTS = List.of("USD", "EUR", "GBP", "JPY", "CHF", "CAD", "RUB");

    private FavoriteFragment favorites;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitFirstSync();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        favorites = (FavoriteFragment) TestSupport.page(activity, 1);
        // The list loads asynchronously, so setUp waits for all seven rows.
        TestSupport.awaitMain(() -> favorites.adapter.getItemCount() == DEFAULTS.size());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static List<String> codes(List<CurrencyItem> items) {
        return FavoriteFragment.codes(items);
    }

    /**
     * Reads the stored favourites off the main thread, which Room requires, and keeps only their
     * codes in stored order.
     */
    private static List<String> storedFavorites() throws Exception {
        List<String> codes = new ArrayList<>();
        for (Currency currency : TestSupport.inBackground(
                () -> ((FavoriteDaoImpl) CurrencyDatabase.getInstance().favoriteDao()).getFavoriteCurrencies())) {
            codes.add(currency.getCode());
        }
        return codes;
    }

    @Test
    public void listsFavouritesInStoredOrder() {
        assertEquals(DEFAULTS, codes(favorites.adapter.getCurrentItems()));
        // The fast-scroll bubble for row 0 shows the first letter of USD.
        assertEquals("U", favorites.adapter.onCreateBubbleText(0));
        // An adapter built straight from a list of items keeps that order.
        CurrencyItemAdapter given = new CurrencyItemAdapter(favorites.adapter.getCurrentItems(), null, true);
        assertEquals(DEFAULTS, codes(given.getCurrentItems()));
    }

    private CurrencyDialogFragment openAdd() throws Exception {
        favorites.requireView().findViewById(R.id.favorite_add).performClick();
        TestSupport.awaitMain(() -> favorites.getChildFragmentManager().findFragmentByTag("dialog_fragment") != null);
        return (CurrencyDialogFragment) favorites.getChildFragmentManager().findFragmentByTag("dialog_fragment");
    }

    @Test
    public void addedFavouriteIsStoredLast() throws Exception {
        CurrencyDialogFragment picker = openAdd();
        // The dialog lists PLN then BTC. Clicking position 1 adds BTC, which becomes index 7,
        // after the seven defaults, both in the list and in Room.
        TestSupport.awaitMain(() -> picker.adapter.getItemCount() == 2);
        assertEquals(List.of("PLN", "BTC"), codes(picker.adapter.getCurrentItems()));
        picker.onItemClick(null, 1);
        TestSupport.awaitMain(() -> favorites.adapter.getItemCount() == DEFAULTS.size() + 1);
        assertEquals("BTC", favorites.adapter.getItem(DEFAULTS.size()).currency.getCode());
        assertEquals("BTC", storedFavorites().get(DEFAULTS.size()));
        // an untyped array holding favourites is enough
        Favorite pln = new Favorite();
        pln.setCode("PLN");
        // An order of 8 places PLN at index 8, right after BTC.
        pln.setOrder(DEFAULTS.size() + 1);
        TestSupport.inBackground(() -> {
            ((FavoriteDaoImpl) CurrencyDatabase.getInstance().favoriteDao()).insertFavoriteArray(new Object[]{pln});
            return null;
        });
        assertEquals("PLN", storedFavorites().get(DEFAULTS.size() + 1));
    }

    @Test
    public void actionModeCountsSelectionAndDeletes() throws Exception {
        RecyclerView list = favorites.requireView().findViewById(R.id.currency_list);
        // A long click on row 0 starts action mode with USD selected. A plain click on row 2 then
        // adds GBP, so deleting removes USD and GBP and leaves five rows.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ActionMode mode = favorites.actionMode.getActionMode();
        assertEquals("1 selected", mode.getTitle().toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2 selected", mode.getTitle().toString());

        favorites.actionMode.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        assertEquals(List.of("EUR", "JPY", "CHF", "CAD", "RUB"), codes(favorites.adapter.getCurrentItems()));
        // The adapter changes at once, but the database delete lands later, so the test polls for
        // it.
        TestSupport.awaitMain(() -> storedFavorites().size() == 5);
        assertEquals(List.of("EUR", "JPY", "CHF", "CAD", "RUB"), storedFavorites());
    }

    @Test
    public void draggedRowOrderIsStored() throws Exception {
        // Moving row 0 to 1 swaps USD and EUR; the new order reaches Room asynchronously, hence
        // the wait.
        favorites.adapter.onItemMove(0, 1);
        TestSupport.awaitMain(() -> storedFavorites().get(0).equals("EUR"));
        assertEquals(List.of("EUR", "USD", "GBP", "JPY", "CHF", "CAD", "RUB"), storedFavorites());
    }

    @Test
    public void searchMatchesCodeCountryAndNameWithoutAccents() throws Exception {
        CurrencyDialogFragment picker = openAdd();
        // btc matches a code, poland matches PLN, and zloty matches the name Złoty despite the
        // accent; each query narrows the list to one currency.
        for (String query : List.of("btc", "poland", "zloty")) {
            picker.search(query);
            String expected = query.equals("btc") ? "BTC" : "PLN";
            TestSupport.awaitMain(() -> codes(picker.adapter.getCurrentItems()).equals(List.of(expected)));
        }
        // An empty query brings back both candidates.
        picker.search("");
        TestSupport.awaitMain(() -> picker.adapter.getItemCount() == 2);
    }
}
