package app.callbacks;

import android.content.DialogInterface;

import co.selmelio.genesis.UserProfileEditor;

/**
 * Shared stateless listener for dialog buttons that need no action of their own.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
    @Override public final void onClick(DialogInterface dialog, int i) {
        int i2 = UserProfileEditor.NO_REQUEST;
    }
}
