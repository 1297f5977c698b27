/*
 * On click, requires a logged-in user before opening a tag-selection dialog for the given id. When
 * a tag is picked, it shows the tag container, appends a new tag view for that tag, and hides the
 * no-tags and missing-content views.
 */
package app.tags;

import android.app.Activity;
import android.view.View;

import app.tagdialog.TagDialogFragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.tags.ItemTagView;

public class TagAddDialogOpener implements View.OnClickListener {
    public final ItemTagView view;
    public final Activity activity;
    public final String tag;

    public TagAddDialogOpener(ItemTagView view, Activity activity, String tag) {
        this.view = view;
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // When the login check returns false, nothing else happens in this listener.
        if (view.apiClient.requireLoginContext(view.context, R.string.login_is_required_item_tag_add)) {
            TagDialogFragment dialog = new TagDialogFragment();
            dialog.activity = activity;
            // The constructor's tag argument is what the dialog receives as its itemId.
            dialog.itemId = tag;
            dialog.tagSelectListener = new TagDialogFragment.TagSelectListener() {

                @Override
                public void onTagSelected(String tag) {
                    view.tagContainer.setVisibility(View.VISIBLE);
                    // The new view gets a fixed score of +1 and the id string "0", not values from
                    // a server reply.
                    view.tagContainer.addView(view.createTagView("+1", tag, "0"));
                    view.rootView.findViewById(R.id.viewPostTagNoTags).setVisibility(View.GONE);
                    view.missingTextView.setVisibility(View.GONE);
                    view.missingImageView.setVisibility(View.GONE);
                }
            };
            dialog.show(activity.getFragmentManager(), "itemTag");
        }
    }
}
