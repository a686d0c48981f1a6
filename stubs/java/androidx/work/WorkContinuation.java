// Stand-in for androidx.work.WorkContinuation (WorkManager alpha, not served): stages of requests run in order.
package androidx.work;

import java.util.ArrayList;
import java.util.List;

public class WorkContinuation {

    private final WorkManager workManager;
    final List<List<OneTimeWorkRequest>> stages = new ArrayList<>();

    WorkContinuation(WorkManager workManager, List<OneTimeWorkRequest> first) {
        this.workManager = workManager;
        stages.add(new ArrayList<>(first));
    }

    public WorkContinuation then(OneTimeWorkRequest... work) {
        List<OneTimeWorkRequest> stage = new ArrayList<>();
        for (OneTimeWorkRequest request : work) {
            stage.add(request);
        }
        return then(stage);
    }

    public WorkContinuation then(List<OneTimeWorkRequest> work) {
        stages.add(new ArrayList<>(work));
        return this;
    }

    public void enqueue() {
        workManager.enqueue(this);
    }
}
