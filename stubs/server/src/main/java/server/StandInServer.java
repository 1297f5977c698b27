package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on a loopback port that
 * answers the app's calls under the server root at api/&lt;path&gt; and process/&lt;path&gt; from
 * its own {@link State}. It takes what ApiClient sends (a JSON body or a query, with
 * userValidationId and userValidationToken on a user's calls) and answers with the keys the app
 * reads. Each area's endpoints are registered by a class of this package.
 */
public final class StandInServer {

    /** One endpoint: computes the reply from the request and the server's state. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    public final State state;
    /** The item area's tags, ratings and property votes, which other areas' rows read too. */
    final ItemEndpoints.ItemData itemData = ItemEndpoints.seed();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    private StandInServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        // A handler may wait for the state (a long import lets go of it while progress is asked for).
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        NavigationEndpoints.register(this);
        ProfileEndpoints.register(this);
        ItemEndpoints.register(this);
        EditorEndpoints.register(this);
        PostEndpoints.register(this);
        ListEndpoints.register(this);
    }

    /** Starts a server seeded from the bundled data file on the given loopback port (0: any free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(State.seeded(), port);
        server.http.start();
        return server;
    }

    /** The server root that the app's serverRoot setting takes, ending with a slash. */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under its path without the api/ or process/ prefix, e.g. "UserLogin.php". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        int status = 200;
        try {
            Request request = Request.read(exchange, state);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                status = 404;
                reply = new JSONObject().put("errorMessage", "Unknown endpoint " + request.path);
            } else {
                synchronized (state) {
                    state.requests.add(request.path);
                    reply = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = new JSONObject();
            try {
                reply.put("errorMessage", "Server error: " + e);
            } catch (Exception ignored) {
                // a string always fits
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request as the endpoints see it: its path, its parameters from query and body, and its user. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final JSONObject body;
        /** The user whose id and token came with the request, or null. */
        public final State.User user;

        private Request(String path, JSONObject body, State.User user) {
            this.path = path;
            this.body = body;
            this.user = user;
        }

        static Request read(HttpExchange exchange, State state) throws Exception {
            String raw = exchange.getRequestURI().getRawPath();
            // Callers often add a leading slash to the uri, giving api//path: one path for both.
            String path = raw.replaceAll("/+", "/").replaceFirst("^/(api|process)/", "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject body = new JSONObject();
            String text = readAll(exchange.getRequestBody()).trim();
            if (text.startsWith("{")) {
                body = new JSONObject(text);
            } else if (!text.isEmpty()) {
                for (Map.Entry<String, String> e : parseQuery(text).entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
            }
            State.User user = state.authenticate(query.get("userValidationId"), query.get("userValidationToken"));
            if (user == null) {
                user = state.authenticate(body.optString("userValidationId", null), body.optString("userValidationToken", null));
            }
            Request request = new Request(path, body, user);
            request.query.putAll(query);
            return request;
        }

        /** A parameter from the query, else from the body, else the default. */
        public String param(String name, String otherwise) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            Object value = body.opt(name);
            return value == null || value == JSONObject.NULL ? otherwise : String.valueOf(value);
        }

        public String param(String name) {
            return param(name, null);
        }

        public int intParam(String name, int otherwise) {
            String value = param(name);
            try {
                return value == null ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public boolean flag(String name) {
            String value = param(name);
            return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
        }

        private static Map<String, String> parseQuery(String raw) {
            Map<String, String> map = new HashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the server alone: java server.StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.root());
    }
}
