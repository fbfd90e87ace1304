package cn.com.braletor.health.doctor.usecase.phservice.maternal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.usecase.phservice.maternal.register2.HealthOption2;
import cn.com.braletor.health.doctor.usecase.phservice.maternal.register2.PregnantArchiveActivity;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * The pregnant-woman archive opens with the woman's health record from the server; it is not
 * saved without the last menstrual period, which its date row picks.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnantArchiveTest extends StandInServerTestBase {

    private String addArchive(String json) throws Exception {
        return String.valueOf(call("POST", "/phisb/archives/addSynthesize", json).get("data")); // the new archive's id
    }

    @Test
    public void theArchiveOpensWithTheWomansRecord() throws Exception {
        addArchive("{\"name\":\"李四\",\"idCard\":\"110101199103077777\"}");
        String archiveId = addArchive("{\"name\":\"王芳\",\"idCard\":\"110101199203071234\",\"phoneNumber\":\"13900000000\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PregnantArchiveActivity.class).putExtra("archiveId", archiveId);
        PregnantArchiveActivity activity = Robolectric.buildActivity(PregnantArchiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王芳", ((HealthOption2) activity.findViewById(R.id.nameLayout)).getContent());
        assertEquals("110101199203071234", ((HealthOption2) activity.findViewById(R.id.idCardLayout)).getContent());
        assertEquals("13900000000", ((HealthOption2) activity.findViewById(R.id.phoneNoLayout)).getContent());

        activity.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择末次月经时间", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the period's row shows its date, which opens the date picker; the date confirmed there is the row's content
        activity.findViewById(R.id.moCiYueJingLayout).findViewById(R.id.contentTimeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131296850).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((HealthOption2) activity.findViewById(R.id.moCiYueJingLayout)).getContent());
        activity.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择建册医生", ShadowToast.getTextOfLatestToast());
    }
}
