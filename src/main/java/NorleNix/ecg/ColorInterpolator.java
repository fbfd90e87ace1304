/*
 * Linearly blends two packed 32-bit colors. The constructor unpacks both colors into four
 * normalized float components and keeps the start values and the per-component difference.
 * interpolate then rebuilds a packed int for a given fraction.
 */
package NorleNix.ecg;

public class ColorInterpolator
{
    public final float [] startComponents = new float [4];
    public final float [] deltas = new float [4];


    public ColorInterpolator (final int startColor, final int endColor)
    {
        // Components are read from the most significant byte down, so index 0 holds bits 24-31 and
        // index 3 holds the low byte, each scaled to 0..1.
        startComponents [0] = ((startColor >> 24) & 0xFF) / 255.0f;
        startComponents [1] = ((startColor >> 16) & 0xFF) / 255.0f;
        startComponents [2] = ((startColor >> 8) & 0xFF) / 255.0f;
        startComponents [3] = (startColor & 0xFF) / 255.0f;

        deltas [0] = ((endColor >> 24) & 0xFF) / 255.0f - startComponents [0];
        deltas [1] = ((endColor >> 16) & 0xFF) / 255.0f - startComponents [1];
        deltas [2] = ((endColor >> 8) & 0xFF) / 255.0f - startComponents [2];
        deltas [3] = (endColor & 0xFF) / 255.0f - startComponents [3];
    }


    /**
     * A t of 0 gives startColor and a t of 1 gives endColor; other values extrapolate and are
     * clamped per component, e.g. t = 2 with a component going from 0 to 255 gives 2.0*255+0.5 =
     * 510, clamped to 255.
     */
    public int interpolate (final float t)
    {
        // for every color component
        int interpolatedColor = 0;
        for (int i = 0; i < startComponents.length; i++)
        {
            // determine interpolated components
            float interpolatedComponent = startComponents [i] + t * deltas [i];
            // convert to integer and clamp component to [0, 255]
            final int colorComponent = Math.min (255, Math.max (0, (int) (interpolatedComponent * 255.0f + 0.5f) ) );

            // add to color
            interpolatedColor = (interpolatedColor << 8) | colorComponent;
        }

        // return interpolated color
        return interpolatedColor;
    }
}
