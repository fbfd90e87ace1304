/*
 * Holds notification switches, all enabled until a setter changes them. It also holds a map from
 * each HealthIndex to the identifier of its default measuring device.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;

import java.util.HashMap;
import java.util.Map;

public class AppPreferences {

    private boolean isNewMsgNotifyEnable = true;
    private boolean isSoundEnable = true;
    private boolean isVibrateEnable = true;

    /**
     * 健康指标和设备唯一标识的默认Map
     */
    private final Map<HealthIndex, String> defaultMeasureDevices = new HashMap<>();

    /**
     * The map is final and handed out live, so changes made through the returned map change these
     * preferences.
     */
    public Map<HealthIndex, String> getDefaultMeasureDevices() {
        return defaultMeasureDevices;
    }

    public boolean isNewMsgNotifyEnable() {
        return isNewMsgNotifyEnable;
    }

    public boolean isSoundEnable() {
        return isSoundEnable;
    }

    public boolean isVibrateEnable() {
        return isVibrateEnable;
    }

    /**
     * Merges instead of replacing: new keys are added, matching keys are overwritten and other
     * existing entries remain, so an entry for one index survives a map that covers only another;
     * null is ignored.
     */
    public void setDefaultMeasureDevices(Map<HealthIndex, String> defaultMeasureDevices) {
        if (null != defaultMeasureDevices) {
            this.defaultMeasureDevices.putAll(defaultMeasureDevices);
        }
    }

    public void setNewMsgNotifyEnable(boolean newMsgNotifyEnable) {
        isNewMsgNotifyEnable = newMsgNotifyEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        isSoundEnable = soundEnable;
    }

    public void setVibrateEnable(boolean vibrateEnable) {
        isVibrateEnable = vibrateEnable;
    }

    @Override
    public String toString() {
        return "Preferences{" +
                "isNewMsgNotifyEnable=" + isNewMsgNotifyEnable +
                ", isSoundEnable=" + isSoundEnable +
                ", isVibrateEnable=" + isVibrateEnable +
                ", defaultMeasureDevices=" + defaultMeasureDevices +
                '}';
    }
}
