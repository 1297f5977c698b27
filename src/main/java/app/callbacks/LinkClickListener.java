/*
 * Click handler with two modes. Mode 0 opens a RichEditorSheet titled YouTube Channel on the
 * profile editor's YouTube description, seeded with its editable text as HTML, and sends the
 * result to a YouTubeDescriptionHandler. Any other mode treats the target as a LinearLayout and
 * removes the clicked view from it.
 */
package app.callbacks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.richedit.RichEditorSheet;

import co.selmelio.genesis.R;
import co.selmelio.genesis.UserProfileEditor;

public final class LinkClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public LinkClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                final UserProfileEditor activity = (UserProfileEditor) target;

                TextView youTubeDescription = activity.findViewById(R.id.userProfileEditorYouTubeDescription);
                RichEditorSheet youTubeEditor = new RichEditorSheet("YouTube Channel", android.text.Html.toHtml(youTubeDescription.getEditableText()), new YouTubeDescriptionHandler(activity));
                youTubeEditor.show(activity.getSupportFragmentManager(), "youtube");
                break;
            default:
                // Remove the clicked view and hide the container once it is empty
                final LinearLayout container = (LinearLayout) target;
                final View vc = view;
                container.removeView(vc);

                // The count is checked after the removal, so removing the last child hides the
                // container; a view that was not a child leaves the count unchanged.
                if (container.getChildCount() == 0) {
                    container.setVisibility(View.GONE);
                }
                break;
        }
    }
}
