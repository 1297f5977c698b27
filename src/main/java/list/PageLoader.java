package list;

import co.selmelio.genesis.ux.item.list.ListBrowser;

import app.browse.GameItem;
import app.lists.UserList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of lists on a worker thread and appends them to owner.items. The adapter update
 * is then posted to the main thread.
 */
public class PageLoader implements Runnable {
    public final PagedListView owner;
    public final JSONObject response;

    public PageLoader(PagedListView owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            final JSONArray lists = response.getJSONArray("lists");
            // The size before appending is where the insert range starts. With 20 existing lists
            // and 10 new ones, the call is notifyItemRangeInserted(20, 10).
            final int previousCount = owner.items.size();
            if (lists.length() == 0) {
                // An empty page stops further loads. The empty listener fires only if nothing was
                // loaded at all.
                if (owner.pageNo > 0) {
                    owner.hasMore = false;
                    if (owner.emptyListener != null && owner.items.size() == 0) {
                        owner.emptyListener.onEmpty();
                    }
                }
            } else {
                owner.hasMore = true;
            }
            for (int i=0; i<lists.length(); i++) {
                final JSONObject jsonList = lists.getJSONObject(i);
                final UserList list = new UserList(jsonList);
                // "itemsShort" is optional; lists without it keep no items.
                if (jsonList.has("itemsShort")) {
                    final JSONArray items = jsonList.getJSONArray("itemsShort");
                    for (int j=0; j<items.length(); j++) {
                        final JSONObject item = items.getJSONObject(j);
                        list.items.add(new GameItem(item));
                    }
                }
                owner.items.add(list);
            }
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.adapter.notifyItemRangeInserted(previousCount, owner.items.size() - previousCount);
                    if (owner.loadedListener != null) {
                        owner.loadedListener.onLoaded();
                    }
                }
            });
        } catch (Exception ex) {
            // A parse error skips the post, so loadedListener is not called again for this page.
            ex.printStackTrace();
        }
    }
}
