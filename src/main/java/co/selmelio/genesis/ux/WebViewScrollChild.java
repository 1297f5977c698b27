package co.selmelio.genesis.ux;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose scroll-change callback always passes equal new and old positions, so any scroll
 * delta derived from them is zero.
 */
public class WebViewScrollChild extends WebView {

    public WebViewScrollChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Reports the current scroll position as both the new and the old position
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }
}
