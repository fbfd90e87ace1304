/*
 * Holds one cooperation group and its members for the detail screen: the group fields are copied
 * from a stored group, and the member list is filled row by row by the query in Model.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;

import java.util.Date;
import java.util.List;

public class Data {
    public Long id;
    public String name;
    public String icon;
    public Date created;

    /**
     * Left null by both constructors, and it stays null when the group has no member rows; callers
     * treat null as zero members.
     */
    public List<Member> members;

    public static class Member {
        public long id;
        public String iconUrl;
        public String name;
        public String phoneNumber;
        /**
         * Boxed so that a missing type stays null; the detail screen shows the first member with
         * type 1 as the leader.
         */
        public Byte type;

        @Override
        public String toString() {
            return "Member{" +
                    "\"id\":" + id +
                    ", \"iconUrl\":" + (iconUrl == null ? null : ("\"" + iconUrl + "\"")) +
                    ", \"name\":" + (name == null ? null : ("\"" + name + "\"")) +
                    ", \"phoneNumber\":" + (phoneNumber != null ? ("\"" + phoneNumber + "\"") : null) +
                    ", \"type\":" + type +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Null fields print as a bare null and non-null strings are quoted, so the output looks
        // like JSON, while members print through their own toString.
        return "Data{" +
                "\"id\":" + id +
                ", \"name\":" + (name == null ? null : ("\"" + name + "\"")) +
                ", \"icon\":" + (icon == null ? null : ("\"" + icon + "\"")) +
                ", \"created\":" + (created != null ? ("\"" + created.toLocaleString() + "\"") : null) +
                ", \"members\":" + members +
                '}';
    }

    public Data() {

    }

    /**
     * Copies only id, name, icon and creation time; members must be added separately.
     */
    public Data(CooperateGroup group) {
        id = group.getId();
        name = group.getName();
        icon = group.getIcon();
        created = group.getCreated();
    }
}
