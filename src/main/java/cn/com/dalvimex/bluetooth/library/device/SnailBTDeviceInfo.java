/*
 * Holds descriptive metadata for a device, namely brand, code, OEM, model, series number, health
 * index code and icon resource id, and moves it through a ByteBufWrapper with serialize and
 * deserialize. Both methods use the same field order: code, brand, OEM, model, healthIndexCode,
 * seriesNo, iconResId. That order differs from the declaration order, so any change must be made
 * to both together. The fixed length and the Parcel writing are left to subclasses.
 */
package cn.com.dalvimex.bluetooth.library.device;

import android.os.Parcelable;

import cn.com.dalvimex.bluetooth.library.util.ByteBufWrapper;

public abstract class SnailBTDeviceInfo extends LengthFixedData
        implements Parcelable
{

        protected String brand;//健康云产品名
        protected String code;//标识代码
        protected String OEM;
        protected String model;
        protected String seriesNo;
        /**
         * Boxed types let these two fields stay null until they are set or deserialized.
         */
        protected Long healthIndexCode;
        protected Integer iconResId;

    @Override
    public void deserialize(ByteBufWrapper buf) throws Exception {
        code = buf.readString();
        brand = buf.readString();
        OEM = buf.readString();
        model = buf.readString();
        healthIndexCode = buf.readLong();
        seriesNo = buf.readString();
        iconResId = buf.readInteger();
    }

    @Override
    public void serialize(ByteBufWrapper buf) throws Exception {
        // Writes in the same order that deserialize reads; a field moved here must be moved there
        // too.
        buf.writeString(code);
        buf.writeString(brand);
        buf.writeString(OEM);
        buf.writeString(model);
        buf.writeLong(healthIndexCode);
        buf.writeString(seriesNo);
        buf.writeInteger(iconResId);
    }

    public String getBrand() {
        return brand;
    }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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

        public String getSeriesNo() {
            return seriesNo;
        }

        public void setSeriesNo(String seriesNo) {
            this.seriesNo = seriesNo;
        }

    public Long getHealthIndexCode() {
        return healthIndexCode;
    }

    public void setHealthIndexCode(Long healthIndexCode) {
        this.healthIndexCode = healthIndexCode;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public  String toString() {
        // iconResId is printed under the label deviceIconAddress.
        return "SnailBTDeviceInfo{" +
                "brand='" + brand + '\'' +
                ", code='" + code + '\'' +
                ", OEM='" + OEM + '\'' +
                ", model='" + model + '\'' +
                ", healthIndexCode='" + healthIndexCode + '\'' +
                ", seriesNo=" + seriesNo +
                ", deviceIconAddress=" + iconResId +
                '}';
    }
}
