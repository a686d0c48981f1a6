/*
 * Runs a dedicated render thread that sets up EGL through EglHelper on this SurfaceView's surface
 * and calls Renderer callbacks. surfaceCreated starts a new thread, surfaceChanged passes the size
 * and wakes it, and surfaceDestroyed stops it, joins it and destroys EGL. Each loop pass
 * dispatches created, then changed, then draws a frame and swaps buffers. The render mode decides
 * whether the loop waits for a wake-up or sleeps about 16 ms. When pendingCapture is 1, the next
 * frame is read into a Bitmap and handed to captureCallback.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.component.util.EglHelper;
import com.zenmerex.PhotoX.activity.upload.DataCallback;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLContext;

public class EglSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    protected Surface surface;
    private Renderer renderer;
    /**
     * Waits for a wake-up between frames unless changed with setRenderMode.
     */
    private int renderMode = Renderer.RENDERMODE_WHEN_DIRTY;
    private RenderThread renderThread;
    /**
     * Passed to EglHelper.initEgl with the surface when the thread starts, and cleared when the
     * surface is destroyed.
     */
    private EGLContext eglContext;
    private DataCallback<Bitmap> captureCallback;
    /**
     * 1 requests a capture on the next drawn frame. drawFrame sets it back to 0.
     */
    private int pendingCapture;

    public EglSurfaceView(Context context) {
        this(context, null);
    }

    public EglSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EglSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addSurfaceCallback();
    }


    private void addSurfaceCallback() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept if already set. surfaceDestroyed clears it, so the next creation picks up the new
        // surface.
        if (surface == null && holder != null) {
            surface = holder.getSurface();
        }
        // A new thread is made on each creation. It reaches the view only through a WeakReference.
        renderThread = new RenderThread(new WeakReference<>(this));
        // Makes the first loop pass call onSurfaceCreated.
        renderThread.needsCreate = true;
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Written on the UI thread and read by the render loop, which is woken for its next pass.
        // needsSizeUpdate fires onSurfaceChanged once per change.
        renderThread.width = width;
        renderThread.height = height;
        renderThread.needsSizeUpdate = true;
        renderThread.wakeUp();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the render loop has ended, then destroys EGL, so no frame is drawn after
        // this returns.
        renderThread.release();
        renderThread = null;
        surface = null;
        eglContext = null;
    }

    public void setRender(Renderer render) {
        this.renderer = render;
    }

    public void setRenderMode(int renderMode) {
        // Read on each loop pass. A thread already waiting in WHEN_DIRTY mode stays blocked until
        // it is woken.
        this.renderMode = renderMode;
    }


    public EGLContext getEglContext() {
        // Null before the first surface or after destruction.
        if (renderThread != null) {
            return renderThread.getEglContext();
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public interface Renderer {
        int RENDERMODE_CONTINUOUSLY = 1;
        int RENDERMODE_WHEN_DIRTY = 0;

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    private static class RenderThread extends Thread {

        private WeakReference<EglSurfaceView> viewRef;
        /**
         * Created in renderLoop, so wakeUp calls before that do nothing.
         */
        private volatile Object lock;

        /**
         * False until the first pass finishes, which lets that pass draw without waiting.
         */
        private boolean rendering;
        private volatile boolean exited;
        private EglHelper eglCore;
        private boolean needsCreate;
        private volatile boolean needsSizeUpdate;
        private volatile int width;
        private volatile int height;

        RenderThread(WeakReference<EglSurfaceView> viewWeakReference) {
            super();
            viewRef = viewWeakReference;
        }

        @Override
        public void run() {
            super.run();
            try {
                renderLoop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The first pass draws without waiting. After that, WHEN_DIRTY blocks until wakeUp (not while
         * a size change is pending), and
         * CONTINUOUSLY sleeps 1000/60 = 16 ms (integer division) for about 60 fps. An unknown mode
         * throws, which ends the loop and is caught in run.
         */
        private void renderLoop() throws InterruptedException {
            rendering = false;
            lock = new Object();
            eglCore = new EglHelper();
            // EGL is set up on the render thread itself, using the surface and context the view
            // holds at this moment.
            eglCore.initEgl(viewRef.get().surface, viewRef.get().eglContext);
            while (!exited) {
                if (rendering) {
                    switch (viewRef.get().renderMode) {
                        case Renderer.RENDERMODE_WHEN_DIRTY:
                            synchronized (lock) {
                                // The flags are checked inside the lock, so a wake-up already sent
                                // for an exit or size change is not missed by blocking afterwards.
                                if (!exited && !needsSizeUpdate) {
                                    lock.wait();
                                }
                            }
                            break;
                        case Renderer.RENDERMODE_CONTINUOUSLY:
                            Thread.sleep(1000 / 60);
                            break;
                        default:
                            throw new IllegalArgumentException("renderMode");
                    }
                    if (exited) {
                        break;
                    }
                }
                // Created always comes before changed and changed before the draw. Each dispatch
                // fires only when its flag is set.
                dispatchCreated();
                dispatchChanged(width, height);
                drawFrame();
                rendering = true;
            }
            requestExit();
        }

        private void dispatchCreated() {
            // needsCreate stays true while no renderer is set, so onSurfaceCreated fires on the
            // first pass after one is.
            if (needsCreate && viewRef.get().renderer != null) {
                needsCreate = false;
                viewRef.get().renderer.onSurfaceCreated();
            }
        }

        private void dispatchChanged(int width, int height) {
            if (needsSizeUpdate && viewRef.get().renderer != null) {
                // The flag is cleared before the call, so a size change arriving during it
                // triggers another dispatch.
                needsSizeUpdate = false;
                viewRef.get().renderer.onSurfaceChanged(width, height);
            }
        }

        private void drawFrame() {
            if (viewRef.get().renderer == null) {
                return;
            }
            viewRef.get().renderer.onDrawFrame();
            // On the first pass the renderer draws twice before the swap.
            if (!rendering) {
                viewRef.get().renderer.onDrawFrame();
            }
            if (viewRef.get().pendingCapture == 1) {
                // The capture happens after drawing and before swapBuffers, using the view's left
                // and top and the last size from surfaceChanged.
                Bitmap bitmap = eglCore.captureBitmap(viewRef.get().getLeft(), viewRef.get().getTop(), viewRef.get().renderThread.width, viewRef.get().renderThread.height, null);
                viewRef.get().captureCallback.onResult(bitmap);
                viewRef.get().pendingCapture = 0;
                // Clearing the callback makes each request deliver at most one bitmap.
                viewRef.get().captureCallback = null;
            }
            eglCore.swapBuffers();
        }

        void wakeUp() {
            // No-op until renderLoop has created the lock.
            if (lock != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }

        void requestExit() {
            exited = true;
            wakeUp();
        }

        void release() {
            requestExit();
            try {
                // Waits for renderLoop to return before EGL is torn down.
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // EGL is destroyed on the caller's thread after the join. The references are cleared
            // only when EGL had been created.
            if (eglCore != null) {
                eglCore.destroyEgl();
                eglCore = null;
                lock = null;
                viewRef = null;
            }
        }

        EGLContext getEglContext() {
            if (eglCore != null) {
                return eglCore.getEglContext();
            }
            return null;
        }
    }
}
