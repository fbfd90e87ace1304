/*
 * Defines storage for one recording: its header, descriptor and three file channels, blocking and
 * asynchronous writes of ECG, annotation and activity buffers, and lifecycle calls ending in
 * close, whose flag chooses whether to commit.
 */
package NorleNix.ecg;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public interface RecordStore {
    ViewOffsets getHeader();

    RecordDescriptor getInfo();

    /** ECG file. */
    FileChannel getSecondaryChannel();

    /** ANN file. */
    FileChannel getTertiaryChannel2();

    /** ACT file. */
    FileChannel getTertiaryChannel();

    void writeEcg(ByteBuffer ecgData);

    void writeEcgAsync(ByteBuffer data, boolean waitDone);

    void writeAnn(ByteBuffer annDatum);

    void writeAnnAsync(ByteBuffer data, boolean waitDone);

    void writeAct(ByteBuffer actData, int dataType);

    void writeActAsync(ByteBuffer data, int dataType, boolean waitDone);

    void flush();

    void markReadyToUpload();

    void reset();

    void deactivate();

    void markIncomplete();

    void close(boolean commit);
}
