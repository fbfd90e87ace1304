/*
 * Describes one ECG recording: its id, timing, device, owner, whether it is active, and a Bundle
 * of metadata. getStoredPercent and getUploadPercent read sample counts from that Bundle and turn
 * them into byte-weighted percentages, mostly falling back to 0 when a needed count is absent.
 * Instances are built through Builder, which rejects missing required fields, or read from a
 * Parcel in the order writeToParcel writes them.
 */
package com.obrofen.ecg.sdk;

import NorleNix.ecg.Logger;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 采集时记录信息
 */
public class RecordInfo implements Parcelable {
    public final static String TAG = RecordInfo.class.getSimpleName();

    /**
     * 记录 ID
     */
    public final String recordId;

    /**
     * 开始时间
     */
    public final long startTime;

    /**
     * 时长
     */
    public final long duration;

    /**
     * 设备序列号
     */
    public final String deviceSN;

    /**
     * 设备地址
     */
    public final String deviceAddress;

    /**
     * 记录是否是活动状态
     */
    public final boolean active;

    /**
     * 记录的用户信息
     */
    public final UserInfo userInfo;

    /**
     * 元数据信息
     */
    public final Bundle meta;

    /**
     * 获取采集记录 ID
     *
     * @return 采集记录 ID
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * 获取采集记录开始时间
     *
     * @return 采集记录开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取采集时长
     *
     * @return 采集时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getDeviceSN() {
        return deviceSN;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isActive() {
        return active;
    }

    public Bundle getMeta() {
        return meta;
    }

    /**
     * Returns 0 unless hasLocalStorage is true, and 100 once storeComplete is true. Otherwise it
     * needs ecgSampleCount, annCount and the three stored counts. A missing one comes back null
     * and throws on longValue, which is logged and ends in 0.
     */
    public int getStoredPercent() {
        Boolean hasLocalStorage = (Boolean) meta.get("hasLocalStorage");
        if (hasLocalStorage == null || !hasLocalStorage) {
            return 0;
        }
        if (meta.getBoolean("storeComplete", false)) {
            return 100;
        }
        if (meta.containsKey("ecgSampleCount")) {
            try {
                // 256 samples make one block, and the first 15 blocks or annotations count as
                // header and are left out of the totals.
                long ecgBlocks = ((Number) meta.get("ecgSampleCount")).longValue() / 256L;
                long annCount = ((Number) meta.get("annCount")).longValue();
                long headerBlocks = 15;
                // Fifteen blocks or fewer leaves no data past the header, so the record counts as
                // fully stored; this also keeps the divisor below above zero.
                if (ecgBlocks <= headerBlocks) {
                    //ecg 块数目很小, 视为无数据采集
                    return 100;
                }
                // Totals are in bytes: 1.5 per ECG sample, 24 per activity block, 16 per
                // annotation. For example, ecgSampleCount 25600 is 100 blocks, 85 of them past the
                // header, giving 32640 ECG and 2040 activity bytes. annCount 25 adds 160
                // annotation bytes, 34840 in all.
                long totalECG = (ecgBlocks - headerBlocks) * 256L * 3 / 2; // 12-bit -> 1.5 bytes
                long totalACT = (ecgBlocks - headerBlocks) * 24L;
                long totalANN = Math.max(0L, (annCount - headerBlocks)) * 16L;
                // Each stored amount is capped at its total, so no single stream can push the sum
                // past 100%. Continuing the example, stored counts 12800, 40 and 5 give 19200 +
                // 960 + 80 = 20240 bytes, and 2024000 / 34840 truncates to 58.
                long storedECG = Math.min(totalECG, ((Number) meta.get("storedECGSampleCount")).longValue() * 3 / 2);
                long storedACT = Math.min(totalACT, ((Number) meta.get("storedACTCount")).longValue() * 24L);
                long storedANN = Math.min(totalANN, ((Number) meta.get("storedANNCount")).longValue() * 16L);
                return Math.min(100, (int) ((storedECG + storedACT + storedANN) * 100 / (totalECG + totalACT + totalANN)));
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "Error computing stored percent", e);
            }
        }
        return 0;
    }

    /**
     * Requires uploadedECGSampleCount plus either ecgSampleCount or storedECGSampleCount,
     * otherwise returns 0. Totals come from the recorded counts when ecgSampleCount exists, using
     * the ECG block count for activity too. Otherwise they come from the stored counts, so upload
     * progress is measured against what was kept locally.
     */
    public int getUploadPercent() {
        if (!(meta.containsKey("ecgSampleCount") || meta.containsKey("storedECGSampleCount")) || !meta.containsKey("uploadedECGSampleCount")) {
            return 0;
        }
        try {
            long ecgBlocks;
            long annCount;
            long actCount;
            if (meta.containsKey("ecgSampleCount")) {
                ecgBlocks = ((Number) meta.get("ecgSampleCount")).longValue() / 256L;
                annCount = ((Number) meta.get("annCount")).longValue();
                actCount = ecgBlocks;
            } else {
                ecgBlocks = ((Number) meta.get("storedECGSampleCount")).longValue() / 256L;
                annCount = ((Number) meta.get("storedANNCount")).longValue();
                actCount = ((Number) meta.get("storedACTCount")).longValue();
            }
            long headerBlocks = 15;
            // Same header rule as getStoredPercent: 15 blocks or fewer counts as 100.
            if (ecgBlocks <= headerBlocks) {
                // ecg 块数目很小, 视为无数据采集
                return 100;
            }
            long totalECG = (ecgBlocks - headerBlocks) * 256L * 3 / 2;
            long totalACT = (actCount - headerBlocks) * 24L;
            long totalANN = Math.max(0L, (annCount - headerBlocks)) * 16L;
            // Byte weights and capping match getStoredPercent. For example, stored counts of 25600
            // samples, 25 annotations and 100 activity blocks give totals of 32640, 160 and 2040
            // bytes. Uploaded counts of 25600, 25 and 100 cap to those same totals, giving 100.
            long uploadedECG = Math.min(totalECG, ((Number) meta.get("uploadedECGSampleCount")).longValue() * 3 / 2);
            long uploadedACT = Math.min(totalACT, ((Number) meta.get("uploadedACTCount")).longValue() * 24L);
            long uploadedANN = Math.min(totalANN, ((Number) meta.get("uploadedANNCount")).longValue() * 16L);
            return (int) ((uploadedECG + uploadedACT + uploadedANN) * 100 / (totalECG + totalACT + totalANN));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Error computing upload percent", e);
            return 0;
        }
    }

    @Override
    public String toString() {
        return "RecordInfo{" +
                "recordId='" + recordId + '\'' +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", userInfo=" + userInfo +
                ", active=" + active +
                ", meta=" + meta +
                '}';
    }

    /**
     * meta is kept as given, so a Builder's Bundle becomes this record's Bundle and later put
     * calls on that Builder show up here.
     */
    public RecordInfo(String recordId, long startTime, long duration, String deviceSN, String deviceAddress, UserInfo userInfo, boolean active, Bundle meta) {
        this.recordId = recordId;
        this.startTime = startTime;
        this.duration = duration;
        this.deviceSN = deviceSN;
        this.deviceAddress = deviceAddress;
        this.userInfo = userInfo;
        this.active = active;
        this.meta = meta;
    }

    public RecordInfo(Parcel in) {
        recordId = in.readString();
        startTime = in.readLong();
        duration = in.readLong();
        deviceSN = in.readString();
        deviceAddress = in.readString();
        // The read order mirrors writeToParcel; readParcelable needs UserInfo's class loader to
        // recreate userInfo.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // active travels as an int, 1 for true and 0 for false.
        active = in.readInt() != 0;
        meta = in.readBundle(RecordInfo.class.getClassLoader());
    }

    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
        @Override
        public RecordInfo createFromParcel(Parcel in) {
            return new RecordInfo(in);
        }

        @Override
        public RecordInfo[] newArray(int size) {
            return new RecordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeString(deviceSN);
        dest.writeString(deviceAddress);
        // flags is passed on to userInfo's own parceling.
        dest.writeParcelable(userInfo, flags);
        dest.writeInt(active ? 1 : 0);
        dest.writeBundle(meta);
    }

    /**
     * build treats the -1 defaults of startTime and duration as unset, so -1 itself cannot be
     * stored through the builder. active defaults to false and meta to an empty Bundle.
     */
    public static class Builder {
        public String recordId;
        public long startTime = -1;
        public long duration = -1;
        public String deviceSN;
        public String deviceAddress;
        public UserInfo userInfo;
        public boolean active;
        public final Bundle meta = new Bundle();

        public Builder() {
        }

        public Builder(String recordId) {
            this.recordId = recordId;
        }

        public Builder setRecordId(String recordId) {
            this.recordId = recordId;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
            return this;
        }

        public Builder setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
            return this;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        /**
         * The percent methods read counts through Number, so counts put with putInt or putLong
         * both work; hasLocalStorage must be put as a boolean.
         */
        public Builder putString(String key, String value) {
            meta.putString(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            meta.putInt(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            meta.putLong(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            meta.putBoolean(key, value);
            return this;
        }

        public Builder putDouble(String key, double value) {
            meta.putDouble(key, value);
            return this;
        }

        /**
         * Checks run in field order and stop at the first gap; active and meta need nothing set.
         */
        public RecordInfo build() {
            if (recordId == null)
                throw new IllegalStateException("Missing recordId");
            if (startTime == -1)
                throw new IllegalStateException("Missing startTime");
            if (duration == -1)
                throw new IllegalStateException("Missing duration");
            if (deviceSN == null)
                throw new IllegalStateException("Missing deviceSN");
            if (deviceAddress == null)
                throw new IllegalStateException("Missing deviceAddress");
            if (userInfo == null)
                throw new IllegalStateException("Missing userInfo");
            return new RecordInfo(recordId, startTime, duration, deviceSN, deviceAddress, userInfo, active, meta);
        }
    }
}
