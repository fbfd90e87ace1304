package cn.com.braletor.health.doctor.bo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;

/**
 * A signed resident as the local lists show it: the health record's person, the tags, contracts
 * and service packages, the last health status per index and what is due (service, follow-up).
 */
public class SignResident {
    /** The health record id. */
    public String id;
    public String profilePhoto;
    public String name;
    public Byte gender;
    public Date birthDay;
    public String address;
    /** A line of further information shown under the name. */
    public String info;
    public Set<Long> tagIds;
    public Set<Long> contractIds;
    public Set<Long> spkgIds;
    /** The status of the latest measurement of each health index. */
    public Map<HealthIndex, Byte> healthStatus;
    /** The indices whose latest measurement is abnormal. */
    public List<HealthIndex> abnormalIndexes;
    public List<HealthIndex> exceptionalIndices;
    public List<HealthIndex> exceptionHealthIndices;
    public Map<HealthIndex, Byte> indexStatusMap;
    /** Days since the last service. */
    public int noServiceDays;
    public int daysNotFollow;
    public int waitForServiceCount;
    public int waitForFollowCount;

    public String getId() {
        return id;
    }
}
