/*
 * Summary of one signing team: id, name, icon, signing package id, leader nickname and member
 * count, printed by toString.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

/**
 * destination:签约团队,跟http对应
 */
public class ApiCooperateGroup
{
    public long id;//	签约团队Id
    public String name;//	签约团队名
    public String icon;//	签约团队头像
    public long spkgId;//	签约包Id
    public String leader;//领导者昵称
    public int numberOfMembers;//群组人数

    @Override
    public String toString()
    {
        // Quotes text fields and prints a null one as a bare null; the numeric ids and the count
        // are printed as numbers.
        return "ApiCooperateGroup{" + "\"id\":" + id + ", \"name\":" + (name == null ? null:"\"" + name + "\"") + ", \"icon\":" + (icon == null ? null:"\"" + icon + "\"") + ", \"spkgId\":" + spkgId +
                ", \"leader\":" + (leader == null ? null:"\"" + leader + "\"") + ", \"numberOfMembers\":" + numberOfMembers + '}';
    }
}
