package co.selmelio.genesis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.ads.SecureNetwork;
import app.api.ApiClient;

import org.junit.rules.ExternalResource;

import server.StandInServer;
import server.State;

/**
 * Runs the stand-in server on a loopback port for one test, points the app's serverRoot setting
 * at it, and runs the main looper until the app's requests have come back.
 */
public class ServerRule extends ExternalResource {
    public StandInServer server;
    public Context context;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        context = ApplicationProvider.getApplicationContext();
        // Each test is a fresh start of the app: its process-wide request queue starts anew too.
        SecureNetwork.instance = null;
        context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE).edit()
                .putString("serverRoot", server.root()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** A saved login for a seeded user, as a device that logged in earlier holds it. */
    public State.User loginAs(String username) {
        State.User user = server.state.byName(username);
        new ApiClient(context).saveLogin(user.username, user.token, String.valueOf(user.id));
        return user;
    }

    /** Runs the main looper until no request has reached the server for half a second (10 s at most). */
    public void settle() {
        long deadline = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            int now;
            synchronized (server.state) {
                now = server.state.requests.size();
            }
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
