/*
 * Sets up a vertical RecyclerView with an ItemBrowserAdapter, then asks the API for the list. The
 * reply is parsed into GameItem objects and passed to the adapter in a single submission. The
 * adapter is created before the request starts, so a reply always has an adapter to fill.
 */
package listpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.browse.GameItem;
import app.browse.ItemBrowserAdapter;

import co.selmelio.genesis.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List tab of a list: the items of the list named by the "listId" argument, in their ranked order.
 */
public class ListFragment extends Fragment {
    public View rootView;
    public ItemBrowserAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_tab_items, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.viewListTabItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ItemBrowserAdapter(requireActivity());
        // Row layout 4, with no ad rows between the ranked items.
        adapter.layoutType = 4;
        adapter.adsEnabled = false;
        recyclerView.setAdapter(adapter);

        ApiClient api = new ApiClient(requireContext().getApplicationContext());
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Items are collected first and submitted once. After a parse error the items read
                // so far are still shown: a failure at the fourth entry submits three.
                List<GameItem> items = new ArrayList<>();
                try {
                    JSONArray itemList = response.getJSONArray("items");
                    for (int i = 0; i < itemList.length(); i++) {
                        items.add(new GameItem(itemList.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // submitList hands over the whole list at once, replacing whatever the adapter
                // held before.
                adapter.submitList(items);
            }

            @Override
            public void onFailure(JSONObject response) {
            }
        };
        // requireArguments throws when the fragment has no arguments. A missing listId is
        // concatenated as the text "null", and the value is appended without URL encoding.
        api.readApi(requireContext(), "item/list/get.php?listId=" + requireArguments().getString("listId"));
        return rootView;
    }
}
