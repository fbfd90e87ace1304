/*
 * Converts an IGroupHealthEduCacheable to a GroupHealthEdu bean, copying into a new one only when
 * t is another implementation.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;

public final class GroupHealthEduCacheUtil {

    public static GroupHealthEdu toGroupHealthEdu(IGroupHealthEduCacheable t) {
        if (t instanceof GroupHealthEdu) {
            return (GroupHealthEdu) t;
        }
        GroupHealthEdu g = new GroupHealthEdu();
        t.cloneTo(g);
        return g;
    }

    public static boolean isToDelete(IGroupHealthEduCacheable t) {
        // False for every argument; t is not read.
        return false;
    }
}
