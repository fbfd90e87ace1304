package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

import java.util.List;

/**
 * One page of locally stored personal educations, with the counts shown above the list.
 */
public class PersonalEduResult {
    public List<HealthEducation> educations;
    public int totalCount;
    public int todayCount;
}
