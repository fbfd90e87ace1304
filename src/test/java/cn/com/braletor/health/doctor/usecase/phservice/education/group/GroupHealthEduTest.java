package cn.com.braletor.health.doctor.usecase.phservice.education.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.detail.GroupHealthEduDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.list.GroupHealthEduListActivity;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * D14: a group health education filled in its form is saved to the server and listed among the
 * group educations.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHealthEduTest extends StandInServerTestBase {
    /** The doctor signed in is user 301, whose database the base opens. */
    @Before
    public void signIn() {
        PreferenceUtil.edit().setLatestUserId(301L).commit2();
    }

    @Test
    public void aSavedGroupEducationIsListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupHealthEduDetailActivity.class)
                .putExtra("extra_health_edu_id", 0L);
        GroupHealthEduDetailActivity detail = Robolectric.buildActivity(GroupHealthEduDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GroupHealthEdu edu = new GroupHealthEdu();
        edu.setActivityTime(new Date());
        edu.setActivityLocation("社区卫生服务站");
        edu.setOrganizer("社区卫生服务站");
        edu.setPersonAmount("30");
        detail.showEduDetail(edu);
        ((EditText) detail.findViewById(R.id.activityTitleEt)).setText("高血压防治讲座");
        APIDoctor doctor = new APIDoctor();
        doctor.setJwmsPersonId("d-1");
        doctor.setRealName("王医生");
        detail.showDoctorInfo(doctor);

        shadowOf(detail).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("创建群体健康教育成功", ShadowToast.getTextOfLatestToast());

        GroupHealthEduListActivity list = Robolectric.buildActivity(GroupHealthEduListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
