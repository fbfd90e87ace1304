/*
 * Turns an IEnduranceCacheable into an Endurance bean and offers a delete test.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Endurance;

public final class EnduranceCacheUtil {

    public static Endurance toEndurance(IEnduranceCacheable t) {
        if (t instanceof Endurance) {
            return (Endurance) t;
        }
        Endurance e = new Endurance();
        // Null t fails here with NullPointerException, since instanceof was false.
        t.cloneTo(e);
        return e;
    }

    public static boolean isToDelete(IEnduranceCacheable t) {
        return false;
    }
}
