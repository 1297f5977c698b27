/*
 * Runs the nominate flow for the item an ItemHeader shows, with header.extraColor holding the
 * chosen category id across all the callbacks. A click checks login, resets that id to 0 and opens
 * a dialog. It also asks the API for the current contest's categories, whose radio buttons arrive
 * after the dialog is already on screen; checking one stores its id. Nominate posts the item with
 * that id when it is non-zero. New opens a second dialog that creates a category, stores the
 * returned id and then adds the item to it.
 */
package app.browse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.api.ApiClient;
import app.callbacks.AppHelpers;

import co.selmelio.genesis.ContestItemsActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.items.ItemHeader;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONArray;
import org.json.JSONObject;

public class NominateClickListener implements View.OnClickListener {

        /**
         * Supplies the settings, activity, root view and item used below. Its extraColor field
         * carries the category id from the radio buttons or the create response into the add
         * requests.
         */
        public final ItemHeader header;
        public final Context context;

        public NominateClickListener(ItemHeader b, Context context) {
            this.header = b;
            this.context = context;
        }

        @Override
        public void onClick(final View v) {
            // Without a login the click ends here and no dialog or request is made.
            if(!header.settings.requireLoginContext(context, R.string.login_is_required_nominate_category)) return;
            // 0 stands for no choice, so an id left from an earlier dialog can't be nominated by
            // this one.
            header.extraColor = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LinearLayout container = new LinearLayout(context);
            // The radio-group layout is inflated into container now, so the response handler can
            // add buttons to it after the dialog is shown.
            View.inflate(context, R.layout.dialog_radio_group, container);
            ApiClient client = new ApiClient(context);
            client.responseListener = new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Each entry needs a string name. A missing one throws, ends the loop so
                        // later entries get no button, and goes to logAndReport.
                        JSONArray array = response.getJSONArray("items");
                        for(int i = 0; i < array.length(); i++) {
                            final JSONObject object = array.getJSONObject(i);
                            // Buttons are built with header.activity rather than the context
                            // passed to this listener.
                            RadioButton button = new RadioButton(header.activity);
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked) {
                                        try {
                                            // The id changes only on check, never on uncheck. It
                                            // is reset to 0 when this dialog opens.
                                            header.extraColor = object.getInt("id");
                                        } catch(Exception e) {
                                            // An entry without an int id leaves extraColor at its
                                            // previous value when its button is checked.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            button.setText(object.getString("name"));
                            // The group is looked up on every pass. Buttons appear in response
                            // order, and the group lets only one stay checked.
                            RadioGroup group = container.findViewById(R.id.dialogRadioGroup);
                            group.addView(button);
                        }
                    } catch(Exception e) {
                        AppHelpers.logAndReport(e,e);
                    }
                }

                @Override
                public void onFailure(JSONObject response) {

                }
            };
            // contestId comes from stored prefs with a default of 0, so contestId 7 requests
            // "...get.php?contestId=7". The request is async, and the dialog below opens without
            // waiting for it.
            client.readApi(context,"contest/categories/get.php?contestId=" + client.getPrefs().getInt("contestId", 0));
            builder.setTitle("Nominate To A Category")
                    .setView(container)
                    .setNeutralButton("New", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // By the time this runs, the builder's button press has already closed
                            // the nominate dialog, so the create dialog stands alone.
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(header.activity);
                            builder2.setTitle("Create A Contest Category");
                            final View contentView = View.inflate(header.activity, R.layout.contest_category_create,null);
                            builder2.setView(contentView);
                            builder2.setPositiveButton("Create", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Replaced by the listener set after show()
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Make the dialog
                            final AlertDialog createCategoryDialog = builder2.create();
                            // getButton returns null until the dialog has been shown, so show()
                            // must come before the positive listener is replaced below.
                            createCategoryDialog.show();
                            // Set up the positive button so we can do some quick fail if name or description not set
                            createCategoryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TextInputEditText name = (TextInputEditText) contentView.findViewById(R.id.contestCategoryCreateName);
                                    TextInputEditText description = (TextInputEditText) contentView.findViewById(R.id.contestCategoryCreateDescription);
                                    // A 9-character name is refused and a 10-character one passes.
                                    // Likewise a description needs at least 20 characters. A
                                    // refusal only shows a toast and sends nothing.
                                    if(name.getText().length() < 10) {
                                        Toast.makeText(header.activity.getApplicationContext(), "Please make a longer name for your contest category.", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                        return;
                                    }
                                    if(description.getText().length() < 20) {
                                        Toast.makeText(header.activity.getApplicationContext(), "Please make a longer description for your contest category.", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                        return;
                                    }
                                    // Disable the button to prevent multiple submissions.
                                    createCategoryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                                    // Create a category

                                    Integer contestId = client.getPrefs().getInt("contestId", 0);
                                    // client1's listener is set before postWithUser starts the
                                    // request. Its success step chains the item-add request.
                                    ApiClient client1 = new ApiClient(header.activity);
                                    client1.responseListener = new ApiClient.ResponseListener() {
                                        @Override
                                        public void onSuccess(JSONObject response) {

                                            // Now we will add the item
                                            ApiClient client2 = new ApiClient(header.activity);
                                            Log.i("CREATE_CATEGORY", response.toString());
                                            try {
                                                // The new category's id replaces any radio choice,
                                                // so the add request below and the View action both
                                                // use it.
                                                header.extraColor = response.getInt("categoryId");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            client2.responseListener = new ApiClient.ResponseListener() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    Snackbar snackbar = Snackbar.make(header.root, "Nomination Successful", Snackbar.LENGTH_LONG);
                                                    snackbar.setAction("View", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            try {
                                                                Intent intent = new Intent(header.activity, ContestItemsActivity.class);
                                                                // extraColor is read when View is tapped, not when
                                                                // the snackbar was built.
                                                                intent.putExtra("categoryId", header.extraColor.toString());
                                                                header.activity.startActivity(intent);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    snackbar.show();
                                                    // Only a successful add closes the create dialog.
                                                    // The Create button is disabled from submit until
                                                    // a request fails.
                                                    createCategoryDialog.dismiss();
                                                }
                                                @Override
                                                public void onFailure(JSONObject error) {
                                                    createCategoryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                                }
                                            };
                                            // Add the new item to the category just created
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("categoryId", header.extraColor);
                                                object.put("itemId", header.item.itemId);
                                                // Sends the same body as Nominate: the new
                                                // categoryId with header.item's itemId.
                                                client2.postWithUser(context, "/contest/item/add.php", object);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(JSONObject error) {
                                            // A failure in either request re-enables Create and
                                            // leaves the dialog open, so the user can edit and
                                            // resubmit.
                                            createCategoryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                        }
                                    };
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("contestId", contestId);
                                        object.put("name", name.getText());
                                        object.put("description", description.getText());
                                        // Name and description are sent as entered. The two length
                                        // checks above are the only validation made here.
                                        client1.postWithUser(header.activity, "/contest/category/create.php", object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    })
                    .setPositiveButton("Nominate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no category checked extraColor is still 0. The dialog then
                            // closes without a request.
                            if(header.extraColor != 0) {
                                ApiClient client2 = new ApiClient(context);
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("categoryId", header.extraColor);
                                    object.put("itemId", header.item.itemId);
                                    client2.responseListener = new ApiClient.ResponseListener() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            // The snackbar is anchored to header.root. Its View
                                            // action opens ContestItemsActivity for the chosen
                                            // category.
                                            Snackbar snackbar = Snackbar.make(header.root, "Nomination Successful", Snackbar.LENGTH_LONG);
                                            snackbar.setAction("View", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(header.activity, ContestItemsActivity.class);
                                                    intent.putExtra("categoryId", header.extraColor.toString());
                                                    header.activity.startActivity(intent);
                                                }
                                            });
                                            snackbar.show();
                                        }
                                        @Override
                                        public void onFailure(JSONObject error) {

                                        }
                                    };
                                    // A failed add shows nothing, and only a success produces the
                                    // snackbar.
                                    client2.postWithUser(context, "/contest/item/add.php", object);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }
