/*
 * Holds one cooperation group as merged by Model and shown by Adapter. toString prints it in a
 * JSON-like form and writes null for missing text fields.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

public class Group {
    public long id;
    public String name;
    public String icon;
    public String leader;
    /**
     * The sum of the per-role row counts in Model.
     */
    public int numberOfMembers;

    @Override
    public String toString() {
        return "ApiCooperateGroup{" +
               "\"id\":" + id +
               ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
               ", \"icon\":" + (icon == null ? null : "\"" + icon + "\"") +
               ", \"leader\":" + (leader != null ? "\"" + leader + "\"" : null) +
               ", \"numberOfMembers\":" + numberOfMembers +
               '}';
    }
}
