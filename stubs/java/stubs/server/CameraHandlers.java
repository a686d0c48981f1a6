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
 * {@link #RESOURCES} ({@code <dir>/<type>/<id>.zip}, or {@code <id>_v<version>.zip}).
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
                items.add(map("item", e.get("item"), "value", e.get("value")));
            }
            return map("items", items);
        };
        s.on("/camera/config/user/ab", ab);
        s.on("/config/user/ab", ab);
        s.on("/camera/config/public/get", r -> map("weiboid", "", "weibo_url", "", "links", new ArrayList<>(),
                "domains", List.of("127.0.0.1")));
        s.on("/camera/config/face/query", r -> map("face", r.user().settings.getOrDefault("face_config", "")));
        s.on("/camera/config/face/match", r -> {
            Store.User u = r.user();
            u.settings.put("face_config", r.get("face", r.get("config", "")));
            return map("face", u.settings.get("face_config"));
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
            return map("id", rec.get("id"));
        });
        s.on("/camera/event/group/submitMulti", r -> {
            Map<String, Object> rec = map("owner", r.user().id, "time", Store.now(), "members", new ArrayList<String>());
            rec.putAll(r.params);
            r.store.add("puzzle", "id", rec);
            return map("id", rec.get("id"), "group_id", rec.get("id"));
        });
        s.on("/camera/event/group/takepart", r -> {
            Map<String, Object> p = r.store.get("puzzle", r.get("id", r.get("group_id", "")));
            if (p == null) {
                throw new ApiServer.ApiError(40401, "no such group photo");
            }
            @SuppressWarnings("unchecked")
            List<String> members = (List<String>) p.get("members");
            members.add(r.user().id);
            return map("id", p.get("id"), "count", members.size());
        });
    }

    private static List<Object> resources(Request r, String type) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> res : r.store.where("resource", "type", type)) {
            list.add(map("id", res.get("id"), "zipurl", res.get("zipurl"), "version", res.get("version"), "name", res.get("name"),
                    "icon", res.get("icon"), "ext", res.get("ext"), "type", type));
        }
        return list;
    }

    /** Keeps a resource zip of a type and serves it. */
    static void addResource(ApiServer s, String type, String id, int version, byte[] zip) throws IOException {
        String name = "res-" + type + "-" + id + "-" + version + ".zip";
        Files.write(s.store.newFile(name).toPath(), zip);
        s.store.table("resource").put(type + "/" + id, map("type", type, "id", id, "version", version, "name", id,
                "icon", "", "ext", "", "zipurl", s.fileUrl(name)));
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
                try {
                    addResource(s, t.getName(), id, version, Files.readAllBytes(z.toPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
