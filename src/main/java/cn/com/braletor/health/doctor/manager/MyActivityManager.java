/*
 * Keeps one process-wide stack of BaseActivity instances, so other code can query, find and finish
 * screens in the order they were opened. Callers push each activity onto the static stack. Lookups
 * scan it by exact class or by class name. The finish methods pop or remove entries and call
 * finish() on each. popToActivity and popToActivityByName first check that the target is present,
 * then finish activities from the top down until it is reached. The stack is shared by every
 * caller of getInstance(), and no method except getInstance is synchronized.
 */
package cn.com.braletor.health.doctor.manager;

import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

import java.util.Stack;

public class MyActivityManager {

    private static MyActivityManager instance;
    /**
     * Index 0 holds the oldest pushed activity and the last element is the top. Being static, the
     * stack exists apart from the singleton instance.
     */
    private static Stack<BaseActivity> activityStack = new Stack<>();

    private MyActivityManager() {

    }

    /**
     * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
     * create two instances.
     */
    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    /**
     * 是否有某个Activity
     */
    public boolean hasActivity(Class<? extends BaseActivity> activityClass) {
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity activity = activityStack.get(i);
            if (activity == null) {
                continue;
            }

            // The comparison uses ==, so only the exact class matches; a subclass of activityClass
            // does not count as present.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }

        return false;
    }

    /**
     * 通过activity的类名判断是否有这个activity
     */
    public boolean hasActivityByName(String activityClassName) {
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity activity = activityStack.get(i);
            if (activity == null) {
                continue;
            }

            if (activity.getClass().getName().equals(activityClassName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     */
    public BaseActivity getTopActivity() {
        if ((activityStack.empty())) {
            return null;
        }

        return activityStack.peek();
    }

    /**
     * 查询某个activity
     */
    public BaseActivity findActivity(Class<? extends BaseActivity> activityClass) {
        // Scans from the top down, so when several instances of the class are stacked, the most
        // recently pushed one is returned.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            BaseActivity activity = activityStack.get(i);
            if (activity == null) {
                continue;
            }

            if (activity.getClass() == activityClass) {
                return activity;
            }
        }

        return null;
    }

    /**
     * 获取栈底Activity（堆栈中第一个压入的）
     */
    public BaseActivity getBottomActivity() {
        BaseActivity activity = null;
        if (!activityStack.empty())
            activity = activityStack.firstElement();
        return activity;
    }

    /**
     * 结束栈顶Activity
     */
    public boolean finishTopActivity() {
        if (!activityStack.empty()) {
            // The activity leaves the stack before finish() is called. Returns false only when the
            // stack is empty or the popped entry is null.
            BaseActivity activity = activityStack.pop();
            if (activity != null) {
                activity.finish();
                return true;
            }
        }

        return false;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        while (!activityStack.empty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 结束栈顶Activity以下的所有Activity
     */
    public void finishAllBelowTop() {
        // Repeatedly removes index 0, finishing the oldest first, until only the top entry
        // remains; with zero or one entry nothing happens.
        while (activityStack.size() > 1) {
            activityStack.remove(0).finish();
        }
    }

    /**
     * 回退到指定的Activity
     *
     * @param destActivityClass 目标Activity
     * @return 回退到指定的Activity返回true，否则返回false
     */
    public boolean popToActivity(Class<? extends BaseActivity> destActivityClass) {
        // The presence check is what stops the loop at the target; without it, every activity
        // would be finished and the stack emptied. Example: stack [A, B, C] with target A finishes
        // C, then B, and returns true with A on top.
        if (destActivityClass != null && hasActivity(destActivityClass)) {
            while (getTopActivity() != null) {
                if (destActivityClass == getTopActivity().getClass()) {
                    return true;
                } else {
                    finishTopActivity();
                }
            }
        }

        return false;
    }

    /**
     * 回退到指定的activity
     *
     * @param activityClassName 目标Activity的类名
     * @return 回退到指定的Activity返回true，否则返回false
     */
    public boolean popToActivityByName(String activityClassName) {
        if (activityClassName != null && hasActivityByName(activityClassName)) {
            while (getTopActivity() != null) {
                if (activityClassName.equals(getTopActivity().getClass().getName())) {
                    return true;
                } else {
                    finishTopActivity();
                }
            }
        }

        return false;
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            activityStack.push(baseActivity);
        }
    }

    /**
     * 删除指定的Activity
     */
    public boolean removeActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            // finish() runs even when the activity is not in the stack; the return value reports
            // only whether it was removed.
            baseActivity.finish();
            return activityStack.remove(baseActivity);
        }

        return false;
    }

    /**
     * 结束指定类的Activity
     */
    public void finishActivity(Class<? extends BaseActivity> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity activity = activityStack.get(i);
            // Example: stack [A, B, B] with cls B. At i=1 the first B is removed and i drops back
            // to 0. The loop then returns to index 1, where the second B now sits, and removes it,
            // leaving [A].
            if (activity != null && activityStack.get(i).getClass() == cls) {
                activityStack.remove(activity);
                activity.finish();
                // 移除后下一个元素移到当前位置
                i--;
            }
        }
    }

}
