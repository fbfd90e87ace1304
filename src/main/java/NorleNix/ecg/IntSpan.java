/*
 * Models a half-open integer range [start, end) whose length is fixed at construction, with
 * helpers that merge, move, clamp, split, intersect and subtract ranges. Spans are immutable, and
 * most transforms return this when nothing would change, so callers may get the same instance
 * back. subtractFrom is the one method that edits its argument, removing an area from a list of
 * spans in place.
 */
package NorleNix.ecg;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class IntSpan {
    public final int start;
    public final int end;
    /**
     * Cached as end - start at construction.
     */
    public final int length;

    public IntSpan(int start, int end) {
        this.start = start;
        this.end = end;
        this.length = end - start;
    }

    /**
     * Takes the smallest start and the largest end over non-null spans, gaps included: [2,5) and
     * [8,10) give [2,10). Empty or all-null input gives null.
     */
    public static IntSpan enclosing(Collection<IntSpan> segments) {
        int minStart = Integer.MAX_VALUE;
        int maxEnd = Integer.MIN_VALUE;
        for (IntSpan segment : segments) {
            if (segment == null) continue;
            if (segment.start < minStart) minStart = segment.start;
            if (segment.end > maxEnd) maxEnd = segment.end;
        }
        return minStart == Integer.MAX_VALUE ? null : new IntSpan(minStart, maxEnd);
    }

    public static IntSpan unionOf(IntSpan... segments) {
        // First finds a non-null span to seed the bounds; gives the same result as enclosing, but
        // for an array.
        int i = 0;
        for (; i < segments.length; i++) {
            if (segments[i] != null) break;
        }
        if (i >= segments.length) return null;
        int minStart = segments[i].start;
        int maxEnd = segments[i].end;
        for (i = i + 1; i < segments.length; i++) {
            if (segments[i] == null) continue;
            if (segments[i].start < minStart) minStart = segments[i].start;
            if (segments[i].end > maxEnd) maxEnd = segments[i].end;
        }
        return new IntSpan(minStart, maxEnd);
    }

    public boolean contains(int value) {
        return start <= value && value < end;
    }

    public boolean encloses(IntSpan other) {
        // A null span counts as enclosed.
        return other == null || start <= other.start && other.end <= end;
    }

    /**
     * Spans that only touch, such as [0,5) and [5,8), do not overlap.
     */
    public boolean overlaps(IntSpan other) {
        // half-open: [start,end)
        return end > other.start && start < other.end;
    }

    /**
     * @param other          the IntSpan to check overlap
     * @param marginsToCheck can be negative
     */
    public boolean overlapsWithMargin(IntSpan other, int marginsToCheck) {
        // Widens other by the margin on both sides: a margin of 2 turns [10,20) into [8,22), and a
        // negative margin shrinks it.
        return overlaps(new IntSpan(other.start - marginsToCheck, other.end + marginsToCheck));
    }

    public IntSpan[] split(int segmentSize) {
        // Uses ceiling division, and segmentSize must be positive. Length 10 with size 4 gives
        // three pieces of 4, 4 and 2; length 0 gives none.
        int numSegments = (length + segmentSize - 1) / segmentSize;
        IntSpan[] segments = new IntSpan[numSegments];
        int segStart = start;
        for (int i = 0; i < numSegments; i++) {
            int segEnd = segStart + segmentSize;
            segments[i] = new IntSpan(segStart, Math.min(end, segEnd));
            segStart = segEnd;
        }
        return segments;
    }

    public IntSpan extendTo(int value) {
        // Because end is exclusive, a value past end becomes the new end but is not contained:
        // [5,10).extendTo(12) is [5,12).
        int newStart = Math.min(start, value);
        int newEnd = Math.max(end, value);
        return new IntSpan(newStart, newEnd);
    }

    public IntSpan centeredAt(int value) {
        // Keeps the length: length 10 at 50 gives [45,55), and length 5 gives [48,53).
        int newStart = value - (length / 2);
        return moveStartTo(newStart);
    }

    public IntSpan clampTo(IntSpan region) {
        if (region.encloses(this)) return this;
        // A span starting before region moves to region.start; otherwise it moves to end at
        // region.end, and then it is cut at region.end. In [0,100), [90,110) becomes [80,100),
        // [-10,10) becomes [0,20), and a span 160 long becomes [0,100).
        int theStart = Math.max(region.start, start < region.start ?
                start : region.end - length);
        int theEnd = Math.min(region.end, theStart + length);
        return new IntSpan(theStart, theEnd);
    }

    public IntSpan withLength(int destLength) {
        if (destLength == length) return this;
        return new IntSpan(start, start + destLength);
    }

    public IntSpan moveStartTo(int destStart) {
        if (start == destStart) return this;
        return new IntSpan(destStart, destStart + length);
    }

    public IntSpan intersect(IntSpan other) {
        // Returns an existing instance when one span encloses the other, and null when they are
        // disjoint or only touch.
        if (other.encloses(this)) return this;
        if (encloses(other)) return other;
        if (end <= other.start || start >= other.end) return null;
        return new IntSpan(Math.max(start, other.start), Math.min(end, other.end));
    }

    public IntSpan shift(int offset) {
        if (offset == 0) return this;
        return new IntSpan(start + offset, end + offset);
    }

    // keeps this length and places it at the start or against the end of other
    public IntSpan pushBeside(IntSpan other) {
        // With other [10,30), the shorter [0,5) lands at [10,15) and [40,45) lands at [25,30); the
        // side is chosen by comparing starts.
        if (encloses(other) || other.encloses(this)) return this;
        final boolean atStart;
        if (length <= other.length) {
            atStart = start < other.start;
        } else {
            atStart = other.start < start;
        }

        if (atStart) {
            return new IntSpan(other.start, other.start + length);
        } else {
            return new IntSpan(other.end - length, other.end);
        }
    }

    /**
     * Inplace remove area from the spans recorded in subs. There may be cases that a span will be split into
     * smaller spans.
     *
     * @param area the span to remove
     * @param subs Destructive: subs will be modified
     */
    public static void subtractFrom(IntSpan area, List<IntSpan> subs) {
        // Scans in list order and stops at the first span starting at or past area.end, so subs
        // must be sorted by start. Each pass removes one overlapping span, inserts its up to two
        // leftovers at its old index and rescans; a pass with no overlap ends the loop. Example:
        // [0,10),[20,30) minus [5,25) becomes [0,5),[25,30) after three passes.
        if (subs == null || subs.isEmpty()) return;
        final IntSpan[] remains = new IntSpan[2]; // for a sub-span in the middle of s, it may leave up to 2 remains.
        int outdatedIndex;
        do {
            int numRemains = 0, j = 0;
            outdatedIndex = -1;
            for (Iterator<IntSpan> itr = subs.iterator(); itr.hasNext(); ) {
                IntSpan sub = itr.next();
                if (sub.end <= area.start) {
                    j++;
                    continue;
                }
                if (sub.start < area.end) {
                    outdatedIndex = j;
                    itr.remove();

                    if (area.equals(sub)) {
                        break; //do noting
                    }
                } else {
                    break;
                }

                if (sub.encloses(area)) {
                    if (area.start == sub.start) {
                        remains[numRemains++] = new IntSpan(area.end, sub.end);
                    } else if (area.end == sub.end) {
                        remains[numRemains++] = new IntSpan(sub.start, area.start);
                    } else {
                        remains[numRemains++] = new IntSpan(sub.start, area.start);
                        remains[numRemains++] = new IntSpan(area.end, sub.end);
                    }
                    break;
                } else if (area.encloses(sub)) {
                    break;
                } else {
                    if (area.start < sub.start) {
                        remains[numRemains++] = new IntSpan(area.end, sub.end);
                        break;
                    } else {
                        // the left remain is re-inserted
                        remains[numRemains++] = new IntSpan(sub.start, area.start);
                        break;
                    }
                }
            }

            // Inserting after the iterator loop means the list is never modified while it is being
            // iterated.
            if (outdatedIndex != -1 && numRemains > 0) {
                for (j = 0; j < numRemains; j++) {
                    subs.add(outdatedIndex + j, remains[j]);
                }
            }
        } while (outdatedIndex != -1);
    }

    public static void subtractAll(List<IntSpan> sources, List<IntSpan> subs) {
        // Subtracts each source in turn from the same list.
        for (IntSpan source : sources) {
            subtractFrom(source, subs);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires an exact class match, so a subclass instance never equals an IntSpan.
        if (IntSpan.class != o.getClass()) return false;
        IntSpan other = (IntSpan) o;
        return start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares.
        int result = 93 + start;
        return 31 * result + end;
    }

    @NonNull
    @Override
    public String toString() {
        return "[" + start + ", " + end + ']';
    }
}
