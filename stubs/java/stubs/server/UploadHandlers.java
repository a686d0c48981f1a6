// Stand-in for the app's HTTP API server: upload area (block uploads joined into files, single uploads, face features).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubs.server.Store.map;

/**
 * Block uploads post 500 KiB {@code fileblock} parts with uuid, length, hash, offset and index;
 * once the blocks cover the length they are joined into one file, kept as a photo whose guid is
 * the md5 of its bytes and whose filename is guid plus extension. Single uploads post one
 * {@code fileblock} part and get the guid at once.
 */
class UploadHandlers {
    /** Blocks received per upload uuid: offset to bytes. */
    private static final Map<String, TreeMap<Long, byte[]>> BLOCKS = new java.util.HashMap<>();

    static void register(ApiServer s) {
        s.on("/upload/image/shard", UploadHandlers::shard);
        s.on("/upload/image/forwards", r -> {
            Store.User u = r.user();
            List<String> guids = new ArrayList<>();
            for (String g : split(r.get("guids", ""))) {
                Map<String, Object> p = photoByGuidOrFile(r.store, g);
                if (p == null) {
                    throw new ApiServer.ApiError(404, "no photo " + g);
                }
                guids.add((String) p.get("guid"));
            }
            for (String b : split(r.get("bundleids", r.get("bundleid", "")))) {
                PhotoHandlers.addToBundle(r, u, b, guids);
            }
            if (!r.get("groupid", "").isEmpty()) {
                GroupHandlers.addGroupPhotos(r, r.get("groupid"), u, guids);
            }
            return map("guids", guids);
        });
        s.on("/upload/reg/photo", r -> single(r, "avatar"));
        s.on("/upload/single/img", r -> single(r, "single"));
        s.on("/upload/single/check", r -> {
            Map<String, Object> p = photoByHash(r.store, r.need("hash"));
            if (p == null) {
                return map("guid", "", "used", 0, "url", "");
            }
            // used: a live signal was published with the photo
            Map<String, Object> sig = r.store.get("signal", (String) p.get("guid"));
            return map("guid", p.get("guid"), "used", sig != null && ProfileHandlers.intOf(sig.get("deleted")) == 0 ? 1 : 0, "url", p.get("origin"));
        });
        s.on("/upload/single/exchange", r -> {
            Map<String, Object> p = photoByUrl(r.store, r.need("url"));
            if (p == null) {
                throw new ApiServer.ApiError(404, "unknown url");
            }
            return map("guid", p.get("guid"), "url", p.get("origin"));
        });
        s.on("/upload/reg/feature", r -> {
            saveFeature(r, r.user());
            return map("success", 1);
        });
        s.on("/upload/face/feature", r -> {
            // the feature of a person (cluster) found in the caller's gallery
            Store.User u = r.user();
            Map<String, Object> p = single(r, "cluster_feature");
            if (p.get("guid") == null) {
                return p;
            }
            String data = base64(r, p);
            r.store.table("cluster_feature").put((String) p.get("guid"), map("guid", p.get("guid"), "uid", u.id,
                    "faceid", r.get("faceid", ""), "clusterid", r.get("clusterid", ""), "data", data));
            return map("success", 1, "guid", p.get("guid"), "str", floats(data));
        });
        s.on("/upload/face/get", r -> {
            Store.User other = r.store.users.get(r.need("remoteid"));
            Object feature = other == null ? null : other.profile.get("feature_data");
            return map("feature", map("result", feature == null ? "" : floats(String.valueOf(feature))));
        });
        // camera part
        s.on("/camera/upload/face/avatar", r -> {
            Map<String, Object> p = single(r, "avatar");
            r.user().profile.put("avatar", p.get("guid"));
            return map("guid", p.get("guid"), "url", p.get("url"), "avatar", p.get("url"));
        });
        ApiServer.Handler faceSave = r -> {
            Store.User u = r.user();
            Map<String, Object> p = r.files.isEmpty() ? null : single(r, "face");
            String face = p != null ? (String) p.get("guid") : r.get("faceid", r.get("feature", ""));
            u.settings.put("face", face);
            return map("faceid", face, "guid", face, "url", p == null ? "" : p.get("url"));
        };
        s.on("/camera/upload/face/save", faceSave);
        s.on("/camera/upload/face/saveV2", faceSave);
        s.on("/camera/upload/face/match", r -> {
            Store.User u = r.user();
            Map<String, Object> p = r.files.isEmpty() ? null : single(r, "face");
            Map<String, Object> task = r.store.add("face_task", "task_id", map("uid", u.id, "face",
                    p == null ? u.settings.getOrDefault("face", "") : p.get("guid"), "time", Store.now()));
            return map("task_id", task.get("task_id"));
        });
        s.on("/camera/event/upload/photo", r -> {
            Map<String, Object> p = single(r, "event");
            return map("guid", p.get("guid"), "url", p.get("url"));
        });
    }

    private static Object shard(Request r) throws ApiServer.ApiError {
        Store.User u = r.user();
        String uuid = r.need("uuid");
        long length = Long.parseLong(r.need("length"));
        long offset = Long.parseLong(r.get("offset", "0"));
        int index = r.getInt("index", 0);
        Request.Part part = r.file("fileblock");
        if (part == null) {
            throw new ApiServer.ApiError(400, "missing fileblock");
        }
        String ext = ext(part);
        byte[] whole = join(uuid, length, offset, part.bytes);
        Map<String, Object> photo = whole == null ? uploadedBefore(r.store, uuid) : null;
        if (whole != null) {
            photo = keepPhoto(r, u, whole, ext, "shard");
            photo.put("upload_uuid", uuid);
            Map<String, Object> info = info(photo);
            info.put("time", Long.parseLong(r.get("time", String.valueOf(Store.now()))));
            if (r.get("hash") != null) {
                photo.put("client_hash", r.get("hash"));
            }
            for (String b : split(r.get("bundleids", r.get("bundleid", "")))) {
                PhotoHandlers.addToBundle(r, u, b, List.of((String) photo.get("guid")));
            }
        }
        if (photo == null) {
            return map("index", index, "length", length, "extension", ext);
        }
        return map("index", index, "length", length, "extension", ext, "filename", photo.get("filename"),
                "guid", photo.get("guid"));
    }

    /** Keeps one block; gives the joined file once the blocks from offset 0 cover the length. */
    private static byte[] join(String uuid, long length, long offset, byte[] bytes) {
        synchronized (BLOCKS) {
            TreeMap<Long, byte[]> blocks = BLOCKS.computeIfAbsent(uuid, k -> new TreeMap<>());
            blocks.put(offset, bytes);
            long have = 0;
            for (Map.Entry<Long, byte[]> e : blocks.entrySet()) {
                if (e.getKey() != have) {
                    break;
                }
                have += e.getValue().length;
            }
            if (have < length) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] b : blocks.values()) {
                out.writeBytes(b);
            }
            BLOCKS.remove(uuid);
            return out.toByteArray();
        }
    }

    private static String ext(Request.Part part) {
        String name = part.filename == null ? "" : part.filename;
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
    }

    /** The photo a finished upload gave (the app posts the last block once more). */
    private static Map<String, Object> uploadedBefore(Store store, String uuid) {
        List<Map<String, Object>> l = store.where("photo", "upload_uuid", uuid);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> single(Request r, String kind) throws ApiServer.ApiError {
        Store.User u = r.userOrNull();
        Request.Part part = r.file("fileblock");
        if (part == null) {
            throw new ApiServer.ApiError(400, "missing fileblock");
        }
        String uuid = r.get("uuid");
        if (uuid == null || r.get("length") == null || r.get("offset") == null) {
            return described(r, keepPhoto(r, u, part.bytes, ext(part), kind));
        }
        // sent in blocks: the photo once the last block is in
        byte[] whole = join(uuid, Long.parseLong(r.get("length")), Long.parseLong(r.get("offset")), part.bytes);
        Map<String, Object> photo = whole == null ? uploadedBefore(r.store, uuid) : keepPhoto(r, u, whole, ext(part), kind);
        if (photo == null) {
            return map("index", r.getInt("index", 0), "length", Long.parseLong(r.get("length")));
        }
        photo.put("upload_uuid", uuid);
        return described(r, photo);
    }

    /** The client's own hash and the size it reports are kept with the photo. */
    private static Map<String, Object> described(Request r, Map<String, Object> photo) {
        if (r.get("hash") != null) {
            photo.put("client_hash", r.get("hash"));
        }
        photo.put("width", r.getInt("width", ProfileHandlers.intOf(photo.get("width"))));
        photo.put("height", r.getInt("height", ProfileHandlers.intOf(photo.get("height"))));
        return photo;
    }

    private static Map<String, Object> saveFeature(Request r, Store.User u) throws ApiServer.ApiError {
        Map<String, Object> p = single(r, "feature");
        if (p.get("guid") == null) {
            return p;
        }
        u.profile.put("feature_data", base64(r, p));
        u.profile.put("feature", p.get("url"));
        u.profile.put("faceid_uploaded", 1);
        return p;
    }

    /** A stored file's bytes in Base64. */
    static String base64(Request r, Map<String, Object> p) throws ApiServer.ApiError {
        try {
            return Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(r.store.newFile((String) p.get("filename")).toPath()));
        } catch (IOException e) {
            throw new ApiServer.ApiError(500, e.toString());
        }
    }

    /**
     * A stored feature (Base64 of the bytes the app uploads: the face SDK's feature, floats in little-endian order) as
     * the text the app parses back into floats (ArrayUtils.parseFloatArray), e.g. "[0.1, 0.2]".
     */
    static String floats(String base64) {
        return java.util.Arrays.toString(vector(base64));
    }

    static float[] vector(String base64) {
        java.nio.FloatBuffer in = java.nio.ByteBuffer.wrap(Base64.getDecoder().decode(base64))
                .order(java.nio.ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        float[] values = new float[in.remaining()];
        in.get(values);
        return values;
    }

    /** Keeps the bytes as a served file and a photo record (one record per content). */
    static Map<String, Object> keepPhoto(Request r, Store.User owner, byte[] bytes, String ext, String kind)
            throws ApiServer.ApiError {
        String guid = Store.md5(bytes);
        Map<String, Object> photo = r.store.get("photo", guid);
        if (photo != null) {
            return photo;
        }
        String filename = guid + "." + ext.toLowerCase();
        try {
            java.nio.file.Files.write(r.store.newFile(filename).toPath(), bytes);
        } catch (IOException e) {
            throw new ApiServer.ApiError(500, e.toString());
        }
        String url = r.server.fileUrl(filename);
        photo = map("guid", guid, "filename", filename, "url", url, "small", url, "middle", url, "origin", url,
                "kind", kind, "owner", owner == null ? "" : owner.id, "sha1", sha1(bytes),
                "insert_time", Store.now(), "hide", 0,
                "info", map("ext", ext, "city", r.get("city", ""), "add-time", Store.now(), "hash", guid,
                        "time", Store.now(), "length", bytes.length, "owner", owner == null ? "" : owner.id));
        r.store.table("photo").put(guid, photo);
        return photo;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> info(Map<String, Object> photo) {
        return (Map<String, Object>) photo.get("info");
    }

    static Map<String, Object> photoByGuidOrFile(Store store, String g) {
        Map<String, Object> p = store.get("photo", g);
        if (p == null && g.contains(".")) {
            p = store.get("photo", g.substring(0, g.indexOf('.')));
        }
        return p;
    }

    static Map<String, Object> photoByHash(Store store, String hash) {
        for (Map<String, Object> p : store.all("photo")) {
            if (hash.equalsIgnoreCase(String.valueOf(p.get("guid"))) || hash.equalsIgnoreCase(String.valueOf(p.get("sha1")))
                    || hash.equalsIgnoreCase(String.valueOf(p.get("client_hash")))) {
                return p;
            }
        }
        return null;
    }

    /** The photo a URL names: one of ours, or any URL whose last segment starts with a guid. */
    static Map<String, Object> photoByUrl(Store store, String url) {
        String last = url.substring(url.lastIndexOf('/') + 1);
        if (last.contains("?")) {
            last = last.substring(0, last.indexOf('?'));
        }
        if (last.length() >= 32) {
            Map<String, Object> p = store.get("photo", last.substring(0, 32));
            if (p != null) {
                return p;
            }
        }
        return photoByGuidOrFile(store, last);
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
