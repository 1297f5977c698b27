/*
 * Shows an item's release timeline. loadReleases requests item/browse/itemPlatforms.php for the
 * item and, if the response has items, starts a ReleaseTimelineBuilder thread that fills
 * timelineView through the main-thread handler. The loaded flag is set before the request and is
 * not cleared in this class. Because of that, once the first load has run, the calls from
 * onAttach, onCreateView and onActivityResult after the editor returns only store the item id.
 */
package app.itemscore2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.ItemReleaseEditor;
import co.selmelio.genesis.R;

import org.json.JSONObject;

import app.api.ApiClient;

import zaft.group.android_view_timeline.ZaftTimeLineView;

// THE RELEASES TAB
public class ReleasesTabFragment  extends Fragment {

    /**
     * Becomes true as the first request is sent; loadReleases returns early whenever it is true.
     */
    public Boolean loaded = false;
    public View view;
    public String itemId;
    public static final int DEFAULT_POSITION = 0;

    public ZaftTimeLineView timelineView;
    /**
     * Bound to the main looper so the builder thread can post view changes to the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Evaluated when the fragment is constructed, before it has a host, so it starts as null;
     * onAttach and onCreateView overwrite it.
     */
    public Context context = this.getContext();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data updated
        if (requestCode == 0x2)
            loadReleases(itemId);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be created with arguments holding "itemId". The first request starts
        // here, before onCreateView has set view, and the success handler reads view, so it
        // depends on the response arriving after inflation.
        this.itemId = this.getArguments().getString("itemId");
        this.context = context;
        this.loadReleases(itemId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        view = inflater.inflate(R.layout.view_item_tab_releases, container, false);
        timelineView = view.findViewById(R.id.viewItemReleaseTimeline);

        // ensure we can edit releases
        view.findViewById(R.id.viewItemReleasesEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // launch release editor
                Intent releaseEditor = new Intent(ReleasesTabFragment.this.getActivity(), ItemReleaseEditor.class);
                // The editor's result comes back to onActivityResult with request code 0x2.
                releaseEditor.putExtra("itemId", itemId);

                ReleasesTabFragment.this.startActivityForResult(releaseEditor, 0x2);
            }
        });

        // get the item id we're showing
        itemId = this.getArguments().getString("itemId");

        // get context
        context = this.getContext();

        // onAttach has already set loaded by now, so this call only stores itemId.
        this.loadReleases(itemId);

        return view;
    }

    public void loadReleases(final String itemId) {
        this.itemId = itemId;

        // Any earlier call blocks this one, even if that call's request failed.
        if (this.loaded != false) {
            return;
        }

        ApiClient apiClient = new ApiClient(this.context);
        this.loaded = true;

        apiClient.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    Log.i("RELEASES", response.toString());

                    // A missing or empty items array shows the not-found message and builds no
                    // timeline.
                    if (!response.has("items") || response.getJSONArray("items").length() == 0) {
                        view.findViewById(R.id.viewItemReleaseNotFound).setVisibility(View.VISIBLE);
                        return;
                    }

                    // start the release parser + timeline item builder
                    new Thread(new ReleaseTimelineBuilder(ReleasesTabFragment.this, response)).start();

                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // Failures change nothing on screen and leave loaded set.
            @Override
            public void onFailure(JSONObject r) { }
        };
        apiClient.readUser(this.context, "item/browse/itemPlatforms.php?itemId=" + itemId);
    }

}
