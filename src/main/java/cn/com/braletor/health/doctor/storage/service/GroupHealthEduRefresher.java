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
        // Flags the item for deletion on the server and resets its sync state (the step
        // GroupHealthEduStorage.findById runs), then passes the same item on
        t.setToDeleteOnServer(true);
        t.setOurSyncStatus(0);
        return t;
    }
}
