/*
 * Runs a dedicated render thread that owns an EGL window surface for the screen and one EGL
 * surface per codec, all sharing the screen's context. Public calls such as startRender,
 * pauseRender, resumeRender, startRecord and stopRecord only flip flags under syncObj. The thread
 * reads those flags at the top of each loop to release, build the screen EGL or build codec EGLs.
 * It then waits on mFrameSyncObject for the mFrameAvailable signal that requestRender raises and
 * draws through RenderCallback. When a stop is requested, the thread's own releaseEgl tears
 * everything down and drops the callback.
 */
package com.dorviria.pipline;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.dorviria.pipline.a.Codec;
import com.dorviria.pipline.b.StubCodec;
import com.dorviria.pipline.e.PipelineLogger;
import com.dorviria.pipline.f.KeyValueMap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RenderPipeline2{
    /**
     * Guards the frame hand-off state: mFrameAvailable, mRenderCVInfo, onDrawBefore and
     * isChangeFixSize. The render thread waits on it for up to 100 ms per loop, and requestRender
     * notifies it.
     */
    protected final Object mFrameSyncObject = new Object();
    protected RenderThread mRenderThread;//渲染线程
    
    /**
     * Stays null until prepare runs, and releaseEgl sets it back to null. addMomoCodec silently
     * ignores codecs while it is null, so prepare must come first after every teardown.
     */
    protected List<Codec> mMomoCodecs;


    /**
     * Holds the last seen surface size swapped: curWidth stores the EGL height and curHeight the
     * EGL width. Both stay 0 until the first drawn frame, so the first size is not reported as a
     * change.
     */
    protected int curWidth;
    protected int curHeight;
    protected boolean isPreviewing;
    protected boolean isRecording;

    /**
     * Set when a frame arrives too soon after the last accepted one. A dropped frame is still
     * drawn to the screen but skips codec drawing and codec rate measurement.
     */
    protected boolean mDropFrame = false;  //Drop Frame loss track
    protected RenderCallback mMomoRender;
    protected MMCVInfo mRenderCVInfo;

    protected Object mScreenTexture;

    protected  String renderKey;

    protected Runnable onDrawBefore;
    protected Runnable onDrawAfter;

    private boolean isRenderThreadInit;

    public boolean isRecording() {
        return isRecording;
    }

    public String getRenderKey() {
        return renderKey;
    }

    public Object getEGLScreen() {
        return mScreenTexture;
    }

    public void setRenderKey(String renderKey) {
        this.renderKey = renderKey;
    }


    public interface RenderCallback{
        void onDrawFrame(EGL14Wrapper renderWrapper, RenderPipeline2 recorder, MMCVInfo cvInfo);//渲染线程回调

        void onDrawCodecMap(RenderPipeline2 recorder,MMCVInfo cvInfo);

        void onSurfaceRenderSizeChange(int width, int height);//Surface 大小变化回调
        
        void onDestory(RenderPipeline2 recorder);//资源释放
        
        void onCreatedEgl(RenderPipeline2 recorder);//Egl 创建

        void onLogInfo(RenderPipeline2 recorder, int fps, int delay, int encodeDelay, int mCodeFps);//日志信息输出

        void onStartRender();//渲染线程开始回调

        void onChangeRenderSizeFinish();//大小初始化完成回调

        boolean isAlphaRender();

        KeyValueMap<String, EGL14Wrapper> getCodecWrapperMap();

        Object getMapLockObj();
    }

    protected int mRenderFRate;
    /**
     * Guards mRenderThread, mScreenTexture and the mode flags isPreviewing, isRecording and
     * isResumeRender, which the render thread reads each loop.
     */
    private final Object syncObj = new Object();
    protected EGL14Wrapper mEGLScreen = null;

    /**
     * Wall-clock millisecond time of the last frame that was not dropped; the drop test measures
     * gaps from it.
     */
    protected long mLoopBeginTriger;
    /**
     * Raised by requestRender and cleared by the render thread once a frame is drawn with a ready
     * screen. While it is true, further requestRender calls are ignored.
     */
    protected Boolean mFrameAvailable = false;

    /**
     * Counts frames that were not dropped. onStartRender fires when it reaches exactly 1, so it
     * fires once for this instance.
     */
    protected int numberOfRender = 0;
    private int numberOfCodec = 0;
    /**
     * Tells the render thread to release the current screen EGL, so initScreenRender rebuilds it
     * on the same loop with the new mScreenTexture.
     */
    private boolean isResumeRender = false; //需要重新初始化surface
    private boolean isChangeFixSize = false; //需要FixSize


    public RenderPipeline2(){
        isPreviewing = false;
        isRecording = false;
        numberOfRender = 0;
        numberOfCodec = 0;
        isResumeRender = false;
        mScreenTexture = null;
        isChangeFixSize = false;
    }

    /**
     * Clearing isPreviewing makes requestRender ignore new frames and stops initScreenRender
     * calls. The thread keeps looping and keeps its existing EGL.
     */
    public void pauseRender(){

        synchronized (syncObj) {
            // 暂停休眠，重置标志位
            isPreviewing = false;
        }
    }

    /**
     * Stores the new target and sets isResumeRender. On its next loop the thread releases the old
     * screen EGL and builds one on this texture.
     */
    public void resumeRender(Object screenTexture){

        synchronized (syncObj) {

            mScreenTexture = screenTexture;
            isPreviewing = true;
            isResumeRender = true;
        }
    }

    public void setIsChangeFixSize(boolean isChangeFixSize){
        synchronized (mFrameSyncObject){
            this.isChangeFixSize = isChangeFixSize;
        }

    }

    public boolean isRendering() {
        return this.isPreviewing;
    }

    /**
     * Creates or empties the codec list. Wrappers already stored in the callback's map are not
     * released here.
     */
    public void prepare(){
        if(mMomoCodecs == null){
            mMomoCodecs = new ArrayList<Codec>();
        }else{
            mMomoCodecs.clear();
        }
    }

    /**
     * Needs at least one registered codec. It is a no-op if already recording, and codec EGL
     * surfaces are then built lazily by the render thread.
     */
    public void startRecord(){

        if(mMomoCodecs == null || mMomoCodecs.size() == 0){
            PipelineLogger.getInstance().log("pip->PIPLINE", "start fail");
            return;
        }

        synchronized (syncObj) {
            if (isRecording) {
                return;
            }
            isRecording = true;
        }
    }

    /**
     * Applies the same checks and flag change as startRecord, but does not take syncObj.
     */
    public void startRecordSelf(){

        if(mMomoCodecs == null || mMomoCodecs.size() == 0){
            PipelineLogger.getInstance().log("pip->PIPLINE", "start fail");
            return;
        }

            if (isRecording) {
                return;
            }
            isRecording = true;

    }

    public void stopRecord(){
        synchronized (syncObj) {
            isRecording = false;
        }
    }

    /**
     * The old thread is joined outside syncObj because its loop takes syncObj; joining while
     * holding it would block both threads. That old thread's releaseEgl clears mMomoRender and
     * mMomoCodecs, so setMomoRender and prepare must be called again after a restart.
     */
    public void startRender(Object screenTexture){

        RenderThread previousThread;
        synchronized(syncObj) {
            previousThread = mRenderThread;
            mRenderThread = null;
        }
        if (previousThread != null) {
            previousThread.stopAndJoin();
        }

        synchronized(syncObj) {

            this.mScreenTexture = screenTexture;

            this.mFrameAvailable = false;
            isResumeRender = true;

            isPreviewing = true;
            isRecording = false;

            mRenderThread = new RenderThread("MPipRender");
            if (mRenderThread != null) {
                mRenderThread.start();
            }
        }

    }

    /**
     * Joins outside the lock for the same reason as startRender. mScreenTexture is cleared even
     * when no thread is running.
     */
    public void stopRender() {
        RenderThread stoppingThread = null;
        synchronized (syncObj) {
            mScreenTexture = null;
            // 停止渲染线程
            if (mRenderThread != null) {
                this.mFrameAvailable = false;
                isResumeRender = false;
                isPreviewing = false;
                isRecording = false;

                stoppingThread = mRenderThread;
                mRenderThread = null;

            }
        }
        if (stoppingThread != null) {
            stoppingThread.stopAndJoin();
        }
    }

    public void destory() {
    }

    public void setMomoRender(RenderCallback momoRender){
        this.mMomoRender = momoRender;
    }

    /**
     * Feeds the drop threshold in onDrawFrame. At 30 or more, no frame is ever dropped.
     */
    public void setCodecFps(int fps){
        this.mCodecFps = fps;
    }

    public synchronized void addMomoCodec(Codec encoder){
        PipelineLogger.getInstance().log("pip->PIPLINE", "addMomoCodec");

        if(mMomoCodecs !=null) {

            mMomoCodecs.add(encoder);
            PipelineLogger.getInstance().log("pip->PIPLINE", "addMomoCodecs" + mMomoCodecs.size());
        }

    }

    /**
     * Under the callback's map lock, drops the codec and releases and removes its EGL wrapper.
     * Wrappers are keyed by codec.toString(), so two codecs with equal strings share one entry.
     */
    public synchronized void removeCodec(Codec encoder){
        if (mMomoRender != null) {
            synchronized (mMomoRender.getMapLockObj()) {
                if(mMomoCodecs !=null) {
                    mMomoCodecs.remove(encoder);
                }
                if(mMomoRender != null && encoder !=null) {
                    EGL14Wrapper eglWrapper = (EGL14Wrapper) mMomoRender.getCodecWrapperMap().get(encoder.toString());
                    if (eglWrapper != null) {
                        eglWrapper.releaseEgl();
                    }
                    mMomoRender.getCodecWrapperMap().remove(encoder.toString());
                }
            }
        }else{
            if(mMomoCodecs !=null) {
                mMomoCodecs.remove(encoder);
            }
        }
    }


    protected class RenderThread extends Thread {
        /**
         * Caps each wait so the loop rechecks the mode flags and stopRequested at least about
         * every 100 ms, even when no frames are requested.
         */
        protected final int waitMillis = 100;
        public volatile boolean stopRequested;

        RenderThread(String threadName) {
            super(threadName);
            stopRequested = false;
        }

        /**
         * Blocks until run returns; calling it from the render thread itself would block forever.
         * If interrupted, it prints the trace and returns without waiting further.
         */
        public void stopAndJoin() {
            stopRequested = true;
            try {
                this.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
            PipelineLogger.getInstance().logInfo("pip->PIPLINE","RenderThread start ######################" + Thread.currentThread().getName());
            while (true) {

                // Order matters: the resume release runs first so initScreenRender can rebuild in
                // the same pass. The screen is built before the codecs because codec EGLs share
                // the screen's context and are skipped without it.
                synchronized (syncObj) {
                    // 切换后台逻辑
                    if (isResumeRender) {
                        resumeRender();
                    }
                    if (isPreviewing) {
                        initScreenRender();
                    }
                    if (isRecording) {
                        initCodecRender();
                    }
                }

                // 等待渲染信号
                synchronized (mFrameSyncObject) {
                    // A timeout or spurious wakeup is harmless because mFrameAvailable is checked
                    // again below.
                    if (!mFrameAvailable) {
                        try {
                            mFrameSyncObject.wait(waitMillis);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    //  渲染帧
                    if (mFrameAvailable) {
                        // If the screen is not ready yet, the flag stays set so the next loop
                        // draws again without a new request. onDrawFrame runs while this lock is
                        // held, so a requestRender that passed its early check waits here until
                        // the draw ends.
                        if (mScreenTexture != null && mEGLScreen != null) {
                            mFrameAvailable = false;
                        } else {
                            mFrameAvailable = true;
                        }
                        onDrawFrame();
                    }
                }

                // handle requested stop
                if (this.stopRequested) {
                    break;
                }
            }
            // Releasing on this thread keeps the EGL teardown on the thread that created those
            // surfaces.
            releaseEgl();
        }
    };


    protected int renderFrameIndex;
    protected long renderFrameCount;
    protected long renderPrevMicros;          //  ＵＩ渲染的
    protected long renderNowMicros;
    protected int renderTotalTime;

    /**
     * Milliseconds per rendered frame, derived from mRenderFRate; it stays 30 until the first rate
     * window completes.
     */
    public int mRenderTime = 30;


    int codecFrameIndex;
    long codecFrameCount;
    long codecPrevMicros;
    long codecNowMicros;
    int codecTotalTime;

    public int mCodecFRate = 0;
    protected int mCodecFps = 20;

    protected void onDrawFrame(){
        try {
            long time1 = System.currentTimeMillis();

            // One-shot hook queued by requestRender; it is cleared after running so it fires for
            // one frame only.
            if (onDrawBefore != null) {
                onDrawBefore.run();
                onDrawBefore = null;
            }

            // Example with mCodecFps 20: the threshold is 1000/30 = 33 ms, so a frame 20 ms after
            // the last accepted one is dropped. Dropped frames do not move mLoopBeginTriger, so
            // the next gap is still measured from the last accepted frame.
            if (time1 - mLoopBeginTriger < 1000 / (mCodecFps + 10) && mCodecFps < 30) {
                mDropFrame = true;
            } else {  //timebase is millisecond
                mLoopBeginTriger = System.currentTimeMillis();
                mDropFrame = false;
                numberOfRender++;
            }


            if (mEGLScreen != null && mScreenTexture != null) {
                int currentWidth = mEGLScreen.getWidth();
                int currentHeight = mEGLScreen.getHeight();
                boolean needRenderSizeChaned = false;

                //窗口大小变化之后，才需要回调change事件
                if (currentHeight != curWidth || currentWidth != curHeight) {
                    if (curWidth > 0) {
                        mMomoRender.onSurfaceRenderSizeChange(currentHeight, currentWidth);
                        needRenderSizeChaned = true;
                    }
                }

                curWidth = currentHeight;
                curHeight = currentWidth;

                if (mMomoRender != null) {
                    // The screen context must be current so the callback's GL calls land on the
                    // screen surface. Swap failures are ignored so codec drawing and stats still
                    // run.
                    mEGLScreen.makeCurrent();
                    mMomoRender.onDrawFrame(mEGLScreen, RenderPipeline2.this, mRenderCVInfo);

                    try {
                        mEGLScreen.swapBuffer(); // .开始把数据显示出来
                    } catch (Exception e) {
                    }
                }

                // Signalled only after the frame at the new size has been drawn and swapped.
                if (needRenderSizeChaned) {
                    mMomoRender.onChangeRenderSizeFinish();
                }

                PipelineLogger.getInstance().logVerbose("pip->PIPLINE", "SwapBuffer Now" + Thread.currentThread().getName());
            }

            long time2 = System.currentTimeMillis();

            if (mMomoRender != null) {
                if (isRecording) {
                    if (!mDropFrame) {

                        // The callback draws into the codec EGL wrappers that initCodecRender
                        // stored in its map.
                        mMomoRender.onDrawCodecMap(RenderPipeline2.this, mRenderCVInfo);

                        codecFrameIndex++;
                        codecNowMicros = System.nanoTime() / 1000;
                        // After each reset codecPrevMicros is 0, so early frames would add a huge
                        // interval. Frames with index 4 to 21 add 18 intervals; at 21 the rate is
                        // computed. For example, an average of 40000 µs gives 1000000/40000 + 1 =
                        // 26 fps.
                        if (codecFrameIndex > 3) {
                            codecTotalTime += codecNowMicros - codecPrevMicros;
                            codecFrameCount++;
                        }

                        if (codecFrameIndex > 20) {
                            long diff = codecTotalTime / codecFrameCount;
                            if (diff > 0) {
                                mCodecFRate = (int) (1000000 / diff + 1);
                            }

                            codecTotalTime = 0;
                            codecFrameIndex = 0;
                            codecFrameCount = 0;
                            codecPrevMicros = 0;
                            codecNowMicros = 0;
                        }

                        codecPrevMicros = codecNowMicros;

                    }
                }
            }

            long time3 = System.currentTimeMillis();
            if (numberOfRender == 1) {
                mMomoRender.onStartRender();
            }
            long time4 = System.currentTimeMillis();

            // GL Frame Rate Log
            renderFrameIndex++;
            renderNowMicros = System.nanoTime() / 1000;
            // Uses the same windowing as the codec rate. For example, a rate of 26 gives
            // mRenderTime = 1000/26 = 38 ms.
            if (renderFrameIndex > 3) {
                renderTotalTime += renderNowMicros - renderPrevMicros;
                renderFrameCount++;
            }

            if (renderFrameIndex > 20) {
                long diff = renderTotalTime / renderFrameCount;
                if (diff > 0) {
                    mRenderFRate = (int) (1000000 / diff + 1);
                }

                if (mRenderFRate > 0) {
                    mRenderTime = 1000 / mRenderFRate;
                }
                renderTotalTime = 0;
                renderFrameIndex = 0;
                renderFrameCount = 0;
                renderPrevMicros = 0;
                renderNowMicros = 0;
            }
            renderPrevMicros = renderNowMicros;

            if (mMomoRender != null) {
                // delay spans the whole frame up to onStartRender, while delayEncode covers only
                // the codec drawing. Negatives are clamped to 0 because currentTimeMillis is a
                // wall clock that can step backwards.
                int delay = (int) (time4 - time1);
                int delayEncode = (int) (time3 - time2);
                mMomoRender.onLogInfo(RenderPipeline2.this, mRenderFRate, delay < 0 ? 0 : delay, delayEncode < 0 ? 0 : delayEncode, mCodecFRate);
            }
        }catch (Throwable e){
            // Re-raises mFrameAvailable with null CV info while previewing, so the loop retries on
            // its next pass. It runs on the render thread, which already holds mFrameSyncObject;
            // the lock is reentrant.
            requestRender(null);//尝试重绘
            e.printStackTrace();
        }
    }

    protected int fixedCount = 0;

    /**
     * Generates an external OES texture with linear filtering and edge clamping and wraps it in a
     * SurfaceTexture. This serves as the window target when no screen texture was supplied.
     */
    protected SurfaceTexture getScreenTextureShow(){
        int[] textureId = new int[1];
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return new SurfaceTexture(textureId[0]);
    }

    /**
     * Runs only while no screen EGL exists. On failure mEGLScreen stays null, so it is retried on
     * each loop while previewing, and onCreatedEgl fires only on success.
     */
    protected void initScreenRender(){
        if (mEGLScreen == null) {
            if (mScreenTexture == null) {
               mScreenTexture = getScreenTextureShow();
            }
            try {
                mEGLScreen  = new EGL14Wrapper(mMomoRender.isAlphaRender());
                mEGLScreen.createScreenEgl(mEGLScreen.mEGLContext, mScreenTexture);
            } catch (Exception e) {
                e.printStackTrace();
                mEGLScreen = null;
            }

            if (mEGLScreen != null && mMomoRender != null) {
                mMomoRender.onCreatedEgl(RenderPipeline2.this);
            }
        }
    }

    /**
     * Called from the loop, which already holds syncObj; the nested lock is reentrant.
     */
    private void resumeRender(){

        synchronized (syncObj) {
            PipelineLogger.getInstance().log("pip->PIPLINE", "resumeRender");
            if (mEGLScreen != null) {
                mEGLScreen.releaseEgl();
                mEGLScreen = null;

            }
            isResumeRender = false;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected synchronized void initCodecRender(){

        synchronized (mMomoRender.getMapLockObj()) {

            if(mEGLScreen != null && mMomoRender !=null) {

                if(mMomoCodecs.size() > mMomoRender.getCodecWrapperMap().size()) {

                    PipelineLogger.getInstance().logInfo("pip->PIPLINE", "initCodecRender" + mMomoCodecs.size() +"size map" + mMomoRender.getCodecWrapperMap().size());
                    for (Codec codec : mMomoCodecs) {

                        if (codec instanceof StubCodec) {
                            continue;
                        }

                        EGL14Wrapper codecEglWrapper = (EGL14Wrapper) mMomoRender.getCodecWrapperMap().get(codec.toString());
                        if (codecEglWrapper != null) {
                            continue;
                        }

                        try {
                            if (codec.getSurface() != null && mEGLScreen.mEGLContext != null) {
                                PipelineLogger.getInstance().logInfo("pip->PIPLINE", "initCodecRender" + Thread.currentThread().getName() + codec.getSurface().toString());
                                EGL14Wrapper eglWrapper = new EGL14Wrapper(mMomoRender.isAlphaRender());
                                eglWrapper.createMediaCodecEgl(mEGLScreen.mEGLContext, codec.getSurface());
                                mMomoRender.getCodecWrapperMap().put(codec.toString(), eglWrapper);
                            }

                        } catch (Exception e) {
                            PipelineLogger.getInstance().log("PiplineDifinition.PIPLINE_TAG", "initCodecRender error !!!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases and removes the codec's wrapper but keeps the codec listed. While recording, the
     * next loop then builds a fresh wrapper for its current surface.
     */
    public void resetCodec(Codec codec){

        RenderCallback momoRender = mMomoRender;
        if (momoRender == null) {
            return;
        }
        synchronized (momoRender.getMapLockObj()) {
            if (codec != null) {
                EGL14Wrapper eglWrapper = (EGL14Wrapper) momoRender.getCodecWrapperMap().get(codec.toString());
                if (eglWrapper != null) {
                    eglWrapper.releaseEgl();
                }
                momoRender.getCodecWrapperMap().remove(codec.toString());
            }
        }
    }

    /**
     * onDrawAfter runs immediately on the caller's thread, before this new frame is drawn, and
     * must be non-null. onDrawBefore is run later on the render thread at the start of the next
     * onDrawFrame.
     */
    public void requestRender(MMCVInfo cvInfo , Runnable onDrawBefore,Runnable onDrawAfter) {
        if(!isPreviewing)
            return;

        if(mFrameAvailable){
            return;
        }

        synchronized (mFrameSyncObject) {
            onDrawAfter.run();
            this.onDrawBefore = onDrawBefore;
            this.mRenderCVInfo = cvInfo;
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void requestRender(MMCVInfo cvInfo) {
        if(!isPreviewing)
            return;

        if(mFrameAvailable){
            return;
        }

        synchronized (mFrameSyncObject) {
            this.mRenderCVInfo = cvInfo;
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Destroys the codecs first, then the screen EGL and the codec wrappers. It then calls
     * onDestory and nulls the callback, so a new callback must be set before rendering again.
     */
    private void releaseEgl(){
        PipelineLogger.getInstance().log("render", "releaseEgl ######################");
        if(mMomoCodecs != null){
            for(Codec encoder:mMomoCodecs){
                encoder.destroy();
            }
        }

        if( mEGLScreen != null){
            mEGLScreen.releaseEgl();
            mEGLScreen = null;
            mScreenTexture = null;
        }
        if(mMomoRender !=null && mMomoRender.getCodecWrapperMap() != null) {

            for (EGL14Wrapper codecEglWrapper : mMomoRender.getCodecWrapperMap().values()) {

                codecEglWrapper.releaseEgl();
            }
            if (mMomoCodecs != null) {
                mMomoCodecs.clear();
                mMomoCodecs = null;
            }

        }

        if(mMomoRender != null){
            mMomoRender.onDestory(RenderPipeline2.this);
            mMomoRender = null;
        }

        PipelineLogger.getInstance().logInfo("pip->PIPLINE","releaseEgl ######################"+ Thread.currentThread().getName());
    }
}
