/*
 * Adds, changes, removes and looks up an item's backlog status through the inherited ApiClient
 * requests, routing each reply through the responseListener field. Results reach callers through
 * BacklogListener.onStatusChanged. addWithView also keeps an anchor view and the item's previous
 * status in type, so a successful change shows a snackbar whose undo re-sends that previous
 * status. Without a view, plain toasts are shown instead.
 */
package app.backlog2;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import reporting.ErrorReporter;

import app.api.ApiClient;
import app.callbacks.JsonLogger;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONObject;

public class BacklogManager extends ApiClient {

    //Text
    public String type;


    //Views
    public View backlogView;

    //Listeners
    public BacklogListener listener;
    /**
     * Receives either the server's backlog value, the status just sent, or "Not On Backlog" after
     * a removal or when logged out.
     */
    public interface BacklogListener {
        void onStatusChanged(String type);
    }

    public BacklogManager(Activity context) {
        super(context);
        new ArrayList<>();
        appContext = context;
    }

    /**
     * The level argument is what gets sent; type is the status before this change and is kept only
     * for undo. Example: type "Not On Backlog" with level "Watching" sends Watching, and tapping
     * undo sends delete.
     */
    public void addWithView(View testView, String type, String showId, String level) {
        backlogView = testView;
        // Off the backlog, undo takes the item off again: "Not On Backlog" is sent as "delete".
        this.type = "Not On Backlog".equals(type) ? "delete" : type;

        addToBacklog(showId, level);
    }


    public void addToBacklog(final String itemId, final String type) {

        // The handler is installed before the request starts; the same type fills both slots, so
        // newType is the status this request sent and becomes backlog.type again after an undo.
        responseListener = new addResponseHandler(BacklogManager.this, type, itemId, type);

        try {
            getWithUser(appContext, "pointrev/subscriptions/multi.php?itemId="+itemId+"&type="+type, true);
        } catch (Exception e) {
            // Request errors are reported here and never reach the caller or its listener.
            ErrorReporter.getInstance().report(e);
        }
    }

    public void checkBacklog(String itemId) {

        // Logged-out users get "Not On Backlog" with no request; listener must already be set,
        // since this method and its onSuccess call it without a null check.
        if (!isLoggedIn()) {
            listener.onStatusChanged("Not On Backlog");
            return;
        }

        getWithUser(appContext, "pointrev/subscriptions/get.php?itemId="+itemId, true);

        responseListener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The reply's backlog field is passed on unchanged; if it is missing,
                    // getString throws, the error is reported and the listener is not called.
                    listener.onStatusChanged(response.getString("backlog"));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }

            @Override
            public void onFailure(JSONObject response) {

            }
        };
    }

    /**
     * Holds the item id and status of one addToBacklog request, and turns its reply into a toast
     * or snackbar plus a listener update.
     */
    private class addResponseHandler implements ResponseListener {
        final String itemId, newType;
        final BacklogManager backlog;
        final String type;

        addResponseHandler(BacklogManager backlog, String type, String itemId, String newType) {
            this.backlog = backlog;
            this.type = type;
            this.itemId = itemId;
            this.newType = newType;

        }

        @Override
        public void onSuccess(final JSONObject response) {

            JsonLogger.log(response, new StringBuilder("Response: "), "BACKLOG");

            if (backlog.type != null && backlog.type.matches("delete")) {
            }

            if (type.equals("delete")) {
                if (backlogView == null) {
                    Toast.makeText(backlog.appContext, "Removed From Your Backlog", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        Snackbar snackbar = Snackbar
                                .make(backlogView, "Removed From Backlog", Snackbar.LENGTH_SHORT)
                                .setAction("undo", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Trace: after Watching replaced "Not On Backlog", undo
                                        // sends delete and then sets backlog.type to Watching, so
                                        // undoing that delete sends Watching again.
                                        backlog.addToBacklog(itemId, backlog.type);
                                        backlog.type = newType;
                                    }
                                });

                        snackbar.show();
                    } catch (Exception e) {
                        // If the snackbar can't be shown on this view, the same message falls back
                        // to a toast.
                        Toast.makeText(backlog.appContext, "Removed From Your Backlog", Toast.LENGTH_SHORT).show();
                    }
                }

                if (listener != null)
                    listener.onStatusChanged("Not On Backlog");

            } else {

                if (backlogView == null) {
                    // matches with a plain literal compares the whole string, so only exactly
                    // "remove" gets this wording.
                    if (type.matches("remove")) {
                        Toast.makeText(backlog.appContext, "Removed from your backlog", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(backlog.appContext, "Added to your backlog as " + type, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String string = "Updated Backlog: " + type;
                    if (type.matches("remove")) string = "Removed From Backlog";

                    try {
                        Snackbar snackbar = Snackbar
                                .make(backlogView, string, Snackbar.LENGTH_LONG)
                                .setAction("undo", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        backlog.addToBacklog(itemId, backlog.type);
                                        backlog.type = newType;
                                    }
                                });
                        snackbar.show();
                    } catch (Exception e) {
                        Toast.makeText(backlog.appContext, string, Toast.LENGTH_SHORT).show();
                    }
                }

                // Callers receive the status that was sent, not a value read back from the
                // response.
                if (listener != null)
                    listener.onStatusChanged(type);
            }
        }

        @Override
        public void onFailure(JSONObject response) {

            if (type.equals("delete")) {
                Toast.makeText(backlog.appContext, "That's not on your backlog.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(backlog.appContext, "Sorry, we failed to add this to your backlog", Toast.LENGTH_LONG).show();
            }

            // The raw response and item id are attached as custom keys before this exception is
            // reported.
            Exception falseAdd = new Exception("False Backlog Add Attempt");

            ErrorReporter.getInstance().backend.setCustomKey("response", response.toString());
            ErrorReporter.getInstance().backend.setCustomKey("itemId", itemId);
            ErrorReporter.getInstance().report(falseAdd);
        }
    }
}
