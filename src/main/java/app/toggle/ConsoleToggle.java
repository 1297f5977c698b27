/*
 * API client that toggles whether a platform is among the user's consoles. toggleItem sends
 * platforms/toggle.php with the item id and installs a ToggleResponseHandler. On success, that
 * handler shows a snackbar chosen by the response's action field, and its undo button flips the
 * row's switch. On failure it shows a toast. The listener field is used by ToggleCallback, not by
 * this class's own handler.
 */
package app.toggle;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import co.selmelio.genesis.R;

import com.google.android.material.snackbar.Snackbar;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;
import ui.ToastHelper;

public class ConsoleToggle extends ApiClient
{
    
    /**
     * Used for the user request and for the failure toast.
     */
    public Context context;
    /**
     * Read by ToggleCallback.onSuccess; nothing in this class sets or calls it.
     */
    public ToggleListener listener;
    /**
     * Put at the start of the snackbar text. It starts empty, so unless a caller sets it the
     * message begins with a space, as in " Added to your consoles".
     */
    public String itemName;
    
    public ConsoleToggle(Context context)
    {
        super( context );
        this.itemName = "";
        this.context = context;
    }
    
    public interface ToggleListener
    {
        public void onResult(JSONObject response);
    }
    
    public void toggleItem(final View anchor, String itemId)
    {
        this.toastEnabled = false;
        this.getWithUser(this.context, "platforms/toggle.php?itemId=" + itemId, true);
        this.responseListener = new ToggleResponseHandler(this, anchor, itemId);
    }
    
    
    /**
     * Turns a toggle response into a snackbar anchored on the view passed to toggleItem.
     */
    private static class ToggleResponseHandler implements ApiClient.ResponseListener
    {
        private final ConsoleToggle toggle;
        /**
         * This view hosts the snackbar and must be or contain the platformSelected CompoundButton,
         * because both undo actions look it up with findViewById.
         */
        private final View view;
        private final String itemId;
        
        public ToggleResponseHandler(ConsoleToggle toggle, View view, String itemId)
        {
            this.toggle = toggle;
            this.view = view;
            this.itemId = itemId;
        }
        
        
        @Override
        public void onSuccess(JSONObject response)
        {
            Log.i( "TOGGLE", response.toString() );
            try
            {
                // The snackbar action toggles the item back
                if (response.getString("action").matches("add"))
                {
                    Snackbar snackbar = Snackbar.make( view, toggle.itemName + " Added to your consoles", Snackbar.LENGTH_SHORT );
                    snackbar.setAction(
                            "Remove",
                            new RemoveButtonListener(this)
                    );
                    snackbar.show();
                } else if (response.getString("action").matches("remove"))
                {
                    Snackbar snackbar = Snackbar.make( view, toggle.itemName + " Removed from your consoles", Snackbar.LENGTH_SHORT );
                    snackbar.setAction(
                            "Add",
                            new AddButtonListener(this)
                    );
                    snackbar.show();
                }
            } catch (Exception e)
            {
                ErrorLogger.log( e );
            }
        }
        
        @Override
        public void onFailure(JSONObject response)
        {
            // The message is fixed, and the response body is not inspected.
            ToastHelper.show( toggle.context, "There was a problem (bad result)", Toast.LENGTH_SHORT );
        }
        
        /**
         * Undo action on the Added snackbar.
         */
        private static class RemoveButtonListener implements View.OnClickListener
        {
            private final ToggleResponseHandler handler;
            
            RemoveButtonListener(ToggleResponseHandler handler)
            {
                this.handler = handler;
            }
            
            @Override
            public void onClick(View view)
            {
                // Sends the same item id again, which flips the item back to its earlier state.
                // Flipping the row's switch sends the toggle again through its listener and keeps
                // the switch in step with the server.
                ((CompoundButton) handler.view.findViewById(R.id.platformSelected)).toggle();
            }
        }
        
        /**
         * Undo action on the Removed snackbar.
         */
        private static class AddButtonListener implements View.OnClickListener
        {
            private final ToggleResponseHandler handler;
            
            AddButtonListener(ToggleResponseHandler handler)
            {
                this.handler = handler;
            }
            
            @Override
            public void onClick(View view)
            {
                // Same call as the Remove action, because the server flips whichever state the
                // item is in.
                // Flipping the row's switch sends the toggle again through its listener and keeps
                // the switch in step with the server.
                ((CompoundButton) handler.view.findViewById(R.id.platformSelected)).toggle();
            }
        }
    }
}
