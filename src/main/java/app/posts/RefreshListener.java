/*
 * On swipe-to-refresh, sets the owner back to page 1 in both its field and its request params,
 * calls its reset and hands its posts to the adapter again. It then rebinds the recycler view with
 * those params.
 */
package app.posts;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	
	public final AlraVan2 owner;
	public final RecyclerView recyclerView;

	public RefreshListener(AlraVan2 owner, RecyclerView recyclerView) {
		this.owner = owner;
		this.recyclerView = recyclerView;
	}

	@Override
	public final void onRefresh() {
		owner.pageNo = 1;
		try {
			// The page number must be in params before bindView, which receives the same params
			// object.
			owner.params.put("pageNo", owner.pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		owner.reset();
		owner.adapter.submitList(owner.posts);
		owner.bindView(recyclerView, owner.params);
	}

}
