/*
 * On a successful API response, switches the notifications screen to its empty state: a toast, the
 * list hidden, and a NothingFoundView shown in the layout. It reaches the activity through the
 * controller's emptyListener. It does nothing when no listener is set, and failures are ignored.
 */
package notifications2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;

import co.selmelio.genesis.R;
import co.selmelio.genesis.userNotificationsView;
import co.selmelio.genesis.userNotificationsView.ClearHandler.EmptyListenerImpl;
import co.selmelio.genesis.ux.view.NothingFoundView;

import org.json.JSONObject;

public class EmptyResponseHandler implements ApiClient.ResponseListener {
    public final NotificationsController controller;

    public EmptyResponseHandler(NotificationsController controller){
        this.controller = controller;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        if(controller.emptyListener != null){
            // The cast requires the listener to be an EmptyListenerImpl; any other EmptyListener
            // throws ClassCastException here.
            userNotificationsView activity = ((EmptyListenerImpl) controller.emptyListener).parent.activity;
            Toast.makeText(activity, "Your notifications were removed", Toast.LENGTH_SHORT).show();
            ((RecyclerView) activity.findViewById(R.id.userNotificationsRecyclerView)).setVisibility(View.GONE);
            NothingFoundView nothingFound = new NothingFoundView(activity.getBaseContext());
            nothingFound.show((ViewGroup) activity.findViewById(R.id.userNotificationsLayout), "No Notifications",
                    "You don't have any notifications.");
        }
    }

    @Override
    public void onFailure(JSONObject resp){

    }
}
