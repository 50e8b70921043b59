package app.ui;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.fragment.FavoriteFragment;

import androidx.appcompat.view.ActionMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.ActionModeHelper;

/**
 * Action mode helper for favorites selection that shows the number of selected items in the title.
 */
public class FavoriteActionMode extends ActionModeHelper {

    public final FavoriteFragment fragment;

    public FavoriteActionMode(FavoriteFragment fragment, FlexibleAdapter adapter, int id, ActionMode.Callback action) {
        super(adapter, id, action);
        this.fragment = fragment;
    }

    @Override
    public void updateContextTitle(int selected) {
        // The title is left untouched while mActionMode is null.
        if (mActionMode != null) {
            // selected both picks the plural form and is the format argument, so a count of 3
            // gives the form for 3 with "3" filled in.
            String pluralStr = fragment.getResources().getQuantityString(R.plurals.home_title_action_mode, selected, selected);
            mActionMode.setTitle(pluralStr);
        }
    }
}
