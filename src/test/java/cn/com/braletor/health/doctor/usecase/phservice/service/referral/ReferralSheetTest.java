package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;

/**
 * The referral sheet handed over by the service form is shown for the resident, edited, and
 * handed back when saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralSheetTest {

    @Before
    public void setUp() {
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        DatabaseManager.initForUser(301L);
    }

    @Test
    public void anEditedSheetIsHandedBack() {
        ReferralSheet sheet = new ReferralSheet();
        sheet.targetOrgName = "市第一医院";
        sheet.targetDeptName = "心内科";
        sheet.targetDoctorName = "赵医生";
        sheet.doctorName = "王医生";
        sheet.initialImpression = "高血压";
        sheet.tranoutReasons = "血压控制不佳";
        sheet.diseaseHistory = "无";
        sheet.treatment = "降压药";
        sheet.doctorTel = "13800000000";
        sheet.tranoutDate = new Date(1700000000000L);
        sheet.tranoutFillDate = new Date(1700000000000L);
        Resident resident = new Resident();
        resident.name = "张三";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class)
                .putExtra("extra_spkg_item_path", (Parcelable) SpkgItemIdPath.create(7L, 3L))
                .putExtra(ReferralActivity.EXTRA_RESIDENT, (Parcelable) resident)
                .putExtra(ReferralActivity.EXTRA_REFERRAL_SHEET, (Parcelable) sheet);
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("王医生", ((EditText) activity.findViewById(R.id.oriDoctorEt)).getText().toString());

        ((EditText) activity.findViewById(R.id.targetOrganizationEt)).setText("省人民医院");
        activity.findViewById(R.id.finishTv).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ReferralSheet saved = shadowOf(activity).getResultIntent().getParcelableExtra(ReferralActivity.EXTRA_REFERRAL_SHEET);
        assertEquals("省人民医院", saved.targetOrgName);
        assertEquals("血压控制不佳", saved.tranoutReasons);
        assertEquals(sheet.tranoutDate, saved.tranoutDate);
        assertFalse(saved.equals(sheet));
    }
}
