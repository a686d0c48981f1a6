// Stand-in for the app's HTTP API server: greet and chat area (greet packages, greet apply and agree between users).
package stubs.server;

import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/**
 * A greet is one user's request to another; agreeing to it joins the two in a relation. Creating
 * a greet package gives the caller's package id of that relation, under which photos go to the
 * other user.
 */
class GreetHandlers {
    static void register(ApiServer s) {
        s.on("/user/greet/create", r -> {
            Store.User u = r.user();
            Map<String, Object> rel = GroupHandlers.relation(r, u, r.need("remoteid"));
            return map("rid", rel.get("relationid"), "package", GroupHandlers.packs(rel).get(u.id));
        });
        s.on("/user/greet/apply", r -> {
            Store.User u = r.user();
            String remote = r.need("remoteid");
            if (!r.store.users.containsKey(remote)) {
                throw new ApiServer.ApiError(404, "no such user");
            }
            Map<String, Object> g = find(r, u.id, remote);
            if (g == null) {
                g = r.store.add("greet", "id", map("from", u.id, "to", remote, "state", "apply", "time", Store.now()));
            }
            r.server.notices.notice("msg", u.id, remote, map("notice_type", "1"), List.of(remote));
            return map("id", g.get("id"), "state", g.get("state"));
        });
        s.on("/user/greet/agree", r -> {
            Store.User u = r.user();
            String remote = r.need("remoteid");
            Map<String, Object> g = find(r, remote, u.id);
            if (g == null) {
                throw new ApiServer.ApiError(40402, "no greet from " + remote);
            }
            g.put("state", "agree");
            GroupHandlers.relation(r, u, remote);
            return map("success", true);
        });
    }

    static Map<String, Object> find(Request r, String from, String to) {
        List<Map<String, Object>> l = r.store.where("greet", "from", from);
        for (Map<String, Object> g : l) {
            if (to.equals(g.get("to"))) {
                return g;
            }
        }
        return null;
    }
}
