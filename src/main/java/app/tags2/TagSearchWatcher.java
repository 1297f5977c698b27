/*
 * Debounces typing in the tag field. Each text change cancels the pending request and schedules a
 * new one 300 ms later. Only a pause in typing sends the current text, URL-encoded, to the tag
 * suggestion endpoint, with SuggestionCallback handling the reply. Typing "a" and then "b" quickly
 * sends one query, q=ab.
 */
package app.tags2;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import app.api.ApiClient;
import app.callbacks.AppHelpers;

import co.selmelio.genesis.posts.tags.PostTagEdit;

import java.net.URLEncoder;

public class TagSearchWatcher implements TextWatcher {
    public final PostTagEdit tagEdit;
    public final Handler handler;


    public TagSearchWatcher(PostTagEdit tagEdit, Handler handler) {
        this.tagEdit = tagEdit;
        this.handler = handler;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // empty
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Passing null removes every pending callback and message on this handler, not only the
        // ones posted here.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The text is read when the delayed task runs, not when it was scheduled, so
                    // it is the latest text.
                    String query = editable.toString();
                    ApiClient client = new ApiClient(tagEdit.context);
                    client.responseListener = new SuggestionCallback(tagEdit);
                    // UTF-8 form encoding turns "red car" into "red+car".
                    client.readApi(tagEdit.context, "post/tags/suggest.php?q=" + URLEncoder.encode(query, "UTF-8"));
                } catch (Exception ex) {
                    AppHelpers.logAndReport(ex, ex);
                }
            }
        }, 300); // millisecond delay
    }

}
