// Stand-in (stubs/): the app's API server and the IP API, as one small local HTTP server on this
// machine. It issues tokens, checks them and computes each reply from the request; replies are
// {"status", "data"} with data encoded as stubs/jni/vpnsix.c decodes it (hex of the bytes XORed
// with the device id). Tests and the start example point the "appurl" and "ip_api_url" settings at it.
package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static final String[][] REGIONS = {{"Germany", "DE"}, {"Netherlands", "NL"}};
    private final HttpServer server;
    private final String countryCode;
    private final Map<String, String> tokens = new HashMap<>();
    /** The reports received through apivpn/ApiSendReport, as "email: message". */
    public final List<String> reports = new ArrayList<>();

    /**
     * Serves on a free local port; the IP API answers that the device is in countryCode.
     */
    public ApiServer(String countryCode) throws IOException {
        this.countryCode = countryCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api.php", this::api);
        // The IP API reply has only status and countryCode, fixed by the constructor whatever
        // address asks; ip-api.com instead answers from the caller's address and adds fields such
        // as country, city and query.
        server.createContext("/json", ex -> send(ex, new JSONObject(Map.of("status", "success", "countryCode", countryCode)).toString()));
        server.createContext("/reach", ex -> send(ex, new JSONObject(Map.of("status", "ok", "uniqueid", ex.getRequestURI().getQuery().substring(3))).toString()));
        server.start();
    }

    public String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public String url() {
        return base() + "/api.php";
    }

    public String ipApiUrl() {
        return base() + "/json";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        try {
            send(ex, reply(p).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized JSONObject reply(Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("app_id", "");
        String token = p.getOrDefault("token", "");
        String method = p.getOrDefault("method", "");
        if (id.isEmpty()) return status("700", null, id);
        if (method.equals("apivpn/andApiAppSafeNew") && token.isEmpty()) {
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            tokens.put(id, hex(b, ""));
            return status("1", new JSONObject().put("tkstring", tokens.get(id)), id);
        }
        if (!token.equals(tokens.get(id))) return status("800", null, id);
        switch (method) {
            case "apivpn/andApiAppSafeNew":
                JSONArray names = new JSONArray();
                for (String[] r : REGIONS) names.put(r[0]);
                JSONObject ads = new JSONObject();
                for (String key : new String[]{"iad11", "iad21", "iad31", "iad41", "bad1", "bad2", "bad3"}) ads.put(key, "standin/" + key);
                return status("1", new JSONObject().put("info", info().put("admod", "0").put("download_url", base() + "/reach?id="))
                        .put("region_list", names).put("filter_app_list", new JSONArray())
                        .put("bad_region_list", new JSONArray().put("IR").put("CN")).put("ads", ads)
                        .put("ipv2list", new JSONArray().put(server(REGIONS[0]))), id);
            case "apivpn/ApiGetFirstServer":
                return status("1", new JSONObject().put("firstserver", server(REGIONS[0])).put("info", info()), id);
            case "apivpn/ApiGetLocation":
                for (String[] r : REGIONS) {
                    if (r[0].equals(p.get("get_region"))) return status("1", new JSONObject().put("region", new JSONArray().put(server(r))), id);
                }
                return status("0", null, id);
            case "apivpn/ApiSendReport":
                if (p.getOrDefault("message", "").isEmpty()) return status("0", null, id);
                reports.add(p.get("email") + ": " + p.get("message"));
                return status("1", new JSONObject(), id);
            default:
                return status("0", null, id);
        }
    }

    private JSONObject info() throws JSONException {
        return new JSONObject().put("allow_connection", "1");
    }

    /** One V2Ray server of a region; its address is this machine, since no traffic is proxied. */
    private JSONObject server(String[] region) throws JSONException {
        JSONObject vnext = new JSONObject().put("address", server.getAddress().getAddress().getHostAddress()).put("port", server.getAddress().getPort());
        JSONObject config = new JSONObject().put("outbounds", new JSONArray().put(new JSONObject().put("protocol", "vmess")
                .put("settings", new JSONObject().put("vnext", new JSONArray().put(vnext)))));
        return new JSONObject().put("country", region[0]).put("pem", config.toString()).put("ip", vnext.getString("address"))
                .put("server_name", region[1] + "-1").put("ENpass", hex(("pass-" + region[1]).getBytes(StandardCharsets.UTF_8), "vpnsix"))
                .put("protocol", "3").put("username", "user-" + region[1]);
    }

    private static JSONObject status(String status, JSONObject data, String id) throws JSONException {
        return new JSONObject().put("status", status).put("data", data == null ? "" : hex(data.toString().getBytes(StandardCharsets.UTF_8), id));
    }

    /** Hex of the bytes XORed with the key, repeated; an empty key leaves them as they are. */
    static String hex(byte[] plain, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plain.length; i++) sb.append(String.format("%02x", (plain[i] ^ (k.length == 0 ? 0 : k[i % k.length])) & 0xff));
        return sb.toString();
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
