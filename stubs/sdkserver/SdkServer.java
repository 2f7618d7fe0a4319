/*
 * Each POST body is parsed by form and passed to handle while the server's lock is held, so the
 * in-memory maps change for one request at a time. The login actions get a token through session.
 * Activate and im accept only an sdkuid that matches that token, and confirm needs an order id
 * that an earlier order call issued.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's server (a game's server, not rebuilt here). It keeps accounts, roles and
 * orders in memory and answers what SdkCore sends, each answer computed from the request:
 * POST /action with form fields answers {"code":0,"msg":"ok","data":{...}} or a code other
 * than 0 with the reason; GET /page/name answers a plain page for the SDK's web screens.
 * Start it with main (port 8765, the app's zalbezo_server_url) or in-process with start(port).
 */
public class SdkServer {
    public static final int PORT = 8765;

    /** The game's settings that init hands to the SDK. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> uidByLogin = new HashMap<>();
    private final Map<String, String> passwordByUser = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, Integer> activations = new HashMap<>();
    private final Map<String, String> uidByRole = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private final Set<String> paidRoles = new HashSet<>();
    private final Set<String> claimedGifts = new HashSet<>();
    private int reports;
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("SDK server stand-in on port " + (args.length > 0 ? args[0] : PORT));
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    private SdkServer(int port) throws IOException {
        settings.put("eyoupay", "egoogle");
        settings.put("paymentflag", "0");
        settings.put("more_pay", "1");
        settings.put("local_currency", "0");
        settings.put("gift_expired", "0");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String answer;
        String type = "application/json";
        if (path.startsWith("page/")) {
            type = "text/html";
            answer = "<html><body><h1>" + path.substring(5) + "</h1><p>" + escape(ex.getRequestURI().getQuery()) + "</p></body></html>";
        } else {
            Map<String, String> p = form(ex.getRequestBody());
            synchronized (this) {
                answer = handle(path, p);
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String handle(String action, Map<String, String> p) {
        String uid;
        switch (action) {
            case "init":
                Map<String, String> data = new LinkedHashMap<>(settings);
                data.put("continent", continent(p.get("country")));
                return ok(data);
            case "register":
                if (empty(p.get("user_name")) || empty(p.get("password"))) {
                    return fail(1, "user name and password are required");
                }
                if (passwordByUser.containsKey(p.get("user_name"))) {
                    return fail(2, "user name already registered");
                }
                passwordByUser.put(p.get("user_name"), p.get("password"));
                return session(account("native:" + p.get("user_name")));
            case "nativelogin":
                if (empty(p.get("password")) || !p.get("password").equals(passwordByUser.get(p.get("user_name")))) {
                    return fail(3, "wrong user name or password");
                }
                return session(account("native:" + p.get("user_name")));
            case "googlelogin":
                if ("1".equals(p.get("auto"))) {
                    uid = uidByToken.get(p.get("token"));
                    return uid == null ? fail(4, "session expired") : session(uid);
                }
                return empty(p.get("google_token")) ? fail(5, "no google account") : session(account("google:" + p.get("google_token")));
            case "fblogin":
                return empty(p.get("fb_id")) ? fail(6, "no facebook account") : session(account("fb:" + p.get("fb_id")));
            case "activate": {
                if (!p.getOrDefault("sdkuid", "").equals(uidByToken.get(p.get("token")))) {
                    return fail(7, "token invalid");
                }
                String role = p.get("serverid") + "#" + p.get("roleid");
                int count = activations.merge(role, 1, Integer::sum);
                uidByRole.put(role, p.get("sdkuid"));
                return ok(map("status", "1", "first", flag(count == 1), "pay", flag(paidRoles.contains(role)),
                        "rebox", flag(count >= 3), "show_bbs", flag(count == 1)));
            }
            case "reportrole":
                uidByRole.putIfAbsent(p.get("serverid") + "#" + p.get("roleid"), p.get("sdkuid"));
                return ok(map("reports", String.valueOf(++reports)));
            case "reportdata":
                reports++;
                return ok(map("fields", String.valueOf(p.size() - 1)));
            case "queryrole": {
                String role = p.get("note_type") + "#" + p.get("order_id");
                if (!uidByRole.containsKey(role)) {
                    return fail(8, "role not found");
                }
                return ok(map("serverid", p.get("note_type"), "roleid", p.get("order_id"), "sdkuid", uidByRole.get(role),
                        "activations", String.valueOf(activations.getOrDefault(role, 0)), "paid", flag(paidRoles.contains(role))));
            }
            case "im":
                if (!p.getOrDefault("sdkuid", "").equals(uidByToken.get(p.get("token")))) {
                    return fail(7, "token invalid");
                }
                return ok(map("codename", p.get("serverid"), "username", p.get("roleid"), "uid", p.get("sdkuid"),
                        "token", UUID.nameUUIDFromBytes((p.get("token") + p.get("roleid")).getBytes(StandardCharsets.UTF_8)).toString()));
            case "local":
                return ok(map("currency", currency(p.get("country"))));
            case "order": {
                String orderId = "o" + (1000 + orders.size());
                orders.put(orderId, new String[]{p.get("serverid"), p.get("roleid"), p.get("sdkuid"), p.get("amount"), "created"});
                return ok(map("order_id", orderId));
            }
            case "confirm": {
                String[] order = orders.get(p.get("order_id"));
                if (order == null || empty(p.get("purchase_token"))) {
                    return fail(9, "unknown order");
                }
                order[4] = "paid";
                paidRoles.add(order[0] + "#" + order[1]);
                return ok(map("order_id", p.get("order_id"), "amount", order[3]));
            }
            case "payflow": {
                if ("1".equals(settings.get("gift_expired"))) {
                    return ok(map("state", "expired"));
                }
                String gift = p.get("serverid") + "#" + p.get("roleid") + "#" + p.get("sku");
                if (!claimedGifts.add(gift)) {
                    return ok(map("state", "fail", "code", "10", "msg", "gift already claimed"));
                }
                return ok(map("state", "ok", "date", String.valueOf(System.currentTimeMillis()), "type", p.get("product")));
            }
            default:
                return fail(404, "unknown action " + action);
        }
    }

    private String account(String login) {
        String uid = uidByLogin.get(login);
        if (uid == null) {
            uid = String.valueOf(100001 + uidByLogin.size());
            uidByLogin.put(login, uid);
        }
        return uid;
    }

    /** A new token for the account; the account's older tokens stay valid. */
    private String session(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(token, uid);
        return ok(map("uid", uid, "token", token));
    }

    private static String continent(String country) {
        String c = country == null ? "" : country.toUpperCase();
        if (" US CA MX BR AR CL CO PE ".contains(" " + c + " ")) {
            return "AM";
        }
        if (" CN TW HK JP KR SG TH VN ID MY PH IN ".contains(" " + c + " ")) {
            return "AS";
        }
        return c.isEmpty() ? "" : "EU";
    }

    private static String currency(String country) {
        switch (country == null ? "" : country.toUpperCase()) {
            case "TW":
                return "TWD";
            case "JP":
                return "JPY";
            case "ES":
            case "DE":
            case "FR":
                return "EUR";
            default:
                return "USD";
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String ok(Map<String, String> data) {
        StringBuilder sb = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":{");
        for (Map.Entry<String, String> e : data.entrySet()) {
            sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append("}}").toString();
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        Map<String, String> p = new HashMap<>();
        for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
