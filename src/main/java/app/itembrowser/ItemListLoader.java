/*
 * Loads a paged item list into a RecyclerView for a chooser activity, where each row returns its
 * item through ItemChooserListener. loadItems resets the state, requests the first page and
 * attaches a scroll listener that asks for the next page whenever the list can't scroll further
 * down. Every response is appended to items and the whole list is submitted again.
 */
package app.itembrowser;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.api.ApiClient;

public class ItemListLoader extends ApiClient {
    public ItemListListener listener;
    public Context context;
    public Activity activity;
    public ItemBrowserAdapter adapter;

    public String url;

    public Integer pageNumber = 0;


    public interface ItemListListener {

    }

    /**
     * Holds every row loaded since the last loadItems; only loadItems clears it, so pages
     * accumulate.
     */
    public final List<GameItem> items = new ArrayList<>();

    private RecyclerView.OnScrollListener scrollListener;

    public ItemListLoader(Activity activity) {
        super(activity);
        this.context=activity;
        this.activity=activity;
    }

    public void loadItems(RecyclerView recyclerView, String apiUrl) {

        // A new load replaces the one still on its way, so its rows don't join the new list.
        cancelRequests(url);
        items.clear();
        pageNumber = 0;
        readApi(context, apiUrl);
        url=apiUrl;
        // Removing the previous scroll listener keeps one pager on the list, so an earlier call's
        // listener doesn't request pages too.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reached the bottom: request the next page
                if (!recyclerView.canScrollVertically(1)) {
                    // Example: a URL without pageNo gets "&pageNo=1" and pageNumber becomes 1; at
                    // the next bottom pageNumber becomes 2 and pageNo=1 is rewritten to pageNo=2.
                    pageNumber=pageNumber+1;
                    if(url.contains("pageNo")) {
                        url = url.replaceAll("pageNo=(\\d+)", "pageNo="+pageNumber.toString());
                    } else {
                        url=url+"&pageNo=1";
                        pageNumber=1;
                    }
                    readApi(context, url);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        responseListener=new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {


                // A new adapter is set on each response and given the full accumulated list, not
                // only this page.
                adapter = new ItemBrowserAdapter(activity);

                recyclerView.setAdapter(adapter);
                try {

                    for(int i=0;i<result.getJSONArray("items").length();i++) {
                        JSONObject item = result.getJSONArray("items").getJSONObject(i);

                        item.put("itemName", item.getString("name"));
                        GameItem gameItem = new GameItem(item);
                        gameItem.listener = new ItemChooserListener(ItemListLoader.this);


                        items.add(gameItem);

                    }
                    adapter.submitList(items);

                    // After a later page, jumps to position pageNumber times 20, so page 2 scrolls
                    // to position 40.
                    if(pageNumber>0) {
                        recyclerView.scrollToPosition(pageNumber*20);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(JSONObject result) {
            }
        };

    }
};
