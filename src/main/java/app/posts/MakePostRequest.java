package app.posts;

import android.content.Context;

import app.api.ApiClient;

/**
 * Both callback interfaces declare nothing. The callbacks cast them to itemMakePost types, so any
 * other implementation fails with ClassCastException.
 */
public class MakePostRequest extends ApiClient {
    public interface ItemPickerCallback {
    }

    public interface PostCallback {
    }

    public final Context context ;
    public MakePostRequest.ItemPickerCallback itemPickerCallback;
    public MakePostRequest.PostCallback postCallback;

    public MakePostRequest(Context context_) {
        super(context_);
        this.context = context_;
    }
}
