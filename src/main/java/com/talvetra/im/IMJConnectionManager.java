package com.talvetra.im;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection: one TCP socket to the address the provider gives, one JSON packet a line.
 * The first packet is the auth packet; its reply ("ec" 0) logs in. Sent packets are answered by a
 * packet with the same id; any other packet goes to the handler registered for its "_" action.
 * An idle connection sends a ping, a dead one is reopened with a growing pause until stopIMJ.
 */
public class IMJConnectionManager implements TaskSender {
    private static final String TAG = "IMJConnection";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int KEEP_ALIVE_MS = 30000;
    private static final int REPLY_TIMEOUT_MS = 20000;
    private static final int MAX_RETRY_PAUSE_MS = 30000;
    /**
     * Task type of message tasks: when one fails it is run again after the next login.
     */
    private static final int TYPE_MESSAGE = 0;

    private Context context;
    private IMJConnectionAddressProvider addressProvider;
    private IMJEventListener eventListener;
    private AuthInfo authInfo;
    private final Map<String, IMessageHandler> actionHandlers = new ConcurrentHashMap<>();
    private final Map<String, Waiter> waiters = new ConcurrentHashMap<>();
    private final List<SendTask> failedTasks = new ArrayList<>();
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private final Object stateLock = new Object();
    private final Object writeLock = new Object();
    private volatile boolean started;
    private volatile boolean loggedIn;
    private volatile Socket socket;
    private OutputStream output;
    private volatile Thread connectThread;
    private int packetCount;

    public IMJConnectionManager(Context context) {
        this.context = context;
    }

    public void setAddressProvider(IMJConnectionAddressProvider addressProvider) {
        this.addressProvider = addressProvider;
    }

    public void setIMJEventListener(IMJEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void registerActionHandler(String action, IMessageHandler handler) {
        actionHandlers.put(action, handler);
    }

    public synchronized void startIMJ() {
        if (started) {
            stopIMJ();
        }
        started = true;
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectLoop();
            }
        }, "IMJConnection");
        connectThread.start();
    }

    public synchronized void stopIMJ() {
        started = false;
        synchronized (failedTasks) {
            failedTasks.clear();
        }
        closeSocket(socket);
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
    }

    public void send(final SendTask task) {
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (task.process(IMJConnectionManager.this)) {
                    task.success();
                } else {
                    task.failed();
                    if (task.getType() == TYPE_MESSAGE && started) {
                        synchronized (failedTasks) {
                            failedTasks.add(task);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the server that the messages of conversation lt up to version lv are stored, so it
     * drops them from what it sends again on login.
     */
    public void notifySyncMsgSaved(String lt, long lv) {
        try {
            IMJPacket ack = new IMJPacket();
            ack.put("_", "ack");
            ack.put("lt", lt);
            ack.put("lv", lv);
            write(ack);
        } catch (JSONException | IOException e) {
            Log.w(TAG, "ack not sent: " + e);
        }
    }

    @Override
    public IMJPacket sendPacketSync(IMJPacket packet) throws Exception {
        String id = packet.getId();
        Waiter waiter = new Waiter();
        waiters.put(id, waiter);
        try {
            long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
            if (!awaitLogin(deadline)) {
                return null;
            }
            write(packet);
            waiter.sent = true;
            long left = deadline - System.currentTimeMillis();
            if (left <= 0 || !waiter.latch.await(left, TimeUnit.MILLISECONDS) || waiter.reply == null) {
                return null;
            }
            if (packet instanceof IMessageHandler) {
                ((IMessageHandler) packet).matchReceive(waiter.reply);
            }
            return waiter.reply;
        } finally {
            waiters.remove(id);
        }
    }

    private boolean awaitLogin(long deadline) throws InterruptedException {
        synchronized (stateLock) {
            while (!loggedIn) {
                long left = deadline - System.currentTimeMillis();
                if (!started || left <= 0) {
                    return false;
                }
                stateLock.wait(left);
            }
            return true;
        }
    }

    private void write(IMJPacket packet) throws IOException {
        synchronized (writeLock) {
            if (output == null) {
                throw new IOException("not connected");
            }
            output.write((packet.toJson() + "\n").getBytes(StandardCharsets.UTF_8));
            output.flush();
        }
    }

    private void connectLoop() {
        int pause = 1000;
        while (isCurrentLoop()) {
            Address address = addressProvider.getAddress();
            onEvent(0, address.toString());
            Socket s = new Socket();
            String closeEvent = null;
            int closeType = 2;
            boolean connected = false;
            try {
                socket = s;
                s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT_MS);
                s.setSoTimeout(KEEP_ALIVE_MS);
                connected = true;
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                synchronized (writeLock) {
                    output = s.getOutputStream();
                }
                IMJPacket auth = authInfo.toPacket("auth" + (packetCount++));
                write(auth);
                IMJPacket reply = new IMJPacket(readLine(s, reader, CONNECT_TIMEOUT_MS));
                int ec = reply.optInt("ec", -1);
                if (ec != 0 && ec != 200) {
                    // A refused login is not retried: the same fields would be refused again.
                    started = false;
                    onEvent(4, reply.optString("em"));
                    break;
                }
                addressProvider.connectSuccess(address);
                pause = 1000;
                synchronized (stateLock) {
                    loggedIn = true;
                    stateLock.notifyAll();
                }
                onEvent(1, reply.optString("em"));
                resendFailedTasks();
                closeEvent = readLoop(reader);
                if (closeEvent != null) {
                    closeType = 3;
                }
            } catch (IOException | JSONException e) {
                if (!connected) {
                    addressProvider.connectFailed(address);
                }
                closeEvent = String.valueOf(e.getMessage());
            } finally {
                if (socket == s) {
                    synchronized (stateLock) {
                        loggedIn = false;
                    }
                }
                closeSocket(s);
                for (Waiter waiter : waiters.values()) {
                    if (waiter.sent) {
                        waiter.latch.countDown();
                    }
                }
            }
            if (closeType == 3) {
                // Logged in elsewhere: the server closed this session for good.
                started = false;
                onEvent(3, closeEvent);
                break;
            }
            if (!isCurrentLoop()) {
                break;
            }
            onEvent(2, closeEvent);
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                break;
            }
            pause = Math.min(pause * 2, MAX_RETRY_PAUSE_MS);
        }
    }

    /**
     * A stopped or restarted manager leaves its old loop to end on its own.
     */
    private boolean isCurrentLoop() {
        return started && connectThread == Thread.currentThread();
    }

    private String readLine(Socket s, BufferedReader reader, int timeoutMs) throws IOException {
        s.setSoTimeout(timeoutMs);
        String line = reader.readLine();
        s.setSoTimeout(KEEP_ALIVE_MS);
        if (line == null) {
            throw new IOException("closed by server");
        }
        return line;
    }

    /**
     * Reads packets until the connection ends; returns the server's text when it closed the
     * session with a kick, else null.
     */
    private String readLoop(BufferedReader reader) throws IOException {
        boolean pingSent = false;
        while (isCurrentLoop()) {
            String line;
            try {
                line = reader.readLine();
            } catch (SocketTimeoutException e) {
                if (pingSent) {
                    throw new IOException("no answer to keep-alive");
                }
                IMJPacket ping = new IMJPacket();
                ping.setId("ping" + (packetCount++));
                try {
                    ping.put("_", "ping");
                } catch (JSONException ignored) {
                }
                write(ping);
                pingSent = true;
                continue;
            }
            if (line == null) {
                throw new IOException("closed by server");
            }
            pingSent = false;
            if (line.trim().isEmpty()) {
                continue;
            }
            IMJPacket packet;
            try {
                packet = new IMJPacket(line);
            } catch (JSONException e) {
                Log.w(TAG, "bad packet: " + line);
                continue;
            }
            String action = packet.getAction();
            if ("kick".equals(action)) {
                return packet.optString("em", "kicked");
            }
            Waiter waiter = packet.has("ec") ? waiters.get(packet.getId()) : null;
            if (waiter != null) {
                waiter.reply = packet;
                waiter.latch.countDown();
                continue;
            }
            IMessageHandler handler = actionHandlers.get(action);
            if (handler != null) {
                try {
                    handler.matchReceive(packet);
                } catch (Exception e) {
                    Log.w(TAG, "handler of " + action + " failed", e);
                }
            }
        }
        return null;
    }

    private void resendFailedTasks() {
        List<SendTask> tasks;
        synchronized (failedTasks) {
            tasks = new ArrayList<>(failedTasks);
            failedTasks.clear();
        }
        for (SendTask task : tasks) {
            send(task);
        }
    }

    private void closeSocket(Socket s) {
        synchronized (writeLock) {
            if (socket == s) {
                output = null;
            }
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onEvent(int type, String message) {
        if (eventListener != null) {
            eventListener.onEvent(type, message);
        }
    }

    private static class Waiter {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile IMJPacket reply;
        volatile boolean sent;
    }
}
