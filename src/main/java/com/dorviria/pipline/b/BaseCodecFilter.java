/*
 * Base for encoder filters that sit in a pipeline and can drop out of it to be rebuilt. start only
 * records the config and the STARTING state under stateLock, while stop detaches the filter from
 * the pipeline; both do nothing while pipeline is null. When the pipeline changes while running is
 * true, one background thread waits reconnectTimeout ms and reports the attempt to
 * reconnectListener. It then clears running, unregisters the filter under the pipeline's monitor
 * and calls reconnect if the subclass is Reconnectable. The running flag, shared between that
 * thread and the subclass, gates every step.
 */
package com.dorviria.pipline.b;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;

import com.dorviria.pipline.PipelineListeners;
import com.dorviria.pipline.a.Codec;
import com.dorviria.pipline.a.Pipeline;
import com.dorviria.pipline.a.Reconnectable;
import com.dorviria.pipline.a.Reconnectable.ReconnectListener;
import com.dorviria.pipline.a.b.CombinedListener;
import com.dorviria.pipline.config.EncodeConfig;

public abstract class BaseCodecFilter extends FrameFilter implements PipelineListeners.ErrorListener,
        PipelineListeners.RecordStateListener, Codec {
    /**
     * This field is written only through setState; start and stop change it while holding
     * stateLock.
     */
    private FilterState state;
    public enum FilterState {
        FILTER_IDLE,                 //idle,最初的状态
        FILTER_STARTING,             //filter开始前
        FILTER_PLAY,
        FILTER_STOPPING,
        FILTER_ERROR,
        FILTER_RECONNECTTING,        //重新连接状态
    }

    protected long startTime = 0;
    protected EncodeConfig config;
    protected Pipeline pipeline;
    protected boolean running = false;

    private boolean paused = false;

    protected int retryCount = -1;
    /**
     * Guards reconnectCount, the timed wait, and the check-and-clear of running inside the
     * reconnect thread.
     */
    private Object lock = new Object();//用于控制线程的同步
    /**
     * start and stop both hold this lock, so a config update and a detach never interleave.
     */
    private Object stateLock = new Object();//start和stop互斥
    /**
     * The reference is never cleared in this class, so only the first call to startReconnectThread
     * creates a thread; later calls do nothing even when running is true.
     */
    private Thread reconnectThread;

    public BaseCodecFilter(Context context) {
        setState(FilterState.FILTER_IDLE);
        this.context = context;
    }

    protected Context context;

    protected void setState(FilterState state) {
        this.state = state;
    }

    //filter的连接次数
    protected int reconnectCount = 0;
    protected CombinedListener listeners = null;
    protected ReconnectListener reconnectListener;
    //连接超时的时候间隔
    protected int reconnectTimeout = 5000;

    public void setReconnectLisener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    /**
     * 启动重联线程
     */
    public void startReconnectThread() {

        // Does nothing unless running is true, and the thread itself loops only while running
        // stays true.
        if (running) {
            if (reconnectThread == null) {
                reconnectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //当running为false时退出这个线程
                        while (running) {
                            try {
                                synchronized (lock) {
                                    // The counter goes up before the wait, so the first
                                    // onReconnect call receives 1 and the second receives 2.
                                    reconnectCount++;
                                    //这时可能running已经变成了false,所以这里要判断一次
                                    if (!running) {
                                        break;
                                    }
                                    // The thread waits up to reconnectTimeout ms (5000 by
                                    // default). wait releases lock meanwhile, so code that
                                    // synchronizes on lock is not blocked for the whole interval.
                                    lock.wait(reconnectTimeout);
                                    if (!running) {
                                        Log.e(getClass().getName(), "reconnect interrupt ################ MeidaBaseCodecFilter");
                                        break;
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The listener is called outside lock and before the detach below. An
                            // InterruptedException from the wait is only printed and also reaches
                            // this call.
                            if (reconnectListener!=null){
                                reconnectListener.onReconnect(reconnectCount, BaseCodecFilter.this);
                            }
                            synchronized (lock) {
                                // running is checked again under lock because it may have changed
                                // after the listener call.
                                if (running) {
                                    Log.e(getClass().getName(), "reconnecting ################ MeidaBaseCodecFilter");
                                    // Clearing running ends the loop after this pass, so each
                                    // thread makes at most one reconnect attempt.
                                    running = false;
                                    // Uses the same pipeline monitor as the removeFilter call in
                                    // stop().
                                    synchronized (pipeline) {
                                        pipeline.removeOnErrorListener(BaseCodecFilter.this);
                                        pipeline.removeOnRecordStateListener(BaseCodecFilter.this);
                                        pipeline.removeFilter(BaseCodecFilter.this);
                                    }
                                    // reconnect runs while lock is still held, after the filter
                                    // has left the pipeline.
                                    if (BaseCodecFilter.this instanceof Reconnectable)
                                        ((Reconnectable) BaseCodecFilter.this).reconnect();
                                }
                            }
                        }
                    }

                }, "MediaCodecRestartThread");
                reconnectThread.start();
            }

        }
    }

    @Override
    public synchronized void onPipelineChanged(Object pipeline) {
        // Changes that arrive before a pipeline is attached are ignored. The method is
        // synchronized on this filter, so concurrent notifications cannot both pass
        // startReconnectThread's null check.
        if (this.pipeline == null) {
            return;
        }
        //切换的时候进行重连
        startReconnectThread();
    }

    protected CodecState codecState = CodecState.STOP;
    @Override
    public void start(EncodeConfig config, EGLContext sharedContext) {
        // Only config and the STARTING state are recorded here; sharedContext is not used at this
        // level.
        if (pipeline == null) {
            return;
        }
        synchronized (stateLock) {
            this.config = config;
            setState(FilterState.FILTER_STARTING);
        }
    }

    @Override
    public void stop() {
        if (pipeline == null) {
            return;
        }
        synchronized (stateLock) {
            // While running is false, the filter's listeners and the filter itself are removed
            // without the pipeline monitor. The block below removes the filter under that monitor
            // in both cases.
            if (!running) {
                setState(FilterState.FILTER_STOPPING);
                pipeline.removeOnErrorListener(this);
                pipeline.removeOnRecordStateListener(this);
                pipeline.removeFilter(this);
            }
            synchronized (pipeline) {
                this.pipeline.removeFilter(this);
            }
        }
    }


    public int getCount(){
        return 0;
    }

    /**
     * Every event is accepted and nothing is done with it.
     */
    @Override
    public void onEvent(int level, int type, Object arg) {

    }
}
