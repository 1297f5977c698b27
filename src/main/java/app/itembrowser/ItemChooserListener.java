package app.itembrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.emoji2.text.l_2;

import co.selmelio.genesis.itemChooser$ChooserListener;

import app.browse.GameItem;

import java.util.concurrent.TimeUnit;

import p1.p_2;
import p1.r_2;

/**
 * target's type depends on the entry point: onItemClick casts it to ItemListLoader, a casts it to
 * bb.c_2.
 */
public final class ItemChooserListener implements GameItem.ItemListener, yb.a_2.a_3 {
    public ItemChooserListener(Object target) {

        this.target = target;
    }

    @Override
    public final void a(yb.b_2 provider) {
        bb.c_2 owner = (bb.c_2) this.target;
        l_2 logger = l_2.r;
        logger.h("AnalyticsConnector now available.");
        va.a_2 connector = (va.a_2) provider.get();
        r_2 eventLogger = new r_2(connector);
        bb.d_2 listener = new bb.d_2();
        // Tries the "clx" origin first and falls back to "crash". A null result means registration
        // was refused.
        va.a_2.a_3 register = connector.a("clx", listener);
        if (register == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                        null);
            }
            register = connector.a("crash", listener);
            if (register != null) {
                Log.w("FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null);
            }
        }
        if (register != null) {
            logger.h("Registered Firebase Analytics listener.");
            p_2 receiver = new p_2(4);
            db.c_2 timedLogger = new db.c_2(eventLogger, 500, TimeUnit.MILLISECONDS);
            // Under the owner's lock, each handler in owner.d is replayed into receiver, and both
            // sides are wired in one step.
            synchronized (owner) {
                for (eb.a_2 handler : owner.d) {
                    receiver.a(handler);
                }
                listener.b = receiver;
                listener.a = timedLogger;
                owner.c = receiver;
                owner.b = timedLogger;
            }
            return;
        }
        // Reached only when both origins returned null.
        logger.o("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    @Override
    public void onItemClick(GameItem item) {
        ItemListLoader loader = (ItemListLoader) this.target;

        // loader.listener must be an itemChooser$ChooserListener. The chosen item goes back as
        // RESULT_OK, and the chooser then closes.
        itemChooser$ChooserListener chooser=(itemChooser$ChooserListener)loader.listener;
        Intent resultIntent=new Intent();
        Bundle extras=new Bundle();

        extras.putString("itemId", item.itemId);
        extras.putString("typeUrl",item.typeUrl);
        extras.putString("itemName",item.name);
        extras.putString("boxArtUrl",item.boxArtUrl);
        extras.putString("score",item.score);
        extras.putString("confidence",item.confidence);

        resultIntent.putExtras(extras);

        chooser.this$0.setResult(Activity.RESULT_OK, resultIntent);
        chooser.this$0.finish();
    }

    public final Object target;


}
