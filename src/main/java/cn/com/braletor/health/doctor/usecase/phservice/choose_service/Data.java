package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;

/**
 * Snapshot passed to showData and on to every fragment. Adapter treats a null completionMap as
 * zero counts.
 */
public class Data {
    public Spkg spkg;
    public SpkgWork work;
    /**
     * May be null, so readers must check it before use.
     */
    @Nullable
    public SpkgWorkNode workNode;
    /**
     *
     *      key: spkgItemId
     *      value: completion number, get value by itemId.
     *              If itemId have childrenSpkgItem, then value=the finished number of child items.
     *              else, value>=1 means finished, 0 means not finished.
     */
    @Nullable
    public LongSparseArray<Integer> completionMap;
}
