// Stand-in for the vendor media SDK (com.dorviria.pipline): the pipeline's listener types.
package com.dorviria.pipline;

public class PipelineListeners {
    public interface ErrorListener {
        void onEvent(int level, int type, Object arg);
    }

    public interface InfoListener {
        void onEvent(int level, int type, Object arg);
    }

    public interface RecordStateListener {
        void onPipelineChanged(Object pipeline);
    }
}
