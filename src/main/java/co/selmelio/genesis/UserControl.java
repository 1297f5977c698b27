/*
 * Lets a saved admin account list its alternate accounts. On start it reads a user id and
 * validation token from two files in the app's files directory and fetches the alternate accounts.
 * If the id file is absent, it shows a login dialog instead; a login response is saved to the same
 * two files, and then the same fetch runs. Both paths share the userId and validationToken fields
 * and the single request queue. Each returned account becomes a clickable row whose tag holds that
 * account's uid and token.
 */
package co.selmelio.genesis;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserControl extends AppCompatActivity  {

    public ApiClient apiClient;
    /**
     * These are filled either from the saved files or from a login response, and fetchAlts sends
     * them as the request credentials.
     */
    public String userId, validationToken;
    /**
     * Created once in onCreate; the login and alts requests both go through it, and onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_control);
        apiClient = new ApiClient(this);
        requestQueue = Volley.newRequestQueue(this.getBaseContext());
        setTitle("Switch Accounts");

        File userIdFile = new File(this.getBaseContext().getFilesDir(), "adminUserId.dat");
        File validationTokenFile = new File(this.getBaseContext().getFilesDir(), "adminValidationToken.dat");
        try{
            // Only the id file's existence is checked. If it exists but the token file does not,
            // opening the token file throws, the catch below deletes both files, and no dialog is
            // shown; the next launch then finds no id file and shows the login dialog.
            if(!userIdFile.exists()){
                showLoginDialog();
                return;
            }
            // The buffer is sized from the file length, so the whole file becomes the id with no
            // trimming.
            byte[] userIdBytes = new byte[(int) userIdFile.length()];
            FileInputStream fis = new FileInputStream(userIdFile);
            fis.read(userIdBytes);
            fis.close();

            // The default charset is used here, as it is by the FileWriter that saves the id, so
            // the text round-trips unchanged.
            userId = new String(userIdBytes);

            FileInputStream fvts = new FileInputStream(validationTokenFile);
            byte[] fvtbs = new byte[(int) validationTokenFile.length()];
            fvts.read(fvtbs);
            fvts.close();
            this.validationToken = new String(fvtbs);
            fetchAlts();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            userIdFile.delete();
            validationTokenFile.delete();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Precondition: userId and validationToken are already set. With org.json, putting a null
     * value removes that key from the body rather than sending null.
     */
    public final void fetchAlts(){
        JSONObject alts = new JSONObject();
        try{
            alts.put("userValidationId",this.userId);
            alts.put("userValidationToken",this.validationToken);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The success listener is a UserListCallback so that each row's click listener receives an
        // object that carries this activity as owner.
        JsonObjectRequest altsRequest = new JsonObjectRequest(Request.Method.POST, ApiClient.serverRoot(UserControl.this) + "process//admin/user/alts.php", alts, new UserListCallback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject responseObject = (JSONObject) response;
                LinearLayout userCtlItems = (LinearLayout) findViewById(R.id.userControlItems);
                try{
                    // A missing "users" array or a missing field throws, and the catch ends the
                    // loop. For example, if the third user lacks "token", the first two rows stay
                    // and no later rows are added.
                    JSONArray altsArray = responseObject.getJSONArray("users");
                        for(int i=0;i<altsArray.length(); i++){
                            JSONObject altUser = altsArray.getJSONObject(i);
                            TextView listItem = new TextView(UserControl.this);
                            listItem.setText(altUser.getString("name"));
                            // The tag joins uid and token with '|', so uid "7" and token "t1" give
                            // "7|t1".
                            listItem.setTag(altUser.getString("uid")+"|"+altUser.getString("token"));
                            // setPadding, setMargins and setElevation take raw pixels, so these
                            // sizes are not scaled for screen density.
                            listItem.setPadding(16, 16,16, 16);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(8,8,8,8);
                            listItem.setLayoutParams(lp);
                            listItem.setElevation(4);
                            listItem.setBackgroundColor(getResources().getColor(R.color.elevationChildBackground));
                            listItem.setTypeface(null, Typeface.BOLD);
                            listItem.setOnClickListener(new UserSwitchListener(this,listItem));
                            // Rows are appended without clearing the layout, so each completed
                            // fetch adds another full set.
                            userCtlItems.addView(listItem);
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the list is left as it was.
                Log.i("ERROR",error.toString());
            }
        });
        requestQueue.add(altsRequest);
    }

    /** Lists the alt accounts; each row's UserSwitchListener reaches this activity through owner. */
    public abstract class UserListCallback implements Response.Listener<JSONObject> {
        public final UserControl owner = UserControl.this;
    }

    /**
     * Builds a new dialog on each call, with a username field and a masked password field stacked
     * vertically.
     */
    public final void showLoginDialog(){
        final MaterialAlertDialogBuilder builder  = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Log In");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText usernameField = new EditText(UserControl.this), passwordField = new EditText(UserControl.this);

        LinearLayout message = new LinearLayout(UserControl.this);
        message.setLayoutParams(layoutParams);
        message.setOrientation(LinearLayout.VERTICAL);

        usernameField.setLayoutParams(layoutParams);
        usernameField.setSingleLine(true);
        usernameField.setHint("Username");

        passwordField.setSingleLine(true);
        // The password variation only masks input when combined with TYPE_CLASS_TEXT.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setLayoutParams(layoutParams);
        passwordField.setHint("Password");

        message.addView(usernameField);
        message.addView(passwordField);
        // The dialog's view and buttons are set on the builder's params directly
        builder.setView(message);

        // Cancelling saves nothing and fetches nothing, so the screen stays empty until the next
        // launch shows the dialog again.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Log In", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("username", usernameField.getText().toString());
                        obj.put("password", passwordField.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // The name and password go in the request body, so they stay out of the address.
                    Log.i("URL",ApiClient.serverRoot(UserControl.this) + "process//UserLogin.php");
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiClient.serverRoot(UserControl.this) + "process//UserLogin.php", obj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject responseObject = (JSONObject) response;
                            try{
                                // A refused login has no userId: it throws here, before any file is written.
                                userId = responseObject.getString("userId");
                                validationToken = responseObject.getString("validationToken");
                                // The id file is written before the token file, and FileWriter
                                // overwrites rather than appends. If the token write fails, the id
                                // file is left alone; on the next start the token read fails and
                                // both files are deleted.
                                File idFile = new File(UserControl.this.getFilesDir(),"adminUserId.dat");
                                FileWriter idFw = new FileWriter(idFile);
                                idFw.write(userId);
                                idFw.flush();
                                idFw.close();
                                File tokenFile = new File(UserControl.this.getFilesDir(), "adminValidationToken.dat");
                                FileWriter tokenFw = new FileWriter(tokenFile);
                                tokenFw.write(validationToken);
                                tokenFw.flush();
                                tokenFw.close();
                                // The alternate accounts are fetched only after both values have
                                // been stored in the fields and on disk.
                                fetchAlts();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("ERROR",error.toString());
                        }
                    });
                requestQueue.add(jsObjRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }
}
