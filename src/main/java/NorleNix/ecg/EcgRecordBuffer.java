/*
 * Buffers one ECG record. ECG samples, 24-byte activity records and 16-byte annotation records are
 * written to a RecordStore, and annotation beats are also kept in memory for queries. Every append
 * compares the batch's sequence offset with the matching field of counters, which is read from the
 * store header. It then drops late or duplicate items, pads gaps, writes the bytes and advances
 * that counter. For live buffers, a background thread first fills beatTimes and beatTypes from the
 * stored annotation file, and appendAnnotations waits on loadedSignal before adding beats in
 * milliseconds under lock. A buffer built from UserInfo has no store until startRecord, and after
 * stopRecord every write returns early.
 */
package NorleNix.ecg;

import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.UserInfo;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class EcgRecordBuffer implements EcgDataSource {
    public static final String logTag = "t";
    /**
     * At 16 bytes per annotation record, one 4096-byte read covers up to 256 records.
     */
    public static final int READ_BUFFER_SIZE = 4096;

    /**
     * This is the floor for roundCapacity and the starting array length for a freshly started or
     * migrated record.
     */
    public static final int MIN_CAPACITY = 512;
    /**
     * Upper bound on how much roundCapacity adds beyond the requested count in one growth step.
     */
    public static final int MAX_GROWTH = 8 * 1024;
    /**
     * Fills bytes 8 to 15 of each encoded annotation, after 4 bytes of pos, 1 of type, 2 of amp
     * and 1 of extra, so every record is 16 bytes long.
     */
    public static final byte[] ZERO_PADDING = new byte[8];
    /**
     * False only for the RecordInfo constructor; when false, appendAnnotations writes to the store
     * but leaves the in-memory beat arrays and the event bus alone.
     */
    public final boolean liveRecording;

    /**
     * Built through the UserInfo constructor and then given the descriptor's store and header
     * counters, with empty in-memory beats and loaded already true, so no background load runs.
     */
    public static EcgRecordBuffer createMigrated(RecordDescriptor rec) throws IOException {
        final EcgRecordBuffer self = new EcgRecordBuffer(rec.user);
        self.recordId = rec.recordId;
        self.store =
                ObrofenEcg.getInstance().getRecordStore().openRecordStore(rec, true);
        self.counters = self.store.getHeader();
        self.beatTimes = new int[MIN_CAPACITY];
        self.beatTypes = new byte[MIN_CAPACITY];
        self.annotationCount = 0;
        self.loaded = true;

        // Runs later on the SDK background handler, after this method has returned; the store is
        // marked ready to upload before the upload is started for the same record id.
        ObrofenEcg.getInstance().getBgHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(logTag, "Marking migrated record as ready-to-upload...");
                self.store.markReadyToUpload();

                Logger.debug(logTag, "Kick off uploading of migrated record");
                ObrofenEcg.getInstance().getClient().startRecordUpload(rec.recordId, true);
            }
        });
        return self;
    }

    public final EventBus eventBus;

    /**
     * Guards beatTimes, beatTypes, annotationCount and loaded, which are shared by the loader
     * thread, the appenders and the query methods.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Signalled by loadAnnotations once loading ends, whether or not the read succeeded.
     */
    public final Condition loadedSignal = lock.newCondition();

    /**
     * Holds the next expected sequence offsets for ECG samples, ACT records and annotations; each
     * append advances its field by the number of items written.
     */
    public ViewOffsets counters;
    public String recordId;
    public RecordStore store;
    public UserInfo userInfo;
    public int actSequence = 0;
    /**
     * Number of valid leading entries in beatTimes and beatTypes; the arrays themselves may be
     * longer.
     */
    public int annotationCount;

    /**
     * Template for padding missing ACT records: byte 0 stays 0xff and bytes 1 to 23 are copied
     * from the last ACT record appended.
     */
    public final byte[] lastAct = new byte[24];

    public boolean loaded;

    /**
     * Times are in milliseconds and in arrival order; getAnnotationsByTime binary-searches them,
     * so they must stay ascending, and beatTypes is parallel to this array index by index.
     */
    public int[] beatTimes; //分析后的R点位置
    public byte[] beatTypes; //类型

    /**
     * Shared zero-position record used to fill gaps in the annotation sequence; in the live arrays
     * each fill becomes time 0.
     */
    public final AnnotationRecord blankAnnotation = new AnnotationRecord(0, 0, '\0');

    /**
     * Reopens an existing record for live use: annotationCount comes from the store header, and
     * loaded stays false until the loader thread has read that many records.
     */
    public EcgRecordBuffer(RecordDescriptor rec) throws IOException {
        eventBus = ObrofenEcg.getInstance().getSubscriberBus();
        recordId = rec.recordId;
        userInfo = rec.user;
        liveRecording = true;
        loaded = false;

        store = ObrofenEcg.getInstance().getRecordStore().openRecordStore(rec, false);
        counters = store.getHeader();
        annotationCount = counters.annOffset;

        lastAct[0] = (byte) 0xff;

        startLoading();
    }

    /**
     * Creates a buffer with no record yet; store and the beat arrays stay null until startRecord,
     * so appends return early and queries return null.
     */
    public EcgRecordBuffer(UserInfo userInfo) {
        this.eventBus = ObrofenEcg.getInstance().getSubscriberBus();
        this.userInfo = userInfo;
        this.recordId = null;
        liveRecording = true;
        loaded = true;
        lastAct[0] = (byte) 0xff;
    }

    /**
     * Opens a stored record with liveRecording false. The beat arrays are never filled here, so
     * getAnnotationsByIndex and getAnnotationsByTime return null and appendAnnotations writes only to the store.
     */
    public EcgRecordBuffer(RecordInfo rec) throws IOException {
        eventBus = ObrofenEcg.getInstance().getSubscriberBus();
        recordId = rec.getRecordId();
        userInfo = rec.getUserInfo();
        liveRecording = false;
        loaded = true;

        store = ObrofenEcg.getInstance().getRecordStore().openRecordStore(
                new RecordDescriptor(rec), true);
        counters = store.getHeader();
        annotationCount = counters.annOffset;

        lastAct[0] = (byte) 0xff;
    }

    // grows by the next power of two of count, capped at MAX_GROWTH, never below MIN_CAPACITY
    public static int roundCapacity(int count) {
        // Smears the highest set bit of count-1 downward so n becomes the next power of two at or
        // above count. Example: count 600 gives n 1024 and capacity 1624; count 10000 gives 16384,
        // capped to 8192, for 18192; count 0 yields 512.
        int n = count - 1;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n++;
        return Math.max(MIN_CAPACITY, count + Math.min(n, MAX_GROWTH));
    }

    /**
     * Runs on the loader thread. It reads records from the start of the channel until
     * annotationCount have been consumed or the file ends, keeping only each record's first 5
     * bytes.
     */
    private void loadAnnotations(FileChannel fc, long startTime) {
        lock.lock();
        try {
            ByteBuffer bb = ByteBuffer.allocate(READ_BUFFER_SIZE);
            int needed = annotationCount;
            long offset = 0;
            int index = 0, read;
            int capacity = roundCapacity(needed);
            beatTimes = new int[capacity];
            beatTypes = new byte[capacity];

            // Reads at an absolute running offset, so the channel's own position is neither used
            // nor moved.
            while (needed > 0 && (read = fc.read(bb, offset)) >= 0) {
                offset += read;
                // Counts whole 16-byte records in this chunk; the loop stops once the total
                // consumed reaches annotationCount.
                int num = read / 16;
                ((Buffer) bb).flip();
                for (int i = 0; i < num; i++, index++) {
                    // Converts a sample index to milliseconds at 256 samples per second, rounded
                    // to nearest: 256 gives 1000, and 1 gives 4.
                    int pos = (int) ((bb.getInt() * 1000L + 128L) / 256L);
                    int type = bb.get();
                    ((Buffer) bb).position(bb.position() + 11);
                    beatTimes[index] = pos;
                    beatTypes[index] = (byte) type;
                }
                ((Buffer) bb).clear();
                needed -= num;
            }
        } catch (IOException e) {
            Logger.errorWithThrowable(logTag, "Error loading annotations", e);
        } finally {
            // Runs even on IOException, so a waiting appendAnnotations is released; the channel is
            // handed back to FileChannelCache here, not by the caller.
            FileChannelCache.getInstance().release(fc);
            loaded = true;
            loadedSignal.signal();
            lock.unlock();
        }

        long time = System.nanoTime();
        Logger.debug(logTag, "Time to load ann: " + (time - startTime) / 1000 + "us");
    }

    /**
     * Appends 16 bytes per record at bb's position, so bb needs 16 * anns.length bytes remaining;
     * type, amp and extra are truncated to their field widths.
     */
    public static void writeAnnotations(AnnotationRecord[] anns, ByteBuffer bb) {
        for (AnnotationRecord ann : anns) {
            bb.putInt(ann.pos);
            bb.put((byte) ann.type);
            bb.putShort((short) ann.amp);
            bb.put((byte) ann.extra);
            bb.put(ZERO_PADDING);
        }
    }

    private void startLoading() {
        Logger.debug(logTag, "loading ann from persistent store...");
        final long startTime = System.nanoTime();
        // The channel is fetched on the calling thread; the new thread only reads from it.
        final FileChannel fc = store.getTertiaryChannel2();
        final EcgRecordBuffer self = this;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                self.loadAnnotations(fc, startTime);
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        // The constructor returns right after this, before loading ends, so loaded is still false
        // at that point.
        t.start();
    }

    @Override
    public long getStartTime() {
        // Reads store once so a concurrent stopRecord cannot null it between the check and the
        // call; -1 means there is no store.
        RecordStore rs = store;
        return rs == null ? -1 : rs.getInfo().startTime;
    }

    @Override
    public int getDuration() {
        // Converts the ECG samples written so far to milliseconds with the same rounding as beat
        // times: 512 samples give 2000.
        return (int) ((counters.ecgOffset * 1000L + 128L) / 256L);
    }

    @Override
    public short[] getSamples(int offset, int numSamples) {
        throw new UnsupportedOperationException("method getWaveData not implemented");
    }

    @Override
    public int getSampleRate() {
        return 256;
    }

    @Override
    public float getGain() {
        return 7.5F;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public PackedAnnSlice getAnnotationsByIndex(int startPos, int endPos) {
        PackedAnnSlice res = null;
        lock.lock();
        try {
            final int[] beats = beatTimes;
            final int count = annotationCount;
            if (beats == null || count == 0) return null;
            startPos = Math.max(0, startPos);
            // An endPos of 0 or less means up to the last beat. With 10 beats, (-3, 0) becomes [0,
            // 10) and (4, 20) becomes [4, 10); an empty or inverted range returns null.
            endPos = endPos <= 0 ? count : Math.min(count, endPos);
            if (startPos < endPos) {
                res = new PackedAnnSlice(beats, beatTypes, startPos, endPos);
            }
            return res;
        } finally {
            lock.unlock();
        }
    }

    public ViewOffsets getCounters() {
        // Returns null until the buffer has a record id, so a UserInfo-built buffer exposes no
        // counters before startRecord.
        return recordId == null ? null : counters;
    }

    @Override
    public int getAnnotationCount() {
        lock.lock();
        try {
            // Reports the count written to the store, which appendAnnotations raises before the
            // in-memory annotationCount catches up.
            return counters.annOffset;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackedAnnSlice getAnnotationsByTime(final int startTime, final int endTime) {
        lock.lock();
        try {
            final int[] beats = beatTimes;
            if (beats == null || annotationCount == 0) return null;
            // A start time that is not present yields its insertion point, which is the first beat
            // at or after startTime.
            int idxFrom = Arrays.binarySearch(beatTimes, 0, annotationCount, startTime);
            if (idxFrom < 0) idxFrom = -1 - idxFrom;
            if (idxFrom >= annotationCount) return null;
            int lastSampleTime = beatTimes[annotationCount - 1];
            int endTimeAdjusted = endTime <= 0 ? lastSampleTime : Math.min(lastSampleTime, endTime);
            int idxTo = annotationCount;
            // Example with beats 100, 200, 300, 400: start 150 and end 300 give [1, 2), only the
            // beat at 200, because an exact match on the end excludes that beat. End 0 or 500
            // gives [1, 4), which includes the last beat.
            if (endTimeAdjusted < lastSampleTime) {
                idxTo = Arrays.binarySearch(beatTimes, idxFrom, annotationCount, endTimeAdjusted);
                if (idxTo < 0) idxTo = -1 - idxTo;
            }
            return idxFrom < idxTo ? new PackedAnnSlice(beatTimes, beatTypes, idxFrom, idxTo) : null;
        } finally {
            lock.unlock();
        }
    }

    public void appendAnnotations(AnnotationRecord[] annotations) {
        // Each annotation's serial is its sequence index, and the batch must continue from
        // counters.annOffset.
        if (store == null || annotations.length == 0) return;

        if (annotations[0].serial != counters.annOffset) {
            int serial = annotations[0].serial;
            Logger.error(logTag, "BUG! Misaligned ANN data: expected offset=" + counters.annOffset
                    + ", actual offset=" + serial + ", count=" + annotations.length);

            // With annOffset 100: serial 90 with 5 records is dropped; serial 95 with 10 records
            // keeps the last 5; serial 103 with 2 records gets 3 blank records in front.
            if (serial + annotations.length <= counters.annOffset) {
                // arrived too late
                return;
            } else if (serial < counters.annOffset) {
                // discard duplicate records
                annotations = Arrays.copyOfRange(annotations, counters.annOffset - serial, annotations.length);
            } else {
                // break ann sequence, pad missing record with blank ones
                int pad = serial - counters.annOffset;
                AnnotationRecord[] newAnns = new AnnotationRecord[pad + annotations.length];
                for (int i = 0; i < pad; i++) {
                    newAnns[i] = blankAnnotation;
                }
                System.arraycopy(annotations, 0, newAnns, pad, annotations.length);
                annotations = newAnns;
            }
        }

        final ByteBuffer byteBuffer = ByteBuffer.allocate(16 * annotations.length);
        writeAnnotations(annotations, byteBuffer);
        ((Buffer) byteBuffer).flip();
        // The flip before this call sets the limit to the 16 bytes per record just written, so the
        // store receives exactly those bytes.
        store.writeAnnAsync(byteBuffer, false);
        // Advanced right after the write is queued, outside the lock.
        counters.annOffset += annotations.length;

        if (liveRecording) {
            lock.lock();
            try {
                // Blocks until the loader thread has filled the arrays, so appended beats land
                // after the loaded ones; the loop covers spurious wakeups.
                while (!loaded) {
                    loadedSignal.awaitUninterruptibly();
                }

                // Grows both arrays together so they stay parallel; roundCapacity leaves room for
                // later batches.
                if (counters.annOffset > beatTimes.length) {
                    int capacity = roundCapacity(counters.annOffset);
                    beatTimes = Arrays.copyOf(beatTimes, capacity);
                    beatTypes = Arrays.copyOf(beatTypes, capacity);
                }
                // New beats go after the valid entries, and annotationCount then jumps to the
                // store count so both agree.
                int lastAnn = annotationCount;
                for (AnnotationRecord ann : annotations) {
                    beatTimes[lastAnn] = (int) ((ann.pos * 1000L + 128L) / 256L);
                    beatTypes[lastAnn++] = (byte) ann.type;
                }

                annotationCount = counters.annOffset;
            } finally {
                lock.unlock();
            }
            // Posted after unlocking, telling subscribers how many beats are now available.
            eventBus.post(new Segment(this, 1, annotationCount));
        }
    }

    public void flush() {
        RecordStore rs = store;
        if (rs != null) rs.flush();
    }

    public void appendAct(ActivityDataPacket dataPacket) {
        // rawData holds whole 24-byte ACT records, and index is the sequence offset of the first
        // one; dataType is both remembered in actSequence and passed to the store.
        if (store == null) return;
        byte[] data = dataPacket.rawData;
        int firstTimeFlagOffset = dataPacket.index;
        actSequence = dataPacket.dataType;
        if (firstTimeFlagOffset != counters.actOffset) {
            int count = data.length / 24;
            Logger.error(logTag, "BUG! Misaligned ACT data: expected offset=" + counters.actOffset
                    + ", actual offset=" + firstTimeFlagOffset + ", count=" + count);

            // With actOffset 50: index 40 with 5 records is dropped; index 48 with 5 records keeps
            // the last 3; index 53 gets 3 copies of lastAct in front.
            if (firstTimeFlagOffset + count < counters.actOffset) {
                // arrived too late
                return;
            } else if (firstTimeFlagOffset < counters.actOffset) {
                // discard duplicate records
                int diff = counters.actOffset - firstTimeFlagOffset;
                data = Arrays.copyOfRange(data, diff * 24, data.length);
            } else {
                // break ACT sequence, pad missing records with last valid ACT records
                int pad = firstTimeFlagOffset - counters.actOffset;
                byte[] newData = new byte[pad * 24 + data.length];
                int offset = 0;
                for (int i = 0; i < pad; i++, offset += 24) {
                    System.arraycopy(lastAct, 0, newData, offset, 24);
                }
                System.arraycopy(data, 0, newData, offset, data.length);
                data = newData;
            }
        }
        // Runs after padding, so gaps are filled from the previous batch's last record before
        // lastAct takes this batch's last one.
        if (data.length >= 24) {
            System.arraycopy(data, data.length - 24 + 1, lastAct, 1, 23);
        }

        store.writeAct(ByteBuffer.wrap(data), dataPacket.dataType);
        counters.actOffset += data.length / 24;
    }

    public void startRecord(String recordId, long timestamp, EcgDevice device) {
        // Allows only one record per buffer; recordId is set before the store opens, so even after
        // a failed open a second call throws.
        if (this.recordId != null) {
            throw new IllegalStateException("Not allowed to change recordId");
        }
        this.recordId = recordId;
        try {
            this.store = ObrofenEcg.getInstance().getRecordStore()
                    .openRecordStore(new RecordDescriptor(device.getAddress(), recordId,
                            userInfo, timestamp, true), true);
            // A new record starts with zero offsets and empty arrays that need no background load.
            counters = new ViewOffsets(0, 0, 0);
            beatTimes = new int[MIN_CAPACITY];
            beatTypes = new byte[MIN_CAPACITY];
            annotationCount = 0;
            loaded = true;
        } catch (IOException ex) {
            Logger.error(logTag, "Failed to get store handler for record: " + recordId);
        }
    }

    public void stopRecord(boolean completed) {
        RecordStore rs = store;
        if (rs != null) {
            // Clearing store after close makes every later append, flush, pause and resume do
            // nothing.
            rs.close(completed);
            store = null;
        }
    }

    public void replayAnnotations(AnnotationRecord[] anns) {
        // Uses the same alignment rules as appendAnnotations, but writes through writeAnn and
        // neither touches the in-memory beats nor posts events.
        if (store == null || anns.length == 0) return;

        if (anns[0].serial != counters.annOffset) {
            int serial = anns[0].serial;
            Logger.error(logTag, "BUG! Misaligned ANN data: expected offset=" + counters.annOffset
                    + ", actual offset=" + serial + ", count=" + anns.length);

            if (serial + anns.length <= counters.annOffset) {
                // arrived too late
                return;
            } else if (serial < counters.annOffset) {
                // discard duplicate records
                anns = Arrays.copyOfRange(anns, counters.annOffset - serial, anns.length);
            } else {
                // break ann sequence, pad missing record with blank ones
                int pad = serial - counters.annOffset;
                AnnotationRecord[] newAnns = new AnnotationRecord[pad + anns.length];
                for (int i = 0; i < pad; i++) {
                    newAnns[i] = blankAnnotation;
                }
                System.arraycopy(anns, 0, newAnns, pad, anns.length);
                anns = newAnns;
            }
        }

        final ByteBuffer byteBuffer = ByteBuffer.allocate(16 * anns.length);
        writeAnnotations(anns, byteBuffer);
        ((Buffer) byteBuffer).flip();
        store.writeAnn(byteBuffer);
        counters.annOffset += anns.length;
    }

    public void appendEcg(final short[] ecgSamples) {
        // Passes the current ecgOffset, so the alignment branch in appendEcgAt never triggers.
        appendEcgAt(ecgSamples, counters.ecgOffset);
    }

    public void replayEcgAt(short[] ecgSamples, int firstSampleOffset) {
        // Writes through writeEcg; appendEcgAt is the same except that it calls writeEcgAsync.
        if (store == null) return;

        if (firstSampleOffset != counters.ecgOffset) {
            Logger.error(logTag, "BUG! Misaligned ECG data: expected offset=" + counters.ecgOffset
                    + ", actual offset=" + firstSampleOffset + ", count=" + ecgSamples.length);

            // With ecgOffset 1000: 20 samples at 990 keep the last 10; 20 samples at 1005 get 5
            // samples of 0 in front, since a new short array starts zero-filled.
            if (firstSampleOffset + ecgSamples.length <= counters.ecgOffset) {
                // arrived too late
                return;
            } else if (firstSampleOffset < counters.ecgOffset) {
                // discard duplicate samples
                int diff = counters.ecgOffset - firstSampleOffset;
                ecgSamples = Arrays.copyOfRange(ecgSamples, diff, ecgSamples.length);
            } else {
                // break ECG sequence, pad missing samples with 0
                int pad = firstSampleOffset - counters.ecgOffset;
                short[] newSamples = new short[pad + ecgSamples.length];
                System.arraycopy(ecgSamples, 0, newSamples, pad, ecgSamples.length);
                ecgSamples = newSamples;
            }
        }

        final ByteBuffer byteBuffer = ByteBuffer.allocate(2 * ecgSamples.length);
        // Putting through a short view fills the bytes big-endian without moving byteBuffer's
        // position, so the whole buffer goes to the store without a flip.
        byteBuffer.asShortBuffer().put(ecgSamples);
        store.writeEcg(byteBuffer);
        counters.ecgOffset += ecgSamples.length;
    }

    public void pause() {
        // pause, resume, flush and reload all act on a snapshot of store and do nothing once
        // stopRecord has cleared it.
        RecordStore rs = store;
        if (rs != null) rs.deactivate();
    }

    public void appendActSynced(ActivityDataPacket dataPacket) {
        // Same as appendAct, except the bytes go to writeActAsync.
        if (store == null) return;
        byte[] data = dataPacket.rawData;
        int firstTimeFlagOffset = dataPacket.index;
        actSequence = dataPacket.dataType;
        if (firstTimeFlagOffset != counters.actOffset) {
            int count = data.length / 24;
            Logger.error(logTag, "BUG! Misaligned ACT data: expected offset=" + counters.actOffset
                    + ", actual offset=" + firstTimeFlagOffset + ", count=" + count);

            if (firstTimeFlagOffset + count < counters.actOffset) {
                // arrived too late
                return;
            } else if (firstTimeFlagOffset < counters.actOffset) {
                // discard duplicate records
                int diff = counters.actOffset - firstTimeFlagOffset;
                data = Arrays.copyOfRange(data, diff * 24, data.length);
            } else {
                // break ACT sequence, pad missing records with last valid ACT records
                int pad = firstTimeFlagOffset - counters.actOffset;
                byte[] newData = new byte[pad * 24 + data.length];
                int offset = 0;
                for (int i = 0; i < pad; i++, offset += 24) {
                    System.arraycopy(lastAct, 0, newData, offset, 24);
                }
                System.arraycopy(data, 0, newData, offset, data.length);
                data = newData;
            }
        }
        if (data.length >= 24) {
            System.arraycopy(data, data.length - 24 + 1, lastAct, 1, 23);
        }

        store.writeActAsync(ByteBuffer.wrap(data), dataPacket.dataType, false);
        counters.actOffset += data.length / 24;
    }

    public void appendEcgAt(short[] ecgSamples, int firstSampleOffset) {
        if (store == null) return;

        if (firstSampleOffset != counters.ecgOffset) {
            Logger.error(logTag, "BUG! Misaligned ECG data: expected offset=" + counters.ecgOffset
                    + ", actual offset=" + firstSampleOffset + ", count=" + ecgSamples.length);

            if (firstSampleOffset + ecgSamples.length <= counters.ecgOffset) {
                // arrived too late
                return;
            } else if (firstSampleOffset < counters.ecgOffset) {
                // discard duplicate samples
                int diff = counters.ecgOffset - firstSampleOffset;
                ecgSamples = Arrays.copyOfRange(ecgSamples, diff, ecgSamples.length);
            } else {
                // break ECG sequence, pad missing samples with 0
                int pad = firstSampleOffset - counters.ecgOffset;
                short[] newSamples = new short[pad + ecgSamples.length];
                System.arraycopy(ecgSamples, 0, newSamples, pad, ecgSamples.length);
                ecgSamples = newSamples;
            }
        }

        final ByteBuffer byteBuffer = ByteBuffer.allocate(2 * ecgSamples.length);
        byteBuffer.asShortBuffer().put(ecgSamples);
        store.writeEcgAsync(byteBuffer, false);
        counters.ecgOffset += ecgSamples.length;
    }

    public void resume() {
        RecordStore rs = store;
        if (rs != null) rs.markIncomplete();
    }

    public void reload() {
        RecordStore rs = store;
        if (rs != null) {
            // Resets the store and rereads counters from its header; annotationCount and the beat
            // arrays are left as they were.
            rs.reset();
            counters = store.getHeader();
        }
    }
}
