package cn.com.braletor.health.doctor.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import android.widget.ListView;
import cn.com.braletor.health.doctor.usecase.memory.add.AddServiceMemoryActivity;
import cn.com.braletor.health.doctor.usecase.memory.album.AlbumListActivity;
import cn.com.braletor.health.doctor.usecase.memory.history2.ResidentServiceMemoriesActivity;
import io.reactivex.disposables.Disposable;

/** The resident overview, opened as the lists open it and by its own intent; his memories, a memory's photos, a group's albums. */
@RunWith(RobolectricTestRunner.class)
public class ResidentPagesTest extends DoctorScreenTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void theOverviewShowsTheServersResident() throws Exception {
        Map<String, Object> resident = (Map<String, Object>) call("POST", "/phisb/archives/add",
                "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"phoneNumber\":\"13900000000\"}").get("data");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentOverviewActivity.launchOverview(list, String.valueOf(resident.get("residentHealthRecordId")), false);
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity overview = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get();
        TextView name = overview.findViewById(R.id.userNameTv);
        waitFor(() -> name.getText().toString().contains("张"));
        assertEquals("张三", name.getText().toString());
    }

    /** Opened by its own intent, the overview keeps a resident who has no app account, with his package's services. */
    @Test
    public void theOverviewOpenedByItsIntentShowsAResidentWithoutAnAccount() throws Exception {
        HealthRecord record = new HealthRecord();
        record.setId("r-9");
        record.setName("王五");
        record.setPhoneNumber("13900000002");
        runRxInPlace();
        HealthRecordStorage.getInstance().insertOrReplace(record).blockingFirst();
        SpkgWork work = new SpkgWork();
        work.setSpkgWorkItemId(3L);
        work.setName("高血压随访");
        Spkg spkg = new Spkg();
        spkg.setId(7L);
        spkg.setStatus((byte) 1);
        spkg.setDeleted(false);
        spkg.setSpkgWorkList(Collections.singletonList(work));
        SpkgStorage.getInstance().save(spkg).blockingFirst();

        Activity overview = Robolectric.buildActivity(ResidentOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResidentOverviewActivity.class).putExtra("extra_health_record_id", "r-9")).setup().get();
        ViewGroup services = overview.findViewById(R.id.phServiceLayout);
        waitFor(() -> services.getChildCount() > 0);
        assertFalse(overview.isFinishing());
        assertEquals("王五", ((TextView) overview.findViewById(R.id.residentNameTv)).getText().toString());
        assertEquals(View.GONE, overview.findViewById(R.id.msgLayout).getVisibility());
        assertEquals("高血压随访", ((TextView) services.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());
    }

    /** The overview's crowd tags read their crowds' names, the resident's own ticked. */
    @Test
    public void theOverviewTicksTheResidentsCrowdsByName() throws Exception {
        HealthRecord record = new HealthRecord();
        record.setId("r-8");
        record.setName("李四");
        record.setTags(new HashMap<>());
        record.getTags().put(1L, "高血压");
        record.getTags().put(8192L, "低保");
        Activity overview = overviewOf(record);
        CheckedTextView hypertension = overview.findViewById(R.id.hypertension);
        waitFor(hypertension::isChecked);
        assertEquals("高血压", hypertension.getText().toString());
        assertEquals("低保", ((CheckedTextView) overview.findViewById(R.id.low)).getText().toString());
        assertTrue(((CheckedTextView) overview.findViewById(R.id.low)).isChecked());
        assertFalse(((CheckedTextView) overview.findViewById(R.id.diabetes)).isChecked());
    }

    /** A tap on a ticked crowd tag (低保) removes it, and the service record lists listening hear that very tag dropped. */
    @Test
    public void aTickedCrowdTagTappedOnTheOverviewIsRemovedAndTheListsHearThatTag() throws Exception {
        HealthRecord record = new HealthRecord();
        record.setId("r-7");
        record.setName("赵六");
        record.setTags(new HashMap<>(Collections.singletonMap(8192L, "低保")));
        Activity overview = overviewOf(record);
        CheckedTextView low = overview.findViewById(R.id.low);
        waitFor(low::isChecked);
        List<EventCrowTagChange> heard = new ArrayList<>();
        Disposable listening = RxBus.getInstance().bind(this).eventClass(EventCrowTagChange.class).subscribe(heard::add);
        low.performClick();
        waitFor(() -> !heard.isEmpty());
        listening.dispose();
        assertEquals("r-7", heard.get(0).getHealthRecordId());
        assertEquals(8192L, heard.get(0).getType());
        assertTrue(heard.get(0).isDelete());
    }

    /** Keeps the resident in the local database and opens his overview by its own intent, the screens' Rx run in place. */
    private static Activity overviewOf(HealthRecord record) {
        runRxInPlace();
        HealthRecordStorage.getInstance().insertOrReplace(record).blockingFirst();
        return Robolectric.buildActivity(ResidentOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResidentOverviewActivity.class).putExtra("extra_health_record_id", record.getId())).setup().get();
    }

    /** A group's albums, made from the grid's first cell, are listed by the names given them. */
    @Test
    public void aGroupsNewAlbumsAreListedByTheirNames() throws Exception {
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumListActivity.startAlbumList(group, 9L);
        Activity albums = Robolectric.buildActivity(AlbumListActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        GridView grid = albums.findViewById(R.id.gridView);
        String[] names = {"入户随访", "义诊活动"};
        for (int i = 0; i < names.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 新建相册
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.et)).setText(names[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int count = i + 2;
            waitFor(() -> grid.getAdapter().getCount() == count);
        }
        assertEquals("义诊活动", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void theResidentsMemoriesAreListed() throws Exception {
        call("POST", "/phisb/memory/add", "{\"content\":\"入户随访\",\"address\":\"北京\",\"user_id\":\"88\",\"imgs\":[\"/a.jpg\",\"/b.jpg\"]}");
        call("POST", "/phisb/memory/add", "{\"content\":\"他人的记忆\",\"user_id\":\"99\"}");
        Activity service = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentServiceMemoriesActivity.start(service, "88", "张三");
        Intent next = shadowOf(service).getNextStartedActivity();
        Activity memories = Robolectric.buildActivity(ResidentServiceMemoriesActivity.class, next).setup().get();
        ListView list = memories.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.contentTv);
        assertEquals("入户随访", content.getText().toString());
        assertEquals("张三的服务记忆", memories.getTitle().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photosTakenForAMemoryAreUploadedWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity add = Robolectric.buildActivity(AddServiceMemoryActivity.class,
                new Intent(app, AddServiceMemoryActivity.class).putExtra("extra_cooperate_group_id", 9L)).setup().get();
        ((EditText) add.findViewById(R.id.contentEt)).setText("入户随访");
        add.findViewById(R.id.addImageBtn).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = add.getFragmentManager().findFragmentByTag("GetPictureFragment");
        picker.getView().findViewById(R.id.getFromCameraTv).performClick();
        // the camera writes the photo where it was asked to (the file provider's root path), then answers OK
        Uri output = shadowOf(add).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath().substring("/root".length()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.onActivityResult(2, Activity.RESULT_OK, null);
        TextView images = add.findViewById(R.id.imagesTv);
        waitFor(() -> images.getText().length() > 0);
        assertEquals("已选 1 张照片", images.getText().toString());

        add.findViewById(R.id.submitBtn).performClick();
        waitFor(add::isFinishing);
        Map<String, Object> memory = ((List<Map<String, Object>>) call("GET", "/phisb/memory/list", null).get("data")).get(0);
        assertEquals("入户随访", memory.get("content"));
        assertTrue(String.valueOf(memory.get("imgs")), String.valueOf(memory.get("imgs")).startsWith("/attachments/files/"));
    }
}
