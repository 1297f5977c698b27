/*
 * Opens the YouTube account linker from the video embed dialog and, once linking finishes, reloads
 * that dialog's recent-video list.
 */
package app.richedit;

import android.view.View;

import app.listeners.YouTubeLinker;

public class ChangeLinkClickListener implements View.OnClickListener {
    public final VideoEmbedDialog dialog;

    public ChangeLinkClickListener(VideoEmbedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        YouTubeLinker youTubeLinker = new YouTubeLinker();
        youTubeLinker.open(dialog.getActivity(), null);
        // The callback is attached right after open() and is reached when linking completes.
        youTubeLinker.listener = new YouTubeLinker.LinkedListener() {
            @Override
            public void onLinked() {
                VideoEmbedDialog.loadRecentVideos(dialog);
            }
        };
    }
}
