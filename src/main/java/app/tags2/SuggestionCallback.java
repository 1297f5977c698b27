/*
 * Receives tag suggestion responses. It clears the old suggestions in both the success and the
 * failure case. On success it hands the response to a SuggestionBuilder on a new low-priority
 * thread, with a fresh list for its views, so the build work leaves the calling thread.
 */
package app.tags2;

import android.view.View;

import co.selmelio.genesis.posts.tags.PostTagEdit;

import app.api.ApiClient;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuggestionCallback implements ApiClient.ResponseListener {
    public final PostTagEdit tagEdit;

    public SuggestionCallback(PostTagEdit tagEdit) {
        this.tagEdit = tagEdit;
    }

    @Override
    public void onSuccess(JSONObject response) {
        tagEdit.tagContainer.removeAllViews();
        try {
            final List<View> views = new ArrayList<>();
            Thread suggester = new Thread(new SuggestionBuilder(this, response, views));
            // The lowest thread priority lets UI work run first.
            suggester.setPriority(Thread.MIN_PRIORITY);
            suggester.start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        tagEdit.tagContainer.removeAllViews();
    }
}
