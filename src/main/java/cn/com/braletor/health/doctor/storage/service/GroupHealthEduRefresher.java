package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;

import io.reactivex.functions.Function;

/**
 * Stateless mapper shared through INSTANCE; it hands back the very object it received, so
 * downstream sees in-place changes.
 */
public final class GroupHealthEduRefresher implements Function<GroupHealthEdu, GroupHealthEdu> {
    public static final GroupHealthEduRefresher INSTANCE = new GroupHealthEduRefresher();

    private GroupHealthEduRefresher() {}

    @Override
    public final GroupHealthEdu apply(GroupHealthEdu t) throws Exception {
        // Runs the storage's per-item step, then passes the same item on
        GroupHealthEduStorage.access$6600(t);
        return t;
    }
}
