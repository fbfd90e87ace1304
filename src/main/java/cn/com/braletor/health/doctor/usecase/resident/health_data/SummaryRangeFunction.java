/*
 * An RxJava Function that carries a data type, a start date and an end date. Each incoming value
 * is cast to a List, given with those three values to Model.retainRange, and returned as the same
 * instance.
 */
package cn.com.braletor.health.doctor.usecase.resident.health_data;

import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

public final class SummaryRangeFunction implements Function {
    public final String dataType;
    public final Date startDate;
    public final Date endDate;

    public SummaryRangeFunction(String dataType, Date startDate, Date endDate) {
        this.dataType = dataType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        String str = this.dataType;
        Date date = this.startDate;
        Date date2 = this.endDate;
        List list = (List) obj;
        Model.retainRange(str, date, date2, list);
        return list;
    }
}
