/*
 * Serves an OAuth 2.0 authorization-code flow with PKCE on a loopback HTTP server. The authorize
 * form posts back to itself. On a matching e-mail and password it stores a one-use code bound to
 * the redirect URI and the challenge. The token endpoint trades that code, checked by hashing the
 * verifier with SHA-256, or a known refresh token, for new tokens kept in the maps. /users/me
 * answers only for a live access token.
 */
package standin.oneid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandIns;

/**
 * Stands in for the sign-in service (OneID) that com.bravotia.oneid.OneIdAuth reaches at the
 * setting "homecare.oneid.url", with the paths of unnamed.OneIdConfig: the authorize page (an
 * e-mail and password form; its answer redirects to the app's redirect URI with a code, or with
 * an error and no code when the user cancels), the token endpoint (the code exchange, checked
 * against the PKCE S256 challenge, and the refresh), the user's id and profile, and the profile
 * page that returns to the app. One seeded user; codes and tokens live in memory.
 */
public final class OneIdStandIn {
    /** The seeded user's sign-in. */
    public static final String EMAIL = "ada@example.com";
    public static final String PASSWORD = "lovelace";

    private static OneIdStandIn instance;

    /** The address the app's setting points at. */
    public final String url;
    /** Users by e-mail. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Live access and refresh tokens, each to its user. */
    public final Map<String, User> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, User> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final String clientId = System.getProperty("homecare.oneid.client", "homecare");
    private final SecureRandom random = new SecureRandom();

    /** A user of the service. */
    public static final class User {
        public final String uid;
        public final String email;
        public final String password;
        public final String givenName;
        public final String familyName;
        public final String phone;

        User(String uid, String email, String password, String givenName, String familyName, String phone) {
            this.uid = uid;
            this.email = email;
            this.password = password;
            this.givenName = givenName;
            this.familyName = familyName;
            this.phone = phone;
        }
    }

    private static final class Grant {
        final User user;
        final String redirectUri;
        final String challenge;

        Grant(User user, String redirectUri, String challenge) {
            this.user = user;
            this.redirectUri = redirectUri;
            this.challenge = challenge;
        }
    }

    /** Starts the service once per process and points the app's setting at it. */
    public static synchronized OneIdStandIn start() {
        if (instance == null) {
            instance = new OneIdStandIn();
            StandIns.point("homecare.oneid.url", instance.url);
        }
        return instance;
    }

    private OneIdStandIn() {
        User ada = new User("u-ada-1815", EMAIL, PASSWORD, "Ada", "Lovelace", "+31 20 555 0101");
        users.put(ada.email, ada);
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), StandIns.freePort()), 0);
            server.createContext("/oauth2/authorize", this::authorize);
            server.createContext("/oauth2/token", this::token);
            server.createContext("/users/me", this::me);
            server.createContext("/profile", this::profile);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void authorize(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parse(read(exchange));
            String redirect = form.get("redirect_uri");
            if (!validRequest(form)) {
                send(exchange, 400, "text/html", page(form, "This sign-in request is not valid."));
            } else if ("cancel".equals(form.get("action"))) {
                redirect(exchange, redirect + "?error=access_denied&error_description=cancelled");
            } else {
                User user = users.get(String.valueOf(form.get("email")).trim().toLowerCase());
                if (user == null || !user.password.equals(form.get("password"))) {
                    send(exchange, 200, "text/html", page(form, "Wrong e-mail address or password."));
                    return;
                }
                String code = newToken();
                codes.put(code, new Grant(user, redirect, form.get("code_challenge")));
                // No state parameter is carried in the form or returned here, although OAuth 2.0
                // has the server echo state when the client sent one. Codes also never expire:
                // only their single use ends them.
                redirect(exchange, redirect + "?code=" + code);
            }
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        boolean valid = validRequest(query);
        send(exchange, valid ? 200 : 400, "text/html",
                page(query, valid ? null : "This sign-in request is not valid."));
    }

    /** The app's client, a code answer, a PKCE S256 challenge and the app's own redirect. */
    private boolean validRequest(Map<String, String> params) {
        String redirect = params.get("redirect_uri");
        return clientId.equals(params.get("client_id"))
                && "code".equals(params.get("response_type"))
                && "S256".equals(params.get("code_challenge_method"))
                && params.get("code_challenge") != null && !params.get("code_challenge").isEmpty()
                && redirect != null && redirect.startsWith("com.philips.air://");
    }

    private String page(Map<String, String> params, String error) {
        StringBuilder html = new StringBuilder("<html><body><h1>Sign in</h1>");
        if (error != null) {
            html.append("<p class=\"error\">").append(escape(error)).append("</p>");
        }
        html.append("<form method=\"post\" action=\"/oauth2/authorize\">");
        for (String key : new String[] {"client_id", "response_type", "code_challenge", "code_challenge_method", "redirect_uri"}) {
            html.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"")
                    .append(escape(params.getOrDefault(key, ""))).append("\">");
        }
        html.append("<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\">")
                .append("<button name=\"action\" value=\"signin\">Sign in</button>")
                .append("<button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>");
        return html.toString();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(read(exchange));
        User user = null;
        String refresh = null;
        if (clientId.equals(form.get("client_id"))) {
            if ("authorization_code".equals(form.get("grant_type"))) {
                Grant grant = form.get("code") == null ? null : codes.remove(form.get("code"));
                if (grant != null && grant.redirectUri.equals(form.get("redirect_uri"))
                        && grant.challenge.equals(s256(form.get("code_verifier")))) {
                    user = grant.user;
                }
            } else if ("refresh_token".equals(form.get("grant_type"))) {
                // The refresh token stays valid (the app may keep the one it had); the old access
                // token ends.
                refresh = form.get("refresh_token");
                user = refresh == null ? null : refreshTokens.get(refresh);
                if (user != null) {
                    // The old access token ends only if the refresh form also carries it as
                    // access_token. Otherwise it stays live alongside the new one.
                    accessTokens.remove(String.valueOf(form.get("access_token")));
                }
            }
        }
        if (user == null) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        String access = newToken();
        if (refresh == null) refresh = newToken();
        // The reply says expires_in 3600, but an access token stays in this map until a refresh
        // names it. So no access token ever expires here by time.
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        try {
            JSONObject reply = new JSONObject()
                    .put("token_type", "Bearer")
                    .put("expires_in", 3600)
                    .put("access_token", access)
                    .put("refresh_token", refresh)
                    .put("id_token", idToken(user));
            send(exchange, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** GET /users/me (the profile) and /users/me/uid, for the bearer of an access token. */
    private void me(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        User user = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (user == null) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            if (exchange.getRequestURI().getPath().endsWith("/uid")) {
                reply.put("uid", user.uid);
            } else {
                reply.put("name", user.givenName + " " + user.familyName)
                        .put("given_name", user.givenName)
                        .put("family_name", user.familyName)
                        .put("email", user.email)
                        .put("phone_number", user.phone)
                        .put("picture", "");
            }
            send(exchange, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The profile page; leaving it returns to the app's redirect URI. */
    private void profile(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (!clientId.equals(query.get("client_id")) || redirect == null || !redirect.startsWith("com.philips.air://")) {
            send(exchange, 400, "text/html", "<html><body>This profile request is not valid.</body></html>");
            return;
        }
        redirect(exchange, redirect);
    }

    /** An unsigned JWT-shaped id token whose "sub" is the user's id. */
    private String idToken(User user) throws JSONException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("sub", user.uid).put("aud", clientId).put("email", user.email)
                .put("iat", now).put("exp", now + 3600);
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String s256(String verifier) {
        if (verifier == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form or query values; the app sends some values unescaped, which decode as themselves. */
    static Map<String, String> parse(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
