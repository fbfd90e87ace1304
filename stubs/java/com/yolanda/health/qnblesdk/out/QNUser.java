package com.yolanda.health.qnblesdk.out;

import java.util.Date;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * The person on the scale, whose data the body composition is computed for.
 */
public class QNUser {
    public final String userId;
    public final int height;
    public final String gender;
    public final Date birthday;

    public QNUser(String userId, int height, String gender, Date birthday) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
    }
}
