/*
 * Edit form for a game item's publisher, developer, three regional localizers, website, demo path
 * and ESRB rating. onCreate requires a logged-in user, then loads the current values from
 * item/get.php and fills the form. Ids and the rating are kept in fields rather than read back
 * from views. Each company button opens PowerSearch2 in selection mode with its own request code,
 * and onActivityResult stores what comes back. Both save buttons call submitEdits, which combines
 * those fields with the two text boxes and posts them.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.callbacks.AppHelpers;
import app.callbacks.GameEditResultHandler;

import org.json.JSONObject;

public class GameEditDetails extends AppCompatActivity {

    /**
     * esrb holds one of the codes e10, e, ec, t, m or ao, set by a radio click or by the load, and
     * stays null until one of them sets it. itemId comes from the launching Intent.
     */
    public String esrb, itemId;
    /** The ids of the picked or loaded publisher, developer and localizers; these are saved. */
    public String publisherId, developerId, naLocalizerId, euLocalizerId, jpLocalizerId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 to 5 match the pickers started below: publisher, developer, then the
        // North American, European and Japanese localizer. The name is shown and the id kept.
        // Results without an itemId extra are ignored.
        if(data != null) {
            if (data.hasExtra("itemId")) {
                if(requestCode == 1) {
                    publisherId = data.getStringExtra("itemId");
                    // itemName goes through Html.fromHtml, so entities and tags in names show as
                    // formatted text.
                    String itemName = data.getStringExtra("itemName");
                    ((TextView) findViewById(R.id.gameEditPublisherName)).setText(Html.fromHtml(itemName));
                }
                if(requestCode == 2) {
                    developerId = data.getStringExtra("itemId");
                    String itemName = data.getStringExtra("itemName");
                    ((TextView) findViewById(R.id.gameEditDeveloperName)).setText(Html.fromHtml(itemName));
                }
                if(requestCode == 3) {
                    naLocalizerId = data.getStringExtra("itemId");
                    String itemName = data.getStringExtra("itemName");
                    ((TextView) findViewById(R.id.gameEditDeveloperNALocalizer)).setText(Html.fromHtml(itemName));
                }
                if(requestCode == 4) {
                    euLocalizerId = data.getStringExtra("itemId");
                    String itemName = data.getStringExtra("itemName");
                    ((TextView) findViewById(R.id.gameEditDeveloperEULocalizer)).setText(Html.fromHtml(itemName));
                }
                if(requestCode == 5) {
                    jpLocalizerId = data.getStringExtra("itemId");
                    String itemName = data.getStringExtra("itemName");
                    ((TextView) findViewById(R.id.gameEditDeveloperJPLocalizer)).setText(Html.fromHtml(itemName));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_edit_details);

        // Initialize
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The activity's own Toolbar was set just above, so getSupportActionBar returns it here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Loading...");
        itemId = getIntent().getStringExtra("itemId");

        ApiClient client = new ApiClient(getApplicationContext());
        // Without a login the method returns here. No load starts and no button gets a listener,
        // so the title stays "Loading...".
        if(!client.requireLoginActivity( GameEditDetails.this, R.string.login_is_required_edit_game_info )) {
            client.defaultFlag = Boolean.TRUE;
            return;
        }

        /*
         * Button init
         */
        findViewById(R.id.gameEditSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               submitEdits( GameEditDetails.this );
            }
        });

        // The item's display name is read from data.name, and the editable values from gameData.
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    setTitle("Editing: " + response.getJSONObject("data").getString("name"));
                    JSONObject data = response.getJSONObject("gameData");

                    if(data.has("publisherName")) {
                        // Android's org.json getString returns "null" for a JSON null. So a null
                        // name, or the literal text null, leaves both the view and the id unset.
                        if (!data.getString("publisherName").matches("null")) {
                            ((TextView) findViewById(R.id.gameEditPublisherName)).setText(Html.fromHtml(data.getString("publisherName")));
                            publisherId = data.getString("publisher");
                        }
                    }
                    if(data.has("developerName")) {
                        if (!data.getString("developerName").matches("null")) {
                            ((TextView) findViewById(R.id.gameEditDeveloperName)).setText(Html.fromHtml(data.getString("developerName")));
                            developerId = data.getString("developer");
                        }
                    }
                    ((EditText) findViewById(R.id.gameEditChangeSite)).setText(data.isNull("website") ? "" : data.getString("website"));
                    ((EditText) findViewById(R.id.gameEditChangeDemo)).setText(data.isNull("demoPath") ? "" : data.getString("demoPath"));
                    if(data.has("naLocalizerName")) {
                        if (!data.getString("naLocalizerName").matches("null")) {
                            ((TextView) findViewById(R.id.gameEditDeveloperNALocalizer)).setText(Html.fromHtml(data.getString("naLocalizerName")));
                            // Localizer ids are read from the ...LocalizerItemId keys, while
                            // publisher and developer use the bare keys.
                            naLocalizerId = data.getString("naLocalizerItemId");
                        }
                    }
                    if(data.has("euLocalizerName")) {
                        if (!data.getString("euLocalizerName").matches("null")) {
                            ((TextView) findViewById(R.id.gameEditDeveloperEULocalizer)).setText(Html.fromHtml(data.getString("euLocalizerName")));
                            euLocalizerId = data.getString("euLocalizerItemId");
                        }
                    }
                    if(data.has("jpLocalizerName")) {
                        if (!data.getString("jpLocalizerName").matches("null")) {
                            ((TextView) findViewById(R.id.gameEditDeveloperJPLocalizer)).setText(Html.fromHtml(data.getString("jpLocalizerName")));
                            jpLocalizerId = data.getString("jpLocalizerItemId");
                        }
                    }
                    if(data.has("esrb")) {
                        // Codes outside the six cases leave esrb and the buttons as they were.
                        // RadioButton.toggle only checks a button and never unchecks it, so each
                        // case selects its button.
                        switch (data.getString("esrb")) {
                            case "e10":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBe10)).toggle();
                                break;
                            case "e":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBe)).toggle();
                                break;
                            case "ec":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBec)).toggle();
                                break;
                            case "t":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBt)).toggle();
                                break;
                            case "m":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBm)).toggle();
                                break;
                            case "ao":
                                esrb = data.getString("esrb");
                                ((RadioButton) findViewById(R.id.gameEditESRBao)).toggle();
                                break;
                        }
                    }
                    // The loading overlay is hidden only after every field is set. Any exception
                    // above, such as a missing data or gameData object, skips this step, leaving
                    // the overlay shown, and is logged and reported.
                    findViewById(R.id.gameEditDetailsLoading).setVisibility(View.GONE);
                } catch (Exception error)
                {
                    AppHelpers.logAndReport(error, error);
                }
            }

            @Override
            public void onFailure(JSONObject errorResponse) {

            }


        };
        // The item id is appended to the query exactly as it came in the Intent.
        client.readApi(GameEditDetails.this,"item/get.php?itemId=" + getIntent().getStringExtra("itemId"));

        findViewById(R.id.gameEditChangePublisher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Request codes 1 to 5 must match the branches in onActivityResult; changing
                    // one side alone stores the returned id in the wrong field.
                    Intent i = new Intent(GameEditDetails.this, PowerSearch2.class);
                    i.putExtra("selectionMode", true);
                    i.putExtra("type", "publisher");
                    i.putExtra("title", "Select Publisher");
                    i.putExtra("message", "Search to select the primary publisher of this game.");
                    startActivityForResult(i, 1);
            }
        });

        findViewById(R.id.gameEditChangeDeveloper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameEditDetails.this, PowerSearch2.class);
                i.putExtra("selectionMode", true);
                // Searches the same "publisher" type as the publisher picker; only the title,
                // message and request code differ.
                i.putExtra("type", "publisher");
                i.putExtra("title", "Select Developer");
                i.putExtra("message", "Search to select the primary developer of this game.");
                startActivityForResult(i, 2);
            }
        });

        findViewById(R.id.gameEditChangeNALocalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameEditDetails.this, PowerSearch2.class);
                i.putExtra("selectionMode", true);
                i.putExtra("type", "localization");
                i.putExtra("title", "Select North American Localizer");
                i.putExtra("message", "Search to select the North American Localizer of this game.");
                startActivityForResult(i, 3);
            }
        });

        findViewById(R.id.gameEditChangeEULocalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameEditDetails.this, PowerSearch2.class);
                i.putExtra("selectionMode", true);
                i.putExtra("type", "localization");
                i.putExtra("title", "Select European Localizer");
                i.putExtra("message", "Search to select the European Localizer of this game.");
                startActivityForResult(i, 4);
            }
        });

        findViewById(R.id.gameEditChangeJPLocalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GameEditDetails.this, PowerSearch2.class);
                i.putExtra("selectionMode", true);
                i.putExtra("type", "localization");
                i.putExtra("title", "Select Japanese Localizer");
                i.putExtra("message", "Search to select the Japanese Localizer of this game.");
                startActivityForResult(i, 5);
            }
        });

        // These listeners keep esrb in step with the checked button. Their codes match those in
        // the load switch, so a loaded rating and a clicked one are sent the same way.
        findViewById(R.id.gameEditESRBe10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "e10";
            }
        });
        findViewById(R.id.gameEditESRBe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "e";
            }
        });
        findViewById(R.id.gameEditESRBec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "ec";
            }
        });
        findViewById(R.id.gameEditESRBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "t";
            }
        });
        findViewById(R.id.gameEditESRBm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "m";
            }
        });
        findViewById(R.id.gameEditESRBao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esrb = "ao";
            }
        });
        // This button and gameEditSave both call submitEdits, so both post the same payload.
        findViewById(R.id.fabGameEditSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEdits(GameEditDetails.this);
            }
        });
    }

    /**
     * Sends the item ids of the publisher, developer and localizers, as loaded or picked. While an
     * id or esrb is null, JSONObject.put removes its key, so the request leaves that field as is.
     * The reply goes to GameEditResultHandler. If building the payload throws, the error is logged
     * and reported and nothing is posted.
     */
    public static void submitEdits(GameEditDetails gameEditDetails) {
        ApiClient client = new ApiClient( gameEditDetails.getApplicationContext() );
        client.responseListener = new GameEditResultHandler(gameEditDetails);
        JSONObject data = new JSONObject();
        try {
            data.put("itemId", gameEditDetails.itemId);
            data.put("publisher", gameEditDetails.publisherId);
            data.put("developer", gameEditDetails.developerId);
            // Website and demo path are always sent, as an empty string when the box is empty, so
            // unlike the ids they are never dropped from the payload.
            data.put("website", ((EditText) gameEditDetails.findViewById(R.id.gameEditChangeSite)).getText().toString());
            data.put("demoPath", ((EditText) gameEditDetails.findViewById(R.id.gameEditChangeDemo)).getText().toString());
            data.put("nalocalizer", gameEditDetails.naLocalizerId);
            data.put("eulocalizer", gameEditDetails.euLocalizerId);
            data.put("jplocalizer", gameEditDetails.jpLocalizerId);
            data.put("esrb", gameEditDetails.esrb);
            // Reached only if every put succeeded.
            client.postWithUser( gameEditDetails, "pointrev/edit.php", data );
        } catch (Exception e) {
            AppHelpers.logAndReport(e, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any item finishes the screen without saving; with no items added, that is the Up arrow.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }
}
