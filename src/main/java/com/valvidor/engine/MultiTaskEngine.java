package com.valvidor.engine;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool of up to maxThreads threads, one thread a task. A task that answers
 * RESULT_REDO is run again after redoDelayMillis; idle threads end after keepAliveMillis.
 */
public class MultiTaskEngine<T extends Task> {
    private final ThreadPoolExecutor executor;
    private final long redoDelayMillis;

    public MultiTaskEngine(int maxThreads, long redoDelayMillis, long keepAliveMillis) {
        this.redoDelayMillis = redoDelayMillis;
        executor = new ThreadPoolExecutor(0, maxThreads, keepAliveMillis, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>());
    }

    public void submit(final T task) {
        task.setCancelled(false);
        executor.submit(() -> run(task));
    }

    /**
     * Stops the task after its current step; cleanup runs on the task's thread.
     */
    public void cancel(T task) {
        if (task == null) {
            return;
        }
        task.setCancelled(true);
    }

    private void run(T task) {
        try {
            while (!task.isCancelled()) {
                if (task.execute(Task.STEP_RUN) != Task.Result.RESULT_REDO) {
                    break;
                }
                Thread.sleep(redoDelayMillis);
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        } finally {
            task.cleanup();
        }
    }
}
