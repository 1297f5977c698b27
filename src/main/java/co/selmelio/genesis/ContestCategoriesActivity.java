/*
 * Shows the categories of one contest, whose id comes from the intent's "contestId" extra, and
 * lets a logged-in user create a new category. onCreate clears the container and requests the
 * categories, and a ContestCategoriesHandler given this activity receives the reply. The create
 * button checks login, then opens a dialog for a name and description, checks their lengths and
 * posts them. On success it opens ContestItemsActivity with the returned categoryId. Back and Up
 * both finish the activity.
 */
package co.selmelio.genesis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.callbacks.ContestCategoriesHandler;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContestCategoriesActivity extends primaryActivity {

    public String contestId;
    /**
     * Created empty in the constructor, so it is never null.
     */
    public List<String> categories;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    public Handler handler;

    public ContestCategoriesActivity() {
        super();
        categories = new ArrayList<String>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_categories);
        Toolbar toolbar = findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbar);
        // Any exception while enabling Up is only printed, and the screen continues without it.
        try {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        findViewById(R.id.contestCategoriesCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ApiClient apiClient = new ApiClient(ContestCategoriesActivity.this);
                // When requireLoginActivity returns false, no dialog is built.
                if(!apiClient.requireLoginActivity(ContestCategoriesActivity.this
                        , R.string.login_is_required_contest_create)) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ContestCategoriesActivity.this);
                builder.setTitle("Create A Category");

                // Inflated with no parent. The click listener reads the name and description
                // fields from this view when Create is pressed.
                final View dialogView = View.inflate(ContestCategoriesActivity.this,
                        R.layout.contest_category_create, null);
                builder.setView(dialogView);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        TextInputEditText name = dialogView.findViewById(R.id.contestCategoryCreateName);
                        // A name shorter than 10 characters is rejected, so "Best RPGs" (9) fails.
                        // The AlertDialog still closes on the button press, so the typed text is
                        // lost.
                        if(name.getText().length() < 10) {
                            Toast.makeText(ContestCategoriesActivity.this,
                                    "Please make a longer name for your contest category.",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        TextInputEditText description = dialogView.findViewById(R.id.contestCategoryCreateDescription);
                        // The description needs at least 20 characters.
                        if(description.getText().length() < 20) {
                            Toast.makeText(ContestCategoriesActivity.this,
                                    "Please make a longer description for your contest category.",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        /*  All data entered for the category. Send to server so we can get back category Id  */
                        apiClient.responseListener = new ApiClient.ResponseListener() {
                            // Reads the categoryId string from the reply and opens
                            // ContestItemsActivity with it; if the key is missing, getString
                            // throws and the error is only printed.
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    Intent intent = new Intent(ContestCategoriesActivity.this, ContestItemsActivity.class);
                                    intent.putExtra("categoryId", response.getString("categoryId"));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(JSONObject response) {

                            }
                        };

                        try {
                            JSONObject params = new JSONObject();
                            params.put("contestId", contestId);
                            params.put("name", name.getText());
                            params.put("description", description.getText());
                            // Like the categories request, this path starts with a slash.
                            apiClient.postWithUser(getApplicationContext(),
                                    "/contest/category/create.php", params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                builder.setPositiveButton("Create", dialogClickListener);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // contestId is assigned after the create listener is set. That listener reads the field at
        // click time, so it still sees this value.
        Intent intent = getIntent();
        contestId = intent.getStringExtra("contestId");

        ApiClient apiClient = new ApiClient(getApplicationContext());

        LinearLayout itemsContainer = findViewById(R.id.contestCategoriesItems);
        // Cleared before the request, so only the fetched categories appear.
        itemsContainer.removeAllViews();

        apiClient.responseListener = new ContestCategoriesHandler(this);

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("contestId", contestId);
            apiClient.readApiParams(getApplicationContext(), "/contest/categories/get.php", postParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes the activity. super is still called, and true is returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back finishes the activity directly, just as Up does.
     */
    @Override
    public boolean handleBackPressed() {
        Log.i("CONTENST", "BACK PRESSED");
        finish();
        return true;
    }
}
