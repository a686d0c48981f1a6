// Stand-in for the app's HTTP API server: one request as the app sends it (form, multipart or JSON POST, SESSIONID cookie).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Params from the query and the body (form, multipart or JSON), file parts, and the caller's
 * session. A body is gunzipped only when it starts with the gzip magic bytes.
 */
public class Request {
    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final Store store;
    public final ApiServer server;
    private final String session;

    private Request(String path, String session, ApiServer server) {
        this.path = path;
        this.session = session;
        this.server = server;
        this.store = server.store;
    }

    static Request read(HttpExchange ex, ApiServer server) throws IOException {
        String session = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String c : cookies) {
                for (String kv : c.split(";")) {
                    String[] p = kv.trim().split("=", 2);
                    if (p.length == 2 && p[0].trim().equalsIgnoreCase("SESSIONID") && !p[1].trim().isEmpty()) {
                        session = p[1].trim();
                    }
                }
            }
        }
        Request r = new Request(ex.getRequestURI().getPath(), session, server);
        if (ex.getRequestURI().getRawQuery() != null) {
            r.parseForm(ex.getRequestURI().getRawQuery());
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            r.parseMultipart(body, boundary);
        } else if (type.startsWith("application/json")) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseForm(String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            String[] p = kv.split("=", 2);
            params.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                    p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            if (filename != null) {
                files.add(new Part(name, filename, data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                String[] kv = p.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(attr)) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String get(String key) {
        return params.get(key);
    }

    public String get(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String need(String key) throws ApiServer.ApiError {
        String v = params.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiServer.ApiError(400, "missing " + key);
        }
        return v;
    }

    public Part file(String name) {
        for (Part p : files) {
            if (p.name != null && p.name.startsWith(name)) {
                return p;
            }
        }
        return files.isEmpty() ? null : files.get(0);
    }

    /** The session's user; falls back to the fr query the app adds to every URL. */
    public Store.User userOrNull() {
        Store.User u = store.bySession(session);
        if (u == null && params.get("SessionId") != null) {
            u = store.bySession(params.get("SessionId"));
        }
        if (u == null && params.get("fr") != null) {
            u = store.users.get(params.get("fr"));
        }
        return u;
    }

    public Store.User user() throws ApiServer.ApiError {
        Store.User u = userOrNull();
        if (u == null) {
            throw new ApiServer.ApiError(401, "not logged in");
        }
        return u;
    }

    /** Paging: "index"/"next_index" start and "count"/"page_size" size, as the list calls send them. */
    public int start() {
        return Math.max(0, getInt("index", getInt("next_index", getInt("start", getInt("offset", 0)))));
    }

    public int count() {
        int c = getInt("count", getInt("page_size", getInt("limit", 20)));
        return c <= 0 ? 20 : c;
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
