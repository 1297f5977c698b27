/*
 * Makes a toast from the given text and duration in the caller's context, then shows it.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
