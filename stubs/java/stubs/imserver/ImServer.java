// IM server stand-in: the replacement IM host, in memory, on 127.0.0.1; one JSON packet a line over TCP.
package stubs.imserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Each connection first sends {"_":"auth","username":..,"token":..}; the reply carries its id and
 * "ec":0. A msg / gmsg gets {"id","ec":0,"t"} and is handed on to the peer or every other member of
 * the group with the server's "mt", "lt" (the conversation as the receiver sees it: "msg:" + sender
 * or "gmsg:" + group) and an "lv" that grows per receiver and conversation. A handed-on message
 * stays queued for its receiver until {"_":"ack","lt","lv"} covers it, and the queue is sent again
 * on each login. {"_":"set","ns":"device"} stores the device data (the push token). A second login
 * of the same user closes the first with {"_":"kick"}. A gmsg from one who is not a member of the
 * group (as {@link #joinGroups} tells) is answered with ec 403 and handed on to no one. The HTTP
 * server's notices of events come in through {@link #notice}.
 */
public class ImServer {
    private final ServerSocket serverSocket;
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> unacked = new HashMap<>();
    private final Map<String, Long> versions = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private Function<String, Collection<String>> members = groups::get;
    private final Set<String> received = new LinkedHashSet<>();
    private final Map<String, String> devices = new HashMap<>();
    private long notices;
    private volatile boolean running;

    public ImServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("IM server on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void start() {
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(socket);
                    Thread t = new Thread(session::run, "ImServer-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "ImServer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
        List<Session> sessions;
        synchronized (this) {
            sessions = new ArrayList<>(online.values());
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /**
     * Sets the members of a group; a gmsg to it reaches each member but its sender.
     */
    public synchronized void setGroup(String groupId, Collection<String> members) {
        groups.put(groupId, new LinkedHashSet<>(members));
    }

    /**
     * Takes a group's members from elsewhere (the HTTP server's group store) at each gmsg; null for no such group.
     */
    public synchronized void joinGroups(Function<String, Collection<String>> members) {
        this.members = members;
    }

    /**
     * The "data" of the user's last {"_":"set","ns":"device"} packet, or null.
     */
    public synchronized String getDeviceData(String uid) {
        return devices.get(uid);
    }

    /**
     * The messages handed on to the user and not acked yet.
     */
    public synchronized int unackedCount(String uid) {
        List<Map<String, Object>> queue = unacked.get(uid);
        return queue == null ? 0 : queue.size();
    }

    private synchronized void handle(Session session, Map<String, Object> packet) {
        String action = String.valueOf(packet.get("_"));
        Object id = packet.get("id");
        if (session.uid == null && !"auth".equals(action)) {
            session.send(reply(action, id, 401, "not logged in"));
            session.close();
            return;
        }
        switch (action) {
            case "auth":
                login(session, packet);
                break;
            case "msg":
            case "gmsg":
                if ("gmsg".equals(action)) {
                    Collection<String> group = members.apply(String.valueOf(packet.get("to")));
                    if (group == null || !group.contains(session.uid)) {
                        session.send(reply(action, id, 403, "not a member of the group"));
                        break;
                    }
                }
                session.send(reply(action, id, 0, ""));
                if (received.add(session.uid + "\n" + id)) {
                    forward(session.uid, action, packet);
                }
                break;
            case "ack":
                ack(session.uid, String.valueOf(packet.get("lt")), toLong(packet.get("lv")));
                break;
            case "set":
                if ("device".equals(packet.get("ns"))) {
                    devices.put(session.uid, String.valueOf(packet.get("data")));
                    session.send(reply(action, id, 0, "ok"));
                } else {
                    session.send(reply(action, id, 404, "unknown ns"));
                }
                break;
            case "ping":
                Map<String, Object> pong = new LinkedHashMap<>();
                pong.put("_", "pong");
                pong.put("id", id);
                session.send(pong);
                break;
            default:
                session.send(reply(action, id, 404, "unknown action"));
        }
    }

    private void login(Session session, Map<String, Object> packet) {
        Object name = packet.get("username");
        Object token = packet.get("token");
        if (name == null || String.valueOf(name).isEmpty() || token == null || String.valueOf(token).isEmpty()) {
            session.send(reply("auth", packet.get("id"), 403, "bad auth"));
            session.close();
            return;
        }
        session.uid = String.valueOf(name);
        Session old = online.put(session.uid, session);
        if (old != null && old != session) {
            Map<String, Object> kick = new LinkedHashMap<>();
            kick.put("_", "kick");
            kick.put("em", "logged in elsewhere");
            old.send(kick);
            old.uid = null;
            old.close();
        }
        session.send(reply("auth", packet.get("id"), 0, ""));
        List<Map<String, Object>> queue = unacked.get(session.uid);
        if (queue != null) {
            for (Map<String, Object> m : queue) {
                session.send(m);
            }
        }
    }

    /**
     * Hands a notice of an event (type 10003, data {"notice_type":..} and what that type carries,
     * README) from a user to a user (msg) or a group (gmsg) on to each receiver, as a message.
     */
    public synchronized void notice(String action, String from, String to, Map<String, Object> data, Collection<String> receivers) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("_", action);
        packet.put("id", "notice-" + (++notices));
        packet.put("type", 10003);
        packet.put("to", to);
        packet.put("data", Json.write(data));
        forward(from, action, packet, receivers);
    }

    private void forward(String from, String action, Map<String, Object> packet) {
        List<String> receivers = new ArrayList<>();
        String to = String.valueOf(packet.get("to"));
        if ("gmsg".equals(action)) {
            receivers.addAll(members.apply(to));
            receivers.remove(from);
        } else {
            receivers.add(to);
        }
        forward(from, action, packet, receivers);
    }

    private void forward(String from, String action, Map<String, Object> packet, Collection<String> receivers) {
        String lt = "gmsg".equals(action) ? "gmsg:" + packet.get("to") : "msg:" + from;
        long now = System.currentTimeMillis();
        for (String uid : receivers) {
            Map<String, Object> copy = new LinkedHashMap<>(packet);
            copy.put("fr", from);
            copy.put("mt", now);
            copy.put("lt", lt);
            String key = uid + "\n" + lt;
            long lv = versions.containsKey(key) ? versions.get(key) + 1 : 1;
            versions.put(key, lv);
            copy.put("lv", lv);
            unacked.computeIfAbsent(uid, k -> new ArrayList<>()).add(copy);
            Session s = online.get(uid);
            if (s != null) {
                s.send(copy);
            }
        }
    }

    private void ack(String uid, String lt, long lv) {
        List<Map<String, Object>> queue = unacked.get(uid);
        if (queue == null) {
            return;
        }
        Iterator<Map<String, Object>> it = queue.iterator();
        while (it.hasNext()) {
            Map<String, Object> m = it.next();
            if (lt.equals(m.get("lt")) && toLong(m.get("lv")) <= lv) {
                it.remove();
            }
        }
    }

    private synchronized void closed(Session session) {
        if (session.uid != null && online.get(session.uid) == session) {
            online.remove(session.uid);
        }
    }

    private static Map<String, Object> reply(String action, Object id, int ec, String em) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("_", action);
        r.put("id", id);
        r.put("ec", ec);
        r.put("em", em);
        r.put("t", System.currentTimeMillis());
        return r;
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class Session {
        final Socket socket;
        OutputStream out;
        volatile String uid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    Map<String, Object> packet;
                    try {
                        packet = Json.parseObject(line);
                    } catch (RuntimeException e) {
                        send(reply("error", null, 400, "bad packet"));
                        continue;
                    }
                    handle(this, packet);
                }
            } catch (IOException ignored) {
            } finally {
                closed(this);
                close();
            }
        }

        synchronized void send(Map<String, Object> packet) {
            try {
                out.write((Json.write(packet) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
