// Stand-in for the app's HTTP API server: the in-memory state every handler reads and writes.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users and sessions, stored files, and one record table per kind of thing (bundles, groups,
 * signals ...). A record is a map of field name to value, laid out as the app's beans read it.
 */
public class Store {
    public static class User {
        public final String id;
        public String session;
        public String imToken;
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final Map<String, Object> settings = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> tables = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    final File dir;

    Store(File dir) {
        this.dir = dir;
    }

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized User newUser() {
        User u = new User(nextId());
        users.put(u.id, u);
        u.profile.put("userid", u.id);
        u.profile.put("momoid", u.id);
        u.profile.put("create_time", System.currentTimeMillis() / 1000);
        return u;
    }

    /** Opens a new session for the user (new session id and IM token). */
    public synchronized void login(User u) {
        if (u.session != null) {
            sessions.remove(u.session);
        }
        u.session = UUID.randomUUID().toString().replace("-", "");
        u.imToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.session, u.id);
    }

    public synchronized void logout(User u) {
        if (u.session != null) {
            sessions.remove(u.session);
        }
        u.session = null;
    }

    public synchronized User bySession(String session) {
        String id = session == null ? null : sessions.get(session);
        return id == null ? null : users.get(id);
    }

    /** The records of one kind, by id, in insertion order. */
    public synchronized Map<String, Map<String, Object>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** Adds a record with a new id under the given id field. */
    public synchronized Map<String, Object> add(String kind, String idField, Map<String, Object> rec) {
        String id = nextId();
        rec.put(idField, id);
        table(kind).put(id, rec);
        return rec;
    }

    public synchronized Map<String, Object> get(String kind, String id) {
        return id == null ? null : table(kind).get(id);
    }

    /** The records of a kind whose field equals the value. */
    public synchronized List<Map<String, Object>> where(String kind, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : table(kind).values()) {
            if (value != null && String.valueOf(value).equals(String.valueOf(rec.get(field)))) {
                out.add(rec);
            }
        }
        return out;
    }

    public synchronized List<Map<String, Object>> all(String kind) {
        return new ArrayList<>(table(kind).values());
    }

    /** Keeps bytes as a served file; the name is the md5 of the bytes plus the given suffix. */
    public File saveFile(byte[] bytes, String suffix) throws IOException {
        String name = md5(bytes) + suffix;
        File f = new File(dir, name);
        if (!f.exists()) {
            Files.write(f.toPath(), bytes);
        }
        return f;
    }

    public File newFile(String name) {
        return new File(dir, name);
    }

    public File file(String name) {
        if (name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        return new File(dir, name);
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** One page of a list, from start, at most count items. */
    public static <T> List<T> page(List<T> list, int start, int count) {
        if (start >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + count)));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
