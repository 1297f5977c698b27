// Stand-in for Google Mobile Ads' MobileAds: the library is not served here; initialising
// reports, on the main thread, that no ad adapter is ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Initialising starts no SDK in this stub: the listener always gets one NOT_READY status with
 * latency 0, whereas Google Mobile Ads starts its SDK and reports each adapter's own state.
 */
public class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus status = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.NOT_READY;
            }

            @Override
            public String getDescription() {
                return "Ads are not served here.";
            }

            @Override
            public int getLatency() {
                return 0;
            }

            @Override
            public String toString() {
                return getInitializationState() + " (" + getDescription() + ")";
            }
        };
        final Map<String, AdapterStatus> map =
                Collections.singletonMap("com.google.android.gms.ads.MobileAds", status);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap() {
                        return map;
                    }
                });
            }
        });
    }
}
