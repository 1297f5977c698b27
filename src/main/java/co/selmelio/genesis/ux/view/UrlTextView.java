/*
 * A text view whose links are handled by a UrlMovementMethod. Construction and setLinkText both
 * run initLinkMovement. That method builds a new movement method with an OnLinkClickListener bound
 * to this view, makes sure the shared UrlMovementMethod.instance exists, and installs the new
 * method. It also makes the view non-focusable.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.images.ImageLoader;
import app.links.UrlMovementMethod;

public class UrlTextView extends AppCompatTextView {
        public ImageLoader imageLoader = ImageLoader.getInstance();
        public UrlMovementMethod linkHelper;
        public OnLinkClickListener linkClickListener;
        public LinkInterceptor linkInterceptor;

        public UrlTextView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initLinkMovement(context);
        }

    /**
     * Each call replaces linkHelper, so after setLinkText the view uses a fresh movement method
     * rather than the one made at construction.
     */
    public final void initLinkMovement(Context context) {
        linkHelper = new UrlMovementMethod();
        setFocusable(false);

            // The view's own movement method carries its link callbacks, so links route through them.
            linkHelper.clickHandler = new OnLinkClickListener(context, this) {

                public void onClick(String url) {
                }

                public void onLongClick(String url) {
                }
            };

            // Shared movement method instance, created on first use
            if (UrlMovementMethod.instance == null) {
                UrlMovementMethod.instance = new UrlMovementMethod();
            }
            UrlTextView.this.setMovementMethod(linkHelper);
        }

    /**
     * Sets the spanned text first and then runs initLinkMovement again, which gives the view a new
     * link handler.
     */
    public void setLinkText(Context context, Spanned spannableStringBuilder) {
        super.setText(spannableStringBuilder);

        initLinkMovement(context);
    }

        public void setOnLinkClickListener(OnLinkClickListener clickListener) {
            this.linkClickListener = clickListener;
        }

        /**
         * Holds the context and the view a link belongs to. The click methods come from
         * UrlMovementMethod.ClickHandler and are supplied by subclasses such as the anonymous one
         * in initLinkMovement.
         */
        public static class OnLinkClickListener implements UrlMovementMethod.ClickHandler {
            public final Context context;
            public final UrlTextView urlTextView;

            public OnLinkClickListener(Context context, UrlTextView urlTextView) {
                this.context = context;
                this.urlTextView = urlTextView;
            }
        }

        /**
         * Takes over links instead of a view intent when set; UrlMovementMethod hands it the url.
         */
        public interface LinkInterceptor {
        }
}
