package app.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import app.pager.TabPagerAdapter;
import app.tagdialog.TagDialogFragment;
import co.selmelio.genesis.R;
import co.selmelio.genesis.items.tags.ItemTagView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.concurrent.ScheduledFuture;

import runtime.TransportContext;
import scheduling.WorkInitializer;
import sync.SyncGuard;
import tasks.OnCompleteListener;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

/**
 * The expected holder type depends on the interface in use. Tag selection expects a
 * TagClickListener, execute a WorkInitializer, tab setup a TabPagerAdapter, and onComplete a
 * ScheduledFuture. A mismatched holder fails with ClassCastException.
 */
public final class PostTagListener implements TabLayoutMediator.TabConfigurationStrategy, TagDialogFragment.TagSelectListener, SyncGuard.CriticalSection, OnCompleteListener, SuccessContinuation {
    public final Object holder;
    public PostTagListener(Object obj) {
        this.holder = obj;
    }

    @Override
    public final void onTagSelected(String tag) {
        ItemTagView.TagClickListener listener = (ItemTagView.TagClickListener) this.holder;
        LinearLayout picks = ((LinearLayout)listener.this$0.host.findViewById(R.id.postTagItems));
        picks.setVisibility(View.VISIBLE);
        View tagView = listener.this$0.createTagView("+1", tag, "0");
        // The new tag starts transparent and fades in over 150 ms. It is inserted at index 0 so
        // the latest pick comes first.
        tagView.setAlpha(0.0f);
        picks.addView(tagView, 0);
        tagView.animate().setDuration(150L).alpha(1.0f);
        // Once a tag exists, all empty and loading states are hidden.
        listener.this$0.findViewById(R.id.noPostCategoriesMessage).setVisibility(View.GONE);
        listener.this$0.host.findViewById(R.id.viewPostTagNoTags).setVisibility(View.GONE);
        listener.this$0.emptyView.setVisibility(View.GONE);
        listener.this$0.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final Object execute() {
        // Schedules every active context again. An empty list schedules nothing.
        for (TransportContext context : ((WorkInitializer)holder).eventStore.loadActiveContexts()) {
            ((WorkInitializer)holder).scheduler.schedule(context, 1);
        }
        return null;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int n) {
        tab.d((String)((TabPagerAdapter)this.holder).titles.get(n));
    }

    @Override
    public final void onComplete(Task task) {
        ((ScheduledFuture)this.holder).cancel(false);
    }

    @Override
    public final Task then(Object object) {
        return Tasks.forResult((com.google.firebase.remoteconfig.internal.a_2.a_3)this.holder);
    }
}
