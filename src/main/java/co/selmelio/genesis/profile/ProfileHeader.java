/*
 * Shows a user's profile header: username, title, about text, disclosures, header image, follow
 * button, level and stats. loadProfile builds a ProfileController, attaches a header listener and
 * a stats callback, and fetches the profile. Depending on which listeners are set, the header
 * either fills its own views or hands data and images to external listeners. The first-time tour
 * reads prefs, which ProfileHeaderTourStarter assigns before starting it.
 */
package co.selmelio.genesis.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.images.ImageLoader;

import co.selmelio.genesis.R;
import co.selmelio.genesis.user.UserFollowButton;
import co.selmelio.genesis.user.UserLevelDisplay;

import app.util.AppUtils;

import logging.ErrorLogger;

import reporting.ErrorReporter;

import app.social.ProfileController;

import org.json.JSONObject;

import app.links.HtmlFormatter;

public class ProfileHeader extends LinearLayout {
	public ProfileHeaderImageListener imageListener;
	public ProfileDataListener profileDataListener;

	public SharedPreferences prefs;
	public Animation fadeIn, fadeOut;
	public View view;
	/**
	 * Preference key for "tour already shown". ProfileHeaderTourStarter sets it to true after each
	 * start.
	 */
	public String tourKey = "tourProfileHeader_2";
	public Context context;

	public ProfileHeader(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		view = (View) LinearLayout.inflate(context, R.layout.user_profile_header, this);
		this.context = context;

		// The first attribute of COMPACT_ATTRS enables compact mode, which hides the about and
		// disclosures text. The typed array is recycled even if reading it throws.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppUtils.COMPACT_ATTRS, 0, 0);
		try {
			boolean compactMode = styledAttrs.getBoolean(0, false);
			if (compactMode) {
				view.findViewById(R.id.profileAboutText).setVisibility(GONE);
				view.findViewById(R.id.profileEthics).setVisibility(GONE);
			}
		} finally {
			styledAttrs.recycle();
		}
	}

	/**
	 * Reads no attributes, so compact mode never applies to headers built this way.
	 */
	public ProfileHeader(Context context) {
		super(context);

		view = (View) LinearLayout.inflate(context, R.layout.user_profile_header, this);
		this.context = context;
	}

	public static void startTour(ProfileHeader self, Activity activity) {
		self.setupTour(activity);
	}

	/**
	 * Requires prefs to be set first; otherwise it throws. It returns early once the tour flag is
	 * true, and otherwise only prepares 200 ms fade animations that keep their final alpha.
	 */
	private void setupTour(Activity activity) {
		if(prefs.getBoolean(tourKey, false)) { return; }

		// Fade-in Animation
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(200);
		fadeIn.setFillAfter(true);

		// Fade-out Animation
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(200);
		fadeOut.setFillAfter(true);
	}

	/**
	 * Fills the header asynchronously through controller callbacks. The level display is loaded in
	 * parallel at the end, without waiting for the profile.
	 */
	public void loadProfile(@NonNull final Activity fromActivity, final String username, boolean refetch) {
		ProfileController ctrl = new ProfileController(getContext().getApplicationContext());

		// Refetch is forced on the controller only when the argument matches neither the signed-in
		// username nor the user id. fetchProfile takes it as the opposite of its useCache flag.
		if (!ctrl.getUsername().equals(username) &&
				!ctrl.getUserId().equals(username)) {
			ctrl.checkMetered(refetch);
		}

		ctrl.statsListener = new ProfileHeaderStatsCallback(this, fromActivity);
		ctrl.headerListener = new ProfileController.ProfileHeaderListener() {
			@Override
			public void onProfile(JSONObject profile) {
				try {
					if (profileDataListener != null) {
						// When "data" exists, the top-level username is copied into data before
						// onNewProfile is called. Profiles without data go to onProfileLoaded
						// instead.
						if (profile.has("data")) {
							JSONObject data = profile.getJSONObject("data");
							data.put("username", profile.getString("username"));
							profileDataListener.onNewProfile(profile);
						} else {
							profileDataListener.onProfileLoaded(profile);
						}
					}

					// Follow status is loaded for the username argument, which may be a user id,
					// not for the name returned in the profile.
					final UserFollowButton followButton = (UserFollowButton) findViewById(R.id.profileHeaderFollowButton);
					followButton.loadFollowStatus(username);

					((TextView) view.findViewById(R.id.profileUsername)).setText(profile.getString("username"));

					if (profile.has("data")) {
						JSONObject data = profile.getJSONObject("data");

						// A missing About Me or Title is replaced with default text, but a missing
						// Disclosures entry leaves the previous text in place.
						if (data.has("About Me")) {
							((TextView) view.findViewById(R.id.profileAboutText)).setText(
									new HtmlFormatter().format(context, data.getString("About Me")),
									TextView.BufferType.EDITABLE);
						} else {
							((TextView) view.findViewById(R.id.profileAboutText)).setText("This user profile is blank",
									TextView.BufferType.EDITABLE);
						}

						// Handle setting user title if it exists
						if (data.has("Title")) {
							((TextView) view.findViewById(R.id.profileTitle)).setText(data.getString("Title"));
						} else {
							((TextView) view.findViewById(R.id.profileTitle)).setText("A new user");
						}

						if (data.has("Disclosures")) {
							((TextView) view.findViewById(R.id.profileEthics)).setText(
									new HtmlFormatter().format(context, data.getString("Disclosures")),
										TextView.BufferType.EDITABLE);
						}

						// With an image listener, the built-in image view is hidden and the
						// listener gets the URL, or onSetDefault when the value is JSON null.
						// Without a listener, the URL is loaded into the built-in view with a
						// placeholder.
						if (data.has("Header Image")) {
							if (imageListener != null) {
								view.findViewById(R.id.profileHeaderImage).setVisibility(View.GONE);
								Log.i("PROFILEHEADER", "Got header image: " + data.getString("Header Image"));
								if (data.isNull("Header Image")) {
									imageListener.onSetDefault();
								} else {
									imageListener.onImageLoaded(data.getString("Header Image"));
								}
							} else {
								Log.i("PROFILEHEADER", "No listener but has image: " + data.getString("Header Image"));
								view.findViewById(R.id.profileHeaderImage).setVisibility(View.VISIBLE);
								ImageLoader.getInstance().load(context, ((ImageView)
										ProfileHeader.this.findViewById(R.id.profileHeaderImage)), data.getString("Header Image"),
										R.mipmap.ic_placeholder_big_foreground);
							}
						} else {
							Log.i("PROFILEHEADER", "No header image found!");

							if (imageListener != null) {
								imageListener.onSetDefault();
							} else {
								((ImageView) ProfileHeader.this.findViewById(R.id.profileHeaderImage)).setImageResource(R.mipmap.gswarp2);
							}
						}
					} else {
						Log.i("PROFILEHEADER", "Empty Profile!");
						((TextView) view.findViewById(R.id.profileAboutText)).setText("This user profile is blank",
								TextView.BufferType.EDITABLE);
						((TextView) view.findViewById(R.id.profileTitle)).setText("A new user");

						if (imageListener != null) {
							imageListener.onSetDefault();
						} else {
							((ImageView) ProfileHeader.this.findViewById(R.id.profileHeaderImage)).setImageResource(R.mipmap.gswarp2);
						}
					}
				} catch(Exception e) {
					ErrorLogger.log(e);
				}
			}

			@Override
			public void onEmptyProfile(JSONObject satellizerProfile) {
				if (profileDataListener != null) {
					profileDataListener.onProfileLoaded(satellizerProfile);
				}

				try {
					String displayName = satellizerProfile.getString("username");

					((TextView) view.findViewById(R.id.profileUsername)).setText(displayName, TextView.BufferType.EDITABLE);
					((TextView) view.findViewById(R.id.profileTitle)).setText("New To SelmeLio.co",
							TextView.BufferType.EDITABLE);
					((TextView) view.findViewById(R.id.profileAboutText)).setText(displayName +
							" hasn't set up their profile yet.", TextView.BufferType.EDITABLE);
					((TextView) view.findViewById(R.id.profileEthics)).setText(displayName +
							" hasn't set up any ethical disclaimers.", TextView.BufferType.EDITABLE);

					final UserFollowButton followButton = (UserFollowButton) findViewById(R.id.profileHeaderFollowButton);
					followButton.loadFollowStatus(username);
				} catch(Exception e) {
					ErrorReporter.getInstance().report(e);
				}
			}
		};

		// Passing the inverse of refetch means refetch=true bypasses the cache.
		ctrl.fetchProfile(username, !refetch);

		UserLevelDisplay levelDisplay = view.findViewById(R.id.userLevelDisplay);
		levelDisplay.loadLevel(username);
	}

	public void setOnProfileHeaderImageListener(ProfileHeaderImageListener listener) {
		this.imageListener = listener;
	}

	/**
	 * Hides the built-in header image, on the assumption that the listener's owner shows profile
	 * data itself.
	 */
	public void setProfileDataListener(ProfileDataListener listener) {
		// Set The Listener & Set Default Settings
		this.profileDataListener = listener;

		// Default Display Settings:
		findViewById(R.id.profileHeaderImage).setVisibility(GONE);
	}

	/**
	 * onImageLoaded receives the header image URL; onSetDefault is called when there is none or it
	 * is null.
	 */
	public interface ProfileHeaderImageListener {
		void onImageLoaded(String imageUrl);
		void onSetDefault();
	}

	public interface ProfileDataListener {
		void onProfileLoaded(JSONObject response);
		void onNewProfile(JSONObject response);
	}
}
