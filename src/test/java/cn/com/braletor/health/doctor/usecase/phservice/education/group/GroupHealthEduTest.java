package cn.com.braletor.health.doctor.usecase.phservice.education.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import com.yanzhenjie.album.AlbumFile;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.ResidentServiceRecordFragment;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.detail.GroupHealthEduDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.list.GroupHealthEduListActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.add.AddGroupHealthEduMemoryActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.list.GroupHealthEduMemoryListActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.PersonalHealthEduListActivity;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * A group health education filled in its form is saved to the server and listed among the
 * group educations, under its title; an empty personal education is not saved, a kept one is listed under its
 * resident's name; a memory keeps each of its photos.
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

    /** A memory of two photos picked from the album keeps both: its list shows two pictures. */
    @Test
    public void bothPhotosOfAMemoryAreKept() throws Exception {
        AddGroupHealthEduMemoryActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null, "e-1", "健康宣传栏记忆", 1);
        AddGroupHealthEduMemoryActivity add = Robolectric.buildActivity(AddGroupHealthEduMemoryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            AlbumFile file = new AlbumFile();
            file.setPath(photo.getPath());
            picked.add(file);
        }
        add.onActivityResult(0, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_OUTPUT_ALBUM_FILE_LIST", picked)); // the album's answer
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.support.v7.widget.Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0)); // 添加
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        Activity memories = Robolectric.buildActivity(GroupHealthEduMemoryListActivity.class, new Intent().putExtra("phisEduId", "e-1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) memories.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** A photo picked for a memory is still shown once the screen is made again, as a rotation does. */
    @Test
    public void aPickedPhotoOutlivesARotation() throws Exception {
        AddGroupHealthEduMemoryActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null, "e-1", "健康宣传栏记忆", 1);
        org.robolectric.android.controller.ActivityController<AddGroupHealthEduMemoryActivity> add = Robolectric.buildActivity(
                AddGroupHealthEduMemoryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumFile file = new AlbumFile();
        file.setPath(photo.getPath());
        add.get().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("EXTRA_OUTPUT_ALBUM_FILE", file)); // the album's answer
        shadowOf(Looper.getMainLooper()).idle();
        add.recreate();
        assertEquals(View.VISIBLE, add.get().findViewById(R.id.removeIv).getVisibility()); // the first cell holds the photo again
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

    /** A doctor searched by name in the window that 教育医生 opens is picked: the field reads his name. */
    @Test
    public void aDoctorSearchedByNameIsPickedForTheEducation() throws Exception {
        post(server, "/phisb/doctor/add", "{\"ID\":\"d-1\",\"NAME\":\"王医生\"}");
        post(server, "/phisb/doctor/add", "{\"ID\":\"d-2\",\"NAME\":\"李医生\"}");
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as anEmptyPersonalEducationIsNotSaved
        try {
            PersonalHealthEduDetailActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "r-1", null);
            Activity edu = Robolectric.buildActivity(PersonalHealthEduDetailActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            edu.findViewById(R.id.doctorEt).performClick();
            View window = popup().getContentView();
            EditText search = (EditText) ((ViewGroup) window.findViewById(R.id.search_bar)).getChildAt(2);
            search.setText("王");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> !shown(window, "李医生") && shown(window, "王医生"));
            assertTrue(window.findViewById(R.id.search_bar).getGlobalVisibleRect(new Rect())); // on the screen, above the list
            tap(window, "王医生");
            assertEquals("王医生", ((TextView) edu.findViewById(R.id.doctorEt)).getText().toString());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** A personal education kept with its resident's record id alone (as the form sends it) is listed under his name. */
    @Test
    public void aPersonalEducationIsListedUnderItsResidentsName() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"张三\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        post(server, "/phisb/edu/add", "{\"rhrId\":\"" + recordId + "\",\"businesstype\":1,\"activitytime\":\"2026-12-17 09:00:00\"}");
        Activity list = Robolectric.buildActivity(PersonalHealthEduListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("张三", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nameTv)).getText().toString());
        Activity records = open(ResidentServiceRecordFragment.class, new Intent().putExtra("extra_health_record_id", recordId).putExtra("serviceItemId", 101L)); // his 健康教育记录 (item 101) lists it, titled by its type
        waitFor(() -> shown(records, "高血压"));
        assertTrue(shown(records, "共 1 条服务， 1 条未上传"));
    }
}
