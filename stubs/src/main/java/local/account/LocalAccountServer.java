// Plain stand-in for the vendor's account service (sign-in, tokens, agreements), which is not rebuilt: on loopback it
// signs in one stand-in account, so that the plug-in's code after a sign-in runs. No billing, licence, purchase or
// trial check is answered here.
//   GET  /login?port=P&appid=A   the sign-in page: gives a one-time temporary token and sends the browser back to the
//                                plug-in's receiver, http://localhost:P/callback?tempToken=T&siteId=1
//   GET  /login/temptoken        ?tempToken=T: the session's JWT (its payload holds userName and userId), else
//                                {"status":false}
//   GET  /login/jwttoken         header jwtToken (refresh=true: a new access token; an access token lives
//                                account.token.seconds, a system property, else an hour): {"status":true,"userInfo":{
//                                accessToken, refreshToken, nationalCode, realName}}, else {"status":false}
//   POST /logout                 form jwtToken: ends the session (401 when there is none)
//   POST /agreement/user         form nsp_svc (as.user.query, as.user.sign), request, access_token: the account's
//                                signed agreements ({"error":"session timeout"} for an access token of no session)
//   other paths under /login     a plain page
//   /console-cn/openapi/v1/ide/  the code upload's console (LocalUploadConsole)
//   java local.account.LocalAccountServer [PORT]   (18600, the address of the sign-in's settings, by default)
package local.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LocalAccountServer implements AutoCloseable {
    /** The port of the sign-in's settings (IdeSystem.properties' login.url.back). */
    public static final int PORT = 18600;

    /** The stand-in account. */
    public static final String USER_NAME = "Stand-in Developer";

    public static final String USER_ID = "260086000000000001";

    /** The version of the agreement the service holds. */
    private static final long AGREEMENT_VERSION = 1;

    private static LocalAccountServer started;

    private final byte[] key = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private final Set<String> tempTokens = ConcurrentHashMap.newKeySet();

    /** JWT to its session: accessToken, refreshToken. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    /** agrType to the signed agreement. */
    private final Map<Integer, JSONObject> signed = new ConcurrentHashMap<>();

    /** Access token to the time it expires: a token lives `account.token.seconds` (a system property; an hour). */
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    private HttpServer server;

    /** Starts on loopback at the port (0 for a free one). */
    public LocalAccountServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.createContext(LocalUploadConsole.PATH, new LocalUploadConsole(this::liveAccessToken)::answer);
        server.start();
        return this;
    }

    /**
     * The start's account service: started on the first need at the port, unless something answers there already.
     */
    public static synchronized void startIfFree(int port) {
        if (started == null) {
            try {
                started = new LocalAccountServer().start(port);
                System.out.println("[account] the account service's stand-in answers at http://localhost:" + port);
            } catch (IOException e) {
                started = null;
            }
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Whether a session is open (signed in and not signed out). */
    public boolean signedIn() {
        return !sessions.isEmpty();
    }

    /** Whether the account signed the agreement of that type. */
    public boolean signedAgreement(int agrType) {
        return signed.containsKey(agrType);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if ("/login".equals(path)) {
            if (params.get("port") == null) {
                send(exchange, 400, "text/plain", "port missing");
                return;
            }
            String tempToken = UUID.randomUUID().toString().replace("-", "");
            tempTokens.add(tempToken);
            exchange.getResponseHeaders().add("Location",
                "http://localhost:" + params.get("port") + "/callback?tempToken=" + tempToken + "&siteId=1");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if ("/login/temptoken".equals(path)) {
            if (params.get("tempToken") == null || !tempTokens.remove(params.get("tempToken"))) {
                send(exchange, 200, "application/json", "{\"status\":false}");
                return;
            }
            String jwt = jwt();
            JSONObject session = new JSONObject();
            session.put("refreshToken", UUID.randomUUID().toString());
            session.put("accessToken", accessToken());
            sessions.put(jwt, session);
            send(exchange, 200, "text/plain", jwt);
        } else if ("/login/jwttoken".equals(path)) {
            JSONObject session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("jwtToken")));
            JSONObject body = new JSONObject();
            body.put("status", session != null);
            if (session != null) {
                if ("true".equals(exchange.getRequestHeaders().getFirst("refresh"))) {
                    session.put("accessToken", accessToken());
                    System.out.println("[account] access token refreshed");
                }
                JSONObject userInfo = new JSONObject(session);
                userInfo.put("nationalCode", "CN");
                userInfo.put("realName", "true");
                body.put("userInfo", userInfo);
            }
            send(exchange, 200, "application/json", body.toJSONString());
        } else if ("/logout".equals(path)) {
            boolean ended = params.get("jwtToken") != null && sessions.remove(params.get("jwtToken")) != null;
            System.out.println("[account] sign-out: " + (ended ? "the session ended" : "no such session"));
            send(exchange, ended ? 200 : 401, "application/json", "{\"status\":" + ended + "}");
        } else if ("/agreement/user".equals(path)) {
            send(exchange, 200, "application/json", agreement(params).toJSONString());
        } else if (path.startsWith("/login/")) {
            send(exchange, 200, "text/html", "<html><body>" + path.substring("/login/".length()) + "</body></html>");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private JSONObject agreement(Map<String, String> params) {
        JSONObject body = new JSONObject();
        if (!liveAccessToken(params.get("access_token"))) {
            body.put("error", "session timeout");
            return body;
        }
        JSONObject request = JSONObject.parseObject(params.getOrDefault("request", "{}"));
        if ("as.user.sign".equals(params.get("nsp_svc"))) {
            JSONArray signInfo = request.getJSONArray("signInfo");
            for (int i = 0; signInfo != null && i < signInfo.size(); i++) {
                JSONObject sign = signInfo.getJSONObject(i);
                sign.put("version", AGREEMENT_VERSION);
                sign.put("signTime", System.currentTimeMillis());
                signed.put(sign.getInteger("agrType"), sign);
            }
        } else if ("as.user.query".equals(params.get("nsp_svc"))) {
            JSONArray signInfo = new JSONArray();
            JSONArray asked = request.getJSONArray("agrInfo");
            for (int i = 0; asked != null && i < asked.size(); i++) {
                JSONObject sign = signed.get(asked.getJSONObject(i).getInteger("agrType"));
                if (sign != null) {
                    sign.put("latestVersion", AGREEMENT_VERSION);
                    signInfo.add(sign);
                }
            }
            body.put("signInfo", signInfo);
        } else {
            body.put("errorCode", 1);
            return body;
        }
        body.put("errorCode", 0);
        return body;
    }

    private boolean liveAccessToken(String accessToken) {
        return sessions.values().stream().anyMatch(session -> session.getString("accessToken").equals(accessToken))
            && expiries.get(accessToken) > System.currentTimeMillis();
    }

    /** A new access token, which expires after its lifetime. */
    private String accessToken() {
        String token = UUID.randomUUID().toString();
        expiries.put(token, System.currentTimeMillis() + Long.getLong("account.token.seconds", 3600) * 1000);
        return token;
    }

    /** A JWT of the stand-in account, signed with the service's key (HS256). */
    private String jwt() {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        JSONObject payload = new JSONObject();
        payload.put("userName", USER_NAME);
        payload.put("userId", USER_ID);
        payload.put("iat", System.currentTimeMillis() / 1000);
        String signedPart = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
            + "." + encoder.encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return signedPart + "." + encoder.encodeToString(mac.doFinal(signedPart.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalAccountServer account = new LocalAccountServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("account service at http://localhost:" + account.port());
    }
}
