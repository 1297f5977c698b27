/*
 * A dialog with no title that cannot be cancelled by the user. Its show() is deferred by 300 ms on
 * the main looper, so an operation that calls dismiss() before then never shows it. dismiss()
 * drops the pending show first.
 */
package app.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import co.selmelio.genesis.R;

public class LoadingDialog extends Dialog {
    public Handler handler;
    public LoadingDialog(Context context, String description) {
        super(context);
    }

    @Override
    public void dismiss() {
        // handler is null when dismiss() is called before any show().
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        // Back presses and outside taps do not close it, so only dismiss() does.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Show after a short delay; dismiss() cancels it while still pending
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.super.show();
            }
        }, 300);
    }
}
