/*
 * Precomputes points on a circle of radius R around (zx, zy) as interleaved x, y floats: 90
 * values, or 45 pairs.
 */
package serial.jni;

public class WaveSample {

    private final int pointCount = 90;
    private float[] points = new float[pointCount];

    private float toRadians(float var){
        return((float) (var * Math.PI / 180.0));
    }

    public WaveSample(float zx, float zy, float R) {
        // Angles 0 to 704 degrees in 16-degree steps go round twice, and the second lap starts at
        // 368, which is 8 degrees, so together the points lie every 8 degrees; i = 704 fills slots
        // 88 and 89.
        for (int i = 0; i < 720; i+=16) {
            points[i/8] = (float)(zx + R * Math.cos(toRadians(i)));
            points[i/8 + 1] = (float)(zy + R * Math.sin(toRadians(i)));
        }

    }

    public float[] getPoints() {
        return points;
    }

    public int getPairCount() {
        return pointCount / 2;
    }
}
