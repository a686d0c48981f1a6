/*
 * ScanController variant that keeps the inherited start, pause and stop logic but overrides both
 * factories, so startScanning runs a SlowScanTask and start runs a SlowImageProduceTask on the
 * shared nodeQueue.
 */
package com.talvetra.www.cluster;

import android.content.Context;

import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.task.ClusterScanWorker;
import com.talvetra.www.cluster.task.ImageProduceTask;
import com.talvetra.www.cluster.task.SlowImageProduceTask;
import com.talvetra.www.cluster.task.SlowScanTask;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Scan controller that uses the slow scan and produce tasks.
 */
public class BackgroundScanController extends ScanController{
	public BackgroundScanController(Context context) {
		super(context);
	}

	@Override
	protected ClusterScanWorker createScanWorker(
			BaseScanController scanController,
			LinkedBlockingDeque<QueueNode> nodeQueue) {
		// Hands the task the controller it is given; ScanController passes itself.
		return new SlowScanTask(scanController, nodeQueue);
	}
	
	@Override
	protected ImageProduceTask createConsumer(){
		return new SlowImageProduceTask(this ,nodeQueue);
	}
}
