/*
 * Holds a resident's personal details as nullable, mutable fields that can be filled from many
 * API, storage and use-case types, and carried between Android components as a Parcelable. Each
 * secondary constructor copies the matching fields from one source type and leaves the rest null.
 * The Contacts path goes through setContacts, so that copy is written once. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR links them for the
 * Android parcel machinery. When Jackson serializes the birthday, it formats it as a yyyy-MM-dd
 * date in GMT+8.
 */
package cn.com.braletor.health.doctor.web.data

import android.os.Parcel
import android.os.Parcelable

import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.bo.SignContract
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.Resident
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord
import cn.com.braletor.health.doctor.usecase.phservice.record.Data

import com.fasterxml.jackson.annotation.JsonFormat

import java.util.Date

/**
 * 描述：用户信息
 */
data class WioUserInfo(
    @JvmField var name: String? = null,                 // 姓名
    @JvmField var idcard: String? = null,               // 身份证
    @JvmField var address: String? = null,              // 详细地址
    @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @JvmField var birthday: Date? = null,               // 生日
    @JvmField var gender: Byte? = null,                 // 性别
    @JvmField var phonenumber: String? = null,          // 手机号
    @JvmField var archiveId: String? = null,            //居民的档案id。    档案id
    @JvmField var familyId: String? = null,             //所在家庭
    @JvmField var familyName: String? = null,           //家庭名称
    @JvmField var regionCode: String? = null            //居民的地址编码。
) : Parcelable {
    /**
     * No secondary constructor fills familyId, familyName or regionCode; they stay null until set
     * directly. Here, a null user leaves every field null.
     */
    constructor(data: ApiSignContract2) : this(name = data.user?.name,
        idcard = data.user?.idCard,
        address = data.user?.address,
        birthday = data.user?.birthDay,
        gender = data.user?.gender,
        phonenumber = data.user?.phoneNumber,
        archiveId = data.user?.residentHealthRecordId)

    constructor(data: ApiGetMyPhServiceResidents.User) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        phonenumber = data.phoneNumber,
        archiveId = data.residentHealthRecordId)

    /**
     * Delegates to the empty primary constructor first, so every field starts null, then
     * setContacts overwrites seven of them.
     */
    constructor(resident: Contacts) : this(){
        setContacts(resident)
    }

    /**
     * This source supplies no phone number, so phonenumber stays null.
     */
    constructor(resident: ApiResident) : this(name = resident.name,
        idcard = resident.idCard,
        address = resident.address,
        birthday = resident.birthDay,
        gender = resident.gender,
        archiveId = resident.residentHealthRecordId)

    /**
     * As with ApiResident, phonenumber is not copied and stays null.
     */
    constructor(data: cn.com.braletor.health.doctor.usecase.phservice.service.Resident) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        archiveId = data.residentHealthRecordId)

    constructor(record: HealthRecord) : this(name = record.name,
        idcard = record.idCard,
        address = record.address,
        birthday = record.birthDay,
        gender = record.gender,
        phonenumber = record.phoneNumber,
        archiveId = record.healthRecordId)

    constructor(data: ServiceRecord) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthday,
        gender = data.gender,
        phonenumber = data.phoneNum,
        archiveId = data.healthRecordId)

    constructor(data: Resident) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        phonenumber = data.phoneNumber,
        archiveId = data.healthRecordId)

    /**
     * This source sets neither idcard nor phonenumber, so both stay null.
     */
    constructor(data: ApiMyEditedHealthRecord) : this(name = data.name,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        archiveId = data.archiveId)

    constructor(data: SignContract) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        phonenumber = data.phoneNumber,
        archiveId = data.residentHealthRecordId)

    constructor(data: Data) : this(name = data.name,
        idcard = data.idCard,
        address = data.address,
        birthday = data.birthDay,
        gender = data.gender,
        phonenumber = data.phoneNumber,
        archiveId = data.recordId)

    /**
     * Can also be called on an existing instance to refresh it; familyId, familyName and
     * regionCode are left as they were.
     */
    fun setContacts(resident: Contacts) {
        name = resident.name
        idcard = resident.idCardNo
        address = resident.address
        birthday = resident.birthday
        gender = resident.gender
        phonenumber = resident.phone
        // A Contacts without a health record yields a null archiveId rather than failing.
        archiveId = resident.healthRecord?.healthRecordId
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A change to one side must be
     * mirrored on the other, or later fields are read from the wrong bytes. Gender is read as a
     * flag byte, followed by the value byte only when the flag is nonzero.
     */
    protected constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        idcard = parcel.readString()
        address = parcel.readString()
        birthday = parcel.readSerializable() as Date?
        gender = if (parcel.readByte().toInt() == 0) null else parcel.readByte()
        phonenumber = parcel.readString()
        archiveId = parcel.readString()
        familyId = parcel.readString()
        familyName = parcel.readString()
        regionCode = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(idcard)
        dest.writeString(address)
        // Date is Serializable, so both a null and a present birthday go through writeSerializable
        // and come back through readSerializable.
        dest.writeSerializable(birthday)
        // A presence flag is needed because a plain byte cannot hold null. For example, gender 1
        // is written as the bytes 1 then 1, while null is written as a single 0.
        if (gender == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeByte(gender!!)
        }
        dest.writeString(phonenumber)
        dest.writeString(archiveId)
        dest.writeString(familyId)
        dest.writeString(familyName)
        dest.writeString(regionCode)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin exposes it as the static field Android looks up when it
     * rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WioUserInfo> {
        override fun createFromParcel(parcel: Parcel): WioUserInfo {
            return WioUserInfo(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<WioUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
