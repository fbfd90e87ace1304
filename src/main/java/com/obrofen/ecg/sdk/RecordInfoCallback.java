package com.obrofen.ecg.sdk;

import java.util.List;

/**
 * 记录信息回调
 */
@FunctionalInterface
public interface RecordInfoCallback {
    /**
     * @param recordInfo 收到的记录信息
     * @param status     回调时的状态
     */
    void onRecordInfo(List<RecordInfo> recordInfo, int status);
}
