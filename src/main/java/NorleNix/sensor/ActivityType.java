/*
 * Maps numeric activity codes from the device to named activity states.
 */
package NorleNix.sensor;

public enum ActivityType {
    NONE("NONE", 0),
    STATIONARY("STATIONARY", 1),
    LYING_SUPINE("LYING_SUPINE", 17),
    LYING_PRONE("LYING_PRONE", 18),
    LYING_SIDEWAYS("LYING_SIDEWAYS", 19),
    SIT("SIT", 32),
    STAND("STAND", 48),
    WALK("WALK", 64),
    JOG("JOG", 80),
    RUN("RUN", 96),
    FALLDOWN("FALLDOWN", 240);

    public String name;
    public int code;

    private ActivityType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches; a code
     * with no match, such as 2, gives NONE rather than null.
     */
    public static ActivityType fromCode(int code) {
        for (ActivityType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return NONE;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
