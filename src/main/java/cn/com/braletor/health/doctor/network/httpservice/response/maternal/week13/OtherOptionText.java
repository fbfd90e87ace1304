/*
 * Pairs an AttrName string with an OtherText string; MaternalServiceRecord keeps a list of these
 * pairs, and either value may be null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class OtherOptionText {

    private String AttrName;
    private String OtherText;

    public String getAttrName() {
        return AttrName;
    }

    public String getOtherText() {
        return OtherText;
    }

    public void setAttrName(String AttrName) {
        this.AttrName = AttrName;
    }

    public void setOtherText(String OtherText) {
        this.OtherText = OtherText;
    }

}
