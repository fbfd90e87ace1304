package cn.com.braletor.health.doctor.usecase.memory;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMemoryAlbum;

/**
 * A memories album of a cooperative group, as the album list shows it and the history screen
 * receives it.
 */
public class MemoryAlbum implements Parcelable {
    public long id;
    public String name;
    public String coverUrl;
    public int photoCount;

    public MemoryAlbum(ApiMemoryAlbum album) {
        id = album.id == null ? 0L : album.id;
        name = album.name;
        coverUrl = album.albumCover;
        photoCount = album.imgsCount == null ? 0 : album.imgsCount;
    }

    protected MemoryAlbum(Parcel in) {
        id = in.readLong();
        name = in.readString();
        coverUrl = in.readString();
        photoCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(coverUrl);
        dest.writeInt(photoCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemoryAlbum> CREATOR = new Creator<MemoryAlbum>() {
        @Override
        public MemoryAlbum createFromParcel(Parcel in) {
            return new MemoryAlbum(in);
        }

        @Override
        public MemoryAlbum[] newArray(int size) {
            return new MemoryAlbum[size];
        }
    };
}
