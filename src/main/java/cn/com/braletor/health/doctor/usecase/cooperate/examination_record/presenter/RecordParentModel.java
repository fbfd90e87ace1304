/*
 * Reads a cooperate group from storage and turns item paths into display names. Each path is
 * resolved by matching its first element against the group's spkg work item ids, then finding the
 * path's last element in that work's item tree. Paths ending in -512 get a fixed label instead.
 * Names follow the order of pathList, and paths with no match are dropped, so the result can be
 * shorter than the input.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.presenter;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RecordParentModel extends BusinessBaseModel {

    public Observable<CooperateGroup> getCooperateGroup(long cooperateId) {
        return CooperateGroupStorage.getInstance().loadByKey(cooperateId);
    }

    public Observable<List<String>> getPathNames(long cooperateGroupId,  ArrayList<LongParcelableList> pathList) {

        return CooperateGroupStorage.getInstance().loadByKey(cooperateGroupId)
                .map(cooperateGroup -> {

                    List<String> pathNameList = new ArrayList<>();

                    // No paths or no works in the group gives an empty list rather than an error.
                    if (pathList == null || cooperateGroup.getSpkgWorkList() == null || cooperateGroup.getSpkgWorkList().size() <= 0) {
                        return pathNameList;
                    }

                    for (LongParcelableList itemPath : pathList) {

                        // -512 as the last path element marks a transfer to health education
                        if (Objects.equals(itemPath.get(itemPath.size() - 1), -512L)) {
                            pathNameList.add("转到健康教育");
                            continue;
                        }

                        // Example: path [1, 12, 34] picks the work whose item id is 1, then looks
                        // up item 34 in it. The loop stops at the first matching work even if the
                        // item is not found there.
                        for (SpkgWork spkgWork : cooperateGroup.getSpkgWorkList()) {
                            if (Objects.equals(itemPath.get(0), spkgWork.getSpkgWorkItemId())) {
                                SpkgItem spkgItem = spkgWork.toSpkgItem().find(itemPath.get(itemPath.size() - 1));
                                if (spkgItem != null) {
                                    pathNameList.add(spkgItem.getName());
                                }
                                break;
                            }
                        }
                    }

                    return pathNameList;
                });

    }
}
