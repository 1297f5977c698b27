package app.links;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML that profile fields, comments and descriptions arrive in into styled text for a
 * TextView. Html.toHtml gives the HTML back from the shown text.
 */
public class HtmlFormatter {
    public Spanned format(Context context, String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
