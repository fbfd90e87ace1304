/*
 * Turns ordered beat times into intervals between consecutive beats. It collects (time, interval)
 * pairs for TRRI and (previous interval, interval) pairs for a Lorenz plot as flat int lists.
 * lastSampleIndex and lastInterval carry over between accumulate calls, so slices must be fed in
 * time order, and takeLorenz and takeTrri return the pairs gathered so far and clear them. Every
 * public method is synchronized on the instance.
 */
package NorleNix.ecg;

public class RrIntervalBuilder {
    public final boolean lorenzEnabled;
    public final boolean trriEnabled;
    public final IntArrayList lorenzMeter;
    public final IntArrayList trriMeter;
    /**
     * -1 means no beat has been seen yet; lastInterval uses -1 the same way.
     */
    public int lastSampleIndex = -1;
    public int lastInterval = -1;

    public RrIntervalBuilder() {
        this(true, false);
    }

    public RrIntervalBuilder(boolean buildForLorenz, boolean buildForTrri) {
        lorenzEnabled = buildForLorenz;
        trriEnabled = buildForTrri;

        lorenzMeter = lorenzEnabled ? new IntArrayList() : null;
        trriMeter = trriEnabled ? new IntArrayList() : null;
    }

    public synchronized void reset() {
        lastInterval = -1;
        lastSampleIndex = -1;
        if (trriMeter != null) trriMeter.clear();
        if (lorenzMeter != null) lorenzMeter.clear();
    }

    public synchronized void accumulate(final PackedAnnSlice ps) {
        for (int i = ps.from; i < ps.to; i++) {
            int pos = ps.times[i];
            if (lastSampleIndex != -1) {
                int rri = pos - lastSampleIndex;
                // A gap over 4000, in the units of ps.times, restarts the chain: the beat becomes
                // the new reference and no pair is recorded. Example: times 100, 900, 1700 add
                // TRRI pairs (900,800) and (1700,800) and the Lorenz pair (800,800).
                if (rri > 4000) {
                    lastSampleIndex = pos;
                    lastInterval = -1;
                    continue;
                }
                if (trriEnabled) {
                    trriMeter.add(pos);
                    trriMeter.add(rri);
                }
                if (lastInterval != -1 && lorenzEnabled) {
                    lorenzMeter.add(lastInterval);
                    lorenzMeter.add(rri);
                }
                lastInterval = rri;
            }
            lastSampleIndex = pos;
        }
    }

    public synchronized int[] takeLorenz() {
        if (!lorenzEnabled) throw new IllegalStateException("Not building Lorenz data");
        int[] res = lorenzMeter.toArray();
        lorenzMeter.clear();
        return res;
    }

    /**
     * Throws like takeLorenz when Lorenz building is off; the no-argument constructor turns it on.
     */
    public synchronized int[] accumulateLorenz(PackedAnnSlice ps) {
        accumulate(ps);
        return takeLorenz();
    }

    public synchronized int[] takeTrri() {
        if (!trriEnabled) throw new IllegalStateException("Not building TRRI data");
        int[] res = trriMeter.toArray();
        trriMeter.clear();
        return res;
    }
}
