package cn.com.braletor.health.doctor.usecase.phservice.education.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * D14: a group health education filled in its form is saved to the server and listed among the
 * group educations, under its title; an empty personal education is not saved.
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

        // 保存 is an item on the screen's toolbar (BaseActivity makes the toolbar the action bar).
        assertTrue(((android.support.v7.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("创建群体健康教育成功", ShadowToast.getTextOfLatestToast());

        GroupHealthEduListActivity list = Robolectric.buildActivity(GroupHealthEduListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("高血压防治讲座", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.titleTv)).getText().toString());
    }

    /** A personal education finished with nothing filled in is not saved: its doctor, then its content, are asked for. */
    @Test
    public void anEmptyPersonalEducationIsNotSaved() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the type spinner reports a selection once, as on a device
        try {
            PersonalHealthEduDetailActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "r-1", null);
            Activity edu = Robolectric.buildActivity(PersonalHealthEduDetailActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            edu.findViewById(R.id.finishTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请选择教育医生", ShadowToast.getTextOfLatestToast());
            ((TextView) edu.findViewById(R.id.doctorEt)).setText("王医生");
            edu.findViewById(R.id.finishTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入教育内容", ShadowToast.getTextOfLatestToast());
            assertEquals("[]", String.valueOf(call("GET", "/phisb/edu/list", null).get("data")));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }
}
