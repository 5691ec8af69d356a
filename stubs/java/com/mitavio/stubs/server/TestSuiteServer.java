// Stand-in for the test suite's servers (config, inspector init, mediation rule, bid, report upload, app icon):
// a small HTTP server on 127.0.0.1 answering from the configs registered with it and the requests it receives.
package com.mitavio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import javax.imageio.ImageIO;

/**
 * Serves, on every host name once the app's property "mitavio.testsuite.server" points here:
 * GET /ts/init (E1, the registered config of app key k, as stored), GET /adi/init (E2, the inspector's
 * init built from that config), GET /adi/rule (E3, the config's "rules" entry with id ruleId),
 * POST /ts/bid (E4, gzip JSON; a bid per header-bidding instance of bids2s that carries a token),
 * POST /ts/upload (the test report of app key k, kept), GET /icon.png (E5, the app icon E2 names).
 * An unknown app key or rule answers 404 and a malformed request 400; the client turns both into
 * its failure path.
 */
public class TestSuiteServer {

    public final HttpServer server;
    /** Base URL, e.g. "http://127.0.0.1:8765": the value for the property "mitavio.testsuite.server". */
    public final String url;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();

    private TestSuiteServer(HttpServer server) {
        this.server = server;
        this.url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public static TestSuiteServer start(int port) throws IOException {
        return new TestSuiteServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers the config document of an app key: the E1 answer as it is ("appId", "plat", "appName",
     * "adns", "ms", "pls"), plus what the other answers take from it ("abt", "testAdn", "region", "rules")
     * and whatever else the app describes (network class names, test devices), which the client ignores.
     */
    public void register(String appKey, String config) {
        configs.put(appKey, config);
    }

    /** The reports uploaded for an app key, oldest first. */
    public List<JSONObject> reports(String appKey) {
        List<JSONObject> list = reports.get(appKey);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            switch (route) {
                case "GET /ts/init":
                    String config = configs.get(String.valueOf(query.get("k")));
                    send(exchange, config == null ? 404 : 200, config);
                    break;
                case "GET /adi/init":
                    JSONObject app = config(exchange, query);
                    if (app != null) {
                        send(exchange, 200, inspectorInit(exchange, query.get("k"), app).toString());
                    }
                    break;
                case "GET /adi/rule":
                    app = config(exchange, query);
                    if (app != null) {
                        JSONObject rule = find(app.optJSONArray("rules"), Integer.parseInt(query.get("ruleId")));
                        send(exchange, rule == null ? 404 : 200, rule == null ? null : rule.toString());
                    }
                    break;
                case "POST /ts/bid":
                    send(exchange, 200, bid(new JSONObject(body(exchange))).toString());
                    break;
                case "POST /ts/upload":
                    String key = String.valueOf(query.get("k"));
                    if (!configs.containsKey(key)) {
                        send(exchange, 404, null);
                        break;
                    }
                    JSONObject report = new JSONObject(body(exchange));
                    reports.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(report);
                    send(exchange, 200, new JSONObject().put("code", 0).put("count", reports.get(key).size()).toString());
                    break;
                case "GET /icon.png":
                    icon(exchange, String.valueOf(query.get("k")));
                    break;
                default:
                    send(exchange, 404, null);
            }
        } catch (JSONException | NumberFormatException | ZipException e) {
            // A body that is not the JSON (or gzip) asked for, or a missing or non-numeric parameter.
            send(exchange, 400, null);
        } catch (Exception e) {
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    /** The parsed config of query parameter k, or null after answering 404. */
    private JSONObject config(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String config = configs.get(String.valueOf(query.get("k")));
        if (config == null) {
            send(exchange, 404, null);
            return null;
        }
        return new JSONObject(config);
    }

    /** E2: the app header, the user's region and ip as this server sees them, the networks and placements. */
    private JSONObject inspectorInit(HttpExchange exchange, String appKey, JSONObject app) throws JSONException {
        JSONObject init = new JSONObject()
                .put("appId", app.optString("appId"))
                .put("plat", app.optInt("plat", 1))
                .put("appName", app.optString("appName"))
                .put("abt", app.optInt("abt"))
                .put("testAdn", app.optInt("testAdn"))
                .put("d", reports(appKey).size())
                .put("icon", url + "/icon.png?k=" + appKey)
                .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                .put("region", app.optString("region"));
        JSONArray adns = new JSONArray();
        JSONArray networks = app.optJSONArray("adns");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.getJSONObject(i);
            adns.put(new JSONObject().put("id", network.optInt("id")).put("n", network.optString("n"))
                    .put("descn", network.optString("descn")).put("adtype", network.optInt("adtype")));
        }
        return init.put("adns", adns).put("pls", app.optJSONArray("pls") == null ? new JSONArray() : app.optJSONArray("pls"));
    }

    /**
     * E4: for each {iid, token} of bids2s whose instance is a header-bidding one (hb 1) of a registered
     * config, a bid whose adm carries the instance, its network unit id ("k") and the token; no bid else.
     */
    private JSONObject bid(JSONObject request) throws JSONException {
        JSONArray bids = request.getJSONArray("bids2s");
        JSONArray responses = new JSONArray();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            String token = bid.optString("token");
            JSONObject instance = instance(bid.getInt("iid"));
            if (instance != null && instance.optInt("hb") == 1 && !token.isEmpty()) {
                JSONObject adm = new JSONObject().put("iid", bid.getInt("iid")).put("pid", request.optString("pid"))
                        .put("unit", instance.optString("k")).put("token", token);
                responses.put(new JSONObject().put("iid", bid.getInt("iid")).put("adm", adm.toString()));
            }
        }
        return new JSONObject().put("bidresp", responses);
    }

    private JSONObject instance(int id) {
        for (String config : configs.values()) {
            try {
                JSONArray placements = new JSONObject(config).optJSONArray("pls");
                for (int i = 0; placements != null && i < placements.length(); i++) {
                    JSONObject instance = find(placements.getJSONObject(i).optJSONArray("ins"), id);
                    if (instance != null) {
                        return instance;
                    }
                }
            } catch (JSONException ignored) {
                // A config registered broken on purpose has no instances.
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray array, int id) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optInt("id", -1) == id) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** E5: a square PNG whose colour comes from the app key, so each app shows its own icon. */
    private void icon(HttpExchange exchange, String appKey) throws IOException {
        if (!configs.containsKey(appKey)) {
            send(exchange, 404, null);
            return;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, appKey.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
    }

    /** The request body as text, gunzipped when it says Content-Encoding: gzip. */
    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** Answers with a JSON text, or with no body (null). */
    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Runs alone: java ... com.mitavio.stubs.server.TestSuiteServer [port] [config.json ...], each config
     * registered under its "appKey"; prints the base URL to give the app as -Dmitavio.testsuite.server=URL.
     */
    public static void main(String[] args) throws Exception {
        TestSuiteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String config = new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8);
            server.register(new JSONObject(config).getString("appKey"), config);
        }
        System.out.println("Test suite server stand-in at " + server.url);
    }
}
