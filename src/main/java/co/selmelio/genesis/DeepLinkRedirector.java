/*
 * Routes an incoming link to the matching screen and then closes itself. A discussion path opens
 * viewPost with the whole link. A path naming a game, platform, publisher or site is resolved to
 * an item id through the item/lookup endpoint and opened in viewItem. Anything else falls back to
 * MainActivity. onStart and onStop bracket a Firebase App Indexing view action for this page.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.api.ApiClient;
import base.BaseActivity;
import reporting.ErrorReporter;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.IndexableBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeepLinkRedirector extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_redirector);

        Uri data = this.getIntent().getData();

        // When it is launched without a link there is nothing to route, so it closes at once.
        if(data == null) {
            finish();
            return;
        }

        String dataPath = data.toString();

        // Example: a link containing game/some-title/reviews/discuss/42 matches, and viewPost
        // receives the full link string as "path". find() accepts a match anywhere in the link, so
        // any host or prefix before it is allowed.
        Pattern retroPattern = Pattern.compile("(game|platform|publisher|site)/([a-zA-Z0-9\\-]+)/(reviews|news|videos|images)/discuss/([a-zA-Z0-9\\-]+)");
        Matcher retroMatcher = retroPattern.matcher(dataPath);

        if(retroMatcher.find()) {
            Intent post = new Intent(DeepLinkRedirector.this, viewPost.class);
            post.putExtra("path", dataPath);
            startActivity(post);
            finish();
            return;
        }

        // Checked only after the discussion pattern fails. For a link containing
        // platform/some-console/, group 1 is platform and group 2 is some-console; the slash after
        // the slug is required.
        Pattern logMatch = Pattern.compile("(game|platform|publisher|site)/([a-zA-Z0-9\\-]+)/");
        Matcher logMatcher = logMatch.matcher(dataPath);
        // If neither pattern matches, the landing screen opens in place of this one.
        if(!logMatcher.find()) {
            startActivity(new Intent(DeepLinkRedirector.this, MainActivity.class));
            finish();
        } else {
            ApiClient api = new ApiClient(getApplicationContext());
            api.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        Intent item = new Intent(DeepLinkRedirector.this, viewItem.class);
                        // The lookup returns the item id under "data".
                        item.putExtra("itemId", json.getString("data"));
                        startActivity(item);
                        finish();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                        finish();
                    }
                }

                @Override
                public void onFailure(JSONObject json) {
                    // No such item: nothing to show, so the redirector closes.
                    finish();
                }
            };
            try {
                JSONObject data1 = new JSONObject();
                data1.put("key", logMatcher.group(2));
                data1.put("bType", logMatcher.group(1));
                // The type and the slug go into the lookup query string. readApi reports back to
                // the listener above, and that listener finishes this activity on success and on
                // failure.
                api.readApi(DeepLinkRedirector.this, "item/lookup.php?key=" + logMatcher.group(2) + "&bType=" + logMatcher.group(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Name and address reported to App Indexing for this page; the same pair starts the view
     * action in onStart and ends it in onStop.
     */
    private static final String NAME = "DeepLinkRedirector";
    private static final String URL = "http://site.example/game";
    @Override
    public void onStart() {
        super.onStart();

        FirebaseAppIndex manager = FirebaseAppIndex.getInstance(DeepLinkRedirector.this);
        Indexable[] trackers = new Indexable[1];
        IndexableBuilder<?> builder = new Indexable.Builder();
        builder.setName(NAME);
        builder.setUrl(URL);
        trackers[0] = builder.build();
        // This indexes this page on every start.
        manager.update(trackers);

        FirebaseUserActions.getInstance(DeepLinkRedirector.this).start(Actions.newView(NAME, URL));
    }

    /**
     * Ends the view action begun in onStart, before the superclass stop runs.
     */
    @Override
    public void onStop() {
        FirebaseUserActions.getInstance(DeepLinkRedirector.this).end(Actions.newView(NAME, URL));
        super.onStop();
    }
}
