package NorleNix.ecg;

/**
 * Holds a block of samples.
 */
public class SampleBuffer
{
    public final short [] samples;


    /**
     * Keeps the caller's array itself, so later writes to it show here.
     */
    public SampleBuffer (final short [] samples)
    {
        this.samples = samples;
    }
}
