/*
 * Runs the scan as two lazily created workers that share one bounded QueueNode deque:
 * startScanning builds the scanner from createScanWorker and start builds the consumer from
 * createConsumer, each once. Subclasses change the tasks by overriding those two factories. The
 * Context is held weakly, so both start methods throw once it has been collected.
 */
package com.talvetra.www.cluster;

import android.content.Context;

import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.callback.ImageCallback;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.task.ClusterScanWorker;
import com.talvetra.www.cluster.task.ImageProduceTask;
import com.talvetra.www.cluster.task.MediaQueueWorker;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;

public class ScanController implements BaseScanController{
	
	/**
	 * Capacity 4, shared by both workers; protected so subclass factories hand the same deque to
	 * their tasks.
	 */
	protected LinkedBlockingDeque<QueueNode> nodeQueue = new LinkedBlockingDeque<QueueNode>(4);
	private volatile int state;
	private volatile int totalPhotoCount;
	private ImageProduceTask worker;
	private MediaQueueWorker scanWorker;
	private WeakReference<Context> contextRef;
	
	public ScanController(Context context){
		this.contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void start() {
		if (getContext() == null) {
			throw new NullPointerException("the Context is null");
		}
		// Built only on the first call; later calls do nothing, even if the worker has ended.
		if (worker == null) {
			worker = createConsumer();
			worker.start2();
		}
	}
	
	protected ImageProduceTask createConsumer(){
		return new ImageProduceTask(this ,nodeQueue);
	}
	
	@Override
	public void startScanning() {
		if (getContext() == null) {
			throw new NullPointerException("the Context is null");
		}
		//只进行扫描操作
		if (scanWorker == null) {
			scanWorker = createScanWorker(this , nodeQueue);
			scanWorker.start2();
		}
	}
	
	protected ClusterScanWorker createScanWorker(BaseScanController scanController ,
			LinkedBlockingDeque<QueueNode> nodeQueue){
		return new ClusterScanWorker(scanController, nodeQueue);
	}

	@Override
	public void pauseWorker() {
		if (worker != null) {
			worker.pause();
		}
	}

	@Override
	public void resumeWorker() {
		if (worker != null) {
			worker.resume();
		}
	}

	@Override
	public void stop() {
		// Pauses only the scan worker and sends a pause through the ScanHandler.Controller event
		// proxy; the consumer is not touched, and nothing happens before startScanning.
		if (scanWorker != null) {
			scanWorker.pause();
			EventProxyFactory.createEventProxy(ScanHandler.Controller.class).pause();
		}
	}

	@Override
	public void resumeScanning() {
		if (scanWorker != null) {
			scanWorker.resume();
		}
	}
	
	@Override
	public void setListener(ImageCallback callback){
		// Reaches only workers already created, so a listener set before start or startScanning is
		// not kept.
		if (worker != null) worker.setListener(callback);
		if (scanWorker != null) scanWorker.setListener(callback);
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public Context getContext() {
		return contextRef == null ? null : contextRef.get();
	}

	@Override
	public boolean isRunning() {
		// Reads the workers' finished fields; an uncreated worker counts as false.
		return (scanWorker != null && scanWorker.finished) || (worker != null && worker.finished);
	}

	@Override
	public void setTotalPhotoCount(int count) {
		totalPhotoCount = count;
	}

	@Override
	public int getTotalPhotoCount() {
		return totalPhotoCount;
	}
}
