// Stand-in for the app's HTTP API server (replacement server, in memory, on 127.0.0.1); one handler file per area.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The replacement HTTP server. {@link #start(int)} listens on 127.0.0.1 (port 0 picks a free one);
 * {@link #baseUrl()} is the value for the host setting {@link #SETTING}. Every answer is
 * {"ec":0,"em":"","timesec":..,"data":{..}}, or a non-zero ec with em where a call fails (404: no
 * such record, as the app reads it; 401: no session; 403: not the caller's; 400: a field missing).
 * Paths are registered by the area files with {@link #on(String, Handler)}; GET /files/NAME serves
 * the stored files (uploads, resource zips).
 */
public class ApiServer {
    /** System property every HTTP host of the app reads (default: the host the code names). */
    public static final String SETTING = "photox.server";
    /** System property the app's IM hosts read, as host:port (the IM server's address). */
    public static final String IM_SETTING = "photox.im";

    public interface Handler {
        Object handle(Request r) throws ApiError;
    }

    public static class ApiError extends Exception {
        public final int ec;

        public ApiError(int ec, String em) {
            super(em);
            this.ec = ec;
        }
    }

    /** Where the notices of events go (the IM server's notice): msg or gmsg, from, to, data (notice_type ...), receivers. */
    public interface Notices {
        void notice(String action, String from, String to, Map<String, Object> data, Collection<String> receivers);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final Store store;
    Notices notices = (action, from, to, data, receivers) -> { };

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        this.store = new Store(Files.createTempDirectory("photox-server").toFile());
        AccountHandlers.register(this);
        ProfileHandlers.register(this);
        PhotoHandlers.register(this);
        UploadHandlers.register(this);
        GroupHandlers.register(this);
        SignalHandlers.register(this);
        GreetHandlers.register(this);
        CameraHandlers.register(this);
        LogHandlers.register(this);
        http.createContext("/", this::serve);
        // one request at a time: the handlers share the store without further locking
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "photox-api-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http);
        http.start();
        return server;
    }

    /** Starts a server at the given port and points the host setting at it. */
    public static ApiServer startHere(int port) throws IOException {
        ApiServer server = start(port);
        System.setProperty(SETTING, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and removes its stored files. */
    public void stop() {
        http.stop(0);
        File[] files = store.dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        store.dir.delete();
    }

    /** Registers a handler for a path; the data it returns is the answer's "data". */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Adds a resource zip of a type (the camera part's list type) that the resource list names; ext is its JSON "ext". */
    public void addResource(String type, String id, int version, byte[] zip, String ext) throws IOException {
        CameraHandlers.addResource(this, type, id, version, zip, ext);
    }

    /** Publishes an app package that /config/app/package offers to older clients. */
    public void addAppPackage(int versionCode, byte[] apk, boolean force, String text) throws IOException {
        String name = "app-" + versionCode + ".apk";
        Files.write(store.newFile(name).toPath(), apk);
        store.table("app_package").put(String.valueOf(versionCode), Store.map("version_code", versionCode,
                "download_url", fileUrl(name), "force", force ? 1 : 0, "text", text));
    }

    /** Sets an AB-test item that /config/user/ab answers. */
    public void setAbTest(String item, String value) {
        store.table("ab").put(item, Store.map("item", item, "value", value));
    }

    /** The ids of a group's members, or null for no such group (the IM server hands a gmsg to these). */
    public List<String> groupMembers(String groupId) {
        Map<String, Object> g = store.get("group", groupId);
        return g == null ? null : new ArrayList<>(GroupHandlers.members(g).keySet());
    }

    /** Sends the notices of events (README: notice types) to the IM server started with this one. */
    public void noticesTo(Notices notices) {
        this.notices = notices;
    }

    /** URL under which a stored file is served. */
    public String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Handler h = routes.get(path);
            Map<String, Object> out = new LinkedHashMap<>();
            Object data;
            int ec = 0;
            String em = "";
            int status = 200;
            if (h == null) {
                // a path the server lacks: HTTP 404 (ec 404 is "no such record" to the app)
                status = 404;
                ec = 404;
                em = "no such path " + path;
                data = new LinkedHashMap<>();
            } else {
                Request r = Request.read(ex, this);
                Store.User u = r.userOrNull();
                // a request's lat and lng are the user's place; "0", "0" is the app's unset and leaves it
                if (u != null && r.get("lat") != null && r.get("lng") != null
                        && !("0".equals(r.get("lat")) && "0".equals(r.get("lng")))) {
                    u.profile.put("lat", r.get("lat"));
                    u.profile.put("lng", r.get("lng"));
                }
                try {
                    data = h.handle(r);
                } catch (ApiError e) {
                    ec = e.ec;
                    em = e.getMessage();
                    data = null;
                }
            }
            out.put("ec", ec);
            out.put("em", em);
            out.put("timesec", System.currentTimeMillis() / 1000);
            out.put("data", data == null ? new LinkedHashMap<>() : data);
            byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            byte[] body = GSON.toJson(Map.of("ec", 500, "em", String.valueOf(e), "timesec",
                    System.currentTimeMillis() / 1000)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        try (InputStream ignored = ex.getRequestBody()) {
            ignored.readAllBytes();
        }
        File f = store.file(name);
        if (f == null || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(f.toPath(), os);
        }
    }
}
