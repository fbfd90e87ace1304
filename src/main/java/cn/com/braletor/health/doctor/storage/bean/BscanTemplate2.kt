/*
 * Models a tree of scan templates whose nodes carry name, parent and doctor ids, description and
 * tips text, an update time and a child list, plus a deleted flag for the cache layer. Instances
 * can be deep-copied onto another node, or written to an Android Parcel and rebuilt from one. The
 * Parcel constructor must read the fields in the same order that writeToParcel writes them.
 * Children travel recursively through CREATOR.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.os.Parcel
import android.os.Parcelable
import cn.com.braletor.health.doctor.storage.icacheable.BscanTemplate2CacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IBscanTemplate2Cacheable
import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

data class BscanTemplate2 @JvmOverloads constructor(
        var id: Long? = null,
        var templateName: String? = null,
        var parentId: Long? = null,
        var doctorId: Long? = null,
        var ultrasonicDesc: String? = null, // 超声描述
        var ultrasonicTips: String? = null,  // 超声提示
        var updated: Date? = null,
        var children: MutableList<BscanTemplate2>? = null,
        @field:JsonFormat(shape = JsonFormat.Shape.NUMBER)
        var deleted: Boolean = false
) : IBscanTemplate2Cacheable, Parcelable {

    /**
     * The nullable Longs go through readValue so that a written null comes back as null, which the
     * safe cast keeps.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Date?)
    {
        // A count of -1 restores a null list, while 0 restores an empty list.
        val childSize = parcel.readInt()
        if (childSize < 0) children = null
        else {
            children = ArrayList()
            for (i in 0 until childSize) {
                // Each child is rebuilt through CREATOR, and a null entry is skipped, so the list
                // can end up shorter than childSize.
                parcel.readParcelable<BscanTemplate2>(this::class.java.classLoader)?.let {
                    children?.add(it)
                }
            }
        }
        // This is read last because writeToParcel writes it last.
        deleted = parcel.readByte() != 0.toByte()
    }

    /**
     * Every field is copied onto target, and a null target is ignored. Children are deep-copied by
     * cloning each one into a fresh node, recursively, so target shares no child objects with the
     * source.
     */
    override fun cloneTo(target: BscanTemplate2?) {
        target?.run {
            id = this@BscanTemplate2.id
            templateName = this@BscanTemplate2.templateName
            parentId = this@BscanTemplate2.parentId
            doctorId = this@BscanTemplate2.doctorId
            ultrasonicDesc = this@BscanTemplate2.ultrasonicDesc
            ultrasonicTips = this@BscanTemplate2.ultrasonicTips
            updated = this@BscanTemplate2.updated
            this@BscanTemplate2.children?.run {
                children = ArrayList()
                this.forEach {
                    val tmp = BscanTemplate2()
                    it.cloneTo(tmp)
                    children?.add(tmp)
                }
            } ?: let {
                children = null
            }
            deleted = this@BscanTemplate2.deleted
        }
    }

    override fun getBscanTemplate2CacheKey(): Long? = id

    /**
     * The cache layer treats a node whose deleted flag is true as one to remove.
     */
    override fun isToDeleteBscanTemplate2(): Boolean = deleted

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(templateName)
        parcel.writeValue(parentId)
        parcel.writeValue(doctorId)
        parcel.writeString(ultrasonicDesc)
        parcel.writeString(ultrasonicTips)
        parcel.writeSerializable(updated)
        // Writes the size followed by each child, or -1 for a null list, which keeps it distinct
        // from an empty one.
        children?.run {
            parcel.writeInt(this.size)
            this.forEach {
                parcel.writeParcelable(it, 0)
            }
        } ?: let {
            parcel.writeInt(-1)
        }
        parcel.writeByte(if (deleted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun duplicate(): BscanTemplate2 = BscanTemplate2CacheUtil.toBscanTemplate2(this)

    override fun buildCacheKey(vararg os: Any?): String = CacheKeyUtil.joinKey(this, *os)

    override fun splitCacheKey(key: String): Array<String> = CacheKeyUtil.splitKey(this, key)

    companion object CREATOR : Parcelable.Creator<BscanTemplate2> {
        override fun createFromParcel(parcel: Parcel): BscanTemplate2 {
            return BscanTemplate2(parcel)
        }

        override fun newArray(size: Int): Array<BscanTemplate2?> {
            return arrayOfNulls(size)
        }
    }
}
