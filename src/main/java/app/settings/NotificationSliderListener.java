/*
 * Slider listener that writes each new value to the fragment's preferences under the same key the
 * fragment reads when restoring the slider.
 */
package app.settings;

import com.google.android.material.slider.Slider;

public final class NotificationSliderListener implements Slider.OnChangeListener {

    public final NotificationSettingsFragment fragment;
    public NotificationSliderListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(Slider unchecked, float value, boolean fromUser) {
        final Slider slider = (Slider)unchecked;
        // fromUser is not checked, so values set from code are saved too, including the restore in
        // onCreateView.
        fragment.prefs.edit().putFloat("settingsNotificationlevelTimeout", value).apply();
    }
}
