/*
 * Reduces a run of samples to fewer points, keeping each turning point of the waveform and, for
 * each fixed-length interval that has none, one sample from its middle. Both methods run the same
 * two passes, the second on a slice of a larger array, and return a two-element list: the kept
 * values, then their indices.
 */
package ixdenia.com.ecg.util;

import java.util.ArrayList;

public class SnapShotUtil {
    /**
     * Picks the turning points of the whole sample array, plus one point per
     * interval where no turning point occurred.
     *
     * @return list of [short[] samples, int[] indices]
     */
    public static ArrayList<Object> snapShot(short[] originSample, int snapInterval) {

        ArrayList<Object> list = new ArrayList<>();
        // The second loop needs at least one sample, and snapInterval must be above zero because
        // it is used with %.
        int ChannelPackLen = originSample.length;
        short[] snapSample = new short[ChannelPackLen];
        int[] snapIndex = new int[ChannelPackLen];
        int[] snapSelection = new int[ChannelPackLen];

        int count = 0, snapNum = 0;
        // Each step is marked 1 when the next sample is equal or higher and 0 when it falls; the
        // last slot is never set and stays 0.
        for (int i = 0; i < ChannelPackLen - 1; i++) {
            if (originSample[i + 1] >= originSample[i]) {
                snapSelection[i] = 1;
            } else {
                snapSelection[i] = 0;
            }
        }
        for (int i = 0; i != ChannelPackLen - 1; ++i) {
            // A change of mark between steps i and i+1 makes sample i+1 a peak or trough; samples
            // 1,3,2 give marks 1,0, so the 3 at index 1 is kept.
            if (snapSelection[i + 1] != snapSelection[i]) {
                snapSample[count] = originSample[i + 1];
                snapIndex[count] = i + 1;
                count++;
                snapNum++;
                // snapNum counts turning points in the current interval, and a boundary (i+1 a
                // multiple of snapInterval) resets it.
                if ((i + 1) % snapInterval != 0) {
                    continue;
                } else {
                    snapNum = 0;
                    continue;
                }
            } else if ((i + 1) % snapInterval != 0) {
                continue;
            }
            // At a boundary that is not itself a turning point, an interval that already had one
            // is skipped; an empty interval gets the sample half an interval back, so interval 10
            // at i = 9 keeps index 4.
            if (0 != snapNum) {
                snapNum = 0;
                continue;
            }
            int index = i - (snapInterval / 2);
            snapSample[count] = originSample[index];
            snapIndex[count] = index;
            count++;
            snapNum = 0;
        }

        // count never exceeds the length minus one, so the working arrays always fit; the results
        // are trimmed copies.
        short[] newSnapSample = new short[count];
        int[] newSnapIndex = new int[count];
        System.arraycopy(snapSample, 0, newSnapSample, 0, count);
        System.arraycopy(snapIndex, 0, newSnapIndex, 0, count);
        list.add(newSnapSample);
        list.add(newSnapIndex);

        return list;
    }


    /**
     * Same as {@link #snapShot(short[], int)} for the channelLen samples that
     * start at position; returned indices are relative to position.
     */
    public static ArrayList<Object> snapShot(short[] originSample, int position,
                                             int channelLen, int snapInterval) {
        // The caller must keep position + channelLen within the array; channelLen takes the place
        // of the array length in every rule above.
        ArrayList<Object> list = new ArrayList<>();
        short[] snapSample = new short[channelLen];
        int[] snapIndex = new int[channelLen];
        int[] snapSelection = new int[channelLen];

        int count = 0, snapNum = 0;
        for (int i = 0; i < channelLen - 1; i++) {
            if (originSample[i + 1 + position] >= originSample[i + position]) {
                snapSelection[i] = 1;
            } else {
                snapSelection[i] = 0;
            }
        }

        for (int i = 0; i != channelLen - 1; ++i) {
            if (snapSelection[i + 1] != snapSelection[i]) {
                snapSample[count] = originSample[i + position + 1];
                snapIndex[count] = i + 1;
                count++;
                snapNum++;
                if ((i + 1) % snapInterval != 0) {
                    continue;
                } else {
                    snapNum = 0;
                    continue;
                }
            } else if ((i + 1) % snapInterval != 0) {
                continue;
            }
            if (0 != snapNum) {
                snapNum = 0;
                continue;
            }
            int index = i - snapInterval / 2;
            snapSample[count] = originSample[index + position];
            snapIndex[count] = index;
            count++;
            snapNum = 0;
        }

        short[] newSnapSample = new short[count];
        int[] newSnapIndex = new int[count];
        System.arraycopy(snapSample, 0, newSnapSample, 0, count);
        System.arraycopy(snapIndex, 0, newSnapIndex, 0, count);
        list.add(newSnapSample);
        list.add(newSnapIndex);

        return list;
    }
}
