package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import java.util.List;

/**
 * purpose: 参与协同服务的居民
 */

public class CooperateResidents {

    public int dataCount;
    public int servedCount;
    public List<Resident> residentList;

    @Override
    public String toString() {
        // The output looks like JSON, but residentList is printed through each Resident's toString,
        // so it may not parse as JSON.
        return "CooperateResidents{"+
                "\"datacount\":" + dataCount +
                ", \"serverdCount\":" + servedCount +
                ", \"attendees\":" + residentList +
                '}';
    }
}
