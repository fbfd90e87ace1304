package api.measure.struct;

/**
 * An entry of the obstetric measure table, filled by the ultrasound library.
 */
public class HS_OBOB {
    public String key;
    public String name;
}
