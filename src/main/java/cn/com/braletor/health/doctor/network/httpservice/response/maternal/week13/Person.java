/*
 * Holds BloodType and RhBlood as independent strings; neither value is checked against the other,
 * and either may be null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class Person {
    private String BloodType;
    private String RhBlood;

    public String getBloodType() {
        return BloodType;
    }

    public String getRhBlood() {
        return RhBlood;
    }

    public void setBloodType(String BloodType) {
        this.BloodType = BloodType;
    }

    public void setRhBlood(String RhBlood) {
        this.RhBlood = RhBlood;
    }
}
