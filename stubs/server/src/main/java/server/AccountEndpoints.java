/*
 * Registers four account handlers on the server, each reading request params and reading or
 * changing users in the server's State. After MAX_FAILED_LOGINS wrong passwords in a row, sign-in
 * fails with code 2 even for the right password, because the counter is checked before the
 * password and only a good sign-in or a finished reset clears it. A reset request stores a fresh
 * key on the user and queues a mail in the state's outbox, and the reset call must send back that
 * key with two matching passwords of at least 4 characters.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sign-in, registration and password reset: process/UserLogin.php, UserRegister.php, UserPassResetRequest.php, UserPassReset.php. */
final class AccountEndpoints {

    /** Failed sign-ins in a row after which a user is rate limited. */
    static final int MAX_FAILED_LOGINS = 5;

    /** The address of the mailed password-reset link; LoginActivity's intent filter takes it. */
    static final String RESET_LINK = "https://account.site.example/password/reset";

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("UserLogin.php", request -> {
            String username = request.param("username", "");
            String password = request.param("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return failure(1, "Enter a username and a password.");
            }
            State.User user = state.byName(username);
            if (user == null) {
                return failure(3, "Unknown user.");
            }
            if (user.failedLogins >= MAX_FAILED_LOGINS) {
                return failure(2, "Too many attempts.");
            }
            if (user.disabled) {
                return failure(5, "Account disabled.");
            }
            if (!user.password.equals(password)) {
                user.failedLogins++;
                return failure(6, "Wrong password.");
            }
            user.failedLogins = 0;
            user.token = state.newToken();
            return new JSONObject().put("userId", String.valueOf(user.id)).put("username", user.username)
                    .put("validationToken", user.token);
        });
        server.on("UserRegister.php", request -> {
            String username = request.param("username", "").trim();
            String password = request.param("password", "");
            String email = request.param("email", "").trim();
            JSONArray errors = new JSONArray();
            if (!username.matches("[A-Za-z0-9-]{4,}")) {
                errors.put("A username has at least 4 letters, digits or dashes.");
            } else if (state.byName(username) != null) {
                errors.put("That username is taken.");
            }
            if (password.length() < 4) {
                errors.put("A password has at least 4 characters.");
            }
            if (errors.length() > 0) {
                return new JSONObject().put("status", "false").put("errors", errors);
            }
            State.User user = new State.User();
            user.id = state.users.keySet().stream().max(Integer::compare).orElse(0) + 1;
            user.username = username;
            user.password = password;
            user.email = email;
            user.token = state.newToken();
            state.users.put(user.id, user);
            return new JSONObject().put("newUserId", String.valueOf(user.id)).put("validationToken", user.token);
        });
        server.on("UserPassResetRequest.php", request -> {
            State.User user = state.byName(request.param("username", "").trim());
            if (user == null || user.email.isEmpty()) {
                return new JSONObject().put("status", "false").put("errorTitle", "No account with an e-mail matches that name.");
            }
            user.resetKey = state.newToken();
            state.outbox.add(new JSONObject().put("to", user.email).put("subject", "Password reset")
                    .put("body", RESET_LINK + "?key=" + user.resetKey + "&userId=" + user.id + "&username=" + user.username));
            return new JSONObject().put("status", "true");
        });
        server.on("UserPassReset.php", request -> {
            State.User user = state.byName(request.param("username", ""));
            String key = request.param("key", "");
            String pass1 = request.param("pass1", "");
            if (user == null || user.resetKey == null || !user.resetKey.equals(key)) {
                return new JSONObject().put("status", "false").put("errors", new JSONArray().put("This reset link is not valid."));
            }
            if (!pass1.equals(request.param("pass2", "")) || pass1.length() < 4) {
                return new JSONObject().put("status", "false").put("errors", new JSONArray().put("The new password is not valid."));
            }
            user.password = pass1;
            user.resetKey = null;
            user.failedLogins = 0;
            return new JSONObject().put("status", "true");
        });
    }

    private static JSONObject failure(int code, String message) {
        return new JSONObject().put("status", "false").put("errorCode", code).put("message", message);
    }
}
