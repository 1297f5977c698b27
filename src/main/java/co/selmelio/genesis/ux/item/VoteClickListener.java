/*
 * Sends a vote for one property when its button is clicked, then redraws that button from the
 * server's reply. The request posts the item id, the family prefix and a level taken from the
 * property key. The reply's value under the property key decides the result: the button gets the
 * accent color and a +N count, or returns to the default color with the count hidden.
 */
package co.selmelio.genesis.ux.item;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import org.json.JSONObject;

import app.api.ApiClient;

public class VoteClickListener implements View.OnClickListener {

    public final ItemProperties.PropertiesLoadTask task;
    public final String propertyKey;
    public final LinearLayout layout;
    public final String familyId;

    public VoteClickListener(ItemProperties.PropertiesLoadTask task, String propertyKey, LinearLayout layout, String familyId) {
        this.task = task;
        this.propertyKey = propertyKey;
        this.layout = layout;
        this.familyId = familyId;
    }

    @Override
    public void onClick(View view) {
        ApiClient apiClient = new ApiClient(task.context);
        ApiClient.ResponseListener listener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("ITEMPROPS", response.toString());
                try {
                    String value = response.getString(VoteClickListener.this.propertyKey);
                    // matches("0") needs the whole string to be exactly 0, so a count such as 10
                    // still takes the highlighted branch.
                    if (value.matches("0")) {
                        // view is the clicked button captured from onClick, so only it is
                        // recolored; layout is the item row that holds its count text.
                        view.setBackgroundColor(VoteClickListener.this.task.propertiesRef.get().defaultColor);
                        VoteClickListener.this.layout.findViewById(R.id.gamePropertyVoteCount).setVisibility(View.GONE);
                    } else {
                        int highlight = task.context.getResources().getColor(R.color.colorAccent, task.context.getTheme());
                        view.setBackgroundColor(highlight);
                        TextView vote_count = VoteClickListener.this.layout.findViewById(R.id.gamePropertyVoteCount);
                        vote_count.setText(String.format("+%s", value));
                        vote_count.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                Log.w("ITEMPROPS", response.toString());
            }
        };
        apiClient.responseListener = listener;

        JSONObject props = new JSONObject();
        try{
            props.put("itemId", task.itemId);
            props.put("fam", familyId);
            // The level is everything after the first underscore: size_large_2 gives large_2, and
            // a key with no underscore gives indexOf -1, so the whole key is sent.
            props.put("level", propertyKey.substring(propertyKey.indexOf("_") + 1));
            apiClient.postWithUser(task.context, "properties/set.php", props);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
