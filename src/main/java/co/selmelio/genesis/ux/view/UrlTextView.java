package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.o;

import app.links.UrlMovementMethod;

/**
 * Text view whose links are handled through a UrlMovementMethod shared by all instances.
 */
public class UrlTextView extends AppCompatTextView {
        public o textHelper = o.g();
        public UrlMovementMethod linkHelper;
        public OnLinkClickListener linkClickListener;

        public UrlTextView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initLinkMovement(context);
        }

    public final void initLinkMovement(Context context) {
        linkHelper = new UrlMovementMethod();
        setFocusable(false);

            // These empty callbacks go on linkHelper, not on the shared instance installed below.
            linkHelper.clickHandler = new UrlMovementMethod.ClickHandler() {

                public void onClick(String url) {
                }

                public void onLongClick(String url) {
                }
            };

            // Shared movement method instance, created on first use
            if (UrlMovementMethod.instance == null) {
                UrlMovementMethod.instance = new UrlMovementMethod();
            }
            // Every UrlTextView uses this one instance.
            UrlTextView.this.setMovementMethod(UrlMovementMethod.instance);
        }

    public void setLinkText(Context context, Spanned spannableStringBuilder) {
        super.setText(spannableStringBuilder);

        // Each call creates a new linkHelper and reinstalls the shared movement method.
        initLinkMovement(context);
    }

        public void setOnLinkClickListener(OnLinkClickListener clickListener) {
            this.linkClickListener = clickListener;
        }

        public interface OnLinkClickListener {
    }
}
