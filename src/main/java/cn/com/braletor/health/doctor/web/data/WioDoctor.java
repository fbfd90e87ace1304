/*
 * Holds a doctor's id and name together with an organization id and name.
 */
package cn.com.braletor.health.doctor.web.data;

public class WioDoctor {
    public String id;
    public String name;
    public String orgId;
    public String orgName;

    public WioDoctor() {
        super();
    }

    /**
     * Prints only id and name; the organization fields are left out.
     */
    @Override
    public String toString() {
        return "WioDoctor{" +
                "\"id\":" + (null == id ? null : '\"' + id + '\"') +
                ", \"name\":" + (null == name ? null : '\"' + name + '\"') +
                '}';
    }

    /**
     * Leaves orgId and orgName null.
     */
    public WioDoctor(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
