/*
 * Event carrying the time and status of an electronic informed-consent document; both default to 0
 * unless the two-argument constructor sets them, with STATUS_PENDING or STATUS_SIGNED as the named
 * statuses.
 */
package cn.com.braletor.health.doctor.event;

/**
 * @description 电子告知书事件传播
 */
public class EventInformedBook {

    public static final int STATUS_PENDING = 1;

    public static final int STATUS_SIGNED = 2;

    private long time = 0;

    private int status = 0;

    public EventInformedBook() {
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public EventInformedBook(long time, int status) {
        this.time = time;
        this.status = status;
    }
}
