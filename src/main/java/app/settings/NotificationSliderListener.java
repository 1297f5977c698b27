package app.settings;

import com.google.android.material.slider.Slider;

import ia.a_2;

public final class NotificationSliderListener implements a_2 {

    public final NotificationSettingsFragment fragment;
    public NotificationSliderListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object unchecked, float value, boolean fromUser) {
        final Slider slider = (Slider)unchecked;
        fragment.prefs.edit().putFloat("settingsNotificationlevelTimeout", value).apply();
    }
}
