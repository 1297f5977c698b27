/*
 * ViewPager2 adapter that pages through ViewPostFragment instances added in advance. The page
 * count is the list size, and each page returns a stored fragment instead of building a new one.
 */
package app.viewpost2;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostPagerAdapter extends FragmentStateAdapter {

    public PostPagerAdapter(FragmentActivity fragment) {
        super(fragment);
    }

    public List<ViewPostFragment> fragments = new ArrayList<>();

    /**
     * The position must be below fragments.size(); any other value makes the list throw
     * IndexOutOfBoundsException.
     */
    @Override
    public Fragment createFragment(int position) {
        Log.i("ViewPostVP2Adapter", "Create Fragment: " + position);
        // Each page shows the fragment stored at its own position
        if (position == 0 && getItemCount() > 1) {
            return fragments.get(0);
        }
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public void addFragment(ViewPostFragment fragment) {
        fragments.add(fragment);
        Log.i("ViewPostVP2Adapter", "Added fragment: Count: " + getItemCount());
    }
}
