/*
 * Adds two strings, a hospital name and an exam department code, to whatever EcgResponse already
 * carries.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

public class EcgUser extends EcgResponse {

    private String hospitalname;
    private String examdeptcode;

    public String getExamdeptcode() {
        return examdeptcode;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setExamdeptcode(String examdeptcode) {
        this.examdeptcode = examdeptcode;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    /**
     * Lists only the two fields declared here; nothing inherited from EcgResponse appears in the
     * output.
     */
    @Override
    public String toString() {
        return "EcgUser{" +
                "hospitalname='" + hospitalname + '\'' +
                ", examdeptcode='" + examdeptcode + '\'' +
                '}';
    }
}
