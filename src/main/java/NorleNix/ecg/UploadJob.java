package NorleNix.ecg;

/**
 * Flags are read through synchronized getters, so writers must also hold this instance's lock for
 * changes to be seen across threads.
 */
public abstract class UploadJob implements Job2.Listener {
    public final UploadCallback uploadQueue;
    public boolean paused = false;
    public boolean cancelled = false;
    public boolean finished = false;
    public boolean aborted = false;

    @FunctionalInterface
    public interface UploadCallback {
        void onUploadFinished(UploadJob uploadJob, UploadOutcome uploadOutcome);
    }

    public enum UploadOutcome {
        COMPLETED,
        SHUTDOWN,
        ABORTED
    }

    public abstract void onAbort();

    public abstract void onCancel();

    public abstract void onDone(boolean flag);

    public abstract void onStart();

    public UploadJob(UploadCallback callback) {
        this.uploadQueue = callback;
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

    public synchronized boolean isAborted() {
        return this.aborted;
    }
}
