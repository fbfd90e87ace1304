/*
 * Full detail of a signing team as returned over HTTP: team fields, creation and update times, a
 * deletion flag and the member list. Each Member holds a person's profile and type. Both toString
 * methods print JSON-like text, and the member list is printed through each Member's toString.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import java.util.Date;
import java.util.List;

/**
 * destination:跟http对应的对象 签约团队及成员的详细信息
 */
public class ApiCooperateGroupDetail
{
    public Long id;//签约团队Id
    public String name;//签约团队名
    public String icon;//签约团队头像
    public Long spkgId;//签约包Id
    public Date created;//创建时间
    public Date updated;//最后更新时间
    public Integer deleted;//是否已删除
    public List<Member> members;//群成员列表

    /**
     * One member of the team; gender, role and type are nullable Bytes and print as null when
     * absent.
     */
    public static class Member
    {
        public long id;
        public String nickname;
        public String iconUrl;
        public String name;
        public Date birthDay;
        public Byte gender;
        public Byte role;
        public String phoneNumber;
        public Byte type;

        @Override
        public String toString()
        {
            // birthDay goes through toLocaleString, so its text depends on the default locale, and
            // null prints as a bare null.
            return "Member{" + "\"id\":" + id + ", \"nickname\":" + (nickname == null ? null:"\"" + nickname + "\"") + ", \"iconUrl\":" + (iconUrl == null ? null:"\"" + iconUrl + "\"") + ", \"name\":" + (name == null ?
                    null:"\"" + name + "\"") + ", \"birthDay\":" + (birthDay == null ? null:"\"" + birthDay.toLocaleString() + "\"") + ", \"gender\":" + gender + ", \"role\":" + role + ", " +
                    "\"phoneNumber\":" + (phoneNumber == null ? null:"\"" + phoneNumber + "\"") + ", \"type\":" + type + '}';
        }
    }

    @Override
    public String toString()
    {
        // A null members list prints as null; otherwise the List's own toString wraps each
        // Member's output in square brackets.
        return "ApiCooperateGroupDetail{" + "\"id\":" + id + ", \"name\":" + (name == null ? null:"\"" + name + "\"") + ", \"icon\":" + (icon == null ? null:"\"" + icon + "\"") + ", \"spkgId\":" + spkgId +
                ", \"created\":" + (created == null ? null:"\"" + created.toLocaleString() + "\"") + ", \"updated\":" + (updated == null ? null:"\"" + updated.toLocaleString() + "\"") + ", \"deleted\":" +
                deleted + ", \"members\":" + members + '}';
    }
}
