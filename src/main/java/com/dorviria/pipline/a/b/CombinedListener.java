/*
 * Merges the error, info and record-state listeners so one object can receive all three kinds of
 * event.
 */
package com.dorviria.pipline.a.b;

import com.dorviria.pipline.PipelineListeners;

public interface CombinedListener extends PipelineListeners.ErrorListener, PipelineListeners.InfoListener, PipelineListeners.RecordStateListener {
}
