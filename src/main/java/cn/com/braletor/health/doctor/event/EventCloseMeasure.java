/*
 * Event that carries a code and, through the two-argument constructor, a BingLi record, posted
 * when a measurement is opened or closed; its fields are set only through constructors.
 */
package cn.com.braletor.health.doctor.event;

import cn.com.braletor.health.doctor.storage.bean.BingLi;

/**
 * @description 打开关闭测量 事件 传播
 */
public class EventCloseMeasure {

    public static final int DEFAULT_CODE = 0;
    public static final int RESET_CODE = 0;

    private BingLi record;
    private int code ;

    public EventCloseMeasure() {
    }

    public BingLi getRecord() {
        return record;
    }

    public int getCode() {
        return code;
    }

    public EventCloseMeasure(int code) {
        this.code = code;
    }

    public EventCloseMeasure(int code , BingLi record) {
        this.record = record;
        this.code = code;
    }

}
