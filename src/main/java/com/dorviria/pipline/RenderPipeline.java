/*
 * Coordinates a set of renders, each keyed by the toString of its input filter, plus one command
 * thread for recording. Registering an input gives it a render, a pre-draw runnable queue and a
 * post-draw runnable queue; addRootRenderer also gives it a list of filters awaiting destruction.
 * The first input registered becomes the root, which alone gets the surface and feeds the codecs.
 * Renders call back into onDrawFrame each frame to drain the queues and draw their input, and into
 * onDrawCodecMap to push the frame into each codec's EGL surface. Record start and stop are posted
 * as messages to the command thread, so they work only until finishRender quits it.
 */
package com.dorviria.pipline;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.dorviria.pipline.a.Codec;
import com.dorviria.pipline.config.EncodeConfig;
import com.dorviria.pipline.e.PipelineLogger;
import com.dorviria.pipline.f.KeyValueMap;
import project.android.imageprocessing.c_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RenderPipeline implements RenderPipeline2.RenderCallback {

    /**
     * Read in onDrawFrame; when true, each render draws its input while holding mRendererLock, so
     * draws from different renders of this pipeline do not overlap.
     */
    private static boolean VERSION_RENDER;

    private RenderListener renderListener;

    private OnFpsRateListener onFPSRateListener;

    public interface OnFpsRateListener {
        /**
         * Reports the frame rate and timings of a render
         */
        void onFpsInfoChange(RenderPipeline2 key, int FPS, int renderTime, int codeTime, int codeFps);
    }

    /**
     * Current pipeline in a rendering state
     */
    private boolean rendering = false;

    /**
     * OpenGL Current Rendering State Callback Interface
     */
    public interface RenderListener {
        /**
         * Rendering begins, and a callback is obtained after rendering normally
         */
        void onRenderStart();
        /**
         * Rendering is stopped
         */
        void onRenderStoped();
    }

    /**
     * OpenGL EGL create / clean helper class
     * */
    public interface EglCreateListener {
        /**
         * Callback after EGL creation and before get into rendering
         * */
        public void onEglCreated();

        /**
         * Callback after EGL destroy and rendering stoped
         * */
        public void onEglDestroyed();

        /**
         * Callback after EGL render change size
         * */
        public void onRenderSizeChange(int width , int height);

        /**
         * Callback after EGL render change size finish
         * */
        public void onRenderSizeFinish();
    }

    /**
     * Field initializers run before this body, so mCmdHT already exists. Starting it here and
     * binding CmdHandler to its looper lets startRecord and stopRecord post messages as soon as
     * construction returns.
     */
    public RenderPipeline() {
        mCmdHT.start();
        Looper looper = mCmdHT.getLooper();
        mCmdHandler = new CmdHandler(this, looper);
    }

    public RenderPipeline2 getRootRender() {
        return this.mRootRender;
    }

    /**
     * runKey must have been registered by addRootRenderer or changeRootRender, otherwise the
     * lookup yields null and clear throws; the queued runnables are discarded without being run.
     */
    public void clearOnDraw(String runKey) {
        Queue<Runnable> mRunOnDraw = mRunOnDawMap.get(runKey);
        mRunOnDraw.clear();
    }

    /**
     * Queued runnables run on the draw thread, in the order added, at the start of the next
     * onDrawFrame for this key; if the key has no queue (never registered, or already destroyed)
     * the runnable is dropped silently.
     */
    public void runOnDraw(final Runnable runnable, String runKey) {
        Queue<Runnable> mRunOnDraw = mRunOnDawMap.get(runKey);
        if (mRunOnDraw != null) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.add(runnable);
            }
        }
    }

    /**
     * Like runOnDraw, but the runnable runs at the end of onDrawFrame, after the draw and after
     * queued filters are destroyed.
     */
    public void runOnDrawEnd(final Runnable runnable, String runKey) {
        Queue<Runnable> mRunOnDrawEnd = mRunOnDawEndMap.get(runKey);
        if (mRunOnDrawEnd != null) {
            synchronized (mRunOnDrawEnd) {
                mRunOnDrawEnd.add(runnable);
            }
        }
    }

    /**
     * Drains the queue in FIFO order while holding its lock, so callers of runOnDrawEnd block
     * until the drain ends; because the lock is reentrant, a runnable that queues another on the
     * same key gets it run in this same drain.
     */
    protected void runAllEnd(String runKey) {
        Queue<Runnable> mRunOnDrawEnd = mRunOnDawEndMap.get(runKey);
        if (mRunOnDrawEnd != null) {
            synchronized (mRunOnDrawEnd) {
                while (!mRunOnDrawEnd.isEmpty()) {
                    mRunOnDrawEnd.poll().run();
                }
            }
        }
    }

    /**
     * Drains the pre-draw queue the same way; called at the start of onDrawFrame and from
     * onDestory, so pending work still runs once when a render is torn down.
     */
    protected void runAll( String runKey) {
        Queue<Runnable> mRunOnDraw = mRunOnDawMap.get(runKey);
        if (mRunOnDraw != null) {
            synchronized (mRunOnDraw) {
                while (!mRunOnDraw.isEmpty()) {
                    mRunOnDraw.poll().run();
                }
            }
        }
    }

    /**
     * Set together with mRootRender, and cleared with it in onDestory once the last input is gone;
     * startRendering and stopRender check it before touching mRootRender.
     */
    private c_2 mRootInput;

    /**
     * Guards the lazy creation of mCodecWrapperMap and is handed to renders through getMapLockObj.
     */
    private Object mCodecMapLock = new Object();
    /**
     * EGL surfaces for codecs, keyed by the codec's toString; onDrawCodecMap skips any codec that
     * has no entry here.
     */
    protected KeyValueMap<String, EGL14Wrapper> mCodecWrapperMap;
    private EglCreateListener eglCreateListener;
    protected RenderPipeline2 mRootRender;
    /**
     * Codecs fed with frames by the root render.
     * */
    private List<Codec> momoCodecList = new ArrayList<>();
    /**
     * Codecs queued by removeCodecFilter; they leave momoCodecList the next time onDrawCodecMap or
     * startRecord_l runs.
     */
    private List<Codec> momoRemoveCodecList = new ArrayList<>();

    /**
     * Every known render, the root included, keyed by its input's toString; renders created by
     * getRenderByFilter are stored here too.
     */
    protected KeyValueMap<String , RenderPipeline2> mRenderMap = new KeyValueMap<>();
    /**
     * Need to use the Root Input Map in the callback
     * */
    protected KeyValueMap<String , c_2> mRootInputMap = new KeyValueMap<>();
    /**
     * Per-key queues filled by runOnDraw and drained at the start of each frame; created in
     * addRootRenderer or changeRootRender and removed in onDestory.
     */
    protected KeyValueMap<String , Queue<Runnable>> mRunOnDawMap = new KeyValueMap<>();
    /**
     * Per-key queues filled by runOnDrawEnd and drained at the end of each frame.
     */
    protected KeyValueMap<String , Queue<Runnable>> mRunOnDawEndMap = new KeyValueMap<>();
    /**
     * Per-key lists of filters destroyed after the frame's draw; only addRootRenderer creates a
     * list, so filters queued for a key set up only by changeRootRender are dropped.
     */
    protected KeyValueMap<String, List<c_2>> mFilterToDestoryMap = new KeyValueMap<>();
    private boolean isAlphaRender = false;

    public static int getSDKVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }

    /**
     * Lock held while drawing a frame when VERSION_RENDER is set
     */
    private Object mRendererLock = new Object();

    /**
     * Handed the frame's MMCVInfo before each draw, only while rendering and only when the info is
     * non-null.
     */
    public FaceDetectInterface mFaceDetectInterface;

    /**
     * Sets the interface that receives the MMCV Info of each drawn frame
     */
    public void setFaceDetectInterface(FaceDetectInterface faceDectectInterface) {
        this.mFaceDetectInterface = faceDectectInterface;
    }

    /**
     * Queues the filter to be destroyed at the end of the next frame of the given render key
     */
    public void addFilterToDestroy(final c_2 filter, final String key) {
        // A null filter is ignored.
        if (filter == null)
            return;
        // The append is deferred through runOnDraw so the destroy list is touched only on the draw
        // thread: the filter is added at the start of the next frame and destroyed after that same
        // frame's draw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The cast holds because addRootRenderer stores an ArrayList; a key without a
                // destroy list drops the filter.
                ArrayList<c_2> list = (ArrayList<c_2>) mFilterToDestoryMap.get(key);
                if (list != null)
                    list.add(filter);
            }
        }, key);
    }

    /**
     * Makes the given input the input of the root render
     */
    public synchronized void changeRootRender(c_2 input) {
        // Reuses the render already mapped to this input or creates one; its key is then replaced
        // with the input's toString so callbacks find this input's queues.
        RenderPipeline2 render = getRenderByFilter(input);
        render.setMomoRender(this);
        mRootInput = input;
        mRootRender = render;

        // The previous root render stays in mRenderMap and still receives pause, resume and
        // fixed-size changes.
        mRenderMap.put(input.toString() , mRootRender);
        render.setRenderKey(input.toString());
        c_2 rmInput = mRootInputMap.get(input.toString());
        // Queues are created only for a new input, so runnables pending for an input already
        // registered survive the switch; no destroy list is created here.
        if (rmInput == null) {
            mRootInputMap.put(input.toString() , input);
            LinkedList RunOnDraw = new LinkedList<>();
            LinkedList RunOnDrawEnd = new LinkedList<>();
            mRunOnDawEndMap.put(input.toString() , RunOnDrawEnd);
            mRunOnDawMap.put(input.toString() , RunOnDraw);

        }
    }

    /**
     * Starts the root render on the given surface
     */
    public synchronized void startRendering( Object surface) {
        // Without a root input nothing happens and the rendering flag is left unchanged.
        if (mRootInput != null) {
            rendering = true;
            // prepare must come before startRender; only the root render is started here.
            mRootRender.prepare();
            mRootRender.startRender(surface);
        }
    }


    /**
     * Stop pipeline rendering
     */
    public void stopRender() {
        // Only the root render is told to stop; the others are stopped in finishRender.
        if (mRootInput != null) {
            rendering = false;
            mRootRender.stopRender();
        }
    }

    /**
     * Pipeline Continue Rendering
     */
    public synchronized void resumeRendering(Object surface) {
        // The flag is set before renders resume so their first frames pass the isRendering check
        // in onDrawFrame.
        rendering = true;
        for(RenderPipeline2 temp:mRenderMap.values()){
            // Only the root render gets the surface; the others resume with null.
            if (temp == mRootRender) {
                temp.resumeRender(surface);
            } else {
                temp.resumeRender(null);
            }
        }
    }
    /**
     * Pause pipeline rendering
     */
    public synchronized void pauseRender() {
        // Clearing the flag first makes onDrawFrame skip drawing while it still runs queued work
        // and destroys queued filters.
        rendering = false;
        for(RenderPipeline2 temp:mRenderMap.values()) {
            temp.pauseRender();
        }
    }

    public synchronized void setIsChangeFixSize(boolean isChangeFixSize) {
        for(RenderPipeline2 temp:mRenderMap.values()) {
            temp.setIsChangeFixSize(isChangeFixSize);
        }
    }

    /**
     * The first input added while no root exists becomes the root; later inputs get their own
     * render but do not become root.
     */
    public synchronized void addRootRenderer(c_2 input) {

        LinkedList RunOnDraw = new LinkedList<>();
        LinkedList RunOnDrawEnd = new LinkedList<>();
        RenderPipeline2 render = getRenderByFilter(input);
        if (mRootInput == null) {
            mRootRender = render;
            mRootInput = input;
            mRenderMap.put(input.toString() , mRootRender);
        } else {
            mRenderMap.put(input.toString() , render);
        }
        render.setMomoRender(this);
        render.setRenderKey(input.toString());
        mRootInputMap.put(input.toString() , input);
        // Queues and the destroy list are replaced even if the input was already registered,
        // dropping anything still queued for it.
        mRunOnDawEndMap.put(input.toString() , RunOnDrawEnd);
        mRunOnDawMap.put(input.toString() , RunOnDraw);

        mFilterToDestoryMap.put(input.toString() , new ArrayList<c_2>());

    }

    /**
     * A render created here is mapped under the input's toString but keyed by its own toString
     * until the caller sets the key, as both callers in this class do.
     */
    public RenderPipeline2 getRenderByFilter(c_2 input) {
        RenderPipeline2 render = mRenderMap.get(input.toString());
        if (render == null) {
            render = new RenderPipeline2();
            render.setRenderKey(render.toString());
            mRenderMap.put(input.toString() , render);
        }
        return render;
    }

    /**
     * Only drops the mapping; the input, its queues and its destroy list stay registered.
     */
    public void removeRenderByFilter(c_2 input) {
        mRenderMap.remove(input.toString());
    }

    public boolean isRendering() {
        return rendering;

    }

    // Callbacks from the renders of this pipeline.
    @Override
    public void onChangeRenderSizeFinish() {
        if (eglCreateListener!=null){
            eglCreateListener.onRenderSizeFinish();
        }
    }

    @Override
    public void onSurfaceRenderSizeChange(final int w , final int h ) {
        // The new size is logged only when a listener is set.
        if (null != eglCreateListener) {
            PipelineLogger.getInstance().info(TAG , "elgRenderSizewidth" + w + "height" + h);
            eglCreateListener.onRenderSizeChange(w,h);
        }
    }

    /**
     * Called by a render as it is torn down. Under the mRootInputMap lock, which onDrawFrame and
     * reStartRecord also take, it unmaps the render and its input, destroys the input, runs both
     * queues one last time and then discards them.
     */
    @Override
    public void onDestory(final RenderPipeline2 render) {
        synchronized (mRootInputMap) {
            RenderPipeline2 rm = mRenderMap.remove(render.getRenderKey());

            // A render missing from the map is only logged; cleanup goes on.
            if (rm == null) {
                PipelineLogger.getInstance().info(TAG , "onDestory" + rm + "bugs");
            }
            c_2 temp = mRootInputMap.remove(render.getRenderKey());
            PipelineLogger.getInstance().info(TAG , "Render to destory" + temp);
            temp.destroy();
            runAll(render.getRenderKey());
            runAllEnd(render.getRenderKey());
            mRunOnDawEndMap.remove(render.getRenderKey());
            mRunOnDawMap.remove(render.getRenderKey());
            PipelineLogger.getInstance().info(TAG,"mRootInputMap size"+mRootInputMap.size());
            // When the last input goes, the listener hears onEglDestroyed and the root is cleared,
            // so startRendering and stopRender do nothing until a new input is added.
            if (mRootInputMap.size() == 0) {
                if (null != eglCreateListener) {
                    eglCreateListener.onEglDestroyed();
                }
                mRootRender = null;
                mRootInput = null;
            }
        }
        // This destroys the pending filters of the render being destroyed and removes only its
        // destroy list.
        synchronized (mFilterToDestoryMap) {
            List<c_2> imageFilters = mFilterToDestoryMap.remove(render.getRenderKey());
            if (imageFilters != null) {
                for (c_2 filter : imageFilters) {
                    filter.destroy();
                }
            }
        }
    }

    /**
     * Unlike onDestory, this destroys nothing and leaves the key's queues and destroy list in
     * place.
     */
    public void onRemove(RenderPipeline2 render) {
        if (mRenderMap != null) {
            mRenderMap.remove(render.getRenderKey());
            mRootInputMap.remove(render.getRenderKey());
        }
    }

    @Override
    public void onStartRender() {
        if (renderListener != null) {
            renderListener.onRenderStart();
        }
    }

    @Override
    public void onLogInfo(RenderPipeline2 renderPipeline2, int fps, int renderTime, int codeTime, int codeFps) {
        PipelineLogger.getInstance().debug(TAG , "FPS:" + fps + "renderUse" + renderTime + "codecUse" + codeTime + "renderKey" + renderPipeline2.toString() + "codecFps:" + codeFps);


        if (onFPSRateListener != null) {
            onFPSRateListener.onFpsInfoChange(renderPipeline2, fps, renderTime, codeTime, codeFps);
        }
    }

    /**
     * Stops all renders and quits the command thread.
     */
    public void finishRender() {
        // Renders are stopped before the command thread quits; the map is cleared last, so later
        // pause or resume calls reach no render.
        for(RenderPipeline2 temp : mRenderMap.values()) {
            temp.stopRender();
        }
        // From API 18 quitSafely lets messages already due run before the looper ends; older
        // versions use quit, which drops pending ones. After either, posts from startRecord and
        // stopRecord are not handled.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
            if (null != mCmdHT) mCmdHT.quitSafely();
        } else {
            if (null != mCmdHT) mCmdHT.quit();
        }
        mRenderMap.clear();
    }

    /**
     * Each frame runs in this order: pre-draw queue, draw if rendering, destroy queued filters,
     * post-draw queue. Queued work and filter destruction run even while paused.
     */
    @Override
    public void onDrawFrame(EGL14Wrapper wrapper , RenderPipeline2 render , MMCVInfo mmcvInfo) {

        runAll(render.getRenderKey());
        if (isRendering()) {
            if (mFaceDetectInterface != null && mmcvInfo != null) {
                mFaceDetectInterface.setMMCVInfo(mmcvInfo);
            }

            c_2 fi = null;
            // The lookup shares onDestory's lock, so it sees the input either before or after a
            // removal, never partway through.
            synchronized (mRootInputMap) {
                fi = mRootInputMap.get(render.getRenderKey());
            }

            if (VERSION_RENDER) {
                synchronized (mRendererLock) {
                    if (fi != null) {
                        fi.onDrawFrame();
                    }
                }
            } else {
                if (fi != null) {
                    fi.onDrawFrame();
                }
            }
        }
        // Filters are destroyed after the input is drawn, and the list is cleared so each one is
        // destroyed once.
        List<c_2> list = mFilterToDestoryMap.get(render.getRenderKey());
        if (list != null) {
            for (c_2 filter : list) {
                filter.destroy();
            }
            list.clear();
        }
        runAllEnd(render.getRenderKey());

    }
    /**
     * Acts only when called by the root render. Pending removals are copied out under their own
     * lock and cleared, then applied under momoCodecList's lock; the remaining codecs are drawn
     * while that lock is still held, so addCodecFilter and startRecord_l wait for the frame to
     * finish.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDrawCodecMap(RenderPipeline2 render, MMCVInfo mmcvInfo) {
        if (mRootRender == render) {
            List<Codec> removeCodecList = new ArrayList<>();

            if (!momoRemoveCodecList.isEmpty()) {
                synchronized (momoRemoveCodecList) {
                    for (Codec c : momoRemoveCodecList) {
                        removeCodecList.add(c);
                    }
                    momoRemoveCodecList.clear();
                }
            }
            synchronized (momoCodecList) {

                for (Codec c : removeCodecList) {
                    momoCodecList.remove(c);
                }

                boolean SPS_PPS_POSITION = false;
                for (Codec codec : momoCodecList) {
                    // Each codec's EGL surface is made current, the codec renders into it and the
                    // buffer is swapped; a codec with no wrapper yet is skipped and tried again
                    // next frame.
                    EGL14Wrapper eglWrapp = getCodecWrapperMap().get(codec.toString());
                    if (null != eglWrapp) {

                        eglWrapp.makeCurrent();
                        // Times renderFrame alone; the result only goes to debug logs.
                        long start = System.currentTimeMillis();
                        codec.renderFrame();
                        long end = System.currentTimeMillis();
                        PipelineLogger.getInstance().debug(TAG , (end - start) + " 111111111111 " + codec.getClass().getSimpleName() + " index 0");
                        SPS_PPS_POSITION = true;
                        eglWrapp.swapBuffer();
                        PipelineLogger.getInstance().debug(TAG , (end - start) + " 222222222222 " + codec.getClass().getSimpleName() + " index 0");
                    }
                }
            }
        }
    }

    public void setRenderListener(RenderListener rl) {
        this.renderListener = rl;
    }

    /**
     * Runs CmdHandler, so codec start and stop happen off both the caller's thread and the draw
     * thread.
     */
    private HandlerThread mCmdHT = new HandlerThread("RecordingCmdHandle", 19);
    private CmdHandler mCmdHandler;

    /**
     * MSG_START_CODEC is handled like MSG_ADD_CODEC, and MSG_STOP_CODEC stops only the codec
     * carried in msg.obj.
     */
    private static final int MSG_ADD_CODEC = 100;
    private static final int MSG_RM_CODEC = 101;

    private static final int MSG_START_CODEC = 700;
    private static final int MSG_STOP_CODEC = 800;

    /**
     * Any add request still waiting is dropped before the new one is posted, so quick repeated
     * calls start the codecs once, with the latest config.
     */
    public void startRecord(EncodeConfig encodeConfig) {
        mCmdHandler.removeMessages(MSG_ADD_CODEC);
        Message msg = mCmdHandler.obtainMessage(MSG_ADD_CODEC, 0, 0, encodeConfig);
        mCmdHandler.sendMessage(msg);
    }

    /**
     * Pending stop requests collapse into one in the same way.
     */
    public void stopRecord() {
        mCmdHandler.removeMessages(MSG_RM_CODEC);
        Message msg = mCmdHandler.obtainMessage(MSG_RM_CODEC, 0, 0, null);
        mCmdHandler.sendMessage(msg);
    }


    /**
     * Holding the mRootInputMap lock keeps onDestory from clearing the root between the check and
     * the call; the codec lists are not touched.
     */
    public void reStartRecord(){

        synchronized (mRootInputMap) {
            if (mRootRender != null) {
                mRootRender.startRecordSelf();
            }


        }
    }


    /**
     * Dispatches each message to the pipeline's _l methods on the command thread.
     */
    private static class CmdHandler extends Handler {

        private RenderPipeline pipeline;

        public CmdHandler(RenderPipeline pipeline, Looper looper) {
            super(looper);
            this.pipeline = pipeline;
        }

        @Override
        public void handleMessage(Message msg) {
            PipelineLogger.getInstance().info(TAG , "CmdHandler handleMessage what:" + msg.what + ";msg.arg1:" + msg.arg1 + ";;msg.arg2:" + msg.arg2);
            switch (msg.what) {
                case MSG_ADD_CODEC: {
                    pipeline.startRecord_l((EncodeConfig) msg.obj);
                    break;
                }
                case MSG_RM_CODEC: {
                    pipeline.stopRecord_l();
                    break;
                }
                case MSG_STOP_CODEC: {
                    Codec codec = (Codec) msg.obj;
                    pipeline.stopRecord_l(codec);
                    break;
                }case MSG_START_CODEC: {
                    pipeline.startRecord_l((EncodeConfig) msg.obj);
                    break;
                }
                default: {
                    PipelineLogger.getInstance().info(TAG , "Unknown message type " + msg.what);
                }
            }
        }
    }

    /**
     * Runs on the command thread. Pending removals are applied first, then the remaining codecs
     * are copied under the list lock and started outside it, so onDrawCodecMap is not blocked
     * while they start. Every listed codec is started with this config, not only a new one; the
     * root render starts recording last.
     */
    private void startRecord_l(EncodeConfig encodeConfig) {
        List<Codec> removeCodecList = new ArrayList<>();

        if (!momoRemoveCodecList.isEmpty()) {
            synchronized (momoRemoveCodecList) {
                removeCodecList.addAll(momoRemoveCodecList);
                momoRemoveCodecList.clear();
            }
        }

        synchronized (momoCodecList) {
            for (Codec c : removeCodecList) {
                momoCodecList.remove(c);
            }
            // The same list is reused to hold the snapshot of codecs to start.
            removeCodecList.clear();
            if (momoCodecList != null && momoCodecList.size() > 0) {
                for (Codec codec : momoCodecList) {
                    removeCodecList.add(codec);
                }
            }
            PipelineLogger.getInstance().info(TAG,"momoCodecList size"+momoCodecList.size());
        }
        if (removeCodecList.size() > 0) {
            for (Codec c : removeCodecList) {
                c.start(encodeConfig,null);
            }
        }
        if (mRootRender != null) {
            mRootRender.startRecord();
        }
    }

    /**
     * Stops just this codec; it stays in momoCodecList.
     */
    private void stopRecord_l(Codec codec) {
        codec.stop();
    }

    /**
     * The root render stops recording before the codecs stop. Afterwards both codec lists are
     * empty, so a new recording needs its codecs added again.
     */
    private void stopRecord_l() {
        if (mRootRender != null) {
            mRootRender.stopRecord();
        }
        synchronized (momoCodecList) {

            if (momoCodecList != null && momoCodecList.size() > 0) {
                for (Codec codec : momoCodecList) {
                    codec.stop();
                }
            }

        }
        synchronized (momoRemoveCodecList) {
            momoRemoveCodecList.clear();
        }
        synchronized (momoCodecList){
            momoCodecList.clear();
        }

    }

    /**
     * Created lazily under mCodecMapLock; once created, the same map is returned for the life of
     * the pipeline.
     */
    @Override
    public KeyValueMap<String, EGL14Wrapper> getCodecWrapperMap() {
        synchronized (mCodecMapLock) {
            if (mCodecWrapperMap == null) {
                mCodecWrapperMap = new KeyValueMap<>();
            }
        }
        return mCodecWrapperMap;
    }

    /**
     * Deferred through runOnDraw, so onEglCreated fires on the draw thread at the start of that
     * render's next frame, and only for the root render; a render whose key has no queue yet never
     * reports.
     */
    @Override
    public void onCreatedEgl(final RenderPipeline2 renderPipeline2) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (null != eglCreateListener) {
                    if (renderPipeline2 == mRootRender){
                        eglCreateListener.onEglCreated();
                    }
                }
            }
        }, renderPipeline2.getRenderKey());
    }

    @Override
    public Object getMapLockObj() {
        return mCodecMapLock;
    }

    @Override
    public boolean isAlphaRender() {
        return isAlphaRender;
    }

    /**
     * 获取所有还在pip队列进行编解码的codec
     */
    public List<Codec> getMomoCodecList() {
        // This is the live list, so code iterating it from another thread should hold its lock, as
        // this class does.
        return momoCodecList;
    }


    /**
     * Queues the codec for removal on the next codec draw and removes it from the root render
     */
    public void removeCodecFilter(Codec codec) {
        // Does nothing until getCodecWrapperMap has created the map. The root render drops the
        // codec right away, but it leaves momoCodecList only at the next codec draw or record
        // start.
        if (mCodecWrapperMap != null) {
            synchronized (mCodecWrapperMap) {
                synchronized (momoRemoveCodecList) {
                    momoRemoveCodecList.add(codec);
                }
            }
            if (mRootRender != null) {
                mRootRender.removeCodec(codec);
            }
        }
    }

    /**
     * Needs a root render. The codec joins the list drawn each frame but is not started here.
     */
    public void addCodecFilter(Codec codec) {
        mRootRender.addMomoCodec(codec);
        synchronized (momoCodecList) {
            momoCodecList.add(codec);
        }

    }

    /**
     * The codec goes to the given render, but the shared list is drawn only when the root render
     * calls onDrawCodecMap.
     */
    public void addCodecFilter(RenderPipeline2 pip, Codec codec) {
        pip.addMomoCodec(codec);
        synchronized (momoCodecList) {
            momoCodecList.add(codec);
        }

    }

    /**
     * Adds the codec as addCodecFilter does, then posts a start; startRecord_l restarts every
     * listed codec with this config, including ones added earlier.
     */
    public void appendCodecFilter(Codec codec, EncodeConfig encodeConfig) {
        mRootRender.addMomoCodec(codec);
        synchronized (momoCodecList) {
            momoCodecList.add(codec);
        }
        startRecord( encodeConfig);
    }

    /**
     * Same as above, but adds the codec to the given render.
     */
    public void appendCodecFilter(RenderPipeline2 pip, Codec codec, EncodeConfig encodeConfig) {
        pip.addMomoCodec(codec);
        synchronized (momoCodecList) {
            momoCodecList.add(codec);
        }
        startRecord( encodeConfig);
    }

    public void setOnFPSRateListener(OnFpsRateListener listener) {
        this.onFPSRateListener = listener;
    }

    private static final String TAG = "pip->PIPLINE";

}
