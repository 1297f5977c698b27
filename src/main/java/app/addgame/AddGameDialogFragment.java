/*
 * Asks the user for a game name and creates the game on the server. onCreateDialog builds an alert
 * around its own inflated layout with Cancel and Add buttons. When Add is pressed, the listener
 * reads the name from the shown dialog and sends it through ApiClient. The response callbacks put
 * the item's id, url and name into an Intent, set it as the host activity's OK result and finish
 * that activity. The activity is stored in a field so those later callbacks can reach it.
 */
package app.addgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.selmelio.genesis.R;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;

import dialogs.AlertDialogBuilder;

public class AddGameDialogFragment extends DialogFragment {

    public View dialogView;
    public Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return dialogView = inflater.inflate(R.layout.game_add_dialog, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        dialogView = dialogView = getActivity().getLayoutInflater().inflate(R.layout.game_add_dialog, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle("Add A Game");
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        // All the work happens here, because the dialog's text field only exists once the dialog
        // is showing.
        DialogInterface.OnClickListener addListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The EditText is looked up through getDialog() because the layout lives in the
                // built alert dialog, not in a fragment view.
                final EditText gameNameEdit = (EditText) getDialog().findViewById(R.id.gameAddEditText);
                final String gameName = gameNameEdit.getText().toString();
                activity = getActivity();
                final ApiClient apiClient = new ApiClient(activity);
                // Only names of five or more characters are sent. A shorter name shows a toast, is
                // logged, and makes no request.
                if (gameName.length() > 4) {
                    // Uri.encode percent-encodes the name so spaces or '&' cannot break the query
                    // string, for example "Halo 3" becomes "Halo%203".
                    apiClient.getWithUser(getActivity(), "/pointrev/itemCreate.php?json=1&gameName=" + Uri.encode(gameName), true);
                } else {
                    Toast.makeText(getActivity(), "Enter a longer game name", Toast.LENGTH_SHORT).show();
                    Log.i("ADDGAME", "GOT: " + gameName);
                }
                apiClient.responseListener = new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("GSAPI", "Adding game...");
                        try {
                            Intent respondIntent = new Intent();
                            // Any of the three keys missing makes getString throw. The catch then
                            // logs it, and the activity is neither given a result nor finished.
                            respondIntent.putExtra("itemId", response.getString("id"));
                            respondIntent.putExtra("typeUrl", response.getString("url"));
                            respondIntent.putExtra("itemName", response.getString("name"));
                            activity.setResult(Activity.RESULT_OK, respondIntent);
                            activity.finish();
                            // Only the success path dismisses the dialog explicitly. Both paths
                            // finish the host activity.
                            dismiss();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        try {
                            Intent respondIntent = new Intent();
                            respondIntent.putExtra("itemId", response.getString("id"));
                            respondIntent.putExtra("typeUrl", response.getString("url"));
                            respondIntent.putExtra("itemName", gameNameEdit.getText().toString());
                            activity.setResult(Activity.RESULT_OK, respondIntent);
                            activity.finish();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                };
            }
        };
        builder.setPositiveButton("Add", addListener);
        builder.setView(dialogView);

        return builder.create();
    }
}
