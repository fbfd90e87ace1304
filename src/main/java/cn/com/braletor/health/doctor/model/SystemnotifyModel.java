/*
 * Provides notification lists: advance notices are paged from local storage, and system notices
 * come from the inherited sync call as a server response.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage;

import io.reactivex.Observable;

import java.util.List;

public class SystemnotifyModel extends ApiBaseModel {

    public Observable<List<AdvanceNotifyMsg>> listAdvanceNotify(int page, int size){
        // Only page and size vary between calls; the third queryPage argument is fixed at 0.
        return AdvanceNotifyMsgStorage.getInstance().queryPage(page, size, 0);
    }

    public Observable<BaseResponse<List<SysNotify>>> listSysNotify(){
        return syncSysNotifies();
    }

}
