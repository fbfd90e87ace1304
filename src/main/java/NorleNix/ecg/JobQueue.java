/*
 * Dispatches Job2 tasks to either an Android Handler or a ThreadExecutor, in one of two modes
 * fixed at construction. A parallel queue (no deque) posts each job as soon as it arrives. A
 * sequential queue keeps a deque and posts one job at a time: enqueue or pushBack starts a job
 * when none is in progress. onJobCompleted forwards to the job's own listener and then posts the
 * next waiting job. The shown methods read and write paused, shutDown and jobInProgress under the
 * queue's lock, and these flags decide whether that chain continues.
 */
package NorleNix.ecg;

import android.os.Handler;

import java.util.Deque;
import java.util.LinkedList;

public class JobQueue implements Job2.Listener
{
    public static final String TAG = JobQueue.class.getSimpleName ();

    public final String name;
    public final Handler handler;
    public final ThreadExecutor executor;
    public final Deque<Job2> jobs;

    public boolean paused = false;
    public boolean shutDown = false;
    public boolean jobInProgress = false;


    public JobQueue (String name, Handler handler, boolean sequential)
    {
        this.name = name;
        this.handler = handler;
        this.executor = null;
        // A null deque marks a parallel queue: setPaused rejects it and completions never chain to
        // another job.
        this.jobs = (sequential ? new LinkedList<Job2> () : null);
    }


    public JobQueue (String name, ThreadExecutor executor, boolean sequential)
    {
        this.name = name;
        this.handler = null;
        this.executor = executor;
        this.jobs = (sequential ? new LinkedList<Job2> () : null);
    }


    public String getName ()
    {
        return name;
    }


    /**
     * Each constructor leaves the other dispatcher null, so the handler is used when present and
     * the executor otherwise; a delay of zero or less posts at once.
     */
    private void runJob (Job2 job)
    {
        Logger.debug (TAG, "runJob(): job=" + job);
        long delayMillis = job.delayMs;
        if (delayMillis > 0)
        {
            Logger.debug (TAG, "Adding " + delayMillis + "ms delay to " + job);
            if (handler != null)
            {
                handler.postDelayed (job, delayMillis);
            }
            else
            {
                assert executor != null;
                executor.postDelayed (job, delayMillis);
            }
        }
        else
        {
            if (handler != null)
            {
                handler.post (job);
            }
            else
            {
                assert executor != null;
                executor.post (job);
            }
        }
    }


    @Override
    public void onJobCompleted (Job2 job, CloudUploader.UploadError error)
    {
        Logger.debug (TAG, "onUploadJobCompletion(): job=" + job + ", error=" + error);
        // The job's own listener is notified first, and any exception it throws is logged so it
        // cannot stop the queue from advancing.
        Job2.Listener observer = job.listener;
        if (observer != null)
        {
            try
            {
                observer.onJobCompleted (job, error);
            }
            catch (Exception e)
            {
                Logger.errorWithThrowable (TAG, "Error in Job2 Observer", e);
            }
        }

        // jobInProgress is cleared only when the chain stops; otherwise it stays true while the
        // next job is handed straight off, so enqueue does not start a second job alongside it.
        synchronized (this)
        {
            // check if we should continue with next job
            if (shutDown || paused || (jobs == null) || jobs.isEmpty())
                jobInProgress = false;
            else
            {
                Logger.debug (TAG, "onUploadJobCompletion(): run next job");
                Job2 nextJob = jobs.remove ();
                runJob (nextJob);
            }
        }
    }


    public synchronized void shutdown ()
    {
        // already shutdown?
        if (!shutDown)
        {
            shutDown = true;
            // clear any pending jobs
            if (jobs != null)
                jobs.clear ();
        }
    }


    public synchronized boolean isShutDown ()
    {
        return shutDown;
    }


    public void enqueue (Job2 job)
    {
        if (isShutDown ())
            throw new IllegalStateException ("Job queue is shut down");

        Logger.debug (TAG, "enqueuing " + job);

        // The start time and state 1 are stamped when the job is queued, not when it actually
        // runs.
        job.startNanos = System.nanoTime ();
        job.setState (1);
        if (jobs == null)
        {
            // execute immediately
            runJob (job);
        }
        else
        {
            // enqueue for later execution
            synchronized (this)
            {
                // If the queue is paused or busy, the job simply waits in the deque until
                // onJobCompleted or setPaused(false) takes it.
                jobs.add (job);

                // check if we can start executing the job immediately
                if (!jobInProgress && !paused)
                {
                    // yes, we can
                    jobInProgress = true;
                    Job2 nextJob = jobs.remove ();
                    runJob (nextJob);
                }
            }
        }
    }


    public void pushBack (Job2 job)
    {
        if (isShutDown ())
            throw new IllegalStateException ("Job queue is shut down");

        Logger.debug (TAG, "pushing back " + job);

        job.startNanos = System.nanoTime ();
        job.setState (1);
        if (jobs == null)
        {
            // execute immediately
            runJob (job);
        }
        else
        {
            // enqueue for later execution
            synchronized (this)
            {
                // Unlike enqueue, the job goes to the head of the deque, so it runs before
                // anything already waiting.
                jobs.addFirst (job);

                // check if we can start executing the job immediately
                if (!jobInProgress && !paused)
                {
                    // yes, we can
                    jobInProgress = true;
                    Job2 nextJob = jobs.remove ();
                    runJob (nextJob);
                }
            }
        }
    }


    /**
     * Only withdraws work already posted to the handler or executor; jobs still waiting in a
     * sequential queue's deque are untouched.
     */
    public void cancel (Runnable job)
    {
        if (handler != null)
        {
            handler.removeCallbacks (job);
        }
        else
        {
            assert executor != null;
            executor.cancel (job);
        }
    }


    /**
     * Bypasses the deque and the paused and shutDown flags entirely.
     */
    public void postDelayed (Runnable job, long delayMillis)
    {
        if (handler != null)
            handler.postDelayed (job, delayMillis);
        else
        {
            assert executor != null;
            executor.postDelayed (job, delayMillis);
        }
    }


    public synchronized boolean isPaused ()
    {
        return paused;
    }


    public synchronized void setPaused (boolean paused)
    {
        if (jobs == null)
            throw new UnsupportedOperationException ("Parallel job queue can not be suspended");
        if (shutDown)
            throw new IllegalStateException ("Job queue is shut down");

        // Pausing only stops the chain between jobs; a job already posted still runs and reports
        // completion.
        this.paused = paused;
        if (!paused)
        {
            // restart execution if currently not running
            if (!jobInProgress && !jobs.isEmpty ())
            {
                jobInProgress = true;
                Job2 nextJob = jobs.remove ();
                runJob (nextJob);
            }
        }
    }
}
