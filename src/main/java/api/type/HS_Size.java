package api.type;

/**
 * A size in pixels.
 */
public class HS_Size {
    public int width;
    public int height;

    public HS_Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
