/*
 * Handles the reply to the login request. On success it saves the typed username with the returned
 * token and user id, opens MainActivity and hides the loading overlay. On failure it turns the
 * server's errorCode into field errors or toasts, then hides the overlay.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.api.ApiClient;
import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.MainActivity;

import org.json.JSONObject;

public class LoginCallback implements ApiClient.ResponseListener {
	public final ApiClient client;
	public final LoginActivity activity;
	public LoginCallback(LoginActivity l, ApiClient c) {
		this.activity = l;
		this.client = c;
	}
	@Override
	public void onSuccess(JSONObject response) {
		try {

			// If validationToken or userId is missing, getString throws before saveLogin runs, so
			// nothing is saved, no activity opens and the overlay stays visible.
			this.client.saveLogin(this.activity.usernameField.getText().toString(), response.getString("validationToken"), response.getString("userId"));
			Intent intent = new Intent(this.activity, MainActivity.class);
			activity.startActivity(intent);
			activity.loadingOverlay.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		Log.e("LOGIN", response.toString());
		try {

			// Codes with no case, such as 4, change nothing on screen. A missing errorCode throws,
			// but the overlay is still hidden because that line sits outside the try.
			switch (response.getInt("errorCode")) {
				case 1:
					//No username or password
					if(this.activity.passwordField.getText().toString().length() == 0)
					{
						activity.passwordField.setError("Please enter a password");
					}
					if(this.activity.usernameField.getText().toString().length() == 0)
					{
						this.activity.usernameField.setError("Please enter a username");
					}
					break;
				case 2:
					//Limited login attempts
					Toast.makeText(activity.getApplicationContext(), "Sign on rate limited, try again later.", Toast.LENGTH_LONG).show();
					break;

				case 3:
					activity.usernameField.setError("Couldn't find a user with this name.");
					break;
				case 5:
					Toast.makeText(activity.getApplicationContext(), "This account has been disabled.", Toast.LENGTH_LONG).show();
					break;
				case 6:
					//Typed password is wrong
					activity.passwordField.setError("Invalid password");
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		activity.loadingOverlay.setVisibility(View.GONE);
	}
}
