package cn.com.braletor.health.doctor.usecase.resident.health_data;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;
import io.reactivex.Observable;

/**
 * A resident's measurements of one health index, read from the local tables of that index.
 */
public class Model {

    /**
     * The measurements between start and end. An index without a table of its own gives an empty
     * list.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<HMRBase>> loadHealthData(String healthRecordId, HealthIndex index, Date start, Date end) {
        AbstractHMRStorage<?, ?, ?, ?> storage = storageOf(index);
        if (storage == null) {
            return Observable.just(new java.util.ArrayList<>());
        }
        return ((Observable<List<HMRBase>>) storage.listHmrBetween(healthRecordId, start, end))
                .map(list -> retainRange(index.getCode(), start, end, list));
    }

    /**
     * The storage of the index's bean: storage/service/&lt;Bean&gt;Storage.getInstance().
     */
    private static AbstractHMRStorage<?, ?, ?, ?> storageOf(HealthIndex index) {
        if (index == null || index.getBeanClass() == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName("cn.com.braletor.health.doctor.storage.service."
                    + index.getBeanClass().getSimpleName() + "Storage");
            Object storage = type.getMethod("getInstance").invoke(null);
            return storage instanceof AbstractHMRStorage ? (AbstractHMRStorage<?, ?, ?, ?>) storage : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Drops, in place, the measurements taken outside [start, end], and hands the same list back.
     */
    static List retainRange(String dataType, Date start, Date end, List list) {
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Date time = item instanceof HMRBase ? ((HMRBase) item).getTestTime() : null;
            if (time != null && (time.before(start) || time.after(end))) {
                iterator.remove();
            }
        }
        return list;
    }
}
