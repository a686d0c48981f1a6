// Stand-in for the app's HTTP API server: logs area (client points, reports, scan logs, photo-analysis activity).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/** Every log call is kept as posted; points add up per user and rank orders users by them. */
class LogHandlers {
    static void register(ApiServer s) {
        for (String p : new String[]{"/log/activity/friend", "/log/activity/own", "/log/client/report", "/log/client/scan"}) {
            s.on(p, r -> keep(r, p));
        }
        s.on("/log/client/point", r -> {
            keep(r, "/log/client/point");
            Store.User u = r.user();
            int points = ProfileHandlers.intOf(u.settings.get("points")) + Math.max(1, r.getInt("point", 1));
            u.settings.put("points", points);
            return map("point", points);
        });
        s.on("/log/client/rank", r -> {
            Store.User u = r.user();
            List<Store.User> all = new ArrayList<>(r.store.users.values());
            all.sort((a, b) -> ProfileHandlers.intOf(b.settings.get("points")) - ProfileHandlers.intOf(a.settings.get("points")));
            return map("rank", all.indexOf(u) + 1, "point", ProfileHandlers.intOf(u.settings.get("points")), "total", all.size());
        });
    }

    private static Object keep(Request r, String path) {
        Store.User u = r.userOrNull();
        Map<String, Object> rec = map("path", path, "uid", u == null ? "" : u.id, "time", Store.now());
        rec.putAll(r.params);
        r.store.add("log", "id", rec);
        return map("id", rec.get("id"));
    }
}
