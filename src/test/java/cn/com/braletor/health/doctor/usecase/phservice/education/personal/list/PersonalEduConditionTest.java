package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.usecase.phservice.education.EducationType;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.PersonalHealthEduListActivity.Condition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * Offline, the personal education list is filtered locally by type and activity dates; the filter
 * survives the drawer's save and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalEduConditionTest {

    private static HealthEducation education(Integer type, long time) {
        HealthEducation education = new HealthEducation();
        education.setBusinesstype(type);
        education.setActivitytime(new Date(time));
        return education;
    }

    @Test
    public void filtersByTypeAndDates() {
        Condition condition = new Condition();
        condition.educationType = EducationType.GAO_XUE_YA;
        condition.startDate = new Date(1000);
        condition.endDate = new Date(2000);
        assertTrue(condition.matches(education(1, 1500)));
        assertTrue(condition.matches(education(1, 2000)));
        assertFalse(condition.matches(education(2, 1500)));
        assertFalse(condition.matches(education(1, 999)));
        assertFalse(condition.matches(education(1, 2001)));
        condition.educationType = EducationType.NONE;
        assertTrue(condition.matches(education(2, 1500)));
    }

    @Test
    public void survivesAParcel() {
        Condition condition = new Condition();
        condition.educationType = EducationType.COPD;
        condition.endDate = new Date(5000);
        Parcel parcel = Parcel.obtain();
        condition.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Condition read = Condition.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(condition, read);
        assertEquals(condition, condition.clone());
    }
}
