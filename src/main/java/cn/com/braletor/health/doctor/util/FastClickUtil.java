package cn.com.braletor.health.doctor.util;

public class FastClickUtil {

    // 两次点击按钮之间的点击间隔不能少于1500毫秒
    private static long lastClickTime;

    // Returns true when more than 1500 ms have passed since the last accepted click
    public static boolean isFastClick() {
        boolean isFast;
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1500) {
            isFast = true;
            lastClickTime = time;
        } else {
            isFast = false;
        }

        return isFast;
    }

    public static void reset() {
        lastClickTime = 0;
    }

}
