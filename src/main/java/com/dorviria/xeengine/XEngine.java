/*
 * Process-wide facade over the native engine: it loads the native library once, then forwards
 * start, rendering, resizing, scene loading and shutdown to an XEDirector and an
 * XESceneFilterManager. Each rendering and scene call is gated by isReady, so it does nothing
 * until the library is loaded and the director reports running. Resource-path access and task
 * posting work at any time. Callers get the single instance through getInstance, call init with a
 * Context, set a resource path, then call start.
 */
package com.dorviria.xeengine;

import android.content.Context;

import com.dorviria.xeengine.sensor.XESensorHelper;
import com.dorviria.xeengine.xnative.XEDirector;
import com.dorviria.xeengine.xnative.XESceneFilterManager;

public class XEngine {
    /**
     * Marked volatile so that the double-checked locking in getInstance gives other threads a
     * fully built instance.
     */
    private static volatile XEngine instance;

    public XEDirector director;
    private XESceneFilterManager sceneFilterManager;
    /**
     * Set only after loadLibrary succeeds, so a failed load leaves it false and a later call tries
     * again.
     */
    private boolean loaded;

    private XEngine() {
        this.loaded = false;
        this.director = new XEDirector();
        sceneFilterManager = new XESceneFilterManager();
    }

    public static XEngine getInstance() {
        if (instance == null) {
            synchronized (XEngine.class) {
                if (instance == null) {
                    instance = new XEngine();
                }
            }
        }
        return instance;
    }

    private void loadNativeLibrary() {
        if (this.loaded) {
            return;
        }
        try {
            System.loadLibrary("xeengine");
            this.loaded = true;
        } catch (UnsatisfiedLinkError | Exception exception) {
        }
    }

    public void setResourcePath(String path) {
        this.director.setResourcePath(path);
    }

    public void init(Context context) {
        this.loadNativeLibrary();
        XESensorHelper.setContext(context);
    }

    public synchronized boolean start() {
        boolean ready = false;
        this.loadNativeLibrary();
        // A director that is already running is not started twice; start then just reports true.
        if (this.isReady()) {
            ready = true;
        } else {
            ready = this.director.run();
        }
        return ready;
    }

    public boolean isReady() {
        // Checked first so that the native isRunning is never reached before the library is
        // loaded.
        if (!this.loaded) {
            return false;
        }
        return this.director.isRunning();
    }

    public void postTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.director.addTask(runnable);
    }

    public void clearBackground() {
        if (this.isReady()) {
            this.director.clearBackground();
        }
    }

    public void renderScene(String config) {
        if (this.isReady()) {
            this.director.renderScene(config);
        }
    }

    public void resize(float width, float height) {
        if (this.isReady()) {
            this.director.resizeWindow(width, height);
        }
    }

    public void end() {
        if (this.isReady()) {
            this.director.end();
        }
    }

    public void loadScene(String fullPath, String uniqueId) {
        if (this.isReady()) {
            this.sceneFilterManager.loadScene(fullPath, uniqueId);
        }
    }

    public void unloadScene(String uniqueId) {
        if (this.isReady()) {
            this.sceneFilterManager.unloadScene(uniqueId);
        }
    }

    public String getResourcePath() {
        return this.director.getResourcePath();
    }
}
