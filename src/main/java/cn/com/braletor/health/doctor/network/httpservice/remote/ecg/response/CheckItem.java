/*
 * Carries one item as four strings: a code, a name, a fee and the fee's unit. The getters and
 * setters only store and return the values, and toString lists all four for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

public class CheckItem {

    private String code;
    private String name;
    /**
     * Kept as text, so nothing here parses or checks the amount; any arithmetic needs the caller
     * to convert it, read together with feeunit.
     */
    private String fee;
    private String feeunit;

    public String getCode() {
        return code;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeunit() {
        return feeunit;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeunit(String feeunit) {
        this.feeunit = feeunit;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CheckItem{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", fee='" + fee + '\'' +
                ", feeunit='" + feeunit + '\'' +
                '}';
    }
}
