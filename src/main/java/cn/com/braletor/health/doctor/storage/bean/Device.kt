/*
 * Holds one device's record as a mutable data class that can be handed between Android components
 * as a Parcelable and stored through the IDeviceCacheable contract. Parcel writing and reading
 * must keep the same field order. The cache key is the id, and key joining and splitting go
 * through CacheKeyUtil with this device passed along.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IDeviceCacheable
import com.brivitec.health.android.device.DeviceType
import java.util.Date

data class Device(
        var id: String? = null,
        var name: String? = null,
        var type: DeviceType? = null,
        var macAddress: String? = null,
        var seriesNo: String? = null,
        var lastUsedTime: Date? = null) : Parcelable, IDeviceCacheable {


        /**
         * Both id and macAddress take the Bluetooth address, so a device built this way is keyed
         * by its address; seriesNo and lastUsedTime stay null.
         */
        constructor(device: BluetoothDevice, type: DeviceType?) : this(id = device.address, name = device.name, macAddress = device.address, type = type)

        /**
         * Reads the fields in the order writeToParcel writes them; changing the order on one side
         * alone shifts every later field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as DeviceType?,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?)

        /**
         * Copies every field onto target, sharing the same DeviceType and Date references; a null
         * target makes this do nothing.
         */
        override fun cloneTo(target: Device?) {
                target?.id = id
                target?.name = name
                target?.type = type
                target?.macAddress = macAddress
                target?.seriesNo = seriesNo
                target?.lastUsedTime = lastUsedTime
        }

        /**
         * A device with a null id yields a null cache key.
         */
        override fun getDeviceCacheKey(): String? = id

        /**
         * Hands back this same instance, so later changes to the device also appear in the cached
         * value.
         */
        override fun copyForCache(): Device = this

        override fun isCacheValid(): Boolean = false

        override fun buildCacheKey(vararg parts: Any?): String = CacheKeyUtil.joinKey(this, *parts)

        override fun splitCacheKey(key: String): Array<String> = CacheKeyUtil.splitKey(this, key)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeSerializable(type)
                parcel.writeString(macAddress)
                parcel.writeString(seriesNo)
                parcel.writeSerializable(lastUsedTime)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android rebuilds a Device from a Parcel through this object; newArray returns an array
         * of the given size filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<Device> {
                override fun createFromParcel(parcel: Parcel): Device {
                        return Device(parcel)
                }

                override fun newArray(size: Int): Array<Device?> {
                        return arrayOfNulls(size)
                }
        }
}
