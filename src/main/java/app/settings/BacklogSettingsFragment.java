/*
 * Builds the backlog settings tab and keeps it in sync with the server. One shared click listener
 * is attached to the privacy checkbox and to every region and notification switch. On each click
 * it shows the loading overlay, collects the state of all those toggles into one JSON object and
 * posts it; BacklogSaveCallback hides the overlay when the save succeeds. Two further buttons open
 * the backlog importer activity and show a dialog that explains post notifications. After wiring,
 * the current settings are requested, with BacklogSettingsLoader as the listener. rootView and
 * loadingOverlay are public so these callbacks can reach them, and both are set in onCreateView
 * before any request starts.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.selmelio.genesis.BacklogImporter;
import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.loading.LoadingOverlay;

import org.json.JSONObject;

import app.api.ApiClient;

public class BacklogSettingsFragment extends Fragment {

	public View rootView;
	/**
	 * Shown with a status text while a save is in flight; BacklogSaveCallback sets it back to GONE
	 * on success.
	 */
	public LoadingOverlay loadingOverlay;

	/**
	 * The activity hosting this tab; BacklogSettingsLoader posts each notification switch through it.
	 */
	public Activity getHostActivity() {
		return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings_tab_backlog, container, false);
		loadingOverlay = rootView.findViewById(R.id.backlogSettingsLoadingOverlay);
		// **************************
		// SAVE SETTINGS TO SERVER
		// **************************
		View.OnClickListener saveSettingsClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whichever of the nine toggles was clicked, this resends the complete settings
				// snapshot, not only the value that changed.
				final Context mContext = getActivity();
				loadingOverlay.setText("Saving Settings...");
				loadingOverlay.setVisibility(View.VISIBLE);
				// A new client is made for each click, and its listener is set before the post so
				// the reply reaches BacklogSaveCallback.
				ApiClient ApiClient = new ApiClient(mContext);
				ApiClient.responseListener = new BacklogSaveCallback(BacklogSettingsFragment.this);
				try {
					JSONObject settings = new JSONObject();
					// Privacy is sent as a string, not a boolean: checked gives
					// "privacy":"private" and unchecked gives "public".
					if (((CheckBox) rootView.findViewById(R.id.backlogSettingsPrivateProfile)).isChecked()) {
						settings.put("privacy", "private");
					} else {
						settings.put("privacy", "public");
					}
					// Only checked regions get a key, with lower-case codes; with just EU and JP
					// on the object is {"eu":true,"jp":true}, and with none on it is {}.
					JSONObject regions = new JSONObject();
					if (((Switch) rootView.findViewById(R.id.backlogSettingsRegionEU)).isChecked()) {
						regions.put("eu", true);
					}
					if (((Switch) rootView.findViewById(R.id.backlogSettingsRegionNA)).isChecked()) {
						regions.put("na", true);
					}
					if (((Switch) rootView.findViewById(R.id.backlogSettingsRegionJP)).isChecked()) {
						regions.put("jp", true);
					}
					if (((Switch) rootView.findViewById(R.id.backlogSettingsRegionWW)).isChecked()) {
						regions.put("ww", true);
					}
					settings.put("region", regions);
					// Unlike the regions, the four notification flags are always present, each as
					// true or false.
					settings.put("notifyFollowing", ((Switch) rootView.findViewById(R.id.backlogSettingsPostFollowed)).isChecked());
					settings.put("notifyPlaying", ((Switch) rootView.findViewById(R.id.backlogSettingsPostPlaying)).isChecked());
					settings.put("notifyCompleted", ((Switch) rootView.findViewById(R.id.backlogSettingsPostCompleted)).isChecked());
					settings.put("notifyDropped", ((Switch) rootView.findViewById(R.id.backlogSettingsPostDropped)).isChecked());
					ApiClient.postWithUser(getActivity(), "backlog/settings/all.php", settings);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		rootView.findViewById(R.id.backlogSettingsRegionNA).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsRegionEU).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsRegionJP).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsRegionWW).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsPostFollowed).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsPostPlaying).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsPostCompleted).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsPostDropped).setOnClickListener(saveSettingsClick);
		rootView.findViewById(R.id.backlogSettingsPrivateProfile).setOnClickListener(saveSettingsClick);

		//#######################
		//# IMPORT NAVIGATION
		//#######################
		rootView.findViewById(R.id.backlogSettingsImport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The importer runs as its own activity, started from this fragment.
				Intent backlogImport = new Intent(getActivity(), BacklogImporter.class);
				startActivity(backlogImport);
			}
		});
		// The dialog only explains post notifications; the actual choices are the four post
		// switches wired above.
		rootView.findViewById(R.id.backlogSettingsPostNotifications).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Post Notifications");
				builder.setMessage("SelmeLio.co can send notifications when a post about games on your backlog is made.\n\nSelect what backlog statuses you want to be notified about below.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// Runs each time the view is created; the fragment itself is handed to
		// BacklogSettingsLoader so the reply can reach rootView and the host activity.
		ApiClient ApiClient = new ApiClient(getActivity());
		ApiClient.responseListener = new BacklogSettingsLoader(this);
		ApiClient.readUser(getActivity(), "item/backlog/settings/get.php");
		return rootView;
	}
}
