/*
 * Groups, as public fields filled by JSON binding, a service package, its contract and additions,
 * the user and a resident health record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Spkg;

public class ApiNewSpkgContractDataBundle {
    public Spkg spkg;
    public ApiSpkgContract contract;
    public ApiSpkgAdditions addition;
    public BaseUser user;
    public ApiHealthRecord residentHealthRecord;
}
