/*
 * Shows written descriptions of an item one at a time, with voting and a sheet to add or edit the
 * user's own description. Launched with an "itemId" extra, it fetches the item's descriptions into
 * the descriptions list. showDescription then renders the entry at currentIndex, alternating
 * between two text views inside a ViewFlipper so next and previous can animate. Launched with a
 * "description" extra, it shows that one text with an optional score and vote buttons; with
 * neither extra it closes. The menu's add entry saves through DescriptionHelper and then reloads
 * with the saved description selected, and onResume reloads whenever an item id is set.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import base.BaseActivity;
import app.callbacks.AppHelpers;
import descriptions.DescriptionHelper;
import app.links.HtmlFormatter;
import logging.ErrorLogger;
import app.model.CommentInfo;
import app.richedit.RichEditorSheet;

import co.selmelio.genesis.onboarding.OnboardingActivity;
import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.ux.view.UrlTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemoDescriptionFull extends BaseActivity {

    /**
     * Index 0, the first entry of the loaded list.
     */
    public static final int DEFAULT_INDEX;
    public String itemId;
    public UrlTextView descriptionView, alternateDescriptionView;
    /**
     * Filled by loadDescriptions in display order: the current description, then users'
     * descriptions, then the default. showDescription and the navigation buttons index into it.
     */
    public ArrayList<CommentInfo> descriptions = new ArrayList<>();
    /**
     * Looked up once in onCreate; loadDescriptions and showDescription switch their visibility and
     * replace their listeners.
     */
    public View upvoteButton, downvoteButton, nextButton, previousButton;
    public UserDisplay userDisplay;
    public TextView scoreView;
    public ViewFlipper descriptionFlipper;
    /**
     * Turns a description's stored text into the formatted text given to the link views.
     */
    public HtmlFormatter textRenderer = new HtmlFormatter();
    /**
     * Position of the shown entry; showDescription sets it, and the navigation buttons wrap it
     * around the ends of the list.
     */
    public int currentIndex = 0;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_description_full);
        // The extras pick the mode, and "itemId" takes precedence over "description".
        Bundle extras = getIntent().getExtras();

        try {
            setSupportActionBar((Toolbar) findViewById(R.id.demoDescFullToolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These views are shared with loadDescriptions and showDescription, so they are found
        // before either of them can run.
        descriptionView = findViewById(R.id.demoDescFullUrlTextView);
        alternateDescriptionView = findViewById(R.id.demoDescFullUrlTextViewB);
        nextButton = findViewById(R.id.demoDescNext);
        previousButton = findViewById(R.id.demoDescPrevious);

        upvoteButton = findViewById(R.id.demoDescFullUpvote);
        downvoteButton = findViewById(R.id.demoDescFullDownvote);
        userDisplay = findViewById(R.id.demoDescFullUserDisplay);
        scoreView = findViewById(R.id.demoDescFullScore);
        descriptionFlipper = findViewById(R.id.demoDescFullFlipper);

        if(extras.containsKey("itemId")) {
            itemId = extras.getString("itemId");
            // Passing null selects no particular description, so the first entry is shown.
            loadDescriptions(null);
        } else if(extras.containsKey("description")) {
            // Single-description mode: the text, title, author and score all come from the extras,
            // and nothing is fetched.
            String description = extras.getString("description");

            UrlTextView descriptionView = findViewById(R.id.demoDescFullUrlTextView);
            descriptionView.setLinkText(this, Html.fromHtml(description));

            Toolbar toolbar = findViewById(R.id.demoDescFullToolbar);
            setSupportActionBar(toolbar);

            if(extras.containsKey("title")) {
                setTitle(Html.fromHtml(extras.getString("title")));
            }

            if(extras.containsKey("username") && extras.containsKey("userAvatar")) {
                UserDisplay userDisplay = findViewById(R.id.demoDescFullUserDisplay);
                userDisplay.bindUser(extras.getString("userAvatar"), extras.getString("username"));
            }

            // Voting is offered only when both the score and the description's numeric id were
            // passed.
            if(extras.containsKey("score") && extras.containsKey("descriptionId")) {
                TextView scoreView = findViewById(R.id.demoDescFullScore);
                View upvoteButton = findViewById(R.id.demoDescFullUpvote);
                View downvoteButton = findViewById(R.id.demoDescFullDownvote);

                final int descriptionId = extras.getInt("descriptionId");
                Log.i("LOAD", "DESCID: " + descriptionId);

                final TextView scoreText = scoreView;
                int score = extras.getInt("score");
                // Positive scores get a plus sign: 5 shows as +5, while 0 and -3 show as 0 and -3.
                scoreText.setText(score > 0 ? "+" + score : "" + score);
                scoreText.setVisibility(View.VISIBLE);
                upvoteButton.setVisibility(View.VISIBLE);
                upvoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DescriptionHelper helper = new DescriptionHelper(DemoDescriptionFull.this);
                        // The helper's result string replaces the score text as it is.
                        helper.voteListener = new DescriptionHelper.VoteListener() {
                            @Override
                            public void onResult(String result) {
                                scoreText.setText(result);
                            }
                        };
                        try {
                            helper.vote(Integer.toString(descriptionId), "up");
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
                downvoteButton.setVisibility(View.VISIBLE);
                downvoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DescriptionHelper helper = new DescriptionHelper(DemoDescriptionFull.this);
                        helper.voteListener = new DescriptionHelper.VoteListener() {
                            @Override
                            public void onResult(String result) {
                                scoreText.setText(result);
                            }
                        };
                        try {
                            helper.vote(Integer.toString(descriptionId), "down");
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
            }
        } else {
            // Without either extra there is nothing to show.
            finish();
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.demo_descriptions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The add entry opens the editor, the help entry opens onboarding, and any other item closes
     * the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final RichEditorSheet editSheet;

        int id = item.getItemId();

        if(id == R.id.demoDescMenuAdd) {
            // Opens with an empty body. On save the text is posted for this item, and once the
            // helper reports the saved id, the sheet closes and the list reloads with that
            // description shown.
            editSheet = new RichEditorSheet("Edit Description", "", new RichEditorSheet.SaveListener() {
                @Override
                public void onSave(final RichEditorSheet sheet, String text) {

                    DescriptionHelper helper = new DescriptionHelper(getBaseContext());
                    helper.saveListener = new DescriptionHelper.SaveListener() {
                        @Override
                        public void onSaved(String descriptionId) {
                            Toast.makeText(getBaseContext(), "Your summary was added or edited.", Toast.LENGTH_LONG).show();
                            sheet.dismiss();
                            int index = DemoDescriptionFull.DEFAULT_INDEX;
                            loadDescriptions(descriptionId);
                        }
                    };
                    helper.save(DemoDescriptionFull.this, itemId, text);
                }
            });
            // The sheet is already showing when the login check runs. When requireLoginActivity
            // returns false, defaultFlag is set and the method returns false without the fetch
            // below.
            editSheet.show(getSupportFragmentManager(), "addDesc");
            final ApiClient api = new ApiClient(DemoDescriptionFull.this);
            if(!api.requireLoginActivity(DemoDescriptionFull.this, R.string.login_is_required_write_description)) {
                api.defaultFlag = true;
                return false;
            }

            // Fetches this user's own description for the item; when the reply's "description" is
            // an object, its text is put in the editor so that saving edits it.
            api.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        if(json.get("description") instanceof JSONObject) {
                            String text = json.getJSONObject("description").getString("text");
                            editSheet.editor.render(text);
                        }
                    } catch (Exception e) {
                        AppHelpers.logAndReport(e, e);
                    }
                }

                @Override
                public void onFailure(JSONObject json) {

                }
            };

            api.readApi(DemoDescriptionFull.this, "item/description/getUser.php?itemId=" + itemId + "&userId=" + api.getUserId());


        } else if(id == R.id.demoDescMenuHelp) {
            // The onboarding screen gets the title and description string arrays, and the images
            // as an array resource id.
            Intent onboard = new Intent(DemoDescriptionFull.this, OnboardingActivity.class);
            onboard.putExtra("titles", getResources().getStringArray(R.array.demo_desc_onboard_title));
            onboard.putExtra("descriptions", getResources().getStringArray(R.array.demo_desc_onboard_description));
            onboard.putExtra("images", R.array.demo_desc_onboard_images);
            startActivity(onboard);
        } else {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads an item's descriptions whenever the screen comes back to the front, so a
        // description added elsewhere appears.
        if(itemId != null) {
            loadDescriptions(null);
        }
    }

    /**
     * Fetches every description of the item named by the launching intent's "itemId" and rebuilds
     * the descriptions list. It then shows the entry whose recordId equals descriptionId, or the
     * first entry when descriptionId is null. On failure nothing changes.
     */
    public final void loadDescriptions(final String descriptionId) {
        ApiClient api = new ApiClient(getApplicationContext());
        api.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The list is rebuilt from scratch on every reply, so a reload does not double the
                // entries.
                descriptions.clear();
                // Current Description
                try {
                    // The current description is kept only when it is longer than 50 characters
                    // and the reply has an empty "userDescriptions" array. A missing array throws,
                    // and the outer catch then skips it.
                    if(json.has("current")) {
                        if(json.getJSONObject("current").getString("description").length() > 50) {
                            if(json.getJSONArray("userDescriptions").length() == 0) {
                                try {
                                    CommentInfo info = new CommentInfo(json.getJSONObject("current"));
                                    descriptions.add(info);
                                    Log.i("DEMODESC","Add current user desc");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                getSupportActionBar().setTitle(json.getJSONObject("current").getString("name"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // User Descriptions
                try {
                    // Every user description is added in reply order. The title is read from
                    // "current" after the loop, so a reply without it keeps the added entries and
                    // only skips the title.
                    if(json.has("userDescriptions")) {
                        JSONArray userDescriptions = json.getJSONArray("userDescriptions");
                        for(int i = 0; i < userDescriptions.length(); i++) {
                            CommentInfo info = new CommentInfo(userDescriptions.getJSONObject(i));
                            descriptions.add(info);
                        }
                        Log.i("DEMODESC","Add " + userDescriptions.length() + " user desc(s)");
                        getSupportActionBar().setTitle(json.getJSONObject("current").getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Default Description
                try {
                    // The default description goes last and uses the same 50-character cut.
                    if(json.has("default")) {
                        if(json.getJSONObject("default").getString("description").length() > 50) {
                            try {
                                CommentInfo info = new CommentInfo(json.getJSONObject("default"));
                                descriptions.add(info);
                                Log.i("DEMODESC", "add default description");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With an empty list, the login-required text goes into the main view and voting
                // is hidden. Example: a current text of 120 characters, an empty user list and a
                // default of 80 characters give two entries, with current at 0 and default at 1.
                if(descriptions.size() == 0) {
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.login_is_required_write_description)));
                    upvoteButton.setVisibility(View.GONE);
                    downvoteButton.setVisibility(View.GONE);
                    Log.w("DEMODESC", "NO DESCRIPTIONS FOUND");
                } else {
                    if(descriptionId != null) {
                        // When no recordId matches, nothing new is shown and the screen keeps its
                        // previous text.
                        for(int i = 0; i < descriptions.size(); i++) {
                            if(descriptions.get(i).recordId == Integer.valueOf(descriptionId)) {
                                showDescription(DemoDescriptionFull.this, i);
                                break;
                            }
                        }
                    } else {
                        showDescription(DemoDescriptionFull.this, 0);
                    }
                    Log.i("DEMODESC", "Displaying desc 0");
                }

                Log.i("DEMODESC", "Found: " + descriptions.size());

                // Navigation is hidden with fewer than two entries; showDescription applies the
                // same rule again on each call.
                if(descriptions.size() < 2) {
                    nextButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.INVISIBLE);
                }

                // The listeners are replaced on each reload so they use the current list. Next
                // wraps from the last entry back to the first: with three entries, index 2 goes to
                // 0.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex++;
                        if(currentIndex > descriptions.size() - 1) {
                            currentIndex = 0;
                        }
                        descriptionFlipper.setInAnimation(DemoDescriptionFull.this, R.anim.enter_from_right);
                        descriptionFlipper.setOutAnimation(DemoDescriptionFull.this, R.anim.exit_to_left);
                        showDescription(DemoDescriptionFull.this, currentIndex);
                    }
                });

                // Previous wraps the other way: with three entries, index 0 goes to 2.
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descriptionFlipper.setInAnimation(DemoDescriptionFull.this, R.anim.enter_from_left);
                        descriptionFlipper.setOutAnimation(DemoDescriptionFull.this, R.anim.exit_to_right);

                        currentIndex--;
                        if(currentIndex < 0) {
                            currentIndex = descriptions.size() - 1;
                        }
                        showDescription(DemoDescriptionFull.this, currentIndex);
                    }
                });
            }

            @Override
            public void onFailure(JSONObject json) {

            }
        };
        api.readApi(getApplicationContext(), "item/description/get.php?itemId=" + getIntent().getStringExtra("itemId"));
    }

    /**
     * Renders entry descIndex, which must lie inside the list, into whichever text view is hidden
     * and flips to it, so each call swaps the views. If the main view is gone, it gets the text
     * and child 0 is shown; otherwise the alternate view gets it and child 1 is shown.
     */
    public static void showDescription(DemoDescriptionFull activity, int descIndex) {
        activity.currentIndex = descIndex;

        if(activity.descriptionView.getVisibility() == View.GONE) {
            activity.descriptionView.setLinkText(activity, activity.textRenderer.format(activity, activity.descriptions.get(descIndex).text));
            activity.descriptionView.setVisibility(View.VISIBLE);
            activity.alternateDescriptionView.setVisibility(View.GONE);

            activity.descriptionFlipper.setDisplayedChild(0);
        } else {
            activity.alternateDescriptionView.setLinkText(activity, activity.textRenderer.format(activity, activity.descriptions.get(descIndex).text));
            activity.descriptionView.setVisibility(View.GONE);
            activity.alternateDescriptionView.setVisibility(View.VISIBLE);

            activity.descriptionFlipper.setDisplayedChild(1);
        }

        if(activity.descriptions.size() > 1) {
            activity.nextButton.setVisibility(View.VISIBLE);
            activity.previousButton.setVisibility(View.VISIBLE);
        } else {
            activity.nextButton.setVisibility(View.INVISIBLE);
            activity.previousButton.setVisibility(View.INVISIBLE);
        }

        // Only entries with a userId get the author, score and vote buttons; for the others these
        // are hidden.
        if(activity.descriptions.get(descIndex).userId != null) {
            activity.userDisplay.bindUser(activity.descriptions.get(descIndex).avatarPath, activity.descriptions.get(descIndex).username);
            activity.userDisplay.setVisibility(View.VISIBLE);
            activity.upvoteButton.setVisibility(View.VISIBLE);
            activity.downvoteButton.setVisibility(View.VISIBLE);
            activity.scoreView.setVisibility(View.VISIBLE);
            activity.scoreView.setText("" + activity.descriptions.get(descIndex).score);
            // The shown id is captured on each call, so the shared listener votes on the entry on
            // screen, and the clicked view decides between up and down.
            final String shownId = String.valueOf(activity.descriptions.get(descIndex).recordId);
            View.OnClickListener voter = v -> {
                DescriptionHelper helper = new DescriptionHelper(activity);
                // The reply's score string is shown as it is.
                helper.voteListener = result -> activity.scoreView.setText(result);
                try {
                    helper.vote(shownId, v == activity.upvoteButton ? "up" : "down");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            };
            activity.upvoteButton.setOnClickListener(voter);
            activity.downvoteButton.setOnClickListener(voter);
        } else {
            activity.userDisplay.setVisibility(View.INVISIBLE);
            activity.upvoteButton.setVisibility(View.GONE);
            activity.downvoteButton.setVisibility(View.GONE);
            activity.scoreView.setVisibility(View.GONE);
        }
    }
}
