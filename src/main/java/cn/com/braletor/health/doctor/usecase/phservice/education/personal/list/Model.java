package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiPersonalHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.util.TimeDate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Model extends BusinessBaseModel {

    public Observable<BaseResponse<ApiPersonalHealthEdu>> getPersonalEducations(int page, int size,
            Integer category, String startTime, String endTime) {
        return fetchPersonalHealthEdu(page, size, category, startTime, endTime);
    }

    public Observable<PhisBaseResponse<String>> syncEducation(HealthEducation education) {
        return fetchHealthEducationDetail(education);
    }

    /**
     * Filters the stored educations by the condition, newest activity first, and cuts out
     * [start, start + limit). The counts cover every match, today's by activity date.
     */
    public Observable<PersonalEduResult> queryLocalEducations(PersonalHealthEduListActivity.Condition condition,
            int start, int limit) {
        return Observable.fromCallable(() -> {
            List<HealthEducation> matches = new ArrayList<>();
            for (HealthEducation education : HealthEducationStorage.getInstance().getDao().loadAll()) {
                if (condition == null || condition.matches(education)) {
                    matches.add(education);
                }
            }
            Collections.sort(matches, (a, b) -> Long.compare(time(b.getActivitytime()), time(a.getActivitytime())));
            PersonalEduResult result = new PersonalEduResult();
            result.totalCount = matches.size();
            String today = TimeDate.now().formatDate();
            for (HealthEducation education : matches) {
                if (education.getActivitytime() != null
                        && today.equals(TimeDate.from(education.getActivitytime()).formatDate())) {
                    result.todayCount++;
                }
            }
            result.educations = new ArrayList<>(matches.subList(Math.min(start, matches.size()),
                    Math.min(start + limit, matches.size())));
            return result;
        });
    }

    private static long time(Date date) {
        return date == null ? 0 : date.getTime();
    }
}
