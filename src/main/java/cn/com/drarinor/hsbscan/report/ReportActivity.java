package cn.com.drarinor.hsbscan.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.Patient;
import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.Utils;
import cn.com.drarinor.hsbscan.helper.WebViewReportA4;

/**
 * The A4 report of one examination: patient, up to four pictures, description and diagnosis
 * (typed in EditorActivity or taken from a template in ModelActivity), the doctor's signature,
 * and the export to PDF into the patient's folder.
 */
public class ReportActivity extends Activity {
    private static final String PAGE = "file:///android_asset/hsbscan/report_a4.html";

    private WebViewReportA4 report;
    private Patient patient;
    private boolean quitAfterPdf;
    private boolean editingDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        report = findViewById(R.id.report_view);
        ActivityJump.UltrasoundToReport data = ActivityJump.UltrasoundToReport.receive(this);
        if (data == null || data.patient == null) {
            finish();
            return;
        }
        patient = data.patient;
        // the ultrasound screen hands its sign folder as title and its auto-quit flag as newReport
        quitAfterPdf = data.newReport;
        report.setSignPath(data.title);
        report.load(PAGE, this::fill, (isDescription, text) -> {
            editingDescription = isDescription;
            ActivityJump.ReportToEditor.start(this, false, text);
        }, path -> report.setSignFile(path));
        findViewById(R.id.button_default).setOnClickListener(v -> ActivityJump.ReportToModel.start(this));
        findViewById(R.id.button_confirm).setOnClickListener(v -> exportPdf());
        findViewById(R.id.button_cancel).setOnClickListener(v -> ActivityJump.ReportToUltrasound.finishWithData(this, false, patient));
    }

    private void fill() {
        report.setLanguage2(getString(R.string.aar_report_title), getString(R.string.aar_report_create_date),
                getString(R.string.aar_report_patient_id), getString(R.string.aar_report_patient_name),
                getString(R.string.aar_report_patient_sex), getString(R.string.aar_report_patient_age),
                getString(R.string.aar_report_only_4_pictures), getString(R.string.aar_report_description), "",
                getString(R.string.aar_report_diagnosis), "", getString(R.string.aar_report_print_time), "",
                getString(R.string.aar_report_doctor));
        report.setCreateDate(patient.getDateText());
        report.setPatient2(patient.getCard(), patient.getName(), patient.getSexText(this), patient.getAgeText(this));
        String[] paths = patient.getImagePaths();
        List<String> pictures = new ArrayList<>(paths == null ? new ArrayList<>() : Arrays.asList(paths));
        report.setPictures(pictures.size() > 4 ? pictures.subList(0, 4) : pictures);
        report.setDescription(patient.getDescription());
        report.setDiagnosis(patient.getDiagnosis());
        report.setPrintTime(Utils.DateTime.formatNow("yyyy-MM-dd HH:mm"));
    }

    private void exportPdf() {
        File file = new File(patient.getReportPath());
        report.exportPdf(file, new WebViewReportA4.OnPdfListener() {
            @Override
            public void onUnsupported() {
                Utils.Toast.showFailed(ReportActivity.this, R.string.aar_report_pdf_failed, 0);
            }

            @Override
            public void onError() {
                Utils.Toast.showFailed(ReportActivity.this, R.string.aar_report_pdf_failed, 0);
            }

            @Override
            public void onSuccess(String path) {
                patient.setPdfFile(path);
                Utils.Toast.showSuccess(ReportActivity.this, R.string.aar_report_pdf_succeeded, 0);
                if (quitAfterPdf) {
                    ActivityJump.ReportToUltrasound.finishWithData(ReportActivity.this, true, patient);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityJump.EditorToReport edited = ActivityJump.EditorToReport.parseResult(requestCode, resultCode, data);
        if (edited != null && edited.saved) {
            if (editingDescription) {
                patient.setDescription(edited.content);
                report.setDescription(edited.content);
            } else {
                patient.setDiagnosis(edited.content);
                report.setDiagnosis(edited.content);
            }
        }
        ActivityJump.ModelToReport model = ActivityJump.ModelToReport.parseResult(requestCode, resultCode, data);
        if (model != null && model.saved) {
            patient.setDescription(model.model);
            patient.setDiagnosis(model.style);
            report.setDescription(model.model);
            report.setDiagnosis(model.style);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityJump.ReportToUltrasound.finishWithData(this, false, patient);
    }
}
