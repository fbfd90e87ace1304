package com.brivitec.health.android.device.contec.bp.beans;

/** Stand-in (see ContecBpDevice): the users whose stored readings are read or deleted. */
public final class User {
    public static final int ALL = 0;
    public static final int USER1 = 1;

    private User() {
    }
}
