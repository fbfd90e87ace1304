/*
 * Runs one timeout at a time on a single shared java.util.Timer. setTimerType gives both the
 * initial delay in milliseconds and the value passed to the listener. startTimerTask cancels any
 * pending task before scheduling a new one. It either fires once or repeats every mDelay
 * milliseconds. executeTimeout cancels the pending task and calls the listener straight away with
 * the current type.
 */
package ixdenia.com.ecg.device.process;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    /**
     * Each constant works both as a type tag and as a delay in milliseconds.
     */
    public static final int TIMER_MANAGER_TYPE_CONNECT = 3500;//连接超时
    public static final int TIMER_MANAGER_TYPE_COMMAND = 2000;//发送命令2s超时
    public static final int TIMER_MANAGER_TYPE_REFRESH = 5000;//实时刷新设备状态超时

    private Timer timer;
    private TimerTask mTimerTask;

    private static volatile TimerManager mTimerManager;

    private int mTimerType;

    private ITimerListener mTimerOutListener;

    public static TimerManager getInstance() {
        if (mTimerManager == null) {
            synchronized (TimerManager.class) {
                if (mTimerManager == null) {
                    mTimerManager = new TimerManager();
                }
            }
        }
        return mTimerManager;
    }

    private TimerManager() {
        timer = new Timer();
        mTimerTask = null;
    }

    public void executeTimeout() {
        stopTimerTask();
        if (mTimerOutListener != null) {
            mTimerOutListener.isTime(mTimerType);
        }
    }


    public void setTimerOutListener(ITimerListener timerOutListener) {
        this.mTimerOutListener = timerOutListener;
    }

    /**
     * 设置定时的类型
     */
    public void setTimerType(int mTimerType) {
        this.mTimerType = mTimerType;
    }

    /**
     * 开启定时器
     *
     * @param mDelay 重复执行的周期,毫秒为单位，-1表示只执行一次
     */
    public void startTimerTask(int mDelay) {

        // Cancelling first ensures that at most one task is ever pending.
        stopTimerTask();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The type is read when the task fires, so calling setTimerType after start
                // changes the value reported.
                if (mTimerOutListener != null) {
                    mTimerOutListener.isTime(mTimerType);
                }
                System.gc();
            }
        };

        // If setTimerType was never called, the type is 0 and the task runs at once. Example:
        // COMMAND with -1 fires once after 2 s. REFRESH with 1000 fires after 5 s, then every
        // second.
        if (-1 == mDelay) {
            timer.schedule(mTimerTask, mTimerType);
        } else {
            timer.schedule(mTimerTask, mTimerType, mDelay);
        }
    }

    /**
     * 关闭这个定时器
     */
    public void stopTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // purge removes cancelled tasks from the timer's queue. The Timer thread itself keeps
        // running.
        timer.purge();
        mTimerTask = null;
    }


    public interface ITimerListener {
        void isTime(int timeManagerType);
    }
}
