/*
 * ThreadFactory that creates normal-priority threads named from the given type and a running
 * counter that starts at 0, so the third thread from a factory built with "scan" is named
 * "two-snail-bt scan Thread:2".
 */
package cn.com.dalvimex.bluetooth.library.handler;

import java.util.concurrent.ThreadFactory;

public final class SnailBTThreadFactory implements ThreadFactory {
    private long count;
    private String type;

    public SnailBTThreadFactory(String name) {
        type = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setName("two-snail-bt " + type + " Thread:" + (count++));
        return thread;
    }
}
