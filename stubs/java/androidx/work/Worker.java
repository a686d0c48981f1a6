// Stand-in for androidx.work.Worker (WorkManager 1.0.0-alpha, not served): a unit of background work.
package androidx.work;

public abstract class Worker {

    public enum Result {
        SUCCESS, FAILURE, RETRY
    }

    public abstract Result doWork();
}
