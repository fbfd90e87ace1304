/*
 * Lists gender values, each with an English name and a Chinese display label, and converts
 * ordinals and names to them.
 */
package NorleNix.sensor;

public enum Gender {
    MALE("MALE", "男"),
    FEMALE("FEMALE", "女"),
    SECRITY("SECRITY", "保密");

    public final String name;
    public final String displayName;

    Gender(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Only 0 and 1 map; 2, which is SECRITY's declared ordinal, throws like any other value.
     */
    public static Gender fromOrdinal(int ordinal) {
        if (ordinal == 0) {
            return MALE;
        } else if (ordinal == 1) {
            return FEMALE;
        } else {
            throw new IllegalArgumentException("Invalid ordianl number: " + ordinal);
        }
    }

    /**
     * Case-insensitive match on MALE or FEMALE only; "secrity" and null both throw
     * IllegalArgumentException.
     */
    public static Gender fromName(String v) {
        if (MALE.name.equalsIgnoreCase(v)) {
            return MALE;
        } else if (FEMALE.name.equalsIgnoreCase(v)) {
            return FEMALE;
        } else {
            throw new IllegalArgumentException("Unknown gender representation: " + v);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
