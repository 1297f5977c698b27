package co.selmelio.genesis;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.images.ImageLoader;
import app.toggle.ConsoleToggle;
import app.toggle.ToggleCallback;

import base.BaseActivity;

import logging.ErrorLogger;

import reporting.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen where the user switches each console on or off for their account. It shows one row per
 * console returned by the server.
 */
public class user_console_changer extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_console_changer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The loading indicator stays visible until the result listener below has run.
        findViewById(R.id.consoleChangerLoading).setVisibility(View.VISIBLE);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        final LinearLayout consoleOptions = (LinearLayout) user_console_changer.this.findViewById(R.id.consoleChangerOptions);

        //Create a new toggler
        final ConsoleToggle toggle = new ConsoleToggle(getApplicationContext());

        //Load the user his consoles
        toggle.readUser(toggle.context, "console/getUser.php");
        toggle.responseListener = new ToggleCallback(toggle);
        //Set the usual goods
        setTitle("Edit Your Devices");

        //And create a listener for when the information is loaded
        toggle.listener = new ConsoleToggle.ToggleListener() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    //For now, start by obtaining a list of consoles...
                    final JSONArray consoles = result.getJSONArray("consoles");

                    //Obtain an instance of the image loader for later use
                    ImageLoader loader = ImageLoader.getInstance();

                    // Each element needs "name", "consoleItemId", "userId" and "image". A missing
                    // key ends the loop, so later consoles are not shown while rows already added
                    // remain.
                    for(int i = 0; i < consoles.length(); i++) {
                        JSONObject jsonObject = consoles.getJSONObject(i);

                        //Create the toggle view...
                        LinearLayout layout = new LinearLayout(getApplicationContext());
                        getLayoutInflater().inflate(R.layout.console_toggle_item, layout);

                        //Set the title of this console, we are already at it
                        TextView tv = (TextView) layout.findViewById(R.id.platformName);
                        tv.setText(jsonObject.getString("name"));
                        tv.setTag(jsonObject.getString("consoleItemId")); //Store the console item id as the tag

                        //Determine now whether or not the user has this added to their account or not
                        final SwitchCompat selected = (SwitchCompat) layout.findViewById(R.id.platformSelected);
                        // A console counts as selected when "userId" is anything but the string
                        // "null". A JSON null read with getString also gives "null". The state is
                        // set before the listener is attached, so filling in the row sends no
                        // toggle.
                        selected.setChecked(!jsonObject.getString("userId").equals("null"));

                        //Create a click listener for this checkbox...
                        selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                try {
                                    String consoleItemId = jsonObject.getString("consoleItemId");
                                    toggle.itemName = jsonObject.getString("name");
                                    toggle.toggleItem(layout, consoleItemId);
                                } catch (Exception e) {
                                    ErrorReporter.getInstance().report(e);
                                }
                            }
                        });

                        //Create a layout click listener too - if you press the layout instead
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Tapping anywhere on the row flips the switch, which fires
                                    // the change listener above.
                                    selected.setChecked(!selected.isChecked());
                                } catch (Exception e) {
                                    ErrorReporter.getInstance().report(e);
                                }

                            }
                        });

                        //Find the image view
                        ImageView iv = (ImageView) layout.findViewById(R.id.platformImage);
                        //And load the preview image into the thing using the image loader
                        loader.load(user_console_changer.this, iv, jsonObject.getString("image"), R.mipmap.ic_placeholder_big_foreground);

                        //Add it to the view
                        consoleOptions.addView(layout);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Runs after both success and failure, so the indicator is hidden once any result
                // arrives.
                findViewById(R.id.consoleChangerLoading).setVisibility(View.GONE);
            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items of its own.
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item closes this screen
        int id = item.getItemId();

        finish();

        return true;
    }
}
