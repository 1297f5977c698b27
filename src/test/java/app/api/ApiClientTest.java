/*
 * Runs ApiClient against a local HttpServer under Robolectric. Each test points the app's stored
 * serverRoot at that server, sets the JSON reply, sends a read or a user post, and idles the main
 * looper until the listener reports. The server handler records the method, path and body of the
 * latest request, so tests can check how ApiClient built it.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.ads.FixedHostnameVerifier;
import app.ads.SecureNetwork;

import com.android.volley.toolbox.HurlStack;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** Reads and user posts go through ApiClient and Volley to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private Context context;
    /**
     * The test thread writes reply and the server's handler thread reads it, and lastRequest and
     * lastBody pass the other way, hence volatile.
     */
    private volatile String reply;
    private volatile String lastRequest;
    private volatile String lastBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read in full before replying; lastBody holds it as UTF-8 text, empty
                // for a request with no body.
                in.transferTo(body);
            }
            lastBody = body.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Status 200 with the exact byte length, so the reply goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();

        context = ApplicationProvider.getApplicationContext();
        // commit rather than apply writes synchronously, so an ApiClient made right after already
        // sees the local root.
        context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE).edit()
                .putString("serverRoot", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .commit();
        // The queue is shared by all clients; each test builds it on its own application.
        SecureNetwork.instance = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends one request with the given reply and returns "success" or "failure" as delivered. */
    private String send(boolean userPost, String replyJson) throws Exception {
        reply = replyJson;
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals; it stays null until a callback runs.
        final String[] outcome = new String[1];
        ApiClient client = new ApiClient(context);
        client.responseListener = new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                outcome[0] = "success";
            }

            @Override
            public void onFailure(JSONObject result) {
                outcome[0] = "failure";
            }
        };
        if (userPost) {
            client.postWithUser(context, "post.php", new JSONObject().put("text", "hi"));
        } else {
            client.readApi(context, "read.php?id=7");
        }
        // Volley delivers its callbacks on the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 10 ms for up to 10 seconds; the method returns null if
        // no callback came.
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void readReachesApiPathAndRoutesReplies() throws Exception {
        assertEquals("success", send(false, "{\"items\":[]}"));
        // viaAndroid joins the body before the method is chosen, so every read is a POST.
        assertEquals("POST /api/read.php?id=7", lastRequest);
        // An errors array, an errorMessage or status "false" each lead to onFailure, while status
        // "true" and a plain reply without any of these lead to onSuccess.
        assertEquals("failure", send(false, "{\"errors\":[\"bad id\"]}"));
        assertEquals("failure", send(false, "{\"errorMessage\":\"no such item\"}"));
        assertEquals("failure", send(false, "{\"status\":\"false\"}"));
        assertEquals("success", send(false, "{\"status\":\"true\"}"));
    }

    @Test
    public void userPostCarriesLoginAndRoutesReplies() throws Exception {
        // saveLogin stores name, token and id; the post then carries the id and token as query
        // parameters under process/ instead of api/.
        new ApiClient(context).saveLogin("bob", "tok", "42");
        assertEquals("success", send(true, "{\"postId\":\"9\"}"));
        assertEquals("POST /process/post.php?userValidationId=42&userValidationToken=tok", lastRequest);
        JSONObject body = new JSONObject(lastBody);
        assertEquals("hi", body.getString("text"));
        // The posted JSON keeps the caller's fields and adds viaAndroid set to "1".
        assertEquals("1", body.getString("viaAndroid"));
        assertEquals("failure", send(true, "{\"errors\":[\"too short\"]}"));
        assertEquals("failure", send(true, "{\"errorMessage\":\"denied\"}"));
        assertTrue("failure".equals(send(true, "{\"status\":\"false\"}")));
    }

    @Test
    public void anHttpsAddressWithoutAPortIsPinned() throws Exception {
        new ApiClient(context);
        // createConnection is protected in Volley's HurlStack, so the test reaches it by reflection.
        Method open = HurlStack.class.getDeclaredMethod("createConnection", URL.class);
        open.setAccessible(true);
        // sslStack belongs to the shared SecureNetwork built by the ApiClient above; the URL uses
        // https and names no port.
        Object connection = open.invoke(SecureNetwork.instance.sslStack, new URL("https://service.example/api/x.php"));
        assertTrue(((HttpsURLConnection) connection).getHostnameVerifier() instanceof FixedHostnameVerifier);
    }

    @Test
    public void aFailedRequestShowsTheHiddenViewsAgain() throws Exception {
        // Nothing listens on port 1: the read fails to connect.
        context.getSharedPreferences("SelmeLio", Context.MODE_PRIVATE).edit().putString("serverRoot", "http://127.0.0.1:1/").commit();
        ApiClient client = new ApiClient(context);
        View list = new View(context);
        client.views.add(list);
        client.readApi(context, "read.php");
        // readApi hides the registered views at once, before any reply arrives.
        assertEquals(View.INVISIBLE, list.getVisibility());
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for the failure path to make the view visible again, with the same 10 second
        // limit.
        while (list.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
