/*
 * Carries any value across an Android Parcel: writeToParcel writes the value's Class, then the
 * length and bytes produced by JsonCodec.nonNullMapper, and the Parcel constructor reads them back
 * in the same order and deserializes the bytes into that class.
 */
package cn.com.braletor.health.doctor.util;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

public class ParcelableImplMsgPack<T> implements Parcelable {

    private T value;

    public ParcelableImplMsgPack(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null value writes only a null Class, which the Parcel constructor takes as the signal
        // to leave value null.
        if (value == null) {
            out.writeSerializable(null);
            return;
        }

        byte[] bytes = new byte[0];
        // If serialization fails, the empty array is written, so the receiver reads length 0 and
        // value stays null.
        try {
            bytes = JsonCodec.nonNullMapper.writeValueAsBytes(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Order is Class, then length, then the array; the constructor must read in exactly this
        // order.
        out.writeSerializable(value.getClass());
        out.writeInt(bytes.length);
        out.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableImplMsgPack> CREATOR = new Creator<ParcelableImplMsgPack>() {
        @Override
        public ParcelableImplMsgPack createFromParcel(Parcel in) {
            return new ParcelableImplMsgPack(in);
        }

        @Override
        public ParcelableImplMsgPack[] newArray(int size) {
            return new ParcelableImplMsgPack[size];
        }
    };

    protected ParcelableImplMsgPack(Parcel in) {
        Class clazz = (Class) in.readSerializable();
        if (clazz != null) {
            int bytesLength = in.readInt();
            if (bytesLength > 0) {
                byte[] bytes = new byte[bytesLength];
                in.readByteArray(bytes);
                try {
                    //noinspection unchecked
                    this.value = (T) JsonCodec.nonNullMapper.readValue(bytes, clazz);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Consumes the empty array still in the parcel so that any data written after this
                // object is read from the right position.
                in.createByteArray();
            }
        }
    }
}
