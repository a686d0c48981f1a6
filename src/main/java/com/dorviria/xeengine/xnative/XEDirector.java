/*
 * Java side of the native render loop: it starts and ends the native engine. On each renderScene
 * call it first drains a queue of Runnables and the pending message work on the calling thread,
 * and only then renders. Tasks can be added from any thread because the queue is guarded by this
 * object's lock, while the tasks themselves run outside that lock.
 */
package com.dorviria.xeengine.xnative;

import android.text.TextUtils;

import java.util.ArrayList;

public class XEDirector {
    /**
     * Static, so it is shared by every director; run refuses to start while it is null or empty.
     */
    private static String basePath;

    private String resourcePath;
    private ArrayList<Runnable> pendingTasks;
    private ArrayList<XEMessageManager.MessageListener> pendingListeners;
    private ArrayList<String> pendingMessages;

    public XEDirector() {
        pendingTasks = new ArrayList<Runnable>();
        pendingListeners = new ArrayList<XEMessageManager.MessageListener>();
        pendingMessages = new ArrayList<String>();
    }

    public void setResourcePath(String path) {
        this.resourcePath = path;
    }

    public boolean isRunning() {
        return this.nativeIsRunning();
    }

    public boolean run() {
        // TextUtils.isEmpty treats null and an empty string alike, so either missing path makes
        // run return false without any native call.
        if (TextUtils.isEmpty(basePath)) {
            return false;
        }
        if (TextUtils.isEmpty(this.resourcePath)) {
            return false;
        }
        return this.nativeRun(basePath, this.resourcePath);
    }

    public void end() {
        // Queued tasks are dropped before the native end rather than run.
        synchronized (this) {
            pendingTasks.clear();
        }
        this.nativeEnd();
    }

    public synchronized void addTask(Runnable runnable) {
        if (runnable != null) {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Each task is removed under the lock but run outside it, so a task may call addTask without
     * blocking. The loop continues while the queue is non-empty, so tasks added during a run also
     * execute in this pass. On an empty queue, one pass finds null and the loop ends.
     */
    private void runPendingTasks() {
        Runnable task = null;
        do {
            synchronized (this) {
                task = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
            }
            if (task != null) {
                task.run();
            }
        } while (hasPendingTasks());
    }

    private synchronized boolean hasPendingTasks() {
        return !pendingTasks.isEmpty();
    }

    private void dispatchPendingMessages() {
        if (pendingListeners != null && !pendingListeners.isEmpty()) {
            for (XEMessageManager.MessageListener listener : pendingListeners
                    ) {
                XEMessageManager.getInstance().addListener(listener);
            }
            pendingListeners.clear();
        }
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            for (String message : pendingMessages
                    ) {
                XEMessageManager.getInstance().receiveMessage(message);
            }
            pendingMessages.clear();
        }

    }

    public void renderScene(String config) {
        if (!this.isRunning()) {
            return;
        }
        // Order matters here: queued tasks and messages take effect before this frame is rendered.
        this.runPendingTasks();
        this.dispatchPendingMessages();
        this.nativeRenderScene(config);
    }

    public void resizeWindow(float width, float height) {
        this.nativeResizeWindow(width, height);
    }

    public void clearBackground() {
        this.nativeClearBackground();
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    /******************************************************************************************************************
     * native interface
     ******************************************************************************************************************/
    private native boolean nativeRun(String basePath, String basePath2);

    private native boolean nativeIsRunning();

    private native void nativeEnd();

    private native void nativeRenderScene(String config);

    private native void nativeResizeWindow(float width, float height);

    private native void nativeClearBackground();
}
