/*
 * Logs the WebView's scroll progress and when it reaches the bottom; it does not notify the
 * fragment.
 */
package app.viewpost;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public final class WebViewScrollListener implements View.OnScrollChangeListener {
    public final LinkFragment mFragment;

    public WebViewScrollListener(LinkFragment linkFragment) {
        this.mFragment = linkFragment;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        Fragment fragment = this.mFragment;

        Log.i("WEBVIEWSCROLL", "Got scroll");
        WebView webView = (WebView) view;
        float contentHeight = webView.getContentHeight();
        // The maximum scroll is content height times scale and density, minus the view height. For
        // example, 1000 × 1 × 2 − 800 = 1200, so a scrollY of 1199 or more logs the bottom.
        float visibleWebviewHeight = webView.getScaleY() * contentHeight * fragment.getResources().getDisplayMetrics().density - view.getHeight();
        float scrollY = i2;
        Log.i("WEBVIEWSCROLL", "Percentage: " + Math.min(scrollY / (visibleWebviewHeight - fragment.getResources().getDisplayMetrics().density), 1.0f) + " Current: " + i2);
        if (scrollY >= visibleWebviewHeight - 1.0f) {
            Log.i("WEBVIEWSCROLL", "Reached bottom");
        }
    }

}
