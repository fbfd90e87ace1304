package cn.com.braletor.health.doctor.usecase.sign.familysign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.SigningRecordsFragment;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;
import cn.com.braletor.health.doctor.usecase.signature.AddSignatureActivity;

/**
 * A family member signed with a package's service item, a proof photo from the camera step and
 * the doctor's team reaches the server with the watermarked photo uploaded, after the doctor is
 * told the member has no health record yet; members who have a record are signed without that step, and
 * the signing records list them with the package and the time they were signed.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySignTest extends DoctorScreenTestBase {
    @Before
    public void rxInPlace() {
        runRxInPlace();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFamilyMemberIsSignedWithTheCameraProofPhoto() throws Exception {
        Activity activity = fillAndSign("110101199003071233");
        DialogFragment tips = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("TipsCreateHealthRecordDialog");
        tips.getView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.sign_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Map<String, Object> page = (Map<String, Object>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data");
        Map<String, Object> signed = ((List<Map<String, Object>>) page.get("results")).get(0);
        assertEquals("张三", signed.get("name"));
        assertEquals("110101199003071233", signed.get("idCard"));
        assertEquals(String.valueOf(spkgId), String.valueOf(signed.get("spkgId")));
        String front = String.valueOf(signed.get("front"));
        assertTrue(front, front.contains("attachments/files/"));
    }

    @Test
    public void aMemberWithAHealthRecordIsSignedStraightAway() throws Exception {
        call("POST", "/v2/archive/add", "{\"name\":\"张三\",\"idCard\":\"110101199003071233\"}");
        Activity activity = fillAndSign("110101199003071233");

        assertEquals(activity.getString(R.string.sign_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Number) ((Map<?, ?>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data")).get("total")).intValue());

        Activity records = open(SigningRecordsFragment.class, new Intent()); // his signing record
        ShadowLooper.idleMainLooper();
        View row = ((RecyclerView) records.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("家庭服务包", ((TextView) row.findViewById(R.id.spkgName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.modificationTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d.*"));
    }

    @Test
    public void aMemberWithoutRecordIsShownWhenBothLookUpsAnswerBeforeTheMainThreadRuns() throws Exception {
        call("POST", "/v2/archive/add", "{\"name\":\"张三\",\"idCard\":\"110101199003071233\"}");
        RxAndroidPlugins.reset(); // answers wait for the main looper, as on a fast phone
        Activity activity = fillAndSign("110101199003071233", "110101199204151248");
        DialogFragment tips = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("TipsCreateHealthRecordDialog");
        tips.getView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, ((Number) ((Map<?, ?>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data")).get("total")).intValue());
    }

    /** The signature drawn on the pad shows on the form once the pad returns. */
    @Test
    public void theSignatureDrawnOnThePadShowsOnTheForm() throws Exception {
        Activity activity = Robolectric.buildActivity(FamilySignActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.addSign).performClick();
        Intent toPad = shadowOf(activity).getNextStartedActivity();
        Activity pad = Robolectric.buildActivity(AddSignatureActivity.class, toPad).setup().get();
        View signView = pad.findViewById(R.id.signView);
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.saveBtn).performClick();
        shadowOf(activity).receiveResult(toPad, shadowOf(pad).getResultCode(), null);

        ImageView signature = activity.findViewById(R.id.signatureImage);
        waitFor(() -> signature.getDrawable() != null);
        assertNotNull(signature.getDrawable());
    }

    private long spkgId;

    /** Fills an empty form with a member a card (张三 first), a service item and the camera's proof photo, and asks to sign. */
    private Activity fillAndSign(String... idCards) throws Exception {
        holdTeamAndPackage();
        Activity activity = Robolectric.buildActivity(FamilySignActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return addMembersAndSign(activity, idCards);
    }

    /** The team and the package that the form signs with. */
    private void holdTeamAndPackage() throws Exception {
        call("POST", "/phisb/team/add", "{\"name\":\"家庭医生团队\",\"major\":true,\"doctors\":[{\"id\":7,\"name\":\"王医生\"}]}");
        spkgId = ((Number) ((Map<?, ?>) call("POST", "/phs/spkg/add", "{\"title\":\"家庭服务包\",\"status\":1}").get("data")).get("id")).longValue();
        SpkgWork work = new SpkgWork();
        work.setSpkgWorkItemId(1L);
        work.setName("基本医疗");
        Spkg spkg = new Spkg();
        spkg.setId(spkgId);
        spkg.setTitle("家庭服务包");
        spkg.setStatus(Spkg.STATUS_SHELVING);
        spkg.setSpkgWorkList(Collections.singletonList(work));
        SpkgStorage.getInstance().save(spkg).blockingSubscribe();
    }

    /** Adds a member a card (张三 first) after the rows the form shows, ticks a service item on every row, takes the camera's proof photo, and asks to sign. */
    private Activity addMembersAndSign(Activity activity, String... idCards) throws Exception {
        ViewGroup rows = activity.findViewById(R.id.memberLayout);
        int shown = rows.getChildCount();
        for (int i = 0; i < idCards.length; i++) {
            tap(activity, "+添加成员");
            ShadowLooper.idleMainLooper();
            ViewGroup row = (ViewGroup) rows.getChildAt(shown + i);
            ((EditText) row.findViewById(R.id.nameEt)).setText(i == 0 ? "张三" : "李四");
            ((EditText) row.findViewById(R.id.idCardEt)).setText(idCards[i]);
            ((EditText) row.findViewById(R.id.phoneEt)).setText("1390000000" + i);
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) rows.getChildAt(i).findViewById(R.id.servicePicker)).getChildAt(0)).setChecked(true);
        }
        ((CheckBox) activity.findViewById(R.id.agreementCb)).setChecked(true);

        // the proof photo step: the camera writes the picture it was handed the path of, then answers OK
        activity.findViewById(R.id.proofPhotoIv1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = activity.getFragmentManager().findFragmentByTag("GetPictureFragment");
        try (FileOutputStream out = new FileOutputStream(picker.getArguments().getString("extra_image_file_path"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.onActivityResult(2, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        tap(activity, "签约");
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** 家庭签约's family row, a member added there → 去创建 → 保存 files his record under the family's id and region. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window: the list's row has room
    @SuppressWarnings("unchecked")
    public void aNewMemberOfTheFamilyRowIsFiledWithTheFamilysRegion() throws Exception {
        postForm(server, "/sign/sso/pass", "loginId=13800000000&pass=e10adc3949ba59abbe56e057f20f883e"); // the doctor, who builds the record
        String familyId = post(server, "/v2/family/record/save", "{\"regionCode\":\"110101001002\",\"familyAddress\":\"东城一号\"}").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        post(server, "/v2/archive/add", "{\"name\":\"钱一\",\"idCard\":\"110101198001011232\",\"familyId\":\"" + familyId + "\",\"regionCode\":\"110101001002\",\"householderRelationship\":\"1\"}");
        holdTeamAndPackage();

        Activity list = open(cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment.class, new Intent().putExtra("isSign", true)); // 首页 → 家庭签约
        waitFor(() -> shown(list, "1人"));
        tap(list, "钱一");
        Activity activity = Robolectric.buildActivity(FamilySignActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        addMembersAndSign(activity, "110101199003071233");

        DialogFragment tips = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("TipsCreateHealthRecordDialog");
        tap(tips.getView(), "去创建");
        org.robolectric.android.controller.ActivityController<?> formScreen = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Activity form = (Activity) formScreen.get();
        form.findViewById(R.id.relationshipTv).performClick();
        tap(popup().getContentView(), "子");
        form.findViewById(R.id.resTypeTv).performClick();
        tap(popup().getContentView(), "户籍");
        tap(form, "保存");
        formScreen.pause().stop().destroy(); // the form has finished: the system ends it

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> held = ((List<Map<?, ?>>) call("GET", "/phisb/archives/list", null).get("data")).stream().filter(r -> "张三".equals(r.get("name"))).findFirst().get();
        assertEquals(familyId + " 110101001002", held.get("familyId") + " " + held.get("regionCode"));
    }
}
