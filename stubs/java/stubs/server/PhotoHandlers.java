// Stand-in for the app's HTTP API server: photos and bundles area (bundles, photo lists, image URLs, sharing tokens, places, likes).
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubs.server.Store.map;

/**
 * A bundle is one sending of photos from a user to a package (the sender's side of a relation), a
 * group, or nobody (anonymous). Photo lists read the photos kept under a Bundle, Group, Package or
 * Relation id. Share calls hand out tokens that later calls exchange.
 */
class PhotoHandlers {
    static final int MAX_BUNDLE = 500;

    static void register(ApiServer s) {
        s.on("/bundle/index/generate", r -> {
            Store.User u = r.user();
            Map<String, Object> b = newBundle(r, u);
            if (!r.get("groupid", "").isEmpty()) {
                b.put("groupid", r.get("groupid"));
            } else if (!r.get("packid", "").isEmpty()) {
                b.put("packid", r.get("packid"));
            } else if (!r.get("remoteid", "").isEmpty()) {
                b.put("packid", GroupHandlers.packs(GroupHandlers.relation(r, u, r.get("remoteid"))).get(u.id));
            }
            return map("bundleid", b.get("bundleid"), "max_num", MAX_BUNDLE);
        });
        s.on("/bundle/index/anonymous", r -> {
            Map<String, Object> b = newBundle(r, r.user());
            b.put("anonymous", 1);
            return map("bundleid", b.get("bundleid"), "max_num", MAX_BUNDLE);
        });
        s.on("/bundle/index/check", r -> check(r, UploadHandlers.split(r.get("bundleid", ""))));
        s.on("/bundle/index/checks", r -> check(r, UploadHandlers.split(r.get("bundleids", ""))));
        s.on("/bundle/index/apply", r -> {
            Store.User u = r.user();
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> b : r.store.all("bundle")) {
                if (!u.id.equals(b.get("owner")) && !canSee(r, u, b)) {
                    continue;
                }
                List<String> guids = guids(b);
                Map<String, Object> cover = guids.isEmpty() ? null : r.store.get("photo", guids.get(0));
                items.add(map("id", b.get("bundleid"), "name", b.getOrDefault("name", ""), "cover",
                        cover == null ? "" : cover.get("small"), "uploadTime", String.valueOf(b.get("time")),
                        "count", guids.size()));
            }
            return map("data", Store.page(items, r.start(), r.count()));
        });
        s.on("/bundle/index/ids", r -> {
            Map<String, Object> b = bundle(r, r.need("bundleid"));
            List<Object> images = new ArrayList<>();
            for (String g : UploadHandlers.split(r.get("guids", ""))) {
                if (guids(b).contains(g)) {
                    images.add(r.store.get("photo", g));
                }
            }
            return map("image", images, "count", map("total", images.size(), "remain", 0));
        });
        s.on("/photo/index/items", r -> {
            Store.User u = r.user();
            List<Map<String, Object>> photos = photosOf(r, u, r.get("type", "Bundle"), r.need("id"));
            if ("create".equals(r.get("sort_type"))) {
                photos.sort(Comparator.comparingLong(p -> -((Number) UploadHandlers.info(p).get("time")).longValue()));
            }
            List<Map<String, Object>> page = Store.page(photos, r.start(), r.count());
            return map("count", map("total", photos.size(), "remain", Math.max(0, photos.size() - r.start() - page.size())),
                    "extra", map(), "images", page);
        });
        s.on("/photo/index/delete", r -> {
            Store.User u = r.user();
            List<String> gone = UploadHandlers.split(r.get("guids", r.get("guid", "")));
            for (Map<String, Object> b : r.store.where("bundle", "owner", u.id)) {
                guids(b).removeAll(gone);
            }
            for (Map<String, Object> g : r.store.all("group")) {
                GroupHandlers.groupPhotos(g).removeIf(p -> gone.contains(p.get("guid")) && u.id.equals(p.get("by")));
            }
            return map("guids", gone);
        });
        s.on("/photo/group/items", r -> {
            // photos shared into the caller's groups, one item per group (GroupItemsBean; the row opens
            // the group's photos by info.id): the answer's data is the list itself
            Store.User u = r.user();
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> g : r.store.all("group")) {
                if (!GroupHandlers.members(g).containsKey(u.id)) {
                    continue;
                }
                List<Object> photos = new ArrayList<>();
                for (Map<String, Object> p : GroupHandlers.groupPhotos(g)) {
                    photos.add(r.store.get("photo", (String) p.get("guid")));
                }
                if (photos.isEmpty()) {
                    continue;
                }
                items.add(map("info", map("id", g.get("groupid"), "time", g.get("update_time"), "title", g.get("name"),
                        "desc", String.valueOf(photos.size())), "photos", photos));
            }
            return Store.page(items, r.start(), r.count());
        });
        s.on("/package/relation/all", r -> {
            Store.User u = r.user();
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> b : received(r, u)) {
                for (String g : guids(b)) {
                    images.add(r.store.get("photo", g));
                }
            }
            List<Object> page = Store.page(images, r.start(), r.count());
            return map("images", page, "remain", r.start() + page.size() < images.size() ? 1 : 0);
        });
        s.on("/package/relation/my", r -> {
            Store.User u = r.user();
            List<Object> images = new ArrayList<>();
            String remote = r.get("remoteid", "");
            for (Map<String, Object> b : r.store.where("bundle", "owner", u.id)) {
                Map<String, Object> rel = b.get("packid") == null ? null : GroupHandlers.relationByPack(r, (String) b.get("packid"));
                if (!remote.isEmpty() && (rel == null || !GroupHandlers.packs(rel).containsKey(remote))) {
                    continue;
                }
                for (String g : guids(b)) {
                    images.add(r.store.get("photo", g));
                }
            }
            List<Object> page = Store.page(images, r.start(), r.count());
            return map("images", page, "remain", r.start() + page.size() < images.size() ? 1 : 0);
        });
        s.on("/package/photo/url", r -> {
            Map<String, Object> p = UploadHandlers.photoByUrl(r.store, r.need("url"));
            return map("url", p == null ? "" : p.get("origin"));
        });
        // face clustering reports of the gallery scan
        s.on("/photo/face/total", r -> {
            Store.User u = r.user();
            u.settings.put("face_total", r.get("total", r.get("count", "0")));
            return map("total", u.settings.get("face_total"));
        });
        s.on("/photo/face/sync", r -> {
            Store.User u = r.user();
            Map<String, Object> rec = map("uid", u.id, "time", Store.now());
            rec.putAll(r.params);
            r.store.add("face_sync", "id", rec);
            return map("count", r.store.where("face_sync", "uid", u.id).size());
        });
        s.on("/photo/face/update", r -> {
            Store.User u = r.user();
            Map<String, Object> rec = map("uid", u.id, "time", Store.now());
            rec.putAll(r.params);
            r.store.add("face_update", "id", rec);
            return map("count", r.store.where("face_update", "uid", u.id).size());
        });
        // sharing: a token names what was shared; exchange gives it back
        s.on("/share/mini/bundle", r -> share(r, "bundle", r.need("bundleid")));
        s.on("/share/invite/user", r -> share(r, "user", r.user().id));
        s.on("/share/mini/activity", r -> share(r, "activity", r.get("type", "activity")));
        s.on("/share/mini/stick", r -> share(r, "stick", r.get("stickid", "")));
        s.on("/share/mini/exchange", r -> {
            Store.User u = r.user();
            String token = r.get("token", "");
            Map<String, Object> sh = token.isEmpty() ? null : r.store.get("share", token);
            if (sh == null) {
                // without a token the call asks for a token of the caller's face/relation page
                return share(r, "exchange", r.get("relationid", r.get("remoteid", u.id)));
            }
            if ("user".equals(sh.get("kind")) && !u.id.equals(sh.get("target"))) {
                GroupHandlers.relation(r, u, (String) sh.get("target"));
            }
            return map("token", token, "kind", sh.get("kind"), "target", sh.get("target"));
        });
        s.on("/share/mini/qrcode", r -> map("url", qrcode(r, (String) share(r, "qrcode", r.get("page", "")).get("token"))));
        s.on("/share/mini/qrcode_image", r -> map("url", qrcode(r, (String) share(r, "qrcode", r.get("guid", r.get("page", ""))).get("token"))));
        // places: the server has no map data, so a point's place is its rounded coordinates
        s.on("/location/geo/multi", r -> {
            List<Object> pois = new ArrayList<>();
            for (String pt : r.get("string", "").split("\\|")) {
                String[] ll = pt.split(",");
                String poi = ll.length == 2 ? String.format("%.2f,%.2f", ProfileHandlers.parse(ll[1]), ProfileHandlers.parse(ll[0])) : "";
                pois.add(map("country", "", "city", "", "poi", poi));
            }
            return map("pois", pois);
        });
        s.on("/location/geo/convert", r -> map("geo", new ArrayList<>()));
        s.on("/location/geo/used", r -> {
            Map<String, Object> rec = map("uid", r.user().id, "time", Store.now());
            rec.putAll(r.params);
            r.store.add("geo_used", "id", rec);
            return map();
        });
        // likes, comments and stickers on shared photos
        s.on("/interact/like/send", r -> interact(r, "like"));
        s.on("/interact/comment/send", r -> interact(r, "comment"));
        s.on("/interact/stick/send", r -> interact(r, "stick"));
    }

    static Map<String, Object> newBundle(Request r, Store.User u) {
        return r.store.add("bundle", "bundleid", map("owner", u.id, "time", Store.now(), "guids", new ArrayList<String>(),
                "name", r.get("name", "")));
    }

    static Map<String, Object> bundle(Request r, String id) throws ApiServer.ApiError {
        Map<String, Object> b = r.store.get("bundle", id);
        if (b == null) {
            throw new ApiServer.ApiError(404, "no bundle " + id);
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    static List<String> guids(Map<String, Object> b) {
        return (List<String>) b.get("guids");
    }

    static void addToBundle(Request r, Store.User u, String bundleId, List<String> add) throws ApiServer.ApiError {
        Map<String, Object> b = bundle(r, bundleId);
        if (!u.id.equals(b.get("owner"))) {
            throw new ApiServer.ApiError(403, "not your bundle");
        }
        Set<String> all = new LinkedHashSet<>(guids(b));
        all.addAll(add);
        if (all.size() > MAX_BUNDLE) {
            throw new ApiServer.ApiError(40010, "bundle full");
        }
        guids(b).clear();
        guids(b).addAll(all);
        if (b.get("groupid") != null) {
            GroupHandlers.addGroupPhotos(r, (String) b.get("groupid"), u, add);
        }
    }

    private static Object check(Request r, List<String> bundleIds) throws ApiServer.ApiError {
        Store.User u = r.user();
        List<Object> remain = new ArrayList<>();
        List<Object> uploaded = new ArrayList<>();
        List<String> known = new ArrayList<>();
        for (String h : UploadHandlers.split(r.get("hashes", ""))) {
            Map<String, Object> p = UploadHandlers.photoByHash(r.store, h);
            if (p == null) {
                remain.add(h);
            } else {
                uploaded.add(map("photoId", h, "photoUrl", p.get("filename")));
                known.add((String) p.get("guid"));
            }
        }
        for (String b : bundleIds) {
            addToBundle(r, u, b, known);
        }
        return map("remain", remain, "uploaded", uploaded);
    }

    /** Bundles others sent to the user: to a package of a relation the user is in, or to a group the user is in. */
    static List<Map<String, Object>> received(Request r, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : r.store.all("bundle")) {
            if (!u.id.equals(b.get("owner")) && canSee(r, u, b)) {
                out.add(b);
            }
        }
        return out;
    }

    static boolean canSee(Request r, Store.User u, Map<String, Object> b) {
        if (b.get("packid") != null) {
            Map<String, Object> rel = GroupHandlers.relationByPack(r, (String) b.get("packid"));
            return rel != null && GroupHandlers.packs(rel).containsKey(u.id);
        }
        if (b.get("groupid") != null) {
            Map<String, Object> g = r.store.get("group", (String) b.get("groupid"));
            return g != null && GroupHandlers.members(g).containsKey(u.id);
        }
        return false;
    }

    /** Photos under a Bundle, Group, Package (that pack's bundles) or Relation (both packs') id, as the caller may see them. */
    static List<Map<String, Object>> photosOf(Request r, Store.User u, String type, String id) throws ApiServer.ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        switch (type) {
            case "Group": {
                Map<String, Object> g = r.store.get("group", id);
                if (g == null || !GroupHandlers.members(g).containsKey(u.id)) {
                    throw new ApiServer.ApiError(404, "no group " + id);
                }
                for (Map<String, Object> p : GroupHandlers.groupPhotos(g)) {
                    out.add(r.store.get("photo", (String) p.get("guid")));
                }
                return out;
            }
            case "Package":
            case "Relation": {
                Map<String, Object> rel = "Package".equals(type) ? GroupHandlers.relationByPack(r, id) : r.store.get("relation", id);
                if (rel == null || !GroupHandlers.packs(rel).containsKey(u.id)) {
                    throw new ApiServer.ApiError(404, "no " + type + " " + id);
                }
                for (Map<String, Object> b : r.store.all("bundle")) {
                    if (b.get("packid") != null && ("Package".equals(type) ? id.equals(b.get("packid"))
                            : GroupHandlers.packs(rel).containsValue(b.get("packid")))) {
                        for (String g : guids(b)) {
                            out.add(r.store.get("photo", g));
                        }
                    }
                }
                return out;
            }
            default: {
                Map<String, Object> b = bundle(r, id);
                if (!u.id.equals(b.get("owner")) && !canSee(r, u, b)) {
                    throw new ApiServer.ApiError(403, "not yours");
                }
                for (String g : guids(b)) {
                    out.add(r.store.get("photo", g));
                }
                return out;
            }
        }
    }

    static Map<String, Object> share(Request r, String kind, String target) throws ApiServer.ApiError {
        Store.User u = r.user();
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> rec = map("token", token, "kind", kind, "target", target, "by", u.id, "time", Store.now());
        rec.putAll(r.params);
        r.store.table("share").put(token, rec);
        return map("token", token);
    }

    /** A PNG served for the token (the server draws no real QR code: one solid square). */
    private static String qrcode(Request r, String token) throws ApiServer.ApiError {
        String name = "qr-" + token + ".png";
        File f = r.store.newFile(name);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.BLACK);
        g.fillRect(8, 8, 48, 48);
        g.dispose();
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            throw new ApiServer.ApiError(500, e.toString());
        }
        return r.server.fileUrl(name);
    }

    private static Object interact(Request r, String kind) throws ApiServer.ApiError {
        Store.User u = r.user();
        Map<String, Object> rec = map("kind", kind, "uid", u.id, "time", Store.now());
        rec.putAll(r.params);
        r.store.add("interact", "id", rec);
        return map("id", rec.get("id"));
    }
}
