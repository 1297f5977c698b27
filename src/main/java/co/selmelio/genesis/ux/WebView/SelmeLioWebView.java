/*
 * Wraps an in-app browser. It inflates the webview layout, restores the JavaScript setting from
 * shared preferences, sets a custom user agent, and connects the JavaScript switch and menu button
 * to their listeners. loadUrl records the URL, loads it and copies it into the address field. The
 * inner client shows a progress indicator while a page loads and opens followed links inside this
 * WebView.
 */
package co.selmelio.genesis.ux.WebView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import co.selmelio.genesis.R;

import app.browser.BrowserMenuClickListener;
import app.browser.JavascriptToggleListener;

public class SelmeLioWebView extends LinearLayout {

    public WebView webView;
    public Switch jsToggle;
    public Context context;
    public String url = null;

    public SelmeLioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflate(context, R.layout.webview, this);

        SharedPreferences sp = this.context.getSharedPreferences(this.context.getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);

        // JavaScript is on when the internalBrowserJavascript key has never been written; the same
        // value sets both the WebView and the switch, so the two start out matching.
        boolean jsEnabled = sp.getBoolean("internalBrowserJavascript", true);
        webView = findViewById(R.id.viewPostWebView);
        webView.getSettings().setJavaScriptEnabled(jsEnabled);
        webView.setWebViewClient(new SelmeLioWebViewClient());

        String defaultUserAgent = System.getProperty("http.agent");
        String appName = "Example App";
        String backup = "co.selmelio.genesis";
        String details = "https://play.google.com/store/apps/details?id=" + backup;

        // The user agent names the app and its package, then appends the platform's http.agent
        // property so servers still see the underlying client string.
        String newUserAgent = appName + " (" + backup + ") Web Browser (" + details + ") via: " + defaultUserAgent;

        webView.getSettings().setUserAgentString(newUserAgent);

        jsToggle = findViewById(R.id.viewPostWebBrowserJSToggle);
        jsToggle.setChecked(jsEnabled);

        jsToggle.setOnCheckedChangeListener(new JavascriptToggleListener(this, sp));
        findViewById(R.id.viewPostWebBrowserMenu).setOnClickListener(new BrowserMenuClickListener(this));

        if (this.url != null) {
            loadUrl(this.url);
        }
    }

    public void loadUrl(String url) {
        // The URL is stored even when webView is null, so url holds the last requested address.
        this.url = url;
        if (webView != null) {
            Log.i("GAMSENESEWEBVIEW", "Loading url: " + url);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.viewPostWebBrowserURL)).setText(url);
        } else {
            Log.w("GAMESENSEWEBVIEW", "Tried to load URL but webview was null");
        }
    }

    public class SelmeLioWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // INVISIBLE rather than GONE keeps the progress view's space in the layout, so content
            // does not shift when loading ends.
            findViewById(R.id.viewPostLoadingProgress).setVisibility(INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            findViewById(R.id.viewPostLoadingProgress).setVisibility(VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        // Don't open a different app or internet browser when other URLs are clicked, continue browsing in the app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The navigation is followed through the outer webView field, and returning true marks
            // it as handled so the WebView does not load it a second time.
            webView.loadUrl(url);
            return true;
        }

    }
}
