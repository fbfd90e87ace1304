/*
 * Carries one on/off value for automatic ECG recording, set once in the constructor and only read
 * afterwards.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

/**
 * 自动测量开关通知事件
 */

public class EcgAutoRecordEvent {
    private boolean isChecked;

    public EcgAutoRecordEvent(boolean isChecked){
        this.isChecked = isChecked;
    }

    public boolean getIsChecked() {
        return isChecked;
    }
}
