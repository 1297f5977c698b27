package list;

import co.selmelio.genesis.ux.item.list.ListBrowser;

import app.browse.GameItem;
import app.lists.UserList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of lists on a worker thread. Appending them to owner.items and the adapter update
 * are then posted to the main thread.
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
            // The page's lists join owner.items on the main thread, where the adapter reads them.
            final List<UserList> parsed = new ArrayList<>();
            final boolean[] empty = {false};
            if (lists.length() == 0) {
                // An empty page stops further loads. The empty listener fires only if nothing was
                // loaded at all, on the main thread after the loaded listener.
                if (owner.pageNo > 0) {
                    owner.hasMore = false;
                    if (owner.emptyListener != null && owner.items.size() == 0) {
                        empty[0] = true;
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
                parsed.add(list);
            }
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The size before appending is where the insert range starts. With 20 existing
                    // lists and 10 new ones, the call is notifyItemRangeInserted(20, 10).
                    final int previousCount = owner.items.size();
                    owner.items.addAll(parsed);
                    owner.adapter.notifyItemRangeInserted(previousCount, owner.items.size() - previousCount);
                    if (owner.loadedListener != null) {
                        owner.loadedListener.onLoaded();
                    }
                    if (empty[0]) {
                        owner.emptyListener.onEmpty();
                    }
                }
            });
        } catch (Exception ex) {
            // A parse error skips the post, so loadedListener is not called again for this page.
            ex.printStackTrace();
        }
    }
}
