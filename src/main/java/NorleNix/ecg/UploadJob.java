/*
 * Abstract Job2 listener whose subclasses implement abort, shutdown, suspension and refill and
 * report an UploadOutcome through an UploadCallback. The four flags are public fields, but the
 * getters read them under the instance lock, so writers must also synchronize on the instance for
 * the getters to see current values.
 */
package NorleNix.ecg;

public abstract class UploadJob implements Job2.Listener {
    public final UploadCallback listener;
    public boolean paused = false;
    public boolean cancelled = false;
    public boolean finished = false;
    public boolean completed = false;

    @FunctionalInterface
    public interface UploadCallback {
        void onUploadManagerCompleted(UploadJob uploadJob, UploadOutcome uploadOutcome);
    }

    public enum UploadOutcome {
        COMPLETED,
        SHUTDOWN,
        ABORTED
    }

    public abstract void abort();

    public abstract void shutdown();

    public abstract void setSuspended(boolean suspended);

    public abstract void refill();

    public UploadJob(UploadCallback callback) {
        this.listener = callback;
    }

    public synchronized boolean isFinished() {
        return this.finished;
    }

    public synchronized boolean isPaused() {
        return this.paused;
    }

    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public synchronized boolean isCompleted() {
        return this.completed;
    }
}
