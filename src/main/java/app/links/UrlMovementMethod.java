/*
 * Handles touches on links in a TextView's spanned text and routes each tapped URL by its shape. A
 * press selects the link under the finger. A release on a URL span, while a click handler is set,
 * sends discussion links and item links to in-app screens, image-host links to a popup preview,
 * and video-thumbnail links to a watch URL. Other URLs go to a link interceptor if one exists, or
 * else to an external view intent. Non-URL spans run their own onClick, and touches off any link
 * clear the selection and fall through to the base method.
 */
package app.links;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dialogs.AlertDialogBuilder;
import app.viewpost.PostViewer;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.view.DismissClickListener;
import co.selmelio.genesis.ux.view.UrlTextView;
import co.selmelio.genesis.viewItem;
import co.selmelio.genesis.viewPost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMovementMethod extends BaseMovementMethod {
    /**
     * When set, this must hold a UrlTextView.OnLinkClickListener, because the URL path casts it to
     * that type to reach its context and text view; while null, URL spans fall back to their own
     * onClick.
     */
    public ClickHandler clickHandler;
    public static UrlMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll: with left padding 16 and horizontal scroll 40, a touch at x 100 maps to 124
            // in the layout.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans are queried at the single character offset under the touch; when spans
            // overlap, only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    ClickableSpan span = link[0];
                    if (span instanceof URLSpan && clickHandler != null) {
                        String url = ((URLSpan) span).getURL();
                        UrlTextView.OnLinkClickListener listener = (UrlTextView.OnLinkClickListener) this.clickHandler;
                        Log.i("UrlTextView", "click link: " + url);
                        // Discussion links are tested before the general item pattern because they
                        // also match it: a path like game/foo/news/discuss/abc opens the post
                        // viewer, while game/foo/overview opens the item viewer.
                        if (url.matches(".*(game|platform|publisher|localization|site)/([a-zA-Z0-9\\-.]+)/(news|reviews?|videos?)/discuss/([a-zA-Z0-9\\-]+).*")) {
                            Intent intent = new Intent(listener.context, viewPost.class);
                            intent.putExtra("path", url);
                            // The new-task flag lets the activity start from a context that may
                            // not be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            listener.context.startActivity(intent);
                            return true;
                        }
                        if (url.matches(".*(game|platform|publisher|localization|site)/([a-zA-Z0-9\\-]+)/.*")) {
                            Intent intent = new Intent(listener.context, viewItem.class);
                            intent.putExtra("path", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            listener.context.startActivity(intent);
                            return true;
                        }
                        // Links to the image CDN open in a preview popup
                        if (url.contains("https://cdn.mediahost.example/".replaceAll("https?:", ""))) {
                            // The containment test above drops the scheme from the host prefix, so
                            // http and https links both match; the popup loads the image with a
                            // placeholder and closes through its Done button.
                            AlertDialogBuilder builder = new AlertDialogBuilder(listener.context);
                            View popupView = View.inflate(listener.context, R.layout.image_view_previewer_popup, null);
                            listener.urlTextView.imageLoader.load(listener.context,
                                    (ImageView) popupView.findViewById(R.id.imageViewPreviewerPopupImage), url,
                                    R.mipmap.ic_placeholder_big_foreground);
                            builder.setView(popupView);
                            DismissClickListener doneListener = new DismissClickListener(listener);
                            builder.setPositiveButton("Done", doneListener);
                            builder.show();
                            return true;
                        }
                        if (url.matches(".*ytimg\\.com/vi/([a-zA-Z0-9.\\-]+)/.*")) {
                            // A thumbnail link becomes a watch URL by taking the path segment
                            // after vi/; for example, vi/abc123/0.jpg yields the id abc123.
                            Matcher matcher = Pattern.compile(".*ytimg\\.com/vi/([a-zA-Z0-9.\\-]+)/.*").matcher(url);
                            if (matcher.matches()) {
                                // With an interceptor present, the watch URL is handed to it, cast
                                // to PostViewer.LinkPassHandler, instead of opening a view intent.
                                if (listener.urlTextView.linkInterceptor != null) {
                                    Log.i("URLTEXTVIEW", "abort and pass!");
                                    UrlTextView.LinkInterceptor interceptor = listener.urlTextView.linkInterceptor;
                                    String watchUrl = "https://youtube.com/watch?v=" + matcher.group(1);
                                    ((PostViewer.LinkPassHandler) interceptor).pass(watchUrl);
                                    return true;
                                }
                                Log.i("URLTEXTVIEW", "Youtube link: https://youtube.com/watch?v=" + matcher.group(1));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://youtube.com/watch?v=" + matcher.group(1)));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                listener.context.startActivity(intent);
                                return true;
                            }
                            Log.e("URLTEXTVIEW", "WTF! Wasn't found in " + url);
                            return true;
                        }
                        // URLs that match no earlier rule go to the interceptor when one is set,
                        // and otherwise to whatever app handles a plain view intent.
                        if (listener.urlTextView.linkInterceptor != null) {
                            Log.i("URLTEXTVIEW", "abort and pass!");
                            ((PostViewer.LinkPassHandler) listener.urlTextView.linkInterceptor).pass(url);
                            return true;
                        }
                        Log.i("URLTEXTVIEW", "Launch new intent!");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        listener.context.startActivity(intent);
                        return true;
                    } else {
                        // Non-URL spans, and any span while no click handler is set, handle the
                        // click themselves.
                        ClickableSpan clickedSpan = link[0];
                        clickedSpan.onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    int targetSdkVersion = widget.getContext().getApplicationInfo().targetSdkVersion;
                    // Selecting the span's full range on press shows the link as highlighted until
                    // the release or until a touch lands off any link.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                // Returning true consumes both the press and the release over a link, so the base
                // movement method does not act on them.
                return true;
            } else
                Selection.removeSelection(buffer);
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Declares no methods; the click path casts implementations to
     * UrlTextView.OnLinkClickListener.
     */
    public interface ClickHandler {
    }
}
