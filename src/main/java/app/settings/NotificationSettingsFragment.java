/*
 * Settings screen for notifications. It restores local choices from SharedPreferences and loads
 * server-side settings through three requests, then writes every change back. The level-up
 * position radios and the slider go only to preferences. The app-notification switch and the three
 * forwarding switches are saved to the server, each only after its initial value has been loaded.
 * Listeners are attached after values are restored, or guarded by a flag, so that loading a value
 * does not save it straight back.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;

import co.selmelio.genesis.R;

import com.google.android.material.slider.Slider;

import logging.ErrorLogger;

import org.json.JSONObject;

public class NotificationSettingsFragment extends Fragment {
  public View rootView;
  public Slider levelSlider;
  public SharedPreferences prefs;
  /**
   * True only while the app-notification response is being applied to its switch, so that switch's
   * listener can ignore the change.
   */
  private boolean restoringAppNotifications;

  /**
   * Reads the current state of all three switches and posts them together, so toggling any one
   * switch resends the full set. The application context is taken up front so the toasts do not
   * need the fragment's context when the response arrives.
   */
  public void saveSettings() {
    final Context appContext = getContext().getApplicationContext();
    ApiClient api = new ApiClient(getContext());
    api.responseListener = new ApiClient.ResponseListener() {
      @Override
      public void onSuccess(JSONObject context) {
        Toast.makeText(appContext, "Settings were updated!", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(JSONObject context) {
        Toast.makeText(appContext, "Failed to save your settings", Toast.LENGTH_SHORT).show();
      }
    };
    JSONObject parameters = new JSONObject();
    try {
      // If a switch is missing from the layout, the resulting exception is caught below and
      // reported, and nothing is sent.
      parameters.put("emailForward", ((Switch) rootView.findViewById(R.id.settingsNotificationsEmailToggle)).isChecked());
      parameters.put("weeklyDigest", ((Switch) rootView.findViewById(R.id.settingsNotificationsDigestToggle)).isChecked());
      parameters.put("appForward", ((Switch) rootView.findViewById(R.id.settingsNotificationsAppForward)).isChecked());
      Log.i("SUBMIT", parameters.toString());
      api.postWithUser(getContext(), "notifications/saveSettings.php", parameters);
    } catch (Exception e) {
      ErrorLogger.report(e);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.settings_tab_notifications, container, false);
    // The preferences file is named by a string resource, so every screen using that resource
    // shares the same store.
    prefs = getActivity().getSharedPreferences(getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);

    levelSlider = (Slider)rootView.findViewById(R.id.settingsNotificationlevelTimeout);

    // With no stored value the slider starts at 0.
    levelSlider.setValue(prefs.getFloat("settingsNotificationlevelTimeout", 0));
    // Every slider change is written to preferences by NotificationSliderListener.
    levelSlider.addOnChangeListener(new NotificationSliderListener(this));

    rootView.findViewById(R.id.settingsNotificationEmailUpdate).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The application context is captured here for the same reason as in saveSettings.
        final Context appContext = getContext().getApplicationContext();
        ApiClient api = new ApiClient(getContext());
        api.responseListener = new ApiClient.ResponseListener() {
          @Override
          public void onSuccess(JSONObject context) {
            Toast.makeText(appContext, "Email Updated", Toast.LENGTH_LONG).show();
          }

          @Override
          public void onFailure(JSONObject context) {
          }
        };

        try {
          JSONObject emailUpdateRequest = new JSONObject();
          emailUpdateRequest.put("email", ((EditText) rootView.findViewById(R.id.settingsNotificationEmail)).getText());
          // A failed request is silent because onFailure is empty.
          api.postWithUser(getContext(), "/AccountChangeEmail.php", emailUpdateRequest);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });



    // An unset value defaults to Gravity.TOP. Any other stored value checks None. For example, the
    // 0 written by the None radio is neither TOP (48) nor BOTTOM (80), so it falls to the default
    // branch.
    switch (prefs.getInt("levelDiagPos", Gravity.TOP)) {
      case Gravity.TOP: {
        ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosTop)).setChecked(true);
        break;
      }
      case Gravity.BOTTOM: {
        ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosBottom)).setChecked(true);
        break;
      }
      default: {
        ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosNone)).setChecked(true);
      }
    }

    // The stored selection is applied above, before these listeners are attached, so restoring it
    // does not write preferences.
    final RadioButton top = ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosTop));
    top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the button that becomes checked writes; the button being unchecked does nothing.
        if (isChecked) {
          prefs.edit().putInt("levelDiagPos", Gravity.TOP).apply();
        }
      }
    });

    RadioButton bottom = ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosBottom));
    bottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
          prefs.edit().putInt("levelDiagPos", Gravity.BOTTOM).apply();
        }
      }
    });

    RadioButton none = ((RadioButton) rootView.findViewById(R.id.settingsNotificationLevelUpPosNone));
    none.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
          // Stores 0, which the switch above maps back to the None radio.
          prefs.edit().putInt("levelDiagPos", 0).apply();
        }
      }
    });

    // Asks the server whether app notifications are enabled and shows the answer on the switch.
    ApiClient appNotische = new ApiClient(getContext());

    appNotische.responseListener = new ApiClient.ResponseListener() {
      @Override
      public void onSuccess(JSONObject context) {
        try {
          boolean enabled = context.getBoolean("enabled");
          // The flag wraps setChecked so the listener below skips this server-driven change.
          restoringAppNotifications = true;
          ((Switch)rootView.findViewById(R.id.settingsNotificationsAppNotifications)).setChecked(enabled);
          restoringAppNotifications = false;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(JSONObject context) {
      }
    };

    // If this response changes the switch after its change listener below is attached, the
    // restoring flag keeps that change from running the save request.
    appNotische.postWithUser(getContext(), "notifications/appNotifications.php", new JSONObject());

    ((Switch)rootView.findViewById(R.id.settingsNotificationsAppNotifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes made while the server value is being restored.
        if (restoringAppNotifications) {
          return;
        }
        final CompoundButton switchView = buttonView;
        // The switch stays disabled until the save request responds.
        switchView.setEnabled(false);

        ApiClient api = new ApiClient(getContext());
        api.responseListener = new ApiClient.ResponseListener() {
          @Override
          public void onSuccess(JSONObject context) {
            // The switch is enabled again whether the save succeeds or fails.
            switchView.setEnabled(true);
          }

          @Override
          public void onFailure(JSONObject context) {
            switchView.setEnabled(true);
          }
        };

        JSONObject enabled = new JSONObject();
        try {
          enabled.put("enabled", isChecked);
        } catch (Exception e) {
          // If the put fails, the request is still sent, just without the flag.
          ErrorLogger.report(e);
        }
        api.postWithUser(getContext(), "notifications/appNotificationsSave.php", enabled);
      }
    });

    // Loads the three forwarding settings and the email address from the server.
    ApiClient getSettings = new ApiClient(getContext());
    getSettings.responseListener = new ApiClient.ResponseListener() {

      @Override
      public void onSuccess(JSONObject context) {
        // Set all of the switches and shit.
        try {
          JSONObject notify = context.getJSONObject("notifications");
          // The values are compared as strings, and matches("0") needs the whole string to be
          // exactly 0. For example, "0" turns the switch off, while "1" or any other text turns it
          // on.
          if(notify.getString("enableEmailForwarding").matches("0")) {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsEmailToggle)).setChecked(false);
          } else {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsEmailToggle)).setChecked(true);
          }
          if(notify.getString("weeklyDigest").matches("0")) {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsDigestToggle)).setChecked(false);
          } else {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsDigestToggle)).setChecked(true);

          }
          Log.i("NOTIFICATIONSETTINGS", "AppForward: "+notify.getString("appForward"));
          if(notify.getString("appForward").matches("0")) {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsAppForward)).setChecked(false);
          } else {
            ((Switch)rootView.findViewById(R.id.settingsNotificationsAppForward)).setChecked(true);

          }
          ((EditText)rootView.findViewById(R.id.settingsNotificationEmail)).setText(context.getString("email"));

          ((Switch)rootView.findViewById(R.id.settingsNotificationsEmailToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // Each switch resaves all three settings through saveSettings.
              saveSettings();
            }
          });
          ((Switch)rootView.findViewById(R.id.settingsNotificationsAppForward)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              saveSettings();
            }
          });
          ((Switch)rootView.findViewById(R.id.settingsNotificationsDigestToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              saveSettings();
            }
          });

        } catch (Exception e) {
          ErrorLogger.report(e);
        }
      }

      @Override
      public void onFailure(JSONObject context) {

      }
    };
    getSettings.checkMetered(false);
    getSettings.readUser(getActivity(), "/user/notifications/getSettings.php");

    return rootView;
  }
}
