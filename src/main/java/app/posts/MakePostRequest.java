package app.posts;

import android.content.Context;

import app.api.ApiClient;

/**
 * A request of the post composer. itemPickerCallback hears which item a link autofill picked,
 * postCallback how creating the post went.
 */
public class MakePostRequest extends ApiClient {
    public interface ItemPickerCallback {
        void onChooseItem(String name, String itemId);
    }

    public interface PostCallback {
        void onPostSuccess(String postId);

        void onPostError();
    }

    public final Context context ;
    public MakePostRequest.ItemPickerCallback itemPickerCallback;
    public MakePostRequest.PostCallback postCallback;

    public MakePostRequest(Context context_) {
        super(context_);
        this.context = context_;
    }
}
