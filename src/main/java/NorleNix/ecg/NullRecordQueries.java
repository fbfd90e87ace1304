/*
 * Stub record queries that ignore their arguments and always report no data: size 0, hasData false
 * and null slices.
 */
package NorleNix.ecg;

public final class NullRecordQueries {
    public static int size(EcgDataSource rd) {
        return 0;
    }

    public static boolean hasData(EcgDataSource rd) {
        return false;
    }

    public static PackedAnnSlice getSegment(EcgDataSource rd, int start, int end) {
        return null;
    }

    public static PackedAnnSlice getSegmentBounded(EcgDataSource rd, int start, int end) {
        return null;
    }
}
