package api.type;

/**
 * A point in image pixels.
 */
public class HS_Point {
    public int x;
    public int y;
}
