/*
 * Builds the properties tab. It reads itemId from the fragment arguments, finds the ItemProperties
 * view in the inflated layout and requests item/properties/get.php for that id. The response goes
 * to a PropertiesCallback bound to the same view and id.
 */
package app.itemscore2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.item.ItemProperties;
import co.selmelio.genesis.ux.item.PropertiesCallback;

// THE PROPERTIES TAB
public class PropertiesTabFragment  extends Fragment {

    public String itemId;

    public PropertiesTabFragment() {
        getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        View fragmentView = inflater.inflate(R.layout.view_item_tab_properties, container, false);

        getActivity().getApplicationContext();

        // get the item id we're showing
        itemId = this.getArguments().getString("itemId");

        try {
            ItemProperties ip = fragmentView.findViewById(R.id.itemTabPropertiesItemProps);

            // request the item's properties
            String id = itemId;
            // The request uses the properties view's own context. If the view is missing from the
            // layout, the exception is printed and the layout is returned without a request.
            ApiClient apiClient = new ApiClient(ip.context);
            apiClient.responseListener = new PropertiesCallback(ip, id);
            apiClient.readApi(ip.context, "item/properties/get.php?itemId=" + id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragmentView;
    }

}
