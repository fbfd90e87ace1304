/*
 * Represents one Bluetooth device: MAC address, name, alias, RSSI, connection state, notify
 * characteristic and last-used time, on top of the metadata and byte serialization inherited from
 * SnailBTDeviceInfo. Identity is the MAC address alone, since equals and hashCode use nothing
 * else. The Parcel form carries only name, alias, address and RSSI, in that order. Connection
 * state, characteristic, auto-connect flag, usage time and the inherited fields are therefore lost
 * on a Parcel round trip. The isX helpers test the state against the raw BluetoothStatus values.
 */
package cn.com.dalvimex.bluetooth.library.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SnailBTDevice extends SnailBTDeviceInfo
        implements Parcelable
{
        private static final long serialVersionUID = -2576082824642358033L;
        public static final String TAG = SnailBTDevice.class.getSimpleName();

        /**
         * Static accessor that returns the same CREATOR instance that Parcelable uses.
         */
        public static  Creator<SnailBTDevice> getCREATOR() {
            return CREATOR;
        }

        /**
         * Leaves the address null. Because equals and hashCode dereference mMacAddress, an address
         * must be set before this object is compared or hashed.
         */
        public SnailBTDevice() {
            mDeviceName = null;
            mMacAddress = null;
            mRssi = 0;
        };
        /**
         * Copies only the address and name, and device must not be null. mRssi stays null until
         * setmRssi gives it a value.
         */
        public SnailBTDevice(BluetoothDevice device) {
            mMacAddress = device.getAddress();
            mDeviceName = device.getName();
        };

        /**
         * Reads in the exact order that writeToParcel writes: name, alias, address, RSSI. Changing
         * one side without the other shifts every later field.
         */
        protected SnailBTDevice(Parcel in) {
            mDeviceName = in.readString();
            mDeviceAlias = in.readString();
            mMacAddress = in.readString();
            mRssi = in.readInt();
        }

        /**
         * Android uses this to rebuild instances from a Parcel; newArray returns an array whose
         * slots are all null.
         */
        public static final Creator<SnailBTDevice> CREATOR = new Creator<SnailBTDevice>() {
            @Override
            public SnailBTDevice createFromParcel(Parcel in) {
                return new SnailBTDevice(in);
            }

            @Override
            public SnailBTDevice[] newArray(int size) {
                return new SnailBTDevice[size];
            }
        };

        /** 蓝牙地址 */
        protected String mMacAddress;
        /** 蓝牙名称 */
        protected String mDeviceName;
        /** 变更后的名字 */
        protected String mDeviceAlias;
        /** 连接后要操作的 设备对应Notify的特征值 */
        protected BluetoothGattCharacteristic mNotifyCharacteristic;

        /** 设备信号值 */
        protected Integer mRssi;
        /**
         * It is not written to the Parcel and is ignored by equals.
         */
        protected Date usedTime;//前一次被使用时间

        /** 连接状态 */
        protected int mConnectionState = SnailBluetoothStates.BluetoothStatus.DISCONNECT;

        /**
         * Only its getter and setter touch this flag here, and it is not included in the Parcel.
         */
        protected boolean mAutoConnect =false;//断开重连！；

        /**
         * Only an object whose runtime class is exactly SnailBTDevice can be equal, so a subclass
         * instance never equals a plain one even with the same MAC address. Name, alias, RSSI and
         * state are all ignored.
         */
        public  boolean equals(Object o)
        {

            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            Class<?> clazz = o.getClass();
            if (SnailBTDevice.class != clazz) {
                return false;
            }
            SnailBTDevice tmpDev = (SnailBTDevice)o;
            return mMacAddress.equals(tmpDev.mMacAddress);
        }

        /**
         * Hashes the MAC address alone to match equals. Two devices with the same address
         * therefore occupy one set entry whatever their other fields hold.
         */
        public int hashCode() {
            return mMacAddress.hashCode();
        }

        public String toString()
        {
            // Omits RSSI, the notify characteristic, usage time and the inherited metadata. The
            // labels mBleAddress and mBleName print mMacAddress and mDeviceName.
            return "SnailBTDevice{" + "mConnectionState=" + mConnectionState + ", mBleAddress='" + mMacAddress + '\'' + ", mBleName='" + mDeviceName + '\'' + ", mDeviceAlias='" + mDeviceAlias + '\'' + ", mAutoConnect=" + mAutoConnect + '}';
        }

        public boolean isConnected()
        {
            // 3001 is BluetoothStatus.CONNECTED. Any code outside 3000 to 3002, such as
            // CONNECTION_CHANGED at 3003, makes all three checks return false.
            return mConnectionState == 3001;
        }

        /**
         * 3000 is BluetoothStatus.CONNECTING.
         */
        public boolean isConnectting() {
            return mConnectionState == 3000;
        }

        /**
         * 3002 is BluetoothStatus.DISCONNECT, the value every constructor leaves in place through
         * the field initializer.
         */
        public boolean isDisconnected() {
            return mConnectionState == 3002;
        }

        public String getmMacAddress() {
            return mMacAddress;
        }

        public void setmMacAddress(String mBleAddress) {
            this.mMacAddress = mBleAddress;
        }

        public String getmDeviceName() {
            return mDeviceName;
        }

        public void setmDeviceName(String mBleName) {
            this.mDeviceName = mBleName;
        }

        public String getmDeviceAlias() {
            return mDeviceAlias;
        }

        public void setmDeviceAlias(String mDeviceAlias) {
            this.mDeviceAlias = mDeviceAlias;
        }

        public int getmConnectionState() {
            return mConnectionState;
        }


        /**
         * Accepts any int without checking it against the BluetoothStatus codes.
         */
        public void setmConnectionState(int connectionState) {
            this.mConnectionState = connectionState;
        }

        public BluetoothGattCharacteristic getNotifyCharacteristic() {
            return mNotifyCharacteristic;
        }

        public void setNotifyCharacteristic(BluetoothGattCharacteristic notifyCharacteristic) {
            this.mNotifyCharacteristic = notifyCharacteristic;
        }

        public boolean ismAutoConnect() {
            return mAutoConnect;
        }

        public void setmAutoConnect(boolean mAutoConnect) {
            this.mAutoConnect = mAutoConnect;
        }

        @Override
        public int describeContents() {
            // Zero declares that the Parcel contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {


            dest.writeString(mDeviceName);
            dest.writeString(mDeviceAlias);
            dest.writeString(mMacAddress);
            // A null RSSI is written as 0. A device built from a BluetoothDevice therefore comes
            // back from a Parcel with RSSI 0 rather than null.
            dest.writeInt(mRssi == null ? 0 : mRssi);
        }

        @Override
        public int getLength() {
            // A length of zero makes the inherited fromBytes check, data.length < 0, never true,
            // so only a null array is rejected.
            return 0;
        }

        @Override
        public byte[] toBytes() {
            // The byte form is a fresh zero-length array.
            return new byte[0];
        }

        public Integer getmRssi() {
            return mRssi;
        }

        public void setmRssi(Integer mRssi) {
            // A null is ignored and the previous RSSI is kept, so this setter can never clear the
            // value.
            if (mRssi != null) {
                this.mRssi = mRssi;
            }
        }

        /**
         * This and each override down to setIconResId only delegate to SnailBTDeviceInfo and add
         * no behavior.
         */
        @Override
        public String getBrand() {
            return super.getBrand();
        }

        @Override
        public void setBrand(String brand) {
            super.setBrand(brand);
        }

        @Override
        public String getCode() {
            return super.getCode();
        }

        @Override
        public void setCode(String code) {
            super.setCode(code);
        }

        @Override
        public String getOEM() {
            return super.getOEM();
        }

        @Override
        public void setOEM(String OEM) {
            super.setOEM(OEM);
        }

        @Override
        public String getModel() {
            return super.getModel();
        }

        @Override
        public void setModel(String model) {
            super.setModel(model);
        }

    @Override
    public String getSeriesNo() {
        return super.getSeriesNo();
    }

    @Override
    public void setSeriesNo(String seriesNo) {
        super.setSeriesNo(seriesNo);
    }

    @Override
        public Long getHealthIndexCode() {
            return super.getHealthIndexCode();
        }

        @Override
        public void setHealthIndexCode(Long healthIndexCode) {
            super.setHealthIndexCode(healthIndexCode);
        }

        @Override
        public Integer getIconResId() {
            return super.getIconResId();
        }

        @Override
        public void setIconResId(Integer iconResId) {
            super.setIconResId(iconResId);
        }
        /**
         * Neither the Parcel form nor the inherited serialize covers usedTime.
         */
        public Date getUsedTime() {
            return usedTime;
        }
        public void setUsedTime(Date usedTime) {
            this.usedTime = usedTime;
        }
    }
