package app.comments;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.abt.AbtException;

import comments.CommentsManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * owner is SharedPreferences, h7.d_2 or uc.b_2 depending on which interface is called.
 */
public final class ConfigCallback implements CommentsManager.ServerTimeListener, i7.a_2.a_3, h9.a_2, gd.d_2 {
    public final Object owner;

    public ConfigCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public void onServerTime(int serverTime) {
        final SharedPreferences mainPrefs = ((SharedPreferences) this.owner);

        final String message = "Got server time: " + serverTime;
        Log.i("COMMENTS", message);
        // apply() writes asynchronously; later reads of lastReplyCheck see the new value at once.
        mainPrefs.edit().putInt("lastReplyCheck", serverTime).apply();
    }

    @Override
    public final Object b() {
        return ((h7.d_2)this.owner).f();
    }

    @Override
    public final Object f(h9.g_2 task) {
        uc.b_2 remoteConfig = (uc.b_2) this.owner;
        Objects.requireNonNull(remoteConfig);
        // An unsuccessful task returns false and leaves the cache and the stored file untouched.
        if (!task.o()) {
            return false;
        }
        vc.c_2 activatedCache = remoteConfig.c;
        // The cache and the storage file are each changed under their own lock.
        synchronized (activatedCache) {
            activatedCache.c = h9.j_2.e(null);
        }
        vc.i_2 storage = activatedCache.b;
        synchronized (storage) {
            storage.a.deleteFile(storage.b);
        }
        // Every path from here returns true, even when experiment parsing or updating fails, which
        // is only logged.
        if (task.k() == null) {
            Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            return true;
        }
        JSONArray jSONArray = ((vc.d_2) task.k()).d;
        // With no experiment handler, the experiments are not parsed.
        if (remoteConfig.a == null) {
            return true;
        }
        try {
            List<Map<String, String>> experiments = uc.b_2.b(jSONArray);
            remoteConfig.a.c(experiments);
            return true;
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
            return true;
        } catch (AbtException e) {
            Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e);
            return true;
        }
    }
}
