/*
 * Receives replies to suggestion requests, and both outcomes first clear the suggestion bar. On
 * success it passes the JSON and a fresh view list to a TagListLoader on a new minimum-priority
 * thread, so parsing and inflation happen off the caller's thread.
 */
package app.tags;

import app.api.ApiClient;
import logging.ErrorLogger;

import co.selmelio.genesis.items.tags.ItemTagEdit;

import java.util.ArrayList;

import org.json.JSONObject;

public class TagSuggestionCallback implements ApiClient.ResponseListener {
    public final ItemTagEdit edit;

    public TagSuggestionCallback(ItemTagEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onSuccess(JSONObject response) {
        edit.keyboardAuxView.removeAllViews();
        try {
            final ArrayList views = new ArrayList<>();
            Thread thread = new Thread(new TagListLoader(this, response, views));
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        edit.keyboardAuxView.removeAllViews();
    }
}
