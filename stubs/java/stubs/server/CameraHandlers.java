// Stand-in for the app's HTTP API server: camera resources area (resource zips listed and served, app package, AB test, camera events).
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/**
 * Resource zips are kept per type (the {@code type} the camera part asks the list for) with an id
 * and a version, and served as files; /camera/resource/list/get lists those of a type. At start
 * the server takes the zips under the directory named by the system property
 * {@link #RESOURCES} ({@code <dir>/<type>/<id>.zip}, or {@code <id>_v<version>.zip}; a
 * {@code .json} file of the same name beside it is the item's "ext"). Types the camera part asks
 * for: filter, face, makeup, modal, style, style_v2, effect, script, ui_resources.
 */
class CameraHandlers {
    static final String RESOURCES = "photox.server.resources";

    static void register(ApiServer s) {
        String dir = System.getProperty(RESOURCES);
        if (dir != null) {
            loadResources(s, new File(dir));
        }
        s.on("/camera/resource/list/get", r -> map("list", resources(r, r.need("type"))));
        s.on("/camera/resource/list/activity", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> res : r.store.where("resource", "type", "activity")) {
                list.add(map("type", "activity", "title", res.get("name"), "desc", "", "image", res.get("icon"),
                        "quota", map(), "available", true, "tips", "", "template", res.get("zipurl")));
            }
            return map("list", list, "banner", null);
        });
        s.on("/camera/effect/filter/type", r -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> res : r.store.all("resource")) {
                Map<String, Object> t = map("type", res.get("type"), "name", res.get("type"));
                if (!types.contains(t)) {
                    types.add(t);
                }
            }
            return map("list", types);
        });
        // the app packages the server publishes (none unless added): a client is told of a newer one
        ApiServer.Handler appPackage = r -> {
            int have = r.getInt("version_code", r.getInt("version", 0));
            Map<String, Object> newest = null;
            for (Map<String, Object> p : r.store.all("app_package")) {
                if (newest == null || (int) p.get("version_code") > (int) newest.get("version_code")) {
                    newest = p;
                }
            }
            if (newest == null || (int) newest.get("version_code") <= have) {
                return map("version_code", have, "download_url", "", "update", 0, "force", 0, "text", "");
            }
            return map("version_code", newest.get("version_code"), "download_url", newest.get("download_url"), "update", 1,
                    "force", newest.get("force"), "text", newest.get("text"));
        };
        s.on("/camera/config/app/package", appPackage);
        s.on("/config/app/package", appPackage);
        ApiServer.Handler ab = r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> e : r.store.all("ab")) {
                if (r.get("item", "").isEmpty() || r.get("item").equals(e.get("item"))) {
                    items.add(map("item", e.get("item"), "value", e.get("value")));
                }
            }
            return map("items", items);
        };
        s.on("/camera/config/user/ab", ab);
        s.on("/config/user/ab", ab);
        s.on("/camera/config/public/get", r -> map("weiboid", "", "weibo_url", "", "links", new ArrayList<>(),
                "domains", List.of("127.0.0.1")));
        // face configs: kept per user; a match task (from /camera/upload/face/match) is answered with them
        s.on("/camera/config/face/query", r -> {
            Store.User u = r.user();
            Map<String, Object> task = r.store.get("face_task", r.get("task", ""));
            if (task != null && !u.id.equals(task.get("uid"))) {
                throw new ApiServer.ApiError(403, "not your task");
            }
            List<Object> list = new ArrayList<>(r.store.where("face_config", "userid", u.id));
            return map("hit", list.isEmpty() ? 0 : 1, "list", list);
        });
        s.on("/camera/config/face/match", r -> {
            Store.User u = r.user();
            Map<String, Object> c = map("userid", u.id, "score", ProfileHandlers.parse(r.get("score")), "title", r.get("title", ""),
                    "beauty", r.get("beauty", ""), "makeup", r.get("makeup", ""), "style", r.getInt("style", 0));
            r.store.table("face_config").put(u.id + "/" + c.get("title"), c);
            return c;
        });
        // events: shares and group photos (puzzles)
        s.on("/camera/event/share/get", r -> {
            Store.User u = r.user();
            return map("title", "", "desc", "", "url", r.server.baseUrl() + "/files/", "count",
                    r.store.where("camera_share", "uid", u.id).size());
        });
        s.on("/camera/event/share/callback", r -> {
            Map<String, Object> rec = map("uid", r.user().id, "time", Store.now());
            rec.putAll(r.params);
            r.store.add("camera_share", "id", rec);
            return rec.get("id");
        });
        s.on("/camera/event/group/submitMulti", r -> {
            Map<String, Object> rec = map("owner", r.user().id, "time", Store.now(), "members", new ArrayList<String>());
            rec.putAll(r.params);
            Map<String, Object> photo = r.files.isEmpty() ? null : UploadHandlers.keepPhoto(r, r.user(), r.files.get(0).bytes, "jpg", "puzzle");
            r.store.add("puzzle", "id", rec);
            Map<String, Object> share = PhotoHandlers.share(r, "puzzle", (String) rec.get("id"));
            return map("requestId", rec.get("id"), "image", photo == null ? "" : photo.get("origin"), "wxcode", share.get("token"));
        });
        s.on("/camera/event/group/takepart", r -> {
            Map<String, Object> p = r.store.get("puzzle", r.get("requestId", r.get("id", "")));
            if (p == null) {
                throw new ApiServer.ApiError(404, "no such group photo");
            }
            @SuppressWarnings("unchecked")
            List<String> members = (List<String>) p.get("members");
            members.add(r.user().id);
            return map("requestId", p.get("id"), "count", members.size());
        });
    }

    private static List<Object> resources(Request r, String type) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> res : r.store.where("resource", "type", type)) {
            list.add(map("id", res.get("id"), "zipurl", res.get("zipurl"), "version", res.get("version"), "name", res.get("name"),
                    "icon", res.get("icon"), "icon_2", res.get("icon"), "ext", res.get("ext"), "type", type));
        }
        return list;
    }

    /** Keeps a resource zip of a type and serves it. */
    static void addResource(ApiServer s, String type, String id, int version, byte[] zip, String ext) throws IOException {
        String name = "res-" + type + "-" + id + "-" + version + ".zip";
        Files.write(s.store.newFile(name).toPath(), zip);
        s.store.table("resource").put(type + "/" + id, map("type", type, "id", id, "version", version, "name", id,
                "icon", "", "ext", ext == null ? "" : ext, "zipurl", s.fileUrl(name)));
    }

    private static void loadResources(ApiServer s, File dir) {
        File[] types = dir.listFiles(File::isDirectory);
        if (types == null) {
            return;
        }
        for (File t : types) {
            File[] zips = t.listFiles((d, n) -> n.endsWith(".zip"));
            if (zips == null) {
                continue;
            }
            for (File z : zips) {
                String id = z.getName().substring(0, z.getName().length() - 4);
                int version = 1;
                int v = id.lastIndexOf("_v");
                if (v > 0 && id.substring(v + 2).matches("\\d+")) {
                    version = Integer.parseInt(id.substring(v + 2));
                    id = id.substring(0, v);
                }
                File ext = new File(t, z.getName().substring(0, z.getName().length() - 4) + ".json");
                try {
                    addResource(s, t.getName(), id, version, Files.readAllBytes(z.toPath()),
                            ext.isFile() ? new String(Files.readAllBytes(ext.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
