// Stand-in for the app's store server (which can't be had here), used by the tests and the start class.
// Reached as the app's HTTP proxy; answers by path from ../apps.json and ../files/.
package store;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public final class StoreServer {
    private static final Set<String> SERVED = ConcurrentHashMap.newKeySet();
    private static HttpServer server;
    private static ExecutorService pool;

    public static synchronized int start() {
        int port = Integer.getInteger("http.proxyPort");
        SERVED.clear();
        if (server != null) return port;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", StoreServer::handle);
            s.setExecutor(pool = Executors.newFixedThreadPool(4, StoreServer::daemon));
            Thread t = daemon(s::start); // so the dispatcher thread it makes is a daemon too
            t.start();
            t.join();
            server = s;
        } catch (BindException e) { // already running, from this class in another class loader
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return port;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdown();
        server = null;
    }

    public static boolean served(String path) {
        return SERVED.contains(path);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "store-server");
        t.setDaemon(true);
        return t;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), name = path.replaceFirst("^/(uploads|files)/", "");
            String host = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
            Path file = Path.of("stubs/store/files/" + name);
            JSONObject json = name.equals(path) ? json(path, uri.getQuery(), "http://" + host) : null;
            if (json == null && (name.equals(path) || name.matches(".*(\\.\\.|/).*") || !Files.isRegularFile(file))) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = json != null ? json.toString().getBytes("UTF-8") : Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", json != null ? "application/json; charset=utf-8"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : name.endsWith(".png") ? "image/png" : "image/jpeg");
            SERVED.add(path); // first, so a client that got the answer sees it
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // The answer for an API path, or null; the catalogue's file names and kinds become full URLs,
    // and introductions HTML paragraphs (an empty one stays empty).
    @SuppressWarnings("unchecked")
    private static JSONObject json(String path, String query, String base) throws IOException, JSONException {
        JSONObject store = new JSONObject(Files.readString(Path.of("stubs/store/apps.json"))), kinds = new JSONObject();
        JSONArray categories = store.getJSONArray("categories"), all = store.getJSONArray("apps");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            kinds.put(c.getString("kind"), c.put("url", base + "/api/v1/categories/" + c.get("kind") + "/apps"));
        }
        if (path.equals("/api/v1/categories/all")) return new JSONObject().put("categories", categories);
        String kind = path.matches("/api/v1/categories/[^/]+/apps") ? path.split("/")[4] : null;
        String key = Map.of("download", "download_count", "time", "timestamp", "score", "score")
                .get(path.replace("/api/v1/apps/all/by_", ""));
        List<JSONObject> apps = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (key != null || a.get("category").equals(kind)) apps.add(a);
            a.put("category", kinds.get(a.getString("category")))
                    .put("icon_url", base + "/files/" + a.get("icon_url"))
                    .put("app_download_path", base + "/files/" + a.get("app_download_path"))
                    .put("app_introduction", a.getString("app_introduction").isEmpty() ? ""
                            : "<p>" + a.get("app_introduction") + "</p>\r\n");
            if (path.equals("/api/v1/store/latest") && a.get("packagename").equals("com.bralano.appstore")) return a;
        }
        if (key != null) apps.sort((a, b) -> ((Comparable) b.opt(key)).compareTo(a.opt(key))); // largest first
        int last = (apps.size() + 2) / 3;
        int page = query == null ? 1 : query.matches("page=\\d{1,5}") ? Integer.parseInt(query.substring(5)) : 0;
        if (page < 1 || page > last) return null;
        String url = base + path + "?page=";
        return new JSONObject().put("count", apps.size()).put("first_page", url + 1).put("last_page", url + last)
                .put("next_page", page < last ? url + (page + 1) : JSONObject.NULL)
                .put("pre_page", page > 1 ? url + (page - 1) : JSONObject.NULL)
                .put("apps", new JSONArray(apps.subList(page * 3 - 3, Math.min(apps.size(), page * 3))));
    }
}
