package cn.com.braletor.health.doctor.view.customize;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A question of a questionnaire: its id, its text, whether it must be answered, single or multiple choice, its options. */
public class Question implements Parcelable {

    public long id;
    public String name;
    public boolean isRequired;
    public boolean isMultiChoice;
    public List<Option> options = new ArrayList<>();

    /** One answer to choose, with the id saved as the answer and the score it adds. */
    public static class Option implements Parcelable {
        public int id;
        public String name;
        public int score;

        public Option() {
        }

        protected Option(Parcel in) {
            id = in.readInt();
            name = in.readString();
            score = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(score);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }

    public Question() {
    }

    protected Question(Parcel in) {
        id = in.readLong();
        name = in.readString();
        isRequired = in.readByte() != 0;
        isMultiChoice = in.readByte() != 0;
        options = in.createTypedArrayList(Option.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeByte((byte) (isMultiChoice ? 1 : 0));
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
