/*
 * Keeps JavaScript in the wrapped WebView in step with a toggle: each change is saved under a
 * preference key and applied to the inner WebView's settings.
 */
package app.browser;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import co.selmelio.genesis.ux.WebView.SelmeLioWebView;

/**
 * Enable or disable Javascript in the WebView
 */
public class JavascriptToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SelmeLioWebView webView;
    public final SharedPreferences prefs;

    public JavascriptToggleListener(SelmeLioWebView webView, SharedPreferences prefs) {
        this.webView = webView;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Save on/off state to preferences
        prefs.edit().putBoolean("internalBrowserJavascript", isChecked).apply();
        webView.webView.getSettings().setJavaScriptEnabled(isChecked);
        // Reloading is needed because the setting only affects pages loaded after it changes.
        webView.webView.reload();
    }
}
