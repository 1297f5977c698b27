/*
 * Sends the app's HTTP requests through a shared Volley queue, attaches the signed-in user's
 * credentials, and turns JSON replies and network errors into listener callbacks, toasts and
 * crash-report keys. The constructor takes the queue and retry policy from a lazily created
 * SecureNetwork singleton and builds two base URLs, baseUrl for the read methods and processUrl
 * for the post and user-get methods. The request methods first call showLoadingDialog, which hides
 * the registered views. Replies end in handleResponse, which calls responseListener and shows
 * server messages; failures end in handleError, which picks a user message and records details.
 * Both undo the loading state, and login state lives in shared preferences read through getPrefs.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ads.SecureNetwork;
import app.callbacks.JsonLogger;
import app.loading.LoadingDialog;
import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ApiClient {

    public Context appContext;

    /**
     * Called by handleResponse: onFailure when the reply carries errors, errorMessage, markDirty
     * or a status of "false", otherwise onSuccess.
     */
    public interface ResponseListener{
        void onSuccess(JSONObject result);
        void onFailure(JSONObject result);

    }

    /**
     * Fed by pollProgress with the server's progress message and percent, where current is 0 when
     * the server sends the text "null".
     */
    public interface ProgressListener{
        void onProgress(String message, Integer current);
    }

    /**
     * When false, handleResponse returns before looking at a reply's "toast" entry;
     * toastSuppressed below also blocks that toast but not the error toasts.
     */
    public boolean toastEnabled = true;
    /**
     * Switches getUserId and getValidationToken to the adminUserId and adminValidationToken
     * preference keys.
     */
    public boolean adminMode = false;
    public AsyncTask readTask;
    /**
     * One listener per client, so every request made through this client reports to whichever
     * listener is set when its reply arrives.
     */
    public ResponseListener responseListener;
    /**
     * Only when true does showLoadingDialog create and show the dialog and handleResponse dismiss
     * it.
     */
    public Boolean loadingEnabled = false;
    public LoadingDialog loadingDialog;
    public SharedPreferences prefs;
    /**
     * Hides the errorMessage, errors and markDirty toasts in handleResponse; onFailure is still
     * called.
     */
    public Boolean suppressMessages = false;
    /**
     * Set by pollProgress; handleResponse and handleError cancel it, so any reply or error on this
     * client stops progress polling.
     */
    public Timer progressTimer;
    public ProgressListener progressListener;
    public RequestQueue requestQueue;
    public DefaultRetryPolicy networkStack;
    public Boolean defaultFlag = false;
    /**
     * Views hidden by showLoadingDialog while a request runs and made visible again by
     * handleResponse or handleError.
     */
    public ArrayList<View> views = new ArrayList<>();
    public boolean toastSuppressed = false;


    /**
     * Both end with a slash, so callers pass paths without a leading slash, e.g. "users/get.php"
     * becomes root + "api/users/get.php".
     */
    public String baseUrl;
    public String processUrl;

    /**
     * Every ApiClient shares one request queue and retry policy, so cancelAll and retries reach
     * requests made by other clients.
     */
    public ApiClient(Context context ){
        appContext = context;
        SecureNetwork secure;

       // The first client to run creates the singleton with its context; later clients reuse it,
       // and the URLs below use the singleton's context, not this one.
       if(SecureNetwork.instance == null){
           SecureNetwork.instance = new SecureNetwork(context);
        }
        secure = SecureNetwork.instance;
        requestQueue = secure.requestQueue;
        networkStack = secure.retryPolicy;
        baseUrl = serverRoot(secure.appContext) + "api/";
        processUrl = serverRoot(secure.appContext) + "process/";

    }

    /**
     * The server's root address: the "serverRoot" entry of the app's preferences when set, else
     * the server_root string resource.
     */
    public static String serverRoot(Context context){
        return context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE)
                .getString("serverRoot", context.getString(R.string.server_root));
    }

    /**
     * The default "-1" marks a signed-out user; String.matches is a regex match of the whole
     * value, so only a stored id of exactly "-1" counts as signed out.
     */
    public Boolean isLoggedIn(){
        return !getPrefs().getString("userId", "-1").matches("-1");

    }

    /**
     * Picks a file name for the bitmap and hands it to putImageFile, which fills params in place;
     * the same params object is returned.
     */
    public JSONObject attachImage(Context context, JSONObject params, String name, Uri uri, Bitmap bm){
        String result = null;
        String scheme = uri.getScheme();
        if (scheme != null) {
            if (uri.getScheme().equals("content")) {
                // For content URIs the provider's display name is used; try-with-resources closes
                // the cursor even when the query yields no rows.
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
        }
        // Falls back to the last path segment, e.g. a path "/storage/pics/cat.png" gives
        // "cat.png"; a path without a slash is used whole.
        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }
        putImageFile(params, name, result, bm);
        return params;
    }

    /**
     * Adds the bitmap under params.files[name] as an object with name, tmp_name, type and base64;
     * an existing files object is reused, so several images can be attached and a repeated name
     * replaces the earlier entry.
     */
    public JSONObject putImageFile(JSONObject params, String name, String filename, Bitmap upload){
        JSONObject imageObj = new JSONObject();
        String ext = "jpg";

        // Replaces the trailing run of non-dot characters with "jpg", e.g. "cat.png" becomes
        // "cat.jpg"; a name with no dot, such as "cat", becomes just "jpg".
        filename = filename.replaceAll("[^.]+$", ext);

        // Each step has its own try block, so a failure is logged and the method still returns
        // params, possibly without the image.
        if(!params.has("files")){
            try{
                params.put("files", new JSONObject());
            }catch (Exception e){
                ErrorLogger.log(e);
            }
        }
        try{
            imageObj.put("name", filename);
            imageObj.put("tmp_name", filename);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is always re-encoded as JPEG at quality 75, whatever its source format,
            // which is why the extension is forced to jpg.
            upload.compress(Bitmap.CompressFormat.JPEG, 75, baos);

            byte[] imageBytes = baos.toByteArray();

            imageObj.put("type", ext);
            // Base64.DEFAULT wraps the output with line breaks, so the server receives a
            // multi-line base64 string.
            imageObj.put("base64", Base64.encodeToString(imageBytes, Base64.DEFAULT));

        }catch (Exception e){
            ErrorLogger.log(e);
        }
        try{
            // Runs even if encoding failed above, in which case a partly filled image object is
            // stored.
            params.getJSONObject("files").put(name, imageObj);

        }catch (Exception e){
            ErrorLogger.log(e);
        }

        return params;

    }

    /**
     * Opens the preferences once and caches them in prefs; every credential getter goes through
     * here.
     */
    public SharedPreferences getPrefs(){
        if(prefs == null){
            // Lets this thread read and write disk without a StrictMode violation, since the first
            // preference load may happen on the main thread.
            StrictMode.allowThreadDiskWrites();
            StrictMode.allowThreadDiskReads();
            if("release".matches("release")
                    && "remoteServer".matches("remoteServer")){

                prefs = appContext.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE);

            }else{
                prefs = appContext.getSharedPreferences("mammonAndroid.release.remoteServer", Context.MODE_PRIVATE);


            }
        }

        return prefs;
    }

    /**
     * "-1" is returned when no id is stored, which is the value isLoggedIn treats as signed out.
     */
    public String getUserId(){
        if(adminMode){
            return getPrefs().getString("adminUserId","-1");

        }else{
            return getPrefs().getString("userId","-1");

        }
    }

    /**
     * An empty string is returned when no token is stored, and it is still appended to request
     * URLs as an empty parameter.
     */
    public String getValidationToken(){
        if(adminMode){
            return getPrefs().getString("adminValidationToken","");
        }else{
            return getPrefs().getString("validationToken","");
        }
    }

    public String getUsername(){
        return getPrefs().getString("username","");

    }

    public boolean matchesUsername(Context context, String matches){
        // The argument is compared as plain text with the whole username or user id.
        return getUsername().equals(matches)
                || getUserId().equals(matches);
    }

    /**
     * Uses "!" as the missing marker, so unlike isLoggedIn it reports true for a stored id of
     * "-1".
     */
    public Boolean hasUserId(){
        return !getPrefs().getString("userId", "!").matches("!");
    }

    /**
     * Returns true at once when signed in; otherwise it shows a three-button dialog and returns
     * false, so callers should stop the action that needed a login.
     */
    public Boolean requireLoginActivity(Activity activity, int messageId){
        if(isLoggedIn()){
            return true;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setMessage(activity.getResources().getString(messageId));
        builder.setPositiveButton(R.string.login_is_required_join_button, new LoginRedirectClickListener(this, activity));
        builder.setNeutralButton(R.string.login_is_required_login_button, new LoginRedirectClickListenerAlt(this, activity));
        builder.setNegativeButton(R.string.login_is_required_later_button, new FinishActivityClickListener(this, activity));
        builder.setTitle(R.string.login_is_required_title);
        builder.create();
        builder.show();
        return false;
    }

    /**
     * Same check as requireLoginActivity but for a plain Context, using the appcompat AlertDialog
     * and the Context-based click listeners.
     */
    public Boolean requireLoginContext(Context context, int messageId){
        if(isLoggedIn()){
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(messageId));
        builder.setPositiveButton(R.string.login_is_required_join_button, new LoginRedirectContextClickListener(this, context));
        builder.setNeutralButton(R.string.login_is_required_login_button, new LoginRedirectContextClickListenerAlt(this, context));
        builder.setNegativeButton(R.string.login_is_required_later_button, new FinishContextClickListener(this, context));
        builder.setTitle(R.string.login_is_required_title);
        builder.create();
        builder.show();
        return false;
    }

    /**
     * Writes only the regular keys, never the admin ones, so adminMode reads are unaffected.
     */
    public void saveLogin(String username, String validationToken, String userId){
        getPrefs().edit().putString("userId", userId).apply();

        // prefs is non-null here only because the getPrefs call on the line above loaded it.
        prefs.edit().putString("username", username).apply();
        prefs.edit().putString("validationToken", validationToken).apply();



    }

    /**
     * Posts params as a JSON body to processUrl + uri; the reply goes to UserPostResponseListener
     * and failures go to handleError.
     */
    public void makePost(final Context context, String uri, JSONObject params){
        // The token value is blanked before logging, e.g. "userValidationToken=abc&x=1" becomes
        // "userValidationToken=&x=1".
        FirebaseCrashlytics.getInstance().log("makePost: " + uri.replaceAll("userValidationToken=[^&]*", "userValidationToken=") + " params: " + params.toString());
        showLoadingDialog(context);
        String url = processUrl + uri;

        try{
            // params is changed in place, so the caller's object keeps the viaAndroid key
            // afterwards.
            params.put("viaAndroid","1");
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        UserPostResponseListener listener = new UserPostResponseListener(this, context, uri, url, params);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params, listener,
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            // Scrubs the token from the URL before logging; the body is logged as is.
            Log.e("API_USER_POST", url.replaceAll("userValidationToken=[^&]*", "userValidationToken=") + " -> " + params.toString());
                FirebaseCrashlytics.getInstance().setCustomKey("params", params.toString());
                handleError(error, url);
            }
        });
        try{
            request.setRetryPolicy(networkStack);
            // The tag is the value cancelRequests compares against, so the caller must keep this
            // same uri instance to cancel the request.
            request.setTag(uri);
            request.setShouldCache(false);
            requestQueue.add(request);
        }catch (Exception e){
            ErrorLogger.log(e);
        }

    }

    /**
     * Sends a string map as a JSON body to processUrl with the user id and token added to the
     * query string.
     */
    public void makeUserPost(final Context context, final String uri, final Map<String, String> params){
        // Logged before the credentials are appended, so the logged uri holds no token.
        FirebaseCrashlytics.getInstance().log("makeUserPost: " + uri + " params: " + params.toString());
        hasUserId();
        String id = getUserId();
        String validation = getValidationToken();
        String urlSuffix = uri;

        // A '?' already in uri means the credentials join the existing query, e.g. "a.php?x=1"
        // becomes "a.php?x=1&userValidationId=7&userValidationToken=t", while "a.php" gets
        // "?userValidationId=7...".
        if(uri.contains("?")){
            urlSuffix += "&userValidationId=" + id + "&userValidationToken=" + validation;

        }else{
            urlSuffix += "?userValidationId=" + id + "&userValidationToken=" + validation;

        }
        final String url;
        showLoadingDialog(context);
        url = processUrl + urlSuffix;
        final JSONObject body = new JSONObject(params);
        final UserPostResponseMapListener listener = new UserPostResponseMapListener(this, context, urlSuffix, url, params);
        final Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body,
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FirebaseCrashlytics.getInstance().setCustomKey("params", body.toString());
                handleError(error, url);
            }
        });
        try{
            request.setRetryPolicy(networkStack);
            // The tag is the suffix string built here, credentials included.
            request.setTag(urlSuffix);
            request.setShouldCache(false);
            requestQueue.add(request);

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("API_ERROR", "Network error: " + url);
            e.printStackTrace();
        }
    }

    /**
     * Adds the credentials to the query string and hands over to makePost, which adds viaAndroid,
     * shows the loading state and tags the request with the extended suffix.
     */
    public void postWithUser(final Context context, final String uri, final JSONObject params){
        hasUserId();
        String id = getUserId();
        String validation = getValidationToken();
        String urlSuffix = uri;

        if(uri.contains("?")){
            urlSuffix += "&userValidationId=" + id + "&userValidationToken=" + validation;

        }else{
            urlSuffix += "?userValidationId=" + id + "&userValidationToken=" + validation;

        }

        makePost(context, urlSuffix, params);

    }


    /**
     * Sends a GET with credentials in the query; the reply goes to SaveUserResponseListenerAlt
     * with the extended suffix.
     */
    public void getWithUser(final Context context, final String uri, Boolean skipIfResponse){
        FirebaseCrashlytics.getInstance().log("makeUserRequest: " + uri);
        String urlSuffix = "";
        final String url;

        if(skipIfResponse){
            hasUserId();
        }

        showLoadingDialog(context);
        String id = getUserId();
        String validation = getValidationToken();
        urlSuffix = uri;

        if(uri.contains("?")){
            urlSuffix += "&userValidationId=" + id + "&userValidationToken=" + validation;

        }else{
            urlSuffix += "?userValidationId=" + id + "&userValidationToken=" + validation;

        }
        Log.i("API_POST", uri);
        url = processUrl + urlSuffix;
        final String finalurlSuffix = urlSuffix;
        // GET with a null body, so all input must already be in uri.
        final Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
                new SaveUserResponseListenerAlt(this, context, finalurlSuffix), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, url );
            }
        });

            request.setRetryPolicy(networkStack);
            request.setTag(finalurlSuffix);
            request.setShouldCache(false);
            requestQueue.add(request);
    }

    /**
     * Turns a Volley error into one user-facing toast and a set of Crashlytics keys, then undoes
     * the loading state that showLoadingDialog set.
     */
    public final void handleError(VolleyError error, String url){
        // Done first so every Crashlytics key and toast below sees the URL without the token
        // value.
        url = url.replaceAll("userValidationToken=[^&]*", "userValidationToken=");
        FirebaseCrashlytics.getInstance().setCustomKey("url", url);
        String errorMessage = null;
        // Stops pollProgress polling when this client's request fails.
        if(progressTimer != null){
            progressTimer.cancel();
        }
        // A 500 reply is also recorded as its own exception, apart from the generic API_ERROR
        // recorded further down.
        if(error.networkResponse != null && error.networkResponse.statusCode == 500){
            FirebaseCrashlytics.getInstance().setCustomKey("url", url);
            FirebaseCrashlytics.getInstance().recordException(new Exception("500 error from server"));
        }
        error.printStackTrace();
        // Branch order matters: the first match sets the message, and NoConnectionError is a
        // NetworkError subclass in Volley, so it must be tested before the broader NetworkError
        // branch; a TimeoutError with no cause falls through to the last branch.
        if(error instanceof NoConnectionError){
            ConnectivityManager cm =
                    (ConnectivityManager)appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = null;
            if(cm != null){
                activeNetwork = cm.getActiveNetworkInfo();
            }
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if(isConnected){
                errorMessage = "Server is not connected to internet.";

            }else{
                errorMessage = "Your device is not connected to internet.";

            }
        }else if(error instanceof NetworkError
                || error.getCause() instanceof ConnectException
                || (error.getCause() != null
                    && error.getCause().getMessage() != null
                    && error.getCause().getMessage().contains("connection"))){
            errorMessage = "Your device is not connected to internet.";
        }else if (error.getCause() instanceof MalformedURLException){
           errorMessage = "Bad Request.";
        }else if (error instanceof ParseError
                || error.getCause() instanceof IllegalStateException
                || error.getCause() instanceof JSONException
                || error.getCause() instanceof XmlPullParserException){
            errorMessage = "Parse Error (because of invalid json or xml).";
        }else if (error.getCause() instanceof OutOfMemoryError){
            errorMessage = "Out Of Memory Error.";
        }else if (error instanceof AuthFailureError){
            errorMessage = "server couldn't find the authenticated request.";
        }else if (error instanceof ServerError
                || error.getCause() instanceof ServerError) {
            errorMessage = "Server is not responding";
        }else if (error instanceof TimeoutError
                || error.getCause() instanceof SocketTimeoutException
                || error.getCause() instanceof ConnectTimeoutException
                || error.getCause() instanceof SocketException
                || (error.getCause().getMessage() != null
                    && error.getCause().getMessage().contains("Connection timed out"))) {
            errorMessage = "Connection timeout error";
        }
        // Built before the message override below so its text is the Volley message rather than
        // the toast text.
        Exception apiError = new Exception("API_ERROR: " + error.getMessage());

        FirebaseCrashlytics.getInstance().setCustomKey("URL", url);
        FirebaseCrashlytics.getInstance().setCustomKey("Time", Long.toString(error.getNetworkTimeMs()));
        // Any cause replaces the message chosen above, e.g. a SocketTimeoutException cause shows
        // its own toString instead of "Connection timeout error".
        if(error.getCause() != null){
            FirebaseCrashlytics.getInstance().setCustomKey("networkCause", error.getCause().toString());
            errorMessage = error.getCause().toString();
        }
        if(error.networkResponse != null){
            FirebaseCrashlytics.getInstance().setCustomKey("networkResponse", error.networkResponse.toString());
        }
        // With no match and no cause nothing is shown to the user; only the errorType key records
        // that.
        if(errorMessage != null){
            Toast.makeText(appContext.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().setCustomKey("errorType", errorMessage);
        }else{
            FirebaseCrashlytics.getInstance().setCustomKey("errorType", "Could not detect error type");
        }
        FirebaseCrashlytics.getInstance().setCustomKey("message", apiError.toString());
        FirebaseCrashlytics.getInstance().recordException(apiError);
        // The dialog is dismissed even if it was shown by another request. The hidden views are
        // made visible again.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls should be paired with handleResponse or handleError, which restore the views and
     * dismiss the dialog.
     */
    public final void showLoadingDialog(Context context){
        if(loadingEnabled){
            // The dialog is created once with the first context given and reused afterwards. Views
            // are hidden until handleResponse or handleError shows them.
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(context, "loading...");
            }

            loadingDialog.show();
        }
        // Views are hidden even when loadingEnabled is false.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a parsed reply in fixed steps: login prompt, restoring views, success or failure
     * callback with error toasts, closing the dialog, then the optional server toast.
     */
    public final void handleResponse(Context context, JSONObject result, String url ){
        Log.i("RESPONSE", result.toString());
        if(progressTimer != null){
            progressTimer.cancel();
        }

        try{
            // Any reply carrying requireLogin triggers the prompt, and processing still continues
            // to the callbacks below.
            if(result.has("requireLogin")){

                // Dialogs need an Activity window, so other contexts get only a toast and a
                // printed stack trace.
                if(context instanceof Activity){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String btnText;
                    String message;
                    String title;

                        btnText = "Join";
                        message = "You need to log in or join to get the full Playhub experience";
                        title = "Login or Join To Continue";


                    DialogInterface.OnClickListener joinListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        }
                    };
                    builder.setPositiveButton(btnText, joinListener);
                    builder.setTitle(title);
                    DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    };
                    builder.setNegativeButton("Later", laterListener);
                    builder.setMessage(message);
                    builder.show();


                }else{
                    Toast.makeText(context.getApplicationContext(), "You need to login before doing that", Toast.LENGTH_LONG).show();
                    new Exception("Request login required but didn't get an activity for url: " + url).printStackTrace();
                }
            }

        }catch(Exception e){
            ErrorLogger.log(e);
        }

        // Restores the views hidden by showLoadingDialog.
        if(views.size() > 0){
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setVisibility(View.VISIBLE);
            }
        }
        try{
            // Any one of these keys, or a status whose string form is "false", makes the reply a
            // failure; getString turns a boolean false into "false" as well.
            if(result.has("errors") || result.has("markDirty") || result.has("errorMessage") ||
                    (result.has("status") && result.getString("status").equals("false"))){
                // Only one toast is shown, chosen in the order errorMessage, then errors, then
                // markDirty.
                if(result.has("errorMessage") && !suppressMessages){
                    Toast.makeText(context.getApplicationContext(), result.getString("errorMessage"), Toast.LENGTH_LONG).show();
                }else if(result.has("errors") && !suppressMessages){
                    JSONArray errors = result.getJSONArray("errors");
                    String message = "";

                    // Each entry ends with a newline, e.g. ["Name taken","Too short"] gives "Name
                    // taken\nToo short\n".
                    for(int i = 0; i < errors.length(); i++) {
                        message += errors.getString(i) + "\n";
                    }
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();

                }else if(result.has("markDirty") && !suppressMessages) {

                    JSONObject errors = result.getJSONObject("markDirty");
                    String message = "";

                    Iterator<String> keysIt = errors.keys();
                    while (keysIt.hasNext()){
                        String key = keysIt.next();
                        // Only object values are added, so a markDirty entry holding a plain
                        // string adds nothing to the message.
                        if(errors.get(key) instanceof JSONObject){
                            message += errors.get(key).toString() + "\n";
                        }
                    }
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();

                }
                // Called even when a toast was suppressed; an exception here is caught and logged
                // like the others.
                responseListener.onFailure(result);
            }else{
                if(responseListener != null){
                    responseListener.onSuccess(result);
                }
            }
        }catch(Exception e){
            ErrorLogger.log(e);
        }
        // Dismissal errors are reported to Crashlytics instead of breaking the response path.
        if(loadingEnabled){
            try {
                loadingDialog.dismiss();
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if(!toastEnabled){
            return;
        }
        try{
            // Expects result.toast.message; a missing message key throws and is logged without a
            // toast.
            if(result.has("toast") && !toastSuppressed){
                Toast.makeText(context.getApplicationContext(), result.getJSONObject("toast").getString("message"), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Reads baseUrl + uri with only the viaAndroid field in the body.
     */
    public void readApi(final Context ctx, final String uri){
        readApiParams(ctx, uri, new JSONObject());
    }

    /**
     * Sends params to baseUrl + uri; SaveUserResponseListener receives replies and
     * AccountErrorListener receives failures, both given this client and uri.
     */
    public void readApiParams(final Context context, final String uri, final JSONObject params){
            final String url = baseUrl + uri;
        if(uri == null){
            Log.w("API_ERROR", "Tried to read from a null path!");
            return;
        }
        FirebaseCrashlytics.getInstance().log("readFromAPI: " + uri + " params: " + params.toString());

        // Only the stored AsyncTask is cancelled; Volley requests already queued keep running.
        if(readTask != null && readTask.getStatus() == AsyncTask.Status.RUNNING){
            readTask.cancel(true);
            Log.w("API_THREADS", "We requested a read while the adapter was in a thread");
        }
        try{
            params.put("viaAndroid","1");
        }catch(Exception e){
            ErrorLogger.log(e);
        }
        // Runs after the null check, so a null uri returns without hiding views or showing the
        // dialog.
        showLoadingDialog(context);

        // POST when there is a body, otherwise GET
        int method = params.length() > 0 ? Request.Method.POST : Request.Method.GET;
            if(params.length() > 0){
                JsonLogger.log(params, new StringBuilder(baseUrl + uri + " | "), "API_READ");
            }else{
                Log.i("API_READ", baseUrl + uri);
            }
        try{
            final Request<JSONObject> request = new JsonObjectRequest(method, url, params,
                    new SaveUserResponseListener(this, context, uri), new AccountErrorListener(this, uri));
            request.setRetryPolicy(networkStack);
            // The tag is uri as passed in, so readUserParams tags with the credential-extended
            // string it builds.
            request.setTag(uri);
            request.setShouldCache(false);
            requestQueue.add(request);

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("message", e.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("params", params.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("url", uri);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("API_ERROR", "For URL: " + url);
            e.printStackTrace();

        }
    }

    /**
     * Same as readApi but with the user's credentials added to the query string.
     */
    public void readUser(Context ctx, String uri){
        readUserParams(ctx, uri, new JSONObject());
    }

    /**
     * Builds the credential query and appends it to uri, then hands over to readApiParams, so the
     * request goes to baseUrl.
     */
    public void readUserParams(Context ctx, String uri, JSONObject params){
        hasUserId();
        String id = getUserId();
        String validation = getValidationToken();
        String urlExtension = "";
        if(uri.contains("?")){
            urlExtension += "&userValidationId=" + id + "&userValidationToken=" + validation;

        }else{
            urlExtension += "?userValidationId=" + id + "&userValidationToken=" + validation;

        }
        // Logged before the credentials are appended, so the logged URL carries no token.
        JsonLogger.log(params, new StringBuilder(baseUrl + uri + ": "), "API_READ_USER");
        uri += urlExtension;

        readApiParams(ctx, uri, params);
    }

    /**
     * Volley's cancelAll rejects a null tag with an exception, which this check avoids.
     */
    public void cancelRequests(String tag){
        if(tag != null){
            // requests are matched by tag identity
            requestQueue.cancelAll(tag);

        }
    }

    /**
     * Polls the server's progress endpoint every 1500 ms, starting at once, and passes each reply
     * to listener through progressListener.
     */
    public void pollProgress(final Context context, final String tag, final ProgressListener listener){
        progressListener = listener;

        // A separate client is used so progress replies go to its own responseListener and never
        // reach this client's listener or loading state.
        final ApiClient poller = new ApiClient(context);
        final JSONObject params = new JSONObject();
        try{
            params.put("tag",tag);
        }catch(Exception e){
            ErrorLogger.log(e);
        }

        // Stored in progressTimer so a reply or error on this client cancels the polling.
        final Timer timer = new Timer();
        progressTimer = timer;
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            public int polls = 0;
            @Override
            public void run() {
                // Set on every tick, right before the post that needs it, though the listener is
                // the same each time.
                poller.responseListener = new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try{
                            // The server can send the text "null" as percent, which is reported as
                            // 0; otherwise getInt reads the number.
                            if(result.getString("percent").equals("null")){
                                progressListener.onProgress(result.getString("message"), 0);
                            }else{
                                progressListener.onProgress(result.getString("message"), result.getInt("percent"));
                            }
                        }catch(Exception e){
                            ErrorLogger.log(e);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result) {

                    }
                };
                // postWithUser adds the credentials and makePost adds viaAndroid, so each poll is
                // a POST to processUrl.
                poller.postWithUser(context, "progress/getMessage.php?tag=" + tag, params);
                polls ++;
                // polls passes 30 on the 31st tick, so at most 31 requests go out, at 0, 1500, …
                // 45000 ms, before the timer stops.
                if(polls > 30){
                    // This cancels the timer this task was scheduled on.
                    timer.cancel();
                }

            }
        }, 0, 1500);
    }

    public void checkMetered(boolean isChecked){
        ConnectivityManager cm =
                (ConnectivityManager)appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null){
            cm.isActiveNetworkMetered();
        }
    }

    /**
     * Toggles the error toasts in handleResponse for later replies on this client; onFailure still
     * runs.
     */
    public void setSuppressMessages(boolean val){
        suppressMessages = val;
    }
}
