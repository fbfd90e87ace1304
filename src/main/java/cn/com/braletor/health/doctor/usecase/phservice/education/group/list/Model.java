/*
 * Loads group health education records for the list screen from two sources. The first is the
 * local database, queried off an Observable with paging by row offset and limit. The second is the
 * inherited server calls, which page by page number and also push one record to the server. The
 * local query always drops deleted rows. It then narrows by whatever the filter condition sets and
 * returns the newest activity first.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.list;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.dao.GroupHealthEduDao;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Model extends BusinessBaseModel {


    public Observable<List<GroupHealthEdu>> queryEduList(GroupHealthEduListActivity.Condition condition, int offset, int limit) {
        return Rx2Utils.wrap(() -> {
            QueryBuilder<GroupHealthEdu> qb = GroupHealthEduStorage.getInstance().queryBuilder();
            qb.where(GroupHealthEduDao.Deleted.eq(false));

            if (condition != null) {
                // 按位匹配类型
                if (condition.activityTypeId != 0) {
                    // The type is matched as a bit mask. In SQLite, & binds tighter than =, so
                    // this is (column & id) = id, which keeps rows that have every bit of the id
                    // set. For example, with id 6 (binary 110), a stored 7 passes since 7 & 6 = 6,
                    // while a stored 2 fails since 2 & 6 = 2.
                    qb.where(new WhereCondition.StringCondition(" (" + GroupHealthEduDao.ActivityType.columnName + " & " + condition.activityTypeId + " = " + condition.activityTypeId + ") "));
                }
                // The same bit-mask rule applies to the people type, and a value of 0 leaves the
                // filter off.
                if (condition.eduPeopleTypeId != 0) {
                    qb.where(new WhereCondition.StringCondition(" (" + GroupHealthEduDao.EduPeopleType.columnName + " & " + condition.eduPeopleTypeId + " = " + condition.eduPeopleTypeId + ") "));
                }
                if (!TextUtils.isEmpty(condition.organizerName)) {
                    qb.where(GroupHealthEduDao.OrganizerName.eq(condition.organizerName));
                }

                Date startTime = condition.startDate;
                if (startTime != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(startTime);
                    // The start date is normalized through CalendarUtil before the inclusive ge
                    // comparison, so the time of day on the picked date does not decide which
                    // records on that day are kept.
                    CalendarUtil.startOfDay(cal);
                    startTime = cal.getTime();
                    qb.where(GroupHealthEduDao.ActivityTime.ge(startTime));
                }

                Date endTime = condition.endDate;
                if (endTime != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(endTime);
                    // The end date is normalized the same way for the inclusive le bound. A null
                    // start or end leaves that side of the range open.
                    CalendarUtil.endOfDay(cal);
                    endTime = cal.getTime();
                    qb.where(GroupHealthEduDao.ActivityTime.le(endTime));
                }
            }

            // Id breaks ties between equal ActivityTime values, so pages stay in a stable order
            // and offset paging neither skips nor repeats rows. Here offset counts rows, not
            // pages.
            return qb
                    .orderDesc(GroupHealthEduDao.ActivityTime, GroupHealthEduDao.Id)
                    .limit(limit)
                    .offset(offset)
                    .list();
        });
    }

    /**
     * page is a page number; the presenter passes 1 for the first page.
     */
    public Observable<BaseResponse<List<ApiGroupHealthEdu>>> queryEduListFromApi(GroupHealthEduListActivity.Condition condition,
            int page, int size) {
        return fetchGroupHealthEdus(condition, page, size);
    }

    public Observable<PhisBaseResponse<ApiGroupHealthEdu>> syncEduToServer(GroupHealthEdu edu) {
        return editGroupHealthEdu(edu);
    }
}
