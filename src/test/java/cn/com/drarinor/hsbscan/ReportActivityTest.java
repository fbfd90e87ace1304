package cn.com.drarinor.hsbscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.com.drarinor.hsbscan.helper.WebViewReportA4;
import cn.com.drarinor.hsbscan.report.EditorActivity;
import cn.com.drarinor.hsbscan.report.ModelActivity;
import cn.com.drarinor.hsbscan.report.ReportActivity;

/**
 * The ultrasound report: a template picked in ModelActivity and a text typed in EditorActivity
 * land in the patient that goes back to the ultrasound screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private static Intent reportIntent(Patient patient) {
        ActivityJump.UltrasoundToReport send = new ActivityJump.UltrasoundToReport();
        send.title = null;
        send.patient = patient;
        return new Intent().putExtra("data", send);
    }

    @Test
    public void templateAndEditedTextReachThePatient() {
        Patient patient = new Patient();
        ActivityController<ReportActivity> controller =
                Robolectric.buildActivity(ReportActivity.class, reportIntent(patient)).setup();
        ReportActivity report = controller.get();
        ShadowActivity shadow = shadowOf(report);

        // a template picked in ModelActivity fills description and diagnosis
        report.findViewById(R.id.button_default).performClick();
        Intent toModel = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ModelActivity.class.getName(), toModel.getComponent().getClassName());
        ActivityController<ModelActivity> model = Robolectric.buildActivity(ModelActivity.class);
        ActivityJump.ModelToReport.finishWithData(model.get(), true, "肝脏大小形态正常。", "肝脏未见异常。");
        shadow.receiveResult(toModel, Activity.RESULT_OK, shadowOf(model.get()).getResultIntent());

        // a tap on the description in the report page opens EditorActivity for it
        WebViewReportA4 page = report.findViewById(R.id.report_view);
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "click_description", new JsResult(r -> { }));
        Intent toEditor = shadow.getNextStartedActivityForResult().intent;
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        EditText text = editor.findViewById(R.id.editor_text);
        text.setText("肝脏大小正常，回声均匀。");
        editor.findViewById(R.id.button_confirm).performClick();
        assertTrue(editor.isFinishing());
        shadow.receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        report.findViewById(R.id.button_cancel).performClick();
        ActivityJump.ReportToUltrasound back = ActivityJump.ReportToUltrasound.parseResult(
                30001, shadow.getResultCode(), shadow.getResultIntent());
        assertNotNull(back);
        assertFalse(back.saved);
        assertEquals("肝脏大小正常，回声均匀。", back.patient.getDescription());
        assertEquals("肝脏未见异常。", back.patient.getDiagnosis());
    }
}
