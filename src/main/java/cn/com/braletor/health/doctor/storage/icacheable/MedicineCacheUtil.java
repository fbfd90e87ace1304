package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Medicine;

public final class MedicineCacheUtil {

    public static boolean isStale(IMedicineCacheable t) {
        return false;
    }

    public static Medicine toMedicine(IMedicineCacheable t) {
        // A Medicine is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Medicine) {
            return (Medicine) t;
        }
        Medicine m = new Medicine();
        t.cloneTo(m);
        return m;
    }
}
