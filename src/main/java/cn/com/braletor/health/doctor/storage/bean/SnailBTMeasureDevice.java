/*
 * A serializable bean for a Bluetooth measuring device. It holds catalogue data (brand, model,
 * serial, health index code, icon), link data (MAC address, name, alias, signal strength,
 * auto-connect flag) and an int connection state that starts at 3002, disconnected. The state
 * predicates each compare that int against one fixed code. cloneTo copies fields through the
 * target's setters. The cache interface methods key the device by MAC address and hand deletion
 * checks, key joining, key splitting and conversion to utility classes, passing this instance.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.storage.icacheable.ISnailBTMeasureDeviceCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SnailBTMeasureDeviceCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Description：蓝牙设备
 */
public class SnailBTMeasureDevice implements ISnailBTMeasureDeviceCacheable, Serializable {

    /**
     * 编码
     */
    protected String code;
    /**
     * 生产厂商（品牌）
     */
    protected String brand;
    /**
     * 制造商
     */
    protected String OEM;
    /**
     * 生产型号
     */
    protected String model;
    /**
     * Factory enum for the device; cloneTo copies it and toString prints it unquoted.
     */
    protected SupportDeviceFactory deviceFactory;
    /**
     * 设备类型
     */
    protected SupportDeviceType deviceType;
    /**
     * 设备序列号
     */
    protected String seriesNo;
    /**
     * 图标ID
     */
    protected Integer iconResId;
    /**
     * 健康指数编码
     */
    protected Long healthIndexCode;
    /**
     * 使用时间
     */
    protected Date usedTime;

    /**
     * 设备名称
     */
    protected String mDeviceName;
    /**
     * 设备别名
     */
    protected String mDeviceAlias;
    /**
     * Mac地址
     */
    protected String mMacAddress;
    /**
     * 信号强度
     */
    protected Integer mRssi = 0;
    /**
     * 是否自动连接
     */
    protected boolean mAutoConnect = false;
    /**
     * 蓝牙GATT特征
     */
    protected BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * 连接状态（3000 连接中，3001 已连接，3002 已断开，4001 测量中，4002 测量停止，4003 测量完成）
     */
    protected int mConnectionState = 3002;

    /**
     * Leaves every field at its default: rssi 0, auto-connect false, state 3002 (disconnected),
     * and all other references null.
     */
    public SnailBTMeasureDevice() {
    }

    /**
     * The connection state is not a parameter, so a new device always starts at 3002. autoConnect
     * is unboxed into a primitive, so passing null throws NullPointerException. mRssi is assigned
     * directly, skipping the setter's null guard, so a null rssi is stored here.
     */
    public SnailBTMeasureDevice(String mMacAddress, String mDeviceName, String mDeviceAlias, Integer mRssi, Boolean autoConnect, String code, String brand, String OEM, String model, Long healthIndexCode, SupportDeviceFactory deviceFactory, SupportDeviceType deviceType, String seriesNo, Date usedTime, Integer iconResId) {
        this.mMacAddress = mMacAddress;
        this.mDeviceName = mDeviceName;
        this.mDeviceAlias = mDeviceAlias;
        this.mRssi = mRssi;
        this.mAutoConnect = autoConnect;
        this.code = code;
        this.brand = brand;
        this.OEM = OEM;
        this.model = model;
        this.healthIndexCode = healthIndexCode;
        this.deviceFactory = deviceFactory;
        this.deviceType = deviceType;
        this.seriesNo = seriesNo;
        this.usedTime = usedTime;
        this.iconResId = iconResId;
    }

    /**
     * 复制
     *
     * @param device 目标
     */
    @Override
    public void cloneTo(SnailBTMeasureDevice device) {
        // The notify characteristic is not copied, so the target keeps its own. rssi,
        // healthIndexCode and iconResId go through setters that ignore null. For example, a source
        // rssi of null and a target rssi of -60 leave the target at -60.
        device.setCode(this.code);
        device.setBrand(this.brand);
        device.setOEM(this.OEM);
        device.setModel(this.model);
        device.setHealthIndexCode(this.healthIndexCode);
        device.setDeviceFactory(this.deviceFactory);
        device.setDeviceType(this.deviceType);
        device.setSeriesNo(this.seriesNo);
        device.setmDeviceName(this.mDeviceName);
        device.setmDeviceAlias(this.mDeviceAlias);
        device.setmMacAddress(this.mMacAddress);
        device.setmRssi(this.mRssi);
        device.setUsedTime(this.usedTime);
        device.setmAutoConnect(this.mAutoConnect);
        device.setmConnectionState(this.mConnectionState);
        device.setIconResId(this.iconResId);
    }

    /**
     * Joins the two fields with no separator: brand "AB" and model "12" give "AB12". A null field
     * becomes the text "null", so brand "AB" with no model gives "ABnull".
     */
    public String getDeviceShowName() {
        return brand + model;
    }

    public boolean ismAutoConnect() {
        return mAutoConnect;
    }

    public void setmAutoConnect(boolean mAutoConnect) {
        this.mAutoConnect = mAutoConnect;
    }

    /**
     * Measuring states (4001 to 4003) are separate codes, so this returns false while a
     * measurement is running on a connected device.
     */
    public boolean isConnected() {
        return (this.mConnectionState == 3001);
    }

    /**
     * True only for 3002, the initial value, so a freshly built device reports disconnected.
     */
    public boolean isDisconnected() {
        return (this.mConnectionState == 3002);
    }

    public boolean isConnectting() {
        return (this.mConnectionState == 3000);
    }

    /**
     * Each measurement predicate matches a single code; a device at 4003 is neither measuring nor
     * stopped.
     */
    public boolean isMeasuring() {
        return (this.mConnectionState == 4001);
    }

    public boolean isMeasureStoped() {
        return (this.mConnectionState == 4002);
    }

    public boolean isMeasureFinished() {
        return (this.mConnectionState == 4003);
    }

    public int getmConnectionState() {
        return mConnectionState;
    }

    /**
     * Any int is accepted without checks. A code outside the six listed makes every state
     * predicate return false.
     */
    public void setmConnectionState(int mConnectionState) {
        this.mConnectionState = mConnectionState;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmDeviceAlias() {
        return mDeviceAlias;
    }

    public void setmDeviceAlias(String mDeviceAlias) {
        this.mDeviceAlias = mDeviceAlias;
    }

    public String getmMacAddress() {
        return mMacAddress;
    }

    public void setmMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public Integer getmRssi() {
        return mRssi;
    }

    public void setmRssi(Integer mRssi) {
        // Null is ignored and the previous value kept, so rssi cannot be cleared through this
        // setter; cloneTo relies on the same rule.
        if (mRssi == null) {
            return;
        }
        this.mRssi = mRssi;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOEM() {
        return OEM;
    }

    public void setOEM(String OEM) {
        this.OEM = OEM;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public SupportDeviceFactory getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(SupportDeviceFactory deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public SupportDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(SupportDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        // Null is ignored, keeping the prior icon id; there is no way to reset it to null here.
        if (iconResId == null) {
            return;
        }
        this.iconResId = iconResId;
    }

    public Long getHealthIndexCode() {
        return healthIndexCode;
    }

    public void setHealthIndexCode(Long healthIndexCode) {
        // Null is ignored, so a copy from a source without a health index code keeps the target's
        // existing code.
        if (healthIndexCode == null) {
            return;
        }
        this.healthIndexCode = healthIndexCode;
    }

    @Override
    public String toString() {
        // Builds a JSON-like body after a class-name prefix. Non-null strings are wrapped in
        // double quotes, nulls print bare, and numbers, enums and the characteristic print
        // unquoted. usedTime uses the locale-dependent Date.toLocaleString, so its text varies
        // with the device locale.
        return "SnailBTMeasureDevice{" +
                "\"mDeviceName\":" + (mDeviceName == null ? null : "\"" + mDeviceName + "\"") +
                ", \"mDeviceAlias\":" + (mDeviceAlias == null ? null : "\"" + mDeviceAlias + "\"") +
                ", \"mMacAddress\":" + (mMacAddress == null ? null : "\"" + mMacAddress + "\"") +
                ", \"mRssi\":" + mRssi +
                ", \"mAutoConnect\":" + mAutoConnect +
                ", \"usedTime\":" + (usedTime == null ? null : "\"" + usedTime.toLocaleString() + "\"") +
                ", \"code\":" + (code == null ? null : "\"" + code + "\"") +
                ", \"brand\":" + (brand == null ? null : "\"" + brand + "\"") +
                ", \"OEM\":" + (OEM == null ? null : "\"" + OEM + "\"") +
                ", \"Model\":" + (model == null ? null : "\"" + model + "\"") +
                ", \"healthIndexCode\":" + healthIndexCode +
                ", \"deviceFactory\":" + deviceFactory +
                ", \"deviceType\":" + deviceType +
                ", \"seriesNo\":" + (seriesNo == null ? null : "\"" + seriesNo + "\"") +
                ", \"iconResId\":" + iconResId +
                ", \"mNotifyCharacteristic\":" + mNotifyCharacteristic +
                ", \"mConnectionState\":" + mConnectionState +
                '}';
    }

    @Override
    public String getSnailBTMeasureDeviceCacheKey() {
        // The MAC address is the cache identity: two instances with the same address map to the
        // same key, and an unset address yields a null key.
        return this.mMacAddress;
    }

    @Override
    public boolean isToDeleteSnailBTMeasureDevice() {
        // Deletion is decided by the utility class from this instance; no field here is read
        // directly.
        return SnailBTMeasureDeviceCacheUtil.isToDelete(this);
    }

    @Override
    public String buildCacheKey(Object... params) {
        // Key building is delegated, with this instance passed along with the caller's parameters.
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public String[] splitCacheKey(String cacheValue) {
        // The inverse of buildCacheKey, delegated the same way, with this instance passed.
        return CacheKeyUtil.splitKey(this, cacheValue);
    }

    @Override
    public SnailBTMeasureDevice asSnailBTMeasureDevice() {
        // Conversion is delegated, with this instance passed; the code here does not show whether
        // the result is this object or a new one.
        return SnailBTMeasureDeviceCacheUtil.toSnailBTMeasureDevice(this);
    }
}
