package app.viewpost;

import android.content.Context;

import app.links.HtmlFormatter;

import co.selmelio.genesis.ux.view.UrlTextView;

/**
 * Shows a post's HTML text in a UrlTextView. Links that open no app screen are passed to the
 * LinkPassHandler instead of a view intent.
 */
public class PostViewer {
    /**
     * Takes over the links of the post text.
     */
    public interface LinkPassHandler extends UrlTextView.LinkInterceptor {
        void pass(String url);
    }

    public final UrlTextView textView;

    public PostViewer(UrlTextView textView, LinkPassHandler linkPassHandler) {
        this.textView = textView;
        textView.linkInterceptor = linkPassHandler;
    }

    public void show(Context context, String html) {
        textView.setLinkText(context, new HtmlFormatter().format(context, html));
    }
}
