/*
 * Shows a popup menu anchored to the clicked view, built from a menu resource. Choosing refresh
 * reloads the WebView found inside the wrapper by id. Choosing the external option sends that
 * WebView's current URL as an ACTION_VIEW intent through the wrapper's context.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.WebView.SelmeLioWebView;

/**
 * Shows the browser popup menu with refresh and open-in-external-browser options
 */
public class BrowserMenuClickListener implements View.OnClickListener {
    public final SelmeLioWebView webView;

    public BrowserMenuClickListener(SelmeLioWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        PopupMenu menu = new PopupMenu(webView.getContext(), v);
        menu.inflate(R.menu.web_browser_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.webBrowserMenuRefresh) {
                    // The inner WebView is looked up by id at the moment an item is picked, so the
                    // action applies to whatever view carries that id then.
                    WebView web = (WebView) webView.findViewById(R.id.viewPostWebView);
                    web.reload();
                } else if (id == R.id.webBrowserMenuExternal) {
                    WebView web = (WebView) webView.findViewById(R.id.viewPostWebView);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web.getUrl()));
                    webView.context.startActivity(i);
                }
                // Returning false reports the click as not consumed, even when one of the two
                // actions has already run.
                return false;
            }
        });
        menu.show();
    }
}
