/*
 * Collects several small callbacks and static helpers in one class with no instance fields, so the
 * three shared instances behave alike. It implements the value-supplier, activity, result-callback
 * and extractor-factory interfaces, and it adds a debug logger that checks the tag's log level and
 * a writer for a fixed 7-byte header.
 */
package app.index;

import android.app.Activity;
import android.util.Log;

import callback.ObjectCallback;

import config.ConfigFlags;

import flags.FlagHolder;
import flags.FlagSource;
import flags.ValueSupplier;

import internal.ActivityHandler;
import internal.ActivityObserver;
import internal.Extractor;
import internal.ExtractorFactory;
import internal.IndexHolder;
import internal.Runner;
import snapshot.SeekMapHolder;
import internal.StreamExtractor;

public class AppIndexSupport implements ValueSupplier, ActivityHandler, ActivityObserver, ObjectCallback, ExtractorFactory {
    public static final AppIndexSupport FIRST_INSTANCE = new AppIndexSupport();
    public static final int[] CHANNEL_COUNTS = {1, 2, 3, 6};
    public static final int[] SAMPLE_RATES = {48000, 44100, 32000};
    public static final int[] CHANNEL_MAP = {2, 1, 2, 3, 3, 4, 4, 5};
    public static final AppIndexSupport SECOND_INSTANCE = new AppIndexSupport();
    public static final IndexHolder DEFAULT_HOLDER = new IndexHolder(0);
    public static final AppIndexSupport THIRD_INSTANCE = new AppIndexSupport();
    public static final int[] FRAME_SIZES = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    @Override
    public void onActivity(Activity activity) {
    }

    /**
     * Casts the result to Runner and runs it. Any other type throws ClassCastException, and null
     * throws NullPointerException.
     */
    @Override
    public void onResult(Object obj) {
        ((Runner) obj).run();
    }

    /**
     * Returns what Log.d returns when DEBUG (priority 3) is loggable for the tag, and 0 otherwise.
     */
    public static int logDebug(String message) {
        return isLoggable(3) ? Log.d("FirebaseAppIndex", message) : 0;
    }

    public static boolean isLoggable(int priority) {
        return Log.isLoggable("FirebaseAppIndex", priority) || Log.isLoggable("FirebaseAppIndex", priority);
    }

    /**
     * Reads the current config flag value and narrows it to int with the cast before boxing it.
     */
    @Override
    public Object get() {
        FlagSource flagSource = FlagHolder.source;
        return Integer.valueOf((int) ConfigFlags.instance.get().getValue());
    }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{new StreamExtractor()};
    }

    // Writes a 7-byte header: the 0xAC40 sync word, 0xFFFF and the size as 24 bits.
    public static void writeHeader(int sampleSize, SeekMapHolder seekMapHolder) {
        // The holder is reset to seven bytes before the writes. Only the low 24 bits of sampleSize
        // are kept, so 0x012345 becomes bytes 0x01, 0x23, 0x45.
        seekMapHolder.reset(7);
        byte[] data = seekMapHolder.data;
        data[0] = -84;
        data[1] = 64;
        data[2] = -1;
        data[3] = -1;
        data[4] = (byte) ((sampleSize >> 16) & 255);
        data[5] = (byte) ((sampleSize >> 8) & 255);
        data[6] = (byte) (sampleSize & 255);
    }
}
