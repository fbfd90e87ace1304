/*
 * Wraps a single-thread scheduled executor so Runnables can be posted, delayed, cancelled by
 * identity, or run synchronously. post and postDelayed wrap each task in a TrackedTask and record
 * its Future under the original Runnable in pendingTasks. When a wrapper finishes, it removes its
 * own record, and cancel removes and cancels every Future still recorded for that Runnable.
 * runAndWait and callAndWait block on the result, but run the task inline when already on the
 * executor's thread.
 */
package NorleNix.ecg;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadExecutor
{
    public static final String TAG = "k";

    public final ScheduledExecutorService executor;
    /**
     * Keyed by the caller's Runnable so that one cancel reaches every pending posting of it; each
     * inner map holds one Future per posting and is dropped once empty. All access is synchronized
     * on this outer map.
     */
    public final Map <Runnable, Map <TrackedTask, Future <?> > > pendingTasks;
    public Thread thread;


    public ThreadExecutor (final String name)
    {
        executor = Executors.newSingleThreadScheduledExecutor (runnable -> createThread (name, runnable) );
        pendingTasks = new HashMap <> ();
    }


    /**
     * The thread from the factory is kept so isExecutorThread can compare against it; with a
     * single-thread executor this is the worker that runs tasks.
     */
    private Thread createThread (String name, Runnable runnable)
    {
        thread = new Thread (runnable, name);
        return thread;
    }


    public class TrackedTask implements Runnable
    {
        public final Runnable task;

        public TrackedTask (final Runnable task)
        {
            this.task = task;
        }

        @Override
        public void run ()
        {
            try
            {
                task.run ();
            }
            finally
            {
                // Cleanup sits in finally, so a task that throws still drops its record; only this
                // wrapper's entry is removed, leaving other postings of the same Runnable
                // cancellable.
                synchronized (pendingTasks)
                {
                    final Map <TrackedTask, Future <?> > tasks = pendingTasks.get (task);
                    if (tasks != null)
                    {
                        tasks.remove (this);
                        if (tasks.isEmpty () )
                            pendingTasks.remove (task);
                    }
                }
            }
        }
    }


    public void shutdown ()
    {
        executor.shutdown ();
    }


    public void cancel (final Runnable task)
    {
        synchronized (pendingTasks)
        {
            // cancel(true) may interrupt a task already running; because the outer entry is
            // removed first, wrappers that finish afterwards find nothing to clean up.
            final Map <TrackedTask, Future <?> > tasks = pendingTasks.remove (task);
            if (tasks != null)
                for (final Future <?> future : tasks.values () )
                    future.cancel (true);
        }
    }


    public boolean isExecutorThread ()
    {
        return Thread.currentThread () == thread;
    }


    public void runAndWait (final Runnable task) throws ExecutionException, InterruptedException
    {
        // Running inline avoids a deadlock: submitting from the only worker thread and then
        // waiting on get would block forever.
        if (isExecutorThread () )
        {
            task.run ();
        }
        else
        {
            // Tasks submitted here are not tracked, so cancel cannot reach them; an exception from
            // the task surfaces from get as ExecutionException.
            final Future <?> future = executor.submit (task);
            future.get ();
        }
    }


    public <T> T callAndWait (final Callable <T> task) throws Exception
    {
        if (isExecutorThread () )
        {
            return task.call ();
        }
        else
        {
            final Future <T> future = executor.submit (task);
            return future.get ();
        }
    }


    public void post (final Runnable task)
    {
        // Submitting while holding the lock means a fast-finishing wrapper's cleanup waits until
        // its Future is recorded, so it cannot miss the entry and leave it behind.
        synchronized (pendingTasks)
        {
            final TrackedTask trackedTask = new TrackedTask (task);
            final Future <?> future = executor.submit (trackedTask);
            Map <TrackedTask, Future <?> > tasks = pendingTasks.get (task);
            if (tasks == null)
            {
                tasks = new HashMap <> ();
                pendingTasks.put (task, tasks);
            }
            tasks.put (trackedTask, future);
        }
    }


    public void postDelayed (final Runnable task, final long delayMillis)
    {
        synchronized (pendingTasks)
        {
            final TrackedTask trackedTask = new TrackedTask (task);
            final ScheduledFuture <?> future = executor.schedule (trackedTask, delayMillis, TimeUnit.MILLISECONDS);
            Map <TrackedTask, Future <?> > tasks = pendingTasks.get (task);
            if (tasks == null)
            {
                tasks = new HashMap <> ();
                pendingTasks.put (task, tasks);
            }
            tasks.put (trackedTask, future);
        }
    }
}
