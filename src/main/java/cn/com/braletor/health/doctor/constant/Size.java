package cn.com.braletor.health.doctor.constant;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture size in pixels, handed between screens. */
public class Size implements Parcelable {

    private final int width;
    private final int height;

    public Size(float width, float height) {
        this.width = Math.round(width);
        this.height = Math.round(height);
    }

    protected Size(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The aspect ratio, width over height. */
    public float getAspectRatio() {
        return height == 0 ? 1f : (float) width / height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
