/*
 * Builds the dialog for picking a video to embed in the rich editor. The AlertDialog's view is
 * wired once its window attaches. Tabs drive a view flipper, and a search box and a recent-video
 * list are filled through API calls; users without an id see the no-link panel instead. A text
 * watcher previews the thumbnail of any pasted YouTube URL, and the Embed button passes target,
 * the typed URL and imageUrl to the listener.
 */
package app.richedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import com.google.android.material.tabs.TabLayout;

import app.api.ApiClient;
import app.listeners.YouTubeLinker;
import co.selmelio.genesis.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VideoEmbedDialog extends DialogFragment {
    /**
     * Must be set before Embed is pressed, since the positive button calls it without a null
     * check.
     */
    public EmbedListener listener;
    public View dialogView;

    /**
     * This class never assigns target or imageUrl; whatever other code stores in them is passed on
     * when Embed is pressed.
     */
    public String target;
    public String imageUrl;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        dialogView = View.inflate(getActivity(), R.layout.video_embed_selector, null);
        // Views are wired when the dialog view first attaches to a window, and the listener
        // removes itself at the end, so this runs once per dialog view.
        dialogView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                View view = dialogView;
                Log.i("DIALOG", "VIEWCREATED");
                ViewFlipper flipper = view.findViewById(R.id.videoEmbedViewFlipper);


                TabLayout layout = view.findViewById(R.id.videoEmbedSelTabLayout);
                final TabFlipListener listener = new TabFlipListener(VideoEmbedDialog.this, flipper);
                layout.addOnTabSelectedListener(listener);

                // Starts on the first flipper child, matching the first tab.
                flipper.setDisplayedChild(0);


                final TextView urlInput = view.findViewById(R.id.videoEmbedURL);
                final ViewGroup youTubeContainer = view.findViewById(R.id.videoEmbedYouTube);

                // Twitch options are hidden and the search box is shown, so the container serves
                // YouTube only.
                youTubeContainer.findViewById(R.id.videoLinkVideoTwitchOptions).setVisibility(View.GONE);
                youTubeContainer.findViewById(R.id.videoLinkVideoSearch).setVisibility(View.VISIBLE);


                // The search client answers through RecentVideosListener, so search results fill
                // the same list and URL field as recent videos.
                ApiClient loaderClient = new ApiClient(getContext());
                loaderClient.responseListener = new RecentVideosListener(VideoEmbedDialog.this, youTubeContainer, urlInput);
                final SearchView searchView = youTubeContainer.findViewById(R.id.videoLinkVideoSearch);
                searchView.setOnQueryTextListener(new SearchQueryListener(VideoEmbedDialog.this, searchView, loaderClient));

                // A separate client is created only to check for a stored user id. With an id,
                // recent videos load; without one, the account and link panels give way to the
                // no-link panel.
                ApiClient checkClient = new ApiClient(getContext());
                if (checkClient.hasUserId()) loadRecentVideos(VideoEmbedDialog.this);
                else {
                    dialogView.findViewById(R.id.videoLinkHasAccount).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.videoLinkCreateLink).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.videoLinkNoLink).setVisibility(View.VISIBLE);
                }

                View changeLink = dialogView.findViewById(R.id.videoLinkVideoChangeLink);
                // Follows the same flow as ChangeLinkClickListener: after the account is linked,
                // the recent list is reloaded.
                changeLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouTubeLinker youTubeLinker = new YouTubeLinker();
                        youTubeLinker.open(getActivity(), null);
                        youTubeLinker.listener = new YouTubeLinker.LinkedListener() {
                            @Override
                            public void onLinked() {
                                loadRecentVideos(VideoEmbedDialog.this);
                            }
                        };
                    }
                });
                dialogView.getViewTreeObserver().removeOnWindowAttachListener(this);
            }
            @Override public void onWindowDetached() { }
        });
        // Removes itself on the first layout pass and does nothing else.
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        builder.setView(dialogView);
        builder.setPositiveButton("Embed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText urlInput = dialogView.findViewById(R.id.videoEmbedURL);
                // The URL is read from the field at press time, so typed and picked URLs are sent
                // the same way.
                listener.onEmbed(target, urlInput.getText().toString(), imageUrl);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dlg = builder.create();

        EditText urlInput = dialogView.findViewById(R.id.videoEmbedURL);
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Group 3 is the video id in youtu.be/ID, youtube.com/embed/ID and
                // youtube.com/watch?v=ID forms. For example, youtu.be/abc-123 gives abc-123, and
                // Glide loads that id's max-resolution thumbnail into the preview. Text that
                // doesn't match leaves the last preview in place.
                Pattern pattern = Pattern.compile(".*youtu(\\.be/|be\\.com/(embed/|watch\\?v=))([a-zA-Z0-9\\-_]+).*");
                Log.i("VIDEOEMBED", "CHANGED URL: " + s);
                Matcher matcher = pattern.matcher(s);
                if (matcher.matches()) {
                    Log.i("VIDEOEMBED", "Match: " + matcher.group(3));
                    Glide.with(getContext()).load("https://i.ytimg.com/vi/" + matcher.group(3) + "/maxresdefault.jpg")
                            .into((ImageView) dialogView.findViewById(R.id.videoEmbedPreview));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        return dlg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i("DIALOG", "VIEWCREATED");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public interface EmbedListener {
        void onEmbed(String target, String url, String image);
    }

    /**
     * Needs the dialogView built by onCreateDialog. It resets the YouTube container to search mode
     * and posts an empty body to the recent-videos endpoint, leaving RecentVideosListener to fill
     * the list and URL field.
     */
    public static void loadRecentVideos(final VideoEmbedDialog dialog) {
        final TextView urlInput = dialog.dialogView.findViewById(R.id.videoEmbedURL);
        final ViewGroup youTubeContainer = dialog.dialogView.findViewById(R.id.videoEmbedYouTube);

        youTubeContainer.findViewById(R.id.videoLinkVideoTwitchOptions).setVisibility(View.GONE);
        youTubeContainer.findViewById(R.id.videoLinkVideoSearch).setVisibility(View.VISIBLE);

        final ApiClient recentClient = new ApiClient(dialog.getContext());
        recentClient.responseListener = new RecentVideosListener(dialog, youTubeContainer, urlInput);
        recentClient.postWithUser(dialog.getActivity(), "/user/link/get/youtube/recent.php?json=1", new JSONObject());
    }
}
