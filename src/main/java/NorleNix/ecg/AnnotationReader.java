/*
 * Serves a recorded ECG from two files: samples from a file memory-mapped as 16-bit values at 256
 * per second, and annotations decoded from 16-byte records into parallel arrays of millisecond
 * times and type bytes. The constructor starts a background loader thread and blocks until the
 * first minute of annotations, or the whole loader run, is done. Queries whose end falls inside
 * that first minute use the prefix loaded so far without waiting; other annotation queries wait
 * until the loader has finished. The lock guards loadedCount and the two flags shared between the
 * loader and the readers.
 */
package NorleNix.ecg;

import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AnnotationReader implements EcgDataSource {
    public static final int CACHE_SIZE = 10;
    public static final int SECONDS_PER_WINDOW = 60;
    public static final int PRELOAD_THRESHOLD_MS = 60000;

    public static final String LOG_TAG = "y";
    public static final float GAIN = 16.0f;
    public static final int MAX_CACHED_SAMPLES = 8192;
    public static final int READ_BUFFER_SIZE = 4096;

    public final RecordDescriptor source;
    public final LruCache<Integer, short[]> cache = new LruCache<>(CACHE_SIZE);
    public final int samplesPerSecond;
    public final int sampleCount;
    /**
     * Holds the record length in milliseconds, the unit getSamples compares it with: 512 samples
     * give 512 * 1000 / 256 = 2000.
     */
    public final int durationSeconds;
    public final ShortBuffer samples;
    public final int annotationCount;
    /**
     * Millisecond times, one per 16-byte annotation record, filled in file order by the loader
     * thread.
     */
    public final int[] annotationTimes;
    public final byte[] annotationTypes;

    public final Lock lock = new ReentrantLock();
    /**
     * Signaled once, when the first minute of annotations has been decoded or the loader ends
     * first; the constructor waits on it.
     */
    public final Condition preloaded = lock.newCondition();
    /**
     * Signaled when the loader thread finishes, whether or not it read everything; full-range
     * annotation queries wait on it.
     */
    public final Condition loadedSignal = lock.newCondition();

    public boolean preloadDone = false;
    public boolean loadComplete = false;
    /**
     * Number of decoded entries readers may use; read and written only while holding lock.
     */
    private int loadedCount = 0;

    public AnnotationReader(RecordDescriptor source, RecordManager manager) throws IOException {
        this.source = source;
        this.samplesPerSecond = 256;

        File ecgFile = manager.getDataFile(source.recordId, 0);
        FileChannel ecgDataChannel = FileChannelCache.getInstance().openChannel(ecgFile);
        // Each sample is two bytes, so the sample count is half the file length.
        sampleCount = (int) ecgDataChannel.size() / 2;
        // Widening to long before multiplying keeps sampleCount * 1000 from overflowing int.
        durationSeconds = (int) (((long) sampleCount) * 1000 / samplesPerSecond);
        // A mapped buffer does not depend on the channel that created it, so the channel can be
        // released on the next line; the shorts are read in the buffer's default big-endian order.
        samples = ecgDataChannel.map(FileChannel.MapMode.READ_ONLY, 0, sampleCount * 2).asShortBuffer();
        FileChannelCache.getInstance().release(ecgDataChannel);

        File annFile = manager.getDataFile(source.recordId, 1);
        FileChannel annotationChannel = FileChannelCache.getInstance().openChannel(annFile);
        // Each annotation record occupies 16 bytes
        annotationCount = (int) (annotationChannel.size() / 16);
        annotationTimes = new int[annotationCount];
        annotationTypes = new byte[annotationCount];

        // With no annotation records no thread is started and both flags are set here, so the
        // constructor returns at once.
        if (annotationCount == 0) {
            preloadDone = true;
            loadComplete = true;
        } else {
            // Blocks until the loader signals; the annotation channel is released by the loader
            // thread, not here.
            startPreload(annotationChannel, annotationCount);
        }
    }

    /**
     * Starts the loader and holds the caller until preloadDone is true, which happens either when
     * the first minute has been decoded or when the loader ends.
     */
    private void startPreload(final FileChannel annotationChannel, final int count) {
        Logger.debugf(LOG_TAG, "loading %d annotations...", count);

        final long startTime = System.nanoTime();
        Thread thread = new Thread(() -> preloadAnnotations(count, annotationChannel, startTime));
        // 10 is Thread.MAX_PRIORITY; the constructor stays blocked until this thread signals.
        thread.setPriority(10);
        thread.start();

        Logger.debug(LOG_TAG, ">>>>>>>Waiting for ANN preload to complete...");
        lock.lock();
        try {
            // Checking the flag in a loop covers spurious wakeups and a signal that fired before
            // this thread took the lock.
            while (!preloadDone) {
                preloaded.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
        Logger.debug(LOG_TAG, ">>>>>>>Ann preload completed");
    }

    @Override
    public long getStartTime() {
        return source.startTime;
    }

    @Override
    public int getDuration() {
        return durationSeconds;
    }

    @Override
    public int getSampleRate() {
        return samplesPerSecond;
    }

    /**
     * Fills both arrays in file order. The getters read only the first loadedCount entries, which
     * are written before loadedCount is set under the lock.
     */
    private void preloadAnnotations(int remaining, FileChannel annotationChannel, long startTime) {
        // Declared outside the try so the finally block can publish how many entries were decoded,
        // even after an I/O error.
        int i = 0;
        try {
            // A full 4096-byte read holds exactly 256 records.
            ByteBuffer buf = ByteBuffer.allocate(READ_BUFFER_SIZE);
            long pos = 0;
            boolean signaled = false;

            while (remaining > 0) {
                // Positional read: pos tracks the file offset, and the channel's own position is
                // neither used nor changed.
                int len = annotationChannel.read(buf, pos);
                // End of file stops decoding; the finally block still publishes what was read.
                if (len < 0) {
                    break;
                }
                pos += len;
                int count = len / 16;
                ((Buffer) buf).flip();

                // Record layout: 4-byte sample index, 1-byte type, 11 bytes skipped
                for (int j = 0; j < count; j++) {
                    int timeSec = buf.getInt();
                    // Converts the sample index to milliseconds at 256 per second, adding 128
                    // (half of 256) to round to nearest: index 300 gives (300000 + 128) / 256 =
                    // 1172.
                    annotationTimes[i] = (int) ((timeSec * 1000L + 128) / samplesPerSecond);
                    annotationTypes[i] = buf.get();
                    ((Buffer) buf).position(buf.position() + 11);
                    i++;
                }
                ((Buffer) buf).clear();
                remaining -= count;

                // Release the waiting constructor once the first minute of annotations is available
                if (!signaled && i >= SECONDS_PER_WINDOW && annotationTimes[i - 1] >= PRELOAD_THRESHOLD_MS) {
                    Logger.debug(LOG_TAG, ">>>>>>>Signaling preload complete");
                    lock.lock();
                    try {
                        loadedCount = i;
                        preloadDone = true;
                        // Wakes the single thread waiting in startPreload.
                        preloaded.signal();
                    } finally {
                        lock.unlock();
                    }
                    signaled = true;
                }
            }
        } catch (IOException e) {
            Logger.errorWithThrowable(LOG_TAG, "Error loading annotations", e);
        } finally {
            try {
                FileChannelCache.getInstance().release(annotationChannel);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "Error releasing file channel");
            }

            // Runs after success, end of file or an I/O error alike; if the first-minute threshold
            // was never reached, as with a short record or an early failure, the constructor is
            // released here instead.
            lock.lock();
            try {
                if (!preloadDone) {
                    Logger.debug(LOG_TAG, ">>>>>>>WARNING: Delayed signaling preload complete");
                    preloadDone = true;
                    preloaded.signal();
                }
                // After an error this may be below annotationCount; every getter bounds its slice
                // by loadedCount, so undecoded entries are never handed out.
                loadedCount = i;
                loadComplete = true;
                loadedSignal.signal();
            } finally {
                lock.unlock();
            }
        }

        long endTime = System.nanoTime();
        Logger.debug(LOG_TAG, "Time to load ann: " + ((endTime - startTime) / 1000) + "us");
    }

    @Override
    public short[] getSamples(final int startTimeMs, final int endTimeMs) {
        if (endTimeMs <= startTimeMs || endTimeMs <= 0 || startTimeMs >= durationSeconds) {
            return null;
        }

        // Milliseconds become sample indices rounded to nearest: 1000 to 2000 ms gives (256000 +
        // 500) / 1000 = 256 and 512, so 256 samples.
        int startSample = (int) ((((long) startTimeMs) * samplesPerSecond + 500) / 1000);
        // Clamping to the buffer limit shortens a range that runs past the end of the data.
        int endSample = Math.min((int) ((((long) endTimeMs) * samplesPerSecond + 500) / 1000), samples.limit());
        int count = endSample - startSample;
        if (count <= 0) {
            return null;
        }

        short[] result = new short[count];
        ((Buffer) samples).position(startSample);
        samples.get(result);
        return result;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public float getGain() {
        return GAIN;
    }

    @Override
    public PackedAnnSlice getAnnotationsByIndex(int startIdx, int endIdx) {
        if (annotationCount == 0) {
            return null;
        }

        int startSample;
        int endSample;
        // An end below 60 is served without blocking from the prefix the constructor already
        // waited for, capped at the loaded count and at 60: with endIdx 40 and 256 loaded,
        // startSample is 60 and endSample is 40.
        if (endIdx > 0 && endIdx < SECONDS_PER_WINDOW) {
            startSample = Math.min(availableAnnotations(), SECONDS_PER_WINDOW);
            endSample = Math.min(startSample, endIdx);
            if (Math.max(0, startIdx) >= endSample) {
                return null;
            }
            return new PackedAnnSlice(annotationTimes, annotationTypes, Math.max(0, startIdx), endSample);
        } else {
            // Any other range, including endIdx <= 0 for everything, waits until the loader has
            // finished.
            lock.lock();
            try {
                while (!loadComplete) {
                    loadedSignal.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }

            int start = Math.max(0, startIdx);
            int end = endIdx <= 0 ? loadedCount : Math.min(loadedCount, endIdx);
            if (start >= end) {
                return null;
            }
            return new PackedAnnSlice(annotationTimes, annotationTypes, start, end);
        }
    }

    @Override
    public int getAnnotationCount() {
        return annotationCount;
    }

    /**
     * Reading under the lock makes the entries below the returned count visible to the caller; the
     * count may grow between calls while the loader runs.
     */
    private int availableAnnotations() {
        lock.lock();
        try {
            return loadedCount;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PackedAnnSlice getAnnotationsByTime(final int startOffsetMs, final int endOffsetMs) {
        if (annotationCount == 0) {
            return null;
        }
        // Ends under 60000 ms are answered from the entries loaded so far, without waiting, since
        // the constructor already waited for the first minute.
        if (endOffsetMs > 0 && endOffsetMs < PRELOAD_THRESHOLD_MS) {
            int availableCount = availableAnnotations();
            // Arrays.binarySearch needs the times to be ascending in the searched range; a miss
            // returns -(insertion point) - 1, which is turned back into the insertion point below.
            int startIdx = Arrays.binarySearch(annotationTimes, 0, availableCount, startOffsetMs);
            if (startIdx < 0) {
                startIdx = -1 - startIdx;
            }
            if (startIdx >= availableCount) {
                return null;
            }
            int lastTime = annotationTimes[availableCount - 1];
            int endTime = Math.min(lastTime, endOffsetMs);
            // Times 100, 500, 900, 1300 with start 400 and end 1000 give startIdx 1 and endIdx 3,
            // the insertion point of 1000, so 500 and 900 are returned; an end equal to a stored
            // time stops before that entry, and an end at or past the last time takes every entry
            // up to the count.
            int endIdx = endTime < lastTime ? Arrays.binarySearch(annotationTimes, startIdx, availableCount, endTime) : availableCount;
            if (endIdx < 0) {
                endIdx = -1 - endIdx;
            }
            if (startIdx >= endIdx) {
                return null;
            }
            return new PackedAnnSlice(annotationTimes, annotationTypes, startIdx, endIdx);
        }

        // Longer or open-ended ranges wait for the whole file, then search all loaded entries the
        // same way.
        lock.lock();
        try {
            while (!loadComplete) {
                loadedSignal.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }

        int startIdx = Arrays.binarySearch(annotationTimes, 0, loadedCount, startOffsetMs);
        if (startIdx < 0) {
            startIdx = -1 - startIdx;
        }
        if (startIdx >= loadedCount) {
            return null;
        }
        int lastTime = annotationTimes[loadedCount - 1];
        int endTime = endOffsetMs <= 0 ? lastTime : Math.min(lastTime, endOffsetMs);
        int endIdx = endTime < lastTime ? Arrays.binarySearch(annotationTimes, startIdx, loadedCount, endTime) : loadedCount;
        if (endIdx < 0) {
            endIdx = -1 - endIdx;
        }
        if (startIdx >= endIdx) {
            return null;
        }
        return new PackedAnnSlice(annotationTimes, annotationTypes, startIdx, endIdx);
    }
}
