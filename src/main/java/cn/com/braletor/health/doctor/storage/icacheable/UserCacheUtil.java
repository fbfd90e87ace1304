package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.User;

public final class UserCacheUtil {

    public static boolean isStale(IUserCacheable t) {
        return false;
    }

    public static User toUser(IUserCacheable t) {
        // A User is returned itself; other implementations are copied through cloneTo.
        if (t instanceof User) {
            return (User) t;
        }
        User u = new User();
        t.cloneTo(u);
        return u;
    }
}
