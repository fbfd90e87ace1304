/*
 * Observable storage that adds two HMR queries: the records of one uid between a start and an end
 * date, and a single record for one uid.
 */
package cn.com.braletor.health.doctor.storage.service.base;

import cn.com.braletor.health.doctor.storage.bean.HMRBase;

import de.greenrobot.dao.AbstractDao;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public abstract class AbstractHMRStorage<Key, Entity extends ICacheable, Dao extends AbstractDao<Entity, Key>, ICacheable> extends AbstractObservableStorage<Key, Entity, Dao, ICacheable> {
    public abstract Observable<? extends List<? extends HMRBase>> listHmrBetween(String uid, Date start, Date end);

    public abstract Observable<? extends HMRBase> findHmr(String uid);
}
