/*
 * Pager adapter backed by two parallel lists that callers fill. fragments supplies the pages and
 * the page count, and titles supplies the title at the same index. Each fragment added therefore
 * needs its title added at the same position.
 */
package app.profile.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public FragmentTitlePagerAdapter(FragmentManager fm)
    {
        // resume only the current fragment
        super(fm, 1);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If titles holds fewer entries than fragments, this throws IndexOutOfBoundsException for
        // the extra pages.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
