/*
 * Event wrapping one AMap location fix for posting to listeners; the no-argument constructor
 * leaves location null.
 */
package cn.com.braletor.health.doctor.event;

import com.amap.api.location.AMapLocation;

/**
 * @description 高德定位事件传播
 */
public class EventLocation {

    private AMapLocation location;

    public EventLocation() {
    }

    public AMapLocation getLocation() {
        return location;
    }

    public EventLocation(AMapLocation location) {
        this.location = location;
    }
}
