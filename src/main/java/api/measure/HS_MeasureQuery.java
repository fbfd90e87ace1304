package api.measure;

public class HS_MeasureQuery {
    public native boolean isEmpty();
}
