// Stand-in for androidx.work.OneTimeWorkRequest (WorkManager alpha, not served): names a Worker class to run once.
package androidx.work;

public class OneTimeWorkRequest {

    private final Class<? extends Worker> workerClass;

    OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    Worker.Result run() {
        try {
            return workerClass.getDeclaredConstructor().newInstance().doWork();
        } catch (Exception e) {
            return Worker.Result.FAILURE;
        }
    }

    public static class Builder {

        private final Class<? extends Worker> workerClass;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
