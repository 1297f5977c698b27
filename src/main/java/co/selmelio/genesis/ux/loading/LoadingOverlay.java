/*
 * Overlay with an optional caption that appears only after a short delay, so brief operations
 * never flash it. A show request is delayed 250 ms through showRunnable on a main-thread handler,
 * and a hide request cancels any pending show and takes effect at once. setVisibilityImmediately
 * bypasses the delay by calling the superclass.
 */
package co.selmelio.genesis.ux.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

public class LoadingOverlay extends FrameLayout {
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public String text;

    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibilityImmediately(LoadingOverlay.this, LoadingOverlay.VISIBLE);
        }
    };

    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.TEXT_ATTRS, 0, 0);
        // Reads index 0 of TEXT_ATTRS; when the attribute is absent, the layout's own text is
        // kept.
        text = a.getString(0);
        a.recycle();

        FrameLayout.inflate(this.context, R.layout.loading_overlay, this);

        if (text != null) {
            TextView loadingOverlayText = (TextView)findViewById(R.id.loadingOverlayText);
            loadingOverlayText.setText(text);
        }

        // Goes through the override, so the overlay starts hidden and nothing is queued.
        setVisibility(FrameLayout.GONE);
        Log.i("LOADINGOVERLAY", "init (set gone)");

    }

    public static void setVisibilityImmediately(LoadingOverlay loadingOverlay, int visibility) {
        loadingOverlay.setVisibilityDirect(visibility);
    }
    private void setVisibilityDirect(int visibility) {
        super.setVisibility(visibility);
    }

    public void setText(String newText) {
        TextView loadingOverlayText = (TextView)findViewById(R.id.loadingOverlayText);
        loadingOverlayText.setText(newText);
    }

    @Override
    public void setVisibility(int visibility) {
        Log.i("LOADINGOVERLAY", "call setVisibility: " + visibility);

        // Example: VISIBLE at 0 ms, then GONE at 100 ms, removes the queued show, so the overlay
        // is never seen. removeCallbacks drops every queued copy if VISIBLE was requested more
        // than once.
        if (visibility == GONE || visibility == INVISIBLE) {
            handler.removeCallbacks(showRunnable);
            super.setVisibility(visibility);
        } else if (visibility == VISIBLE) {
            Log.i("LOADINGOVERLAY", "Set visible timer");
            handler.postDelayed(showRunnable, 250);
        } else {
            super.setVisibility(visibility);
        }
    }

}
