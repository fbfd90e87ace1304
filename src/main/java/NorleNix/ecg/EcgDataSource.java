package NorleNix.ecg;

public interface EcgDataSource {
    float getGain();

    int getSampleRate();

    long getTimestamp();

    PackedAnnSlice getBlock(int blockIndex, int positionInBlock);

    boolean isComplete();

    short[] getSamples(int startOffset, int count);

    int getCount();

    PackedAnnSlice getRecordAt(int blockIndex, int positionInBlock);

    int getIndex();
}
