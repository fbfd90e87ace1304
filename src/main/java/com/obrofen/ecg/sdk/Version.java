package com.obrofen.ecg.sdk;

/**
 * SDK version as read from the version asset.
 */
public class Version {
    public final int major;
    public final int minor;
    public final int revision;
    public final int build;
    public final int code;
    public final String variant;

    public Version(int major, int minor, int revision, int build, int code, String variant) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
        this.code = code;
        this.variant = variant;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + revision + "." + build + (variant == null || variant.isEmpty() ? "" : "-" + variant);
    }
}
