/*
 * An RxJava Function that holds a data type and a date range. apply casts the incoming value to a
 * List, passes it with those three values to Model.retainRange, and returns that same list object
 * rather than a copy.
 */
package cn.com.braletor.health.doctor.usecase.resident.health_data;

import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

public final class DetailRangeFunction implements Function {
    public final String dataType;
    public final Date startDate;
    public final Date endDate;

    public DetailRangeFunction(String dataType, Date startDate, Date endDate) {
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
