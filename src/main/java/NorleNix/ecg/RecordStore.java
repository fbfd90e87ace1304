package NorleNix.ecg;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Storage for one record, exposing its descriptor, a header and three file channels alongside
 * write, append and sync operations.
 */
public interface RecordStore {
    ViewOffsets getHeader();

    RecordDescriptor getInfo();

    FileChannel getPrimaryChannel();

    void open();

    void writeAt(ByteBuffer buffer, int offset, boolean sync);

    void setLive(boolean isLive);

    FileChannel getSecondaryChannel();

    void rewind();

    void append(ByteBuffer data, boolean sync);

    FileChannel getTertiaryChannel();

    void truncate();

    void write(ByteBuffer buffer, boolean sync);

    void sync();

    void appendData(ByteBuffer buffer);

    void close();

    void writeData(ByteBuffer buffer);

    void writeRange(ByteBuffer buffer, int offset);
}
