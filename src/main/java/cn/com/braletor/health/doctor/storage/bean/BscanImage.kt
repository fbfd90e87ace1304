/*
 * Wraps a B-scan image path with a selection flag so the image can be sent between Android
 * components as a Parcelable. Two images count as equal when their paths match, whatever their
 * selection state.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import cn.com.braletor.health.doctor.util.Objects

class BscanImage() : Parcelable {

    var path: String = ""
    var isSelected: Boolean = false

    /**
     * Must read in the order writeToParcel writes, string then byte. A null string becomes an
     * empty path.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString() ?: ""
        isSelected = parcel.readByte() != 0.toByte()
    }

    /**
     * isSelected is left out so that a selected and an unselected image of the same file match.
     * hashCode also uses only the path, keeping the two consistent.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj is BscanImage) {
            return TextUtils.equals(obj.path, path)
        }

        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(path)
    }

    override fun toString(): String {
        return "BscanImage(path='$path', isSelected=$isSelected)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BscanImage> {
        override fun createFromParcel(parcel: Parcel): BscanImage {
            return BscanImage(parcel)
        }

        override fun newArray(size: Int): Array<BscanImage?> {
            return arrayOfNulls(size)
        }
    }
}
