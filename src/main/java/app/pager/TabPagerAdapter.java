/*
 * Pager adapter that serves fragments from a list filled by addFragment. Titles are kept in a
 * parallel list, so index i of titles names the fragment at index i. createFragment returns the
 * stored instance instead of building a new one.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter
{
    public final List<Fragment> fragments;
    public final List<String> titles;
    
    /**
     * Initialize the pager adapter with empty fragment and title lists.
     *
     * @param fa Host fragment activity
     */
    public TabPagerAdapter(FragmentActivity fa)
    {
        super( fa );
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }
    
    @Override
    public Fragment createFragment(int position)
    {
        return this.fragments.get( position );
    }
    
    @Override
    public int getItemCount()
    {
        return this.fragments.size();
    }
    
    /**
     * Adds to both lists together so their sizes and indexes stay equal. getItemCount counts only
     * fragments.
     */
    public void addFragment(Fragment fragment, String title)
    {
        this.fragments.add( fragment );
        this.titles.add( title );
    }
}
