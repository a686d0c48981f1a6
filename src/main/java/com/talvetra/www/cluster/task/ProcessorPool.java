/*
 * Gives each worker thread its own set of video, feature, gender and aesthetics processors, keyed
 * by thread name. The first request ever served gets the default instances from
 * ScanFactory.fetch*, each later thread whose name has no entry gets newly created ones, and
 * repeat calls under the same name return the cached set. releaseProcessors frees and drops a
 * thread's set unless it holds the default video processor, so the default entry stays in the map.
 */
package com.talvetra.www.cluster.task;

import com.talvetra.www.cluster.fun.FeatureParser;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.welnotec.aesthetics.Aesthetics;
import com.welnotec.faceattributes.FaceGender;
import com.welnotec.videoprocessor.VideoProcessor;

import java.util.HashMap;
import java.util.Map;

public class ProcessorPool {
    private Map<String,ProcessorSet> processors = new HashMap<>();
    public class ProcessorSet{
        VideoProcessor videoProcessor;
        FeatureParser featureParser;
        FaceGender faceGender;
        Aesthetics aesthetics;

        public ProcessorSet(VideoProcessor videoProcessor, FeatureParser featureParser, FaceGender faceGender, Aesthetics aesthetics) {
            this.videoProcessor = videoProcessor;
            this.featureParser = featureParser;
            this.faceGender = faceGender;
            this.aesthetics = aesthetics;
        }
    }

    public synchronized ProcessorSet getProcessorSet(){
        // The map is empty only before the first request, since the default set is never removed.
        if (processors.size() == 0){
            ProcessorSet ps = new ProcessorSet(
                    ScanFactory.fetchVideoProcessor(),
                    ScanFactory.fetchFeatureParser(),
                    ScanFactory.fetchFaceGender(),
                    ScanFactory.fetchAesthetics()

            );

            processors.put(Thread.currentThread().getName(),ps);
            return ps;
        }else{
            // Threads that share a name share one set.
            if (processors.get(Thread.currentThread().getName()) == null){
                ProcessorSet ps = new ProcessorSet(
                        ScanFactory.fetchNewVideoProcessor(),
                        ScanFactory.fetchNewFeatureParser(),
                        ScanFactory.fetchNewFaceGender(),
                        ScanFactory.fetchNewAesthetics()
                );

                processors.put(Thread.currentThread().getName(),ps);
                return ps;
            }else{
                return processors.get(Thread.currentThread().getName());
            }
        }

    }

    public synchronized void releaseProcessors(){
        ProcessorSet ps = processors.get(Thread.currentThread().getName());
        if (ps == null) return;

        if (ps.videoProcessor == null) return;

        // 默认创建的不释放
        if (ps.videoProcessor == ScanFactory.fetchVideoProcessor()){
            return;
        }

        ps.videoProcessor.Release();
        ps.faceGender.Release();
        ps.featureParser.release();
        processors.remove(Thread.currentThread().getName());

    }


}
