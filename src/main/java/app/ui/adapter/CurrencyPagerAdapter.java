package app.ui.adapter;

import androidx.fragment.app.Fragment;

import h.l.d.o_2;
import h.l.d.s_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with a title per page.
 **/
public class CurrencyPagerAdapter extends s_2 {

    /**
     * Parallel to titles: index i is a page and titles.get(i) is its title.
     */
    public final List<Fragment> fragments = new ArrayList<Fragment>();

    public final List<String> titles = new ArrayList<String>();

    public CurrencyPagerAdapter(o_2 fm) {
        super(fm);
    }

    @Override
    public int c() {
        // The count comes only from fragments, so titles needs at least as many entries or d
        // throws.
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        return titles.get(position);
    }
}
