/*
 * Runnable job with a created, queued, running, stopped state machine that reports its completion
 * to its JobQueue. run marks the job running and hands execute a callback; a synchronous callback
 * stops the job at once, otherwise run posts timeoutTask, and whichever of the callback or the
 * timeout takes the lock first stops the job and notifies the queue.
 */
package NorleNix.ecg;

public abstract class Job2 implements java.lang.Runnable {
    /**
     * Two minutes: how long an asynchronous execution may remain running before onTimeout declares
     * it dead.
     */
    public static final long RETRY_DELAY_MS = 120000;
    public static final int STATE_CREATED = 0;
    public static final int STATE_QUEUED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_STOPPED = 3;
    public static final java.lang.String TAG = Job2.class.getSimpleName();
    public int runCount = 0;
    public int state = 0;
    /**
     * Read here only by toString to show a queued job's remaining delay; volatile lets that read
     * see values written from another thread.
     */
    public volatile long delayMs = 0;
    public volatile long startNanos = -1;
    public final Listener listener;
    public final java.lang.String name;
    public final JobQueue queue;
    public final java.lang.Runnable timeoutTask;

    @FunctionalInterface
    public interface Callback2 {
        void onResult(CloudUploader.UploadError uploadError);
    }

    @FunctionalInterface
    public interface Listener {
        void onJobCompleted(Job2 job2, CloudUploader.UploadError uploadError);
    }

    public abstract void execute(Callback2 callback2);

    public Job2(java.lang.String name, JobQueue queue, Listener listener) {
        this.name = name;
        this.queue = queue;
        this.listener = listener;
        // Created once so that finish cancels the very task that run posted.
        this.timeoutTask = () -> onTimeout(queue);
    }

    private void finish(long startTimeInNs, CloudUploader.UploadError error) {
        synchronized (this) {
            long endTimeInNs = java.lang.System.nanoTime();
            // Cancelling first keeps a pending timeout from also reporting this job; when execute
            // called back synchronously nothing is posted yet, and run then posts nothing because
            // the job has already stopped.
            this.queue.cancel(this.timeoutTask);
            // A callback arriving after onTimeout already stopped the job is only logged, so the
            // queue is not notified a second time on this path.
            if (this.state != 2) {
                Logger.warn(TAG, "Dead job comes back: " + this);
            } else {
                this.state = 3;
                this.queue.onJobCompleted(this, error);
            }
            Logger.debug(TAG, this + " execution time: " + ((endTimeInNs - startTimeInNs) / 1000000) + "ms");
        }
    }

    private void onTimeout(JobQueue queue) {
        boolean dead;
        Logger.debug(TAG, "Timeout handler fired for " + this);
        synchronized (this) {
            dead = false;
            if (this.state == 2) {
                dead = true;
                Logger.warn(TAG, "Dead job detected: " + this);
            }
            // Set to stopped even when the job was not running, so a later callback is treated as
            // a dead job coming back.
            this.state = 3;
        }
        if (dead) {
            // Error code 9 is the same one run reports when execute throws.
            queue.onJobCompleted(this, new CloudUploader.UploadError(9, "Dead job error"));
        }
    }

    public synchronized int getRunCount() {
        return this.runCount;
    }

    public final void enqueue() {
        this.queue.enqueue(this);
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized boolean isRunning() {
        return this.state == 2;
    }

    public synchronized int getState() {
        return this.state;
    }

    public final void reschedule() {
        this.queue.pushBack(this);
    }

    @Override
    public final void run() {
        CloudUploader.UploadError error = null;
        synchronized (this) {
            // A stopped job can be run again, with runCount counting each run, but never while it
            // is still running.
            if (this.state == 2) {
                throw new java.lang.IllegalStateException("BUG: trying to run an running job:" + this);
            }
            this.state = 2;
            this.runCount++;
        }
        long startTime = java.lang.System.nanoTime();
        try {
            try {
                Logger.debug(TAG, "executing " + this + "...");
                execute(uploadError -> finish(startTime, uploadError));
            } catch (Exception e) {
                // A throwing execute stops the job here, and its error is reported from the
                // finally block outside the lock.
                setState(3);
                error = new CloudUploader.UploadError(9, e.getMessage());
            }
        } finally {
            // a job still running completes asynchronously; guard it with the timeout
            if (isRunning()) {
                this.queue.postDelayed(this.timeoutTask, RETRY_DELAY_MS);
            } else if (error != null) {
                // Reached only when execute threw; a normal synchronous completion has already
                // been reported by finish.
                this.queue.onJobCompleted(this, error);
            }
        }
    }

    @Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(':');
        sb.append(this.name);
        sb.append('(');
        int i = this.state;
        if (i == 0) {
            sb.append('C');
        } else if (i != 1) {
            if (i == 2) {
                sb.append('R');
            } else if (i == 3) {
                sb.append('S');
            }
        } else if (this.delayMs > 0) {
            sb.append('T');
            // Remaining delay in milliseconds: for example delayMs 5000 with 1200 ms elapsed since
            // startNanos prints T3800.
            long timeout = this.delayMs - ((java.lang.System.nanoTime() - this.startNanos) / 1000000);
            sb.append(timeout);
        } else {
            sb.append('Q');
        }
        sb.append(')');
        return sb.toString();
    }
}
