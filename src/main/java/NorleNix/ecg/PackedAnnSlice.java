/*
 * Describes the index range from (inclusive) to to (exclusive) over times and data arrays;
 * subRange makes a new slice that holds the same array references.
 */
package NorleNix.ecg;

public class PackedAnnSlice {
  public final int[] times;
  public final byte[] data;
  public final int from;
  public final int to;

  public PackedAnnSlice(int[] times, byte[] data, int from, int to) {
    this.times = times;
    this.data = data;
    this.from = from;
    this.to = to;
  }

  public int length() {
    return to-from;
  }

  public PackedAnnSlice subRange(int newFrom, int newTo) {
    // Both bounds are absolute indices into times, not offsets from this slice's from; newTo may
    // equal times.length.
    if(newFrom < 0 || newFrom >= times.length || newTo < 0 || newTo > times.length) {
      throw new IllegalArgumentException("newFrom="+newFrom+", newTo="+newTo);
    }
    return new PackedAnnSlice(times, data, newFrom, newTo);
  }

  @Override
  public String toString() {
    return "PackedAnn{" +
      "times.length=" + times.length +
      ", from=" + from +
      ", to=" + to +
      '}';
  }
}
