package search.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTabsAdapter extends FragmentPagerAdapter {
    /**
     * These are parallel lists. Index i of each describes the same tab, and titles must be at
     * least as long as fragments.
     */
    public final List<Fragment> fragments = new ArrayList();
    public final List<String> titles = new ArrayList();

    public SearchTabsAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager, 0);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return (CharSequence) this.titles.get(i);
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }

    /** Each fragment has its own id, so a new search's tab is not given the old fragment at that position. */
    @Override
    public long getItemId(int i) {
        return System.identityHashCode(this.fragments.get(i));
    }

    /** A fragment no longer in fragments leaves the pager. */
    @Override
    public int getItemPosition(Object object) {
        int i = this.fragments.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }
}
