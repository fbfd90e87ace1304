/*
 * Holds an optional sex filter that stays null when not given.
 */
package cn.com.braletor.health.doctor.web.data;

public class WioArgSearchPerson {
    public Integer sex;

    @Override
    public String toString() {
        return "WioArgSearchPerson{" +
                "\"sex\":" + sex +
                '}';
    }
}
