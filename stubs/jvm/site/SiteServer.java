package site;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the site's server, which cannot be had here: HTTPS on this machine's loopback with
 * the certificate that the app ships (key in stubs/jvm/site/site.p12), serving
 * <ul>
 * <li>GET wp-admin/admin-ajax.php?action=step_provinces, step_amphurs&amp;pv_code=,
 * step_tumbons&amp;pv_code=&amp;ap_code=, step_villages&amp;pv_code=&amp;ap_code=&amp;tb_code=:
 * the places under those codes from stubs/jvm/site/places.json, as [{"text", "data"}];</li>
 * <li>POST wp-admin/admin-ajax.php?action=insert_Apprize&amp;...: stores the report's query
 * parameters as a JSON line in the store file (target/site-server/reports.jsonl, or the system
 * property site.store) and answers the post that it made (id, date, link, title.rendered);</li>
 * <li>GET gsocial/m: the map page.</li>
 * </ul>
 * start() points the app's settings gsocial.uri and gsocial.host at it.
 */
public class SiteServer {

    private static final String DIR = "stubs/jvm/site/";

    private final JsonArray places;
    private final File store;
    private final AtomicInteger lastId;
    private String base;

    private SiteServer(File store) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DIR + "places.json").toPath(), StandardCharsets.UTF_8)) {
            places = new JsonParser().parse(reader).getAsJsonArray();
        }
        this.store = store;
        store.getParentFile().mkdirs();
        lastId = new AtomicInteger(store.exists() ? Files.readAllLines(store.toPath()).size() : 0);
    }

    /** Starts the server once for this JVM and returns its base URI. */
    public static synchronized String start() throws Exception {
        String running = System.getProperty("gsocial.uri");
        if (running != null) {
            return running;
        }
        SiteServer site = new SiteServer(storeFile());
        char[] password = "gsocial-site".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(DIR + "site.p12").toPath())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "site-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", site::handle);
        server.start();
        site.base = "https://localhost:" + server.getAddress().getPort();
        System.setProperty("gsocial.host", "localhost");
        System.setProperty("gsocial.uri", site.base);
        return site.base;
    }

    public static File storeFile() {
        return new File(System.getProperty("site.store", "target/site-server/reports.jsonl"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Only the URL's query is read, even for POST; WordPress's admin-ajax.php also takes
            // the action and its fields from a form-encoded POST body, which this stub never
            // reads.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/gsocial/m") && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>G-Social</title></head>"
                        + "<body><h1>แผนที่ G-Social</h1><div id=\"map\"></div></body></html>");
            } else if (path.equals("/wp-admin/admin-ajax.php")) {
                ajax(exchange, query);
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private void ajax(HttpExchange exchange, Map<String, String> query) throws IOException {
        String action = String.valueOf(query.get("action"));
        // The handler is chosen by method as well as by action in this stub: insert_Apprize only
        // on POST, the step_ actions only on GET, and any other pairing gets 400 and "0".
        // WordPress's admin-ajax.php runs a registered action's handler for GET and POST alike.
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && action.equals("insert_Apprize")) {
            send(exchange, 200, "application/json", insert(query));
            return;
        }
        String[][] levels = {{"step_provinces"}, {"step_amphurs", "pv_code"},
                {"step_tumbons", "pv_code", "ap_code"}, {"step_villages", "pv_code", "ap_code", "tb_code"}};
        for (String[] level : levels) {
            if (!post && level[0].equals(action)) {
                JsonArray under = places;
                for (int i = 1; i < level.length && under != null; i++) {
                    under = childrenOf(under, query.get(level[i]));
                }
                if (under == null) {
                    send(exchange, 404, "application/json", "[]");
                    return;
                }
                JsonArray answer = new JsonArray();
                for (JsonElement place : under) {
                    JsonObject model = new JsonObject();
                    model.addProperty("text", place.getAsJsonObject().get("name").getAsString());
                    model.addProperty("data", place.getAsJsonObject().get("code").getAsString());
                    answer.add(model);
                }
                send(exchange, 200, "application/json", answer.toString());
                return;
            }
        }
        // WordPress answers an unknown action with 400 and "0".
        send(exchange, 400, "text/plain", "0");
    }

    private static JsonArray childrenOf(JsonArray level, String code) {
        for (JsonElement place : level) {
            JsonObject object = place.getAsJsonObject();
            if (object.get("code").getAsString().equals(code)) {
                return object.getAsJsonArray("children");
            }
        }
        return null;
    }

    private synchronized String insert(Map<String, String> query) throws IOException {
        int id = lastId.incrementAndGet();
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Map<String, Object> stored = new LinkedHashMap<>(query);
        stored.put("id", id);
        stored.put("date", date);
        Gson gson = new Gson();
        try (Writer writer = Files.newBufferedWriter(store.toPath(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            writer.write(gson.toJson(stored) + "\n");
        }
        JsonObject title = new JsonObject();
        title.addProperty("rendered", query.get("title"));
        JsonObject news = new JsonObject();
        news.addProperty("id", id);
        news.addProperty("date", date);
        news.addProperty("link", base + "/?p=" + id);
        news.add("title", title);
        return news.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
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
