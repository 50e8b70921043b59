package app.ui;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.fragment.FavoriteFragment;

import m.a.b.b;
import m.a.b.n.a;

/**
 * Action mode helper for favorites selection that shows the number of selected items in the title.
 */
public class FavoriteActionMode extends a {

    public final FavoriteFragment fragment;

    public FavoriteActionMode(FavoriteFragment fragment, b adapter, int id, h.b.p.b.a action) {
        super(adapter, id, action);
        this.fragment = fragment;
    }

    @Override
    public void b(int selected) {
        // The title is left untouched while i is null.
        if (i != null) {
            // selected both picks the plural form and is the format argument, so a count of 3
            // gives the form for 3 with "3" filled in.
            String pluralStr = fragment.O().getQuantityString(R.plurals.home_title_action_mode, selected, selected);
            i.o(pluralStr);
        }
    }
}
