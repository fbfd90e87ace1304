/*
 * Holds seven text measurements from one exam with plain getters and setters; unlike the other
 * records here, it has no ID or BusinessID field.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class ExamBody {

    private String BodyTemperature;
    private String ExamDate;
    private String Height;
    private String Weight;
    /**
     * Bmi is stored on its own and never derived from Height and Weight, so setting those two
     * leaves Bmi unchanged until it is set too.
     */
    private String Bmi;
    /**
     * RightDbp and RightSbp are independent Strings; no relation between them is checked.
     */
    private String RightDbp;
    private String RightSbp;

    public String getBodyTemperature() {
        return BodyTemperature;
    }

    public String getExamDate() {
        return ExamDate;
    }

    public String getHeight() {
        return Height;
    }

    public String getWeight() {
        return Weight;
    }

    public String getBmi() {
        return Bmi;
    }

    public String getRightDbp() {
        return RightDbp;
    }

    public String getRightSbp() {
        return RightSbp;
    }

    public void setBodyTemperature(String BodyTemperature) {
        this.BodyTemperature = BodyTemperature;
    }

    public void setExamDate(String ExamDate) {
        this.ExamDate = ExamDate;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public void setWeight(String Weight) {
        this.Weight = Weight;
    }

    public void setBmi(String Bmi) {
        this.Bmi = Bmi;
    }

    public void setRightDbp(String RightDbp) {
        this.RightDbp = RightDbp;
    }

    public void setRightSbp(String RightSbp) {
        this.RightSbp = RightSbp;
    }
}
