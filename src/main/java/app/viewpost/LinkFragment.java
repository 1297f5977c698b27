/*
 * Shows a post's link in a WebView inside a nested scroll view, with JavaScript controlled by a
 * shared preference. WebViewScrollListener receives the WebView's scroll events, and
 * ScrollBottomListener receives the outer scroll view's. Both read mScrollView and mScrollListener
 * from this fragment.
 */
package app.viewpost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.WebViewScrollChild;
import co.selmelio.genesis.ux.view.NestedScrollViewDetect;

public class LinkFragment extends Fragment {
    public static final int UNSET = 0;
    public String mUrl;
    public NestedScrollViewDetect mScrollView;
    /**
     * Set by the owner. ScrollBottomListener checks it for null before each call.
     */
    public NestedScrollViewDetect.OnScrollStateListener mScrollListener;


    public LinkFragment(String url) {
        this.mUrl = url;
    }

    public LinkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_post_tab_link, container, false);
        // Setup own preferences.
        SharedPreferences prefs = requireContext().getSharedPreferences(
                requireContext().getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);
        // JavaScript stays on unless the preference was stored as false.
        boolean javascriptEnabled =
                prefs.getBoolean("internalBrowserJavascript", true);
        this.mScrollView = (NestedScrollViewDetect) rootView.findViewById(R.id.viewpostTabLinkNestedScroll);
        WebViewScrollChild webView = rootView.findViewById(R.id.viewpostTabLinkGSWebView);
        webView.setOnScrollChangeListener(new WebViewScrollListener(this));
        mScrollView.setOnScrollChangeListener(new ScrollBottomListener(this));
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(javascriptEnabled);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // mUrl is treated as a regular expression that must match the whole link, so
                    // characters such as '.' match anything. Only matching links are loaded in
                    // place.
                    if (url.matches(mUrl)) {
                        view.loadUrl(url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Returning true stops the WebView from loading the link itself, so links that do
                // not match are dropped.
                return true;
            }
        });

        webView.loadUrl(this.mUrl);
        Log.i("WEBVIEWSCROLL", "START");

        return rootView;
    }
}
