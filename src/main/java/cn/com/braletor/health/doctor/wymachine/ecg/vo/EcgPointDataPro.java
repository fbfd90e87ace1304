/*
 * One ECG sample: an int wave value plus a flag for whether this sample is a pacing point, both
 * set in the constructor and changeable through setters.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

public class EcgPointDataPro {

    private int waveData; //波形数据
    private boolean isPacingSignal; //是否起博

    public EcgPointDataPro(int waveData, boolean isPacingSignal) {
        this.waveData = waveData;
        this.isPacingSignal = isPacingSignal;
    }

    public boolean getPacingSignal() {
        return isPacingSignal;
    }

    public int getWaveData() {
        return waveData;
    }

    public void setPacingSignal(boolean pacingSignal) {
        isPacingSignal = pacingSignal;
    }

    public void setWaveData(int waveData) {
        this.waveData = waveData;
    }

}
