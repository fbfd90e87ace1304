package com.valvidor.engine;

/**
 * A unit of work for {@link MultiTaskEngine}: execute runs again and again while it returns
 * RESULT_REDO; RESULT_EXIT, null or a cancel ends it, and cleanup follows.
 */
public abstract class Task implements ICleanup {
    /** The step the engine passes to execute. */
    public static final int STEP_RUN = 1;

    public enum Result {
        RESULT_REDO,
        RESULT_EXIT
    }

    private volatile boolean cancelled;

    public abstract Result execute(int step);

    public boolean isCancelled() {
        return cancelled;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void cleanup() {
    }
}
