/*
 * Debounces edits in the tag field. Each change cancels everything queued on the shared handler
 * and schedules a suggestion request 300 ms later. That request URL-encodes the whole current text
 * as the q parameter and passes the JSON reply to a TagSuggestionCallback bound to the same
 * editor.
 */
package app.tags;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import app.api.ApiClient;
import app.callbacks.AppHelpers;

import co.selmelio.genesis.items.tags.ItemTagEdit;

import java.net.URLEncoder;

public class SuggestTextWatcher implements TextWatcher {
    public final Handler handler;
    public final ItemTagEdit edit;

    public SuggestTextWatcher(ItemTagEdit edit, Handler handler) {
        this.edit = edit;
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(final Editable s) {
        // Clear any search still scheduled from earlier input
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Editable is read when the runnable fires, not when it was scheduled, so
                    // the query holds the latest text.
                    final String text = s.toString();
                    ApiClient client = new ApiClient(edit.context);
                    client.responseListener = new TagSuggestionCallback(edit);
                    // URLEncoder.encode with a named charset can throw
                    // UnsupportedEncodingException, which the catch below reports along with any
                    // client error.
                    client.readApi(edit.context, "item/tags/suggest.php?q=" + URLEncoder.encode(text, "UTF-8"));
                } catch (Exception e) {
                    AppHelpers.logAndReport(e, e);
                }
            }
        }, 300); // Trigger when user hasn't typed for 300 milliseconds (debounce)
    }
}
