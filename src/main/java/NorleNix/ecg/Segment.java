/*
 * Holds a start and an end position within one EcgDataSource, with all three fields fixed at
 * construction.
 */
package NorleNix.ecg;

public class Segment
{
    public final EcgDataSource source;
    public final int start;
    public final int end;

    public Segment (final EcgDataSource source, final int start, final int end)
    {
        this.source = source;
        this.start = start;
        this.end = end;
    }
}
