package app.ui.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with a title per page.
 **/
public class CurrencyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Parallel to titles: index i is a page and titles.get(i) is its title.
     */
    public final List<Fragment> fragments = new ArrayList<Fragment>();

    public final List<String> titles = new ArrayList<String>();

    public CurrencyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The count comes only from fragments, so titles needs at least as many entries or getPageTitle
        // throws.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
