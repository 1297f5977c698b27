package app.callbacks;

import app.pager.TabPagerAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.concurrent.ScheduledFuture;

/**
 * The expected holder type depends on the interface in use. Tab setup expects a TabPagerAdapter,
 * and onComplete a ScheduledFuture. A mismatched holder fails with ClassCastException.
 */
public final class PostTagListener implements TabLayoutMediator.TabConfigurationStrategy, OnCompleteListener {
    public final Object holder;
    public PostTagListener(Object obj) {
        this.holder = obj;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int n) {
        tab.setText((String)((TabPagerAdapter)this.holder).titles.get(n));
    }

    @Override
    public final void onComplete(Task task) {
        ((ScheduledFuture)this.holder).cancel(false);
    }
}
