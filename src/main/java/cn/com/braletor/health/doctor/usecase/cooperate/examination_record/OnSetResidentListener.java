/*
 * Callback handed the resident that was looked up, which may be null when none results.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.support.annotation.Nullable;

/**
 * description: 在查询到居民信息之后进行的一些操作
 */
public interface OnSetResidentListener {

    void setResident(@Nullable Resident resident);
}
