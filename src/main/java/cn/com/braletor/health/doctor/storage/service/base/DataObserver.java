/*
 * Callback for stored data changes, passed one of three change codes: delete 0, update 1 or insert
 * 2, which Type marks.
 */
package cn.com.braletor.health.doctor.storage.service.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DataObserver {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    int TYPE_DELETE = 0;
    int TYPE_UPDATE = 1;
    int TYPE_INSERT = 2;

    /**
     * 数据发生改变时的回调
     *
     * @param type 改变类型
     */
    void onDataChanged(@Type int type);
}
