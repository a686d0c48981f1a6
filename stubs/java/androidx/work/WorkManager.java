// Stand-in for androidx.work.WorkManager (WorkManager alpha, not served): runs the workers for real on
// background threads; the requests of one stage run in parallel, a stage starts once every request of the
// one before has succeeded, and a failed request cancels the later stages.
package androidx.work;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkManager {

    private static final WorkManager sInstance = new WorkManager();

    private final ExecutorService chains = Executors.newCachedThreadPool();
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public static WorkManager getInstance() {
        return sInstance;
    }

    public WorkContinuation beginWith(OneTimeWorkRequest... work) {
        return beginWith(Arrays.asList(work));
    }

    public WorkContinuation beginWith(List<OneTimeWorkRequest> work) {
        return new WorkContinuation(this, work);
    }

    public void enqueue(OneTimeWorkRequest... work) {
        beginWith(work).enqueue();
    }

    void enqueue(WorkContinuation continuation) {
        List<List<OneTimeWorkRequest>> stages = new ArrayList<>(continuation.stages);
        chains.execute(() -> {
            for (List<OneTimeWorkRequest> stage : stages) {
                List<Future<Worker.Result>> results = new ArrayList<>();
                for (OneTimeWorkRequest request : stage) {
                    results.add(workers.submit(request::run));
                }
                boolean succeeded = true;
                for (Future<Worker.Result> result : results) {
                    try {
                        succeeded &= result.get() == Worker.Result.SUCCESS;
                    } catch (Exception e) {
                        succeeded = false;
                    }
                }
                if (!succeeded) {
                    return;
                }
            }
        });
    }
}
