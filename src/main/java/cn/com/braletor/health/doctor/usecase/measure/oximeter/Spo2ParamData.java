/*
 * Plain holder for one oximeter reading. It is filled field by field from a message bundle, or all
 * at once through the six-argument constructor. toString prints quoted keys inside
 * Spo2ParamData{...}, and some keys differ from the field names: pulseRate prints as bpm, leadOff
 * as isLeadOff.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

public class Spo2ParamData {

    public Spo2ParamData() {
    }

    @Override
    public String toString() {
        return "Spo2ParamData{" +
                "\"isLeadOff\":" + leadOff +
                ", \"spo2\":" + spo2 +
                ", \"bpm\":" + pulseRate +
                ", \"pi\":" + perfusionIndex +
                ", \"power\":" + power +
                ", \"powerLevel\":" + powerLevel +
                '}';
    }

    public Spo2ParamData(boolean leadOff, int spo2, int pulseRate, float perfusionIndex, float power, int powerLevel) {
        this.leadOff = leadOff;
        this.spo2 = spo2;
        this.pulseRate = pulseRate;
        this.perfusionIndex = perfusionIndex;
        this.power = power;
        this.powerLevel = powerLevel;
    }

    /**
     * 导联脱落 true-脱落、false-没有
     */
    public boolean leadOff;

    /**
     * 血氧
     */
    public int spo2;
    /**
     * 脉率
     */
    public int pulseRate;
    /**
     * 灌注指数
     */
    public float perfusionIndex;
    /**
     * 电量
     */
    public float power;
    /**
     * Integer level read from the bundle's powerLevel key, kept apart from the float power.
     */
    public int powerLevel;
}
