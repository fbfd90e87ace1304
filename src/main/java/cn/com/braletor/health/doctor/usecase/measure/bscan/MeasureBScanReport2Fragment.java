/*
 * Edits and submits a report held in an HMRBScan. start() adds this fragment over the activity
 * content with a clone of the report, and onViewCreated fills the form from it through
 * bindReportToViews. The finished button runs submitReport: it validates the required fields, asks
 * for a check result, draws the whole ScrollView into an encrypted image on disk, copies the form
 * back into the report and passes it to the Presenter for upload. The Presenter answers through
 * the MeasureBScanView callbacks, and onSyncResult posts a MeasureResultEvent on RxBus and closes
 * the activity. The report and encryptedPath fields carry state between these steps, so the upload
 * is started only after the image step has set them.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.MeasureResultEvent;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.BScanResultPopWindow;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.ui.popwindow.SignatureOperation;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.usecase.signature.Signature;
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.Tools;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 超声报告
 */
public class MeasureBScanReport2Fragment extends BaseFragment implements MeasureBScanView {


    @BindView(R.id.appbar)
    Toolbar appbar;

    @BindView(R.id.bscan_report_name)
    EditText bscanReportName;
    @BindView(R.id.bscan_report_body)
    EditText bscanReportBody;
    @BindView(R.id.bscan_report_no)
    EditText bscanReportNo;
    @BindView(R.id.bscan_report_uname)
    TextView bscanReportUname;
    @BindView(R.id.bscan_report_usex)
    TextView bscanReportUsex;
    @BindView(R.id.bscan_report_uage)
    TextView bscanReportUage;
    @BindView(R.id.bscan_report_departments)
    EditText bscanReportDepartments;
    @BindView(R.id.bscan_report_doctor)
    EditText bscanReportDoctor;
    @BindView(R.id.bscan_report_et1)
    EditText bscanReportEt1;
    @BindView(R.id.bscan_report_et2)
    EditText bscanReportEt2;
    @BindView(R.id.bscan_report_et3)
    EditText bscanReportEt3;
    @BindView(R.id.bscan_report_et4)
    EditText bscanReportEt4;
    @BindView(R.id.bscan_desc_value)
    EditText bscanDescValue;
    @BindView(R.id.bscan_diagnos_value)
    EditText bscanDiagnosValue;
    @BindView(R.id.bscan_report_et7)
    EditText bscanReportEt7;
    @BindView(R.id.signature_image)
    ImageView signatureImage;

    @BindView(R.id.menuText)
    ImageView menuText;
    @BindView(R.id.finished)
    Button finished;

    @BindView(R.id.imageLayout)
    FlexboxLayout imageLayout;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.bscan_diagnos_title)
    TextView bscanDiagnosTitle;
    @BindView(R.id.bscan_report_et5)
    TextView bscanReportEt5;

    /**
     * Set in onCreateView and released in onDestroyView. Each bound view field is null outside
     * that span.
     */
    Unbinder unbinder;
    /**
     * The report passed to start. bindReportToViews reads it, while fillReportFromForm and the
     * image step write it, and then it is uploaded. Only fillReportFromForm checks it for null;
     * the other methods assume setReport ran before the view was created.
     */
    private HMRBScan report;
    /**
     * Created in onCreate with this fragment registered as its view, and detached in
     * onDestroyView.
     */
    protected Presenter presenter;
    /**
     * Absolute path of the report image, set only when the encrypted save succeeded and null
     * otherwise. onSyncResult turns it into the result URI when data was kept locally.
     */
    private String encryptedPath;

    /**
     * Checks the required fields in a fixed order and stops at the first empty one with a toast
     * naming it: title, position, diagnosing doctor (bscanReportEt7), then exam date
     * (bscanReportEt5). It returns true only when none of them is empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(bscanReportName.getText())) {
            Toast.makeText(getActivity(), "请填写报告标题", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(bscanReportBody.getText())) {
            Toast.makeText(getActivity(), "请填写超声部位", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(bscanReportEt7.getText())) {
            Toast.makeText(getActivity(), "请填写诊断医生", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bscanReportEt5.getText())) {
            Toast.makeText(getActivity(), "请填写检查日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(bscanReportBody.getText())) {
            Toast.makeText(getActivity(), "请填写超声部位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Copies every form field into report, and returns without doing anything when report is null.
     * Because validateInput ran first, the date field is non-empty. The date picker and
     * bindReportToViews both write it in the yyyy-MM-dd pattern that is parsed at the end.
     */
    private void fillReportFromForm() {
        if (report == null) {
            return;
        }
        String reportName = bscanReportName.getText().toString();
        String reportBody = bscanReportBody.getText().toString();
        String no = bscanReportNo.getText().toString();
        String departments = bscanReportDepartments.getText().toString();
        String applyDoctor = bscanReportDoctor.getText().toString();

        String et1 = bscanReportEt1.getText().toString();
        String et2 = bscanReportEt2.getText().toString();
        String et3 = bscanReportEt3.getText().toString();
        String et4 = bscanReportEt4.getText().toString();

        String desc = bscanDescValue.getText().toString();
        String diagnosis = bscanDiagnosValue.getText().toString();
        String diagnosisDoctor = bscanReportEt7.getText().toString();

        // Only the diagnosing doctor and the title are kept in preferences, as Gson JSON of a
        // Message. Each submit overwrites the previous value.
        Message message = new Message();
        message.setDiagnosisDoctor(diagnosisDoctor);
        message.setReports(reportName);
        String json = new Gson().toJson(message);
        PreferenceUtil.edit().setBscanReportMsg(json).apply2();
        report.setReports(reportName);
        report.setPosition(reportBody);
        report.setUltNumber(no);
        report.setDepartment(departments);
        report.setApplyDoctor(applyDoctor);
        report.setCaseNumber(et1);
        report.setHospitalNumber(et2);
        report.setAreaNumber(et3);
        report.setBedNumber(et4);
        report.setDesc(desc);
        report.setDiagnosis(diagnosis);
        report.setDiagnosisDoctor(diagnosisDoctor);
        // Test time is the date picked in the date field.
        report.setTestTime(DateTimeFormat.forPattern("yyyy-MM-dd")
                .parseDateTime(bscanReportEt5.getText().toString()).toDate());
    }

    /**
     * The capture runs on the main thread, and the image is saved on Schedulers.io().
     */
    private Observable<String> createReportImage() {
        // Emits a single path string. A path is emitted even when the encrypted save fails, so
        // downstream steps always run, and only encryptedPath records whether the save worked.
        return Observable.fromCallable(() ->
                captureScrollView(scrollView)
        )
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        // The file name is "pwd_" plus the current epoch milliseconds plus ".jpg"
                        // in the report directory, so two captures in the same millisecond would
                        // share a name.
                        File reportFile = new File(FileManager.getReportDir(), "pwd_" + System.currentTimeMillis() + ".jpg");
                        String path = reportFile.getAbsolutePath();
                        encryptedPath = FileEncryptionUtil.saveEncryptedBitmap(bitmap, path) ? path : null;
                        // The bitmap is recycled right after the save, so only the path travels
                        // further down the chain.
                        bitmap.recycle();
                        return path;
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        // reportfile holds the path built above, while encryptedPath keeps it
                        // only when the encrypted save succeeded.
                        report.reportfile = new File(path);
                        return path;
                    }
                });
    }

    /**
     * reportPath may be null. The event is posted only for a non-null report, and the host
     * activity finishes in both cases.
     */
    private void finishWithResult(String reportPath, HMRBScan report) {
        if (report != null) {
            RxBus.post(new MeasureResultEvent(report, reportPath));
        }
        getActivity().finish();
    }

    /**
     * Sums the heights of the ScrollView's children, so the bitmap covers all of the scrolled
     * content and not only the visible part. RGB_565 uses 2 bytes per pixel: a 1080-wide view with
     * 5000 px of content needs about 10.8 MB. If layout has not run and the width or the summed
     * height is 0, createBitmap throws. It draws views, so it must run on the main thread.
     */
    private static Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);

        return bitmap;
    }

    /**
     * Reads width and height (size[0], size[1]) from the encrypted file and fits the image to half
     * of the screen width minus 42 dp, keeping the aspect ratio. Example: a 1080 px screen at
     * density 3 gives padding 126 and width 954 / 2 = 477. A 640x480 image gives ratio 477 / 640 ≈
     * 0.745 and height (int) 357.75 = 357.
     */
    private int[] computeImageSize(String path) {
        int[] size = FileEncryptionUtil.getImageSize(path);
        int height = size[1];
        int width = size[0];

        int padding = Tools.dp2px(42, getContext());
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels - padding;
        int newWidth = screenWidth / 2;
        float ratio = 1.0f * newWidth / (1.0f * width);
        int newHeight = (int) (height * ratio);
        return new int[]{newWidth, newHeight};
    }

    /**
     * Fills the form from report. The exam date is always reset to today, and the number field
     * always gets a new month-day-hour-minute stamp, so any stored UltNumber is shown only until
     * that point.
     */
    private void bindReportToViews() {
        bscanReportName.setText(report.getReports());
        bscanReportBody.setText(report.getPosition());
        bscanReportNo.setText(report.getUltNumber());
        bscanReportDepartments.setText(report.getDepartment());
        bscanReportDoctor.setText(report.getApplyDoctor());
        bscanReportEt1.setText(report.getCaseNumber());
        bscanReportEt2.setText(report.getHospitalNumber());
        bscanReportEt3.setText(report.getAreaNumber());
        bscanReportEt4.setText(report.getBedNumber());
        bscanDescValue.setText(report.getDesc());
        bscanDiagnosValue.setText(report.getDiagnosis());
        bscanReportEt7.setText(report.getDiagnosisDoctor());
        try {
            DateTime dateTime = new DateTime();
            String mdhmstr = dateTime.toString("yyyy-MM-dd");
            bscanReportEt5.setText(mdhmstr);
        } catch (Exception e) {
            bscanReportNo.setText("");
        }

        // This overwrites the UltNumber set a few steps above. The saved report therefore carries
        // this stamp unless the user edits it.
        try {
            DateTime dateTime = new DateTime();
            String mdhmstr = dateTime.toString("MM-ddHHmm");
            bscanReportNo.setText(mdhmstr);
        } catch (Exception e) {
            bscanReportNo.setText("");
        }

        String resName = "";
        String sex = "";
        String age = "";
        // With no resident, name, sex and age all stay blank. Otherwise the age is the value from
        // BaseUser.getAge followed by the 岁 suffix.
        HealthMeasureResident resident = report.resident;
        if (resident != null) {
            resName = resident.name;
            sex = resident.getGender();
            age = BaseUser.getAge(report.resident.birthDay) + "岁";
        }
        bscanReportUname.setText(resName);
        bscanReportUsex.setText(sex);
        bscanReportUage.setText(age);

        // At most four images are added, taken from getImgPath. The loop runs only when bscans is
        // non-empty. Each entry is a URI string whose path names an encrypted file, and each view
        // gets the computed size and a 10 dp bottom margin.
        if (report.bscans != null && !report.bscans.isEmpty()) {
            List<String> imgPaths = report.getImgPath();
            int maxCount = imgPaths.size();

            if (maxCount > 4) {
                maxCount = 4;
            }
            for (int i = 0; i < maxCount; i++) {
                String path = imgPaths.get(i);
                Uri uri = Uri.parse(path);
                String realPath = uri.getPath();

                int[] sizeArray = computeImageSize(realPath);
                ImageView imageView = new ImageView(getContext());
                ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(sizeArray[0], sizeArray[1]);
                layout.bottomMargin = Tools.dp2px(10, getContext());
                imageView.setLayoutParams(layout);
                loadImageInto(imageView, path);
                imageLayout.addView(imageView);
            }
        }
        ViewGroup.LayoutParams layoutParams = signatureImage.getLayoutParams();
        // The signature box is 17.1% of the screen width and half of that high. On a 1080 px
        // screen this gives 184.68 → 184 by 92.34 → 92.
        double d = getResources().getDisplayMetrics().widthPixels * 0.171;
        layoutParams.width = (int) (d);
        layoutParams.height = (int) (d / 2);
        signatureImage.setLayoutParams(layoutParams);

        presenter.loadSignature();
    }

    /**
     * Adds the fragment over android.R.id.content and onto the back stack, so popping the stack
     * removes it. commitAllowingStateLoss lets the commit go through after the activity saved its
     * state, in which case the transaction is not restored.
     */
    public static void start(Activity activity, HMRBScan report) {
        MeasureBScanReport2Fragment fragment = new MeasureBScanReport2Fragment();
        fragment.setReport(report.clone());
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Only the path part of the URI string reaches FileEncryptionUtil, which decodes the encrypted
     * file into the view.
     */
    @SuppressLint("CheckResult")
    private void loadImageInto(ImageView imageView, String path) {
        FileEncryptionUtil.loadEncryptedImage(imageView, Uri.parse(path).getPath());
    }

    /**
     * The picker hides the time and writes the picked day as yyyy-MM-dd, the same pattern that
     * fillReportFromForm parses.
     */
    private void showDateTimePicker() {
        DataTimePicker.builder()
                .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                    @Override
                    public void onSelect(PopupWindow popupWindow, Date date) {
                        String dateStr = TimeDate.from(date).format("yyyy-MM-dd");
                        bscanReportEt5.setText(dateStr);
                        popupWindow.dismiss();
                    }
                })
                .setHideTime(true)
                .show(getActivity());
    }

    /**
     * The MeasureView callbacks here are left empty. This screen shows no resident, device list or
     * measurement result.
     */
    @Override
    public void showResident(@Nullable Resident resident) {

    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {

    }

    @Override
    public void onMeasureResult(boolean isBluetoothCommunicateSuccess, Object measureResult) {

    }

    /**
     * On success, the uploaded report image and each BScan sign image path are deleted. On local
     * save, only a toast is shown. In either case the screen closes with data. When both flags are
     * false, the fragment stays open so the user can submit again.
     */
    @Override
    public void onSyncResult(boolean isSuccess, boolean hasLocalData, HMRBScan data) {
        if (isSuccess) {
            showToast("上传成功");
            FileUtil.deleteRecursively(report.reportfile);
            if (report.bscans != null && !report.bscans.isEmpty()) {
                for (BScan bScan : report.bscans) {
                    FileUtil.deleteUrlPath(bScan.signImagePath);
                }
            }
        } else if (hasLocalData) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }

        if (isSuccess || hasLocalData) {
            String reportPath = null;
            // A file URI of the image is passed only for locally kept data. On success the file
            // was just deleted, so reportPath stays null.
            if (hasLocalData && encryptedPath != null) {
                reportPath = Uri.fromFile(new File(encryptedPath).getAbsoluteFile()).toString();
            }
            finishWithResult(reportPath, data);
        }
    }


    @Override
    public void onSignatureChanged(Signature signature) {
        if (signature != null) {
            loadSignatureImage(signature.getPath());
        }
    }

    /**
     * Returns if the fragment is detached. It first decodes only the bounds. If the width is above
     * 600 px, it decodes at 1/8 scale, so a 1200x600 file becomes 150x75. A file that cannot be
     * decoded yields a null bitmap, which clears the image.
     */
    public void loadSignatureImage(String path) {
        if (!isAdded()) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth > 600) {
            opts.inSampleSize = 8;
        }

        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        signatureImage.setImageBitmap(bitmap);
    }

    public void setReport(HMRBScan report) {
        this.report = report;
    }

    /**
     * Does nothing until every required field is filled. Focus is cleared before the check result
     * popup and before the ScrollView is drawn.
     */
    protected void submitReport() {
        if (!validateInput()) {
            return;
        }
        View focus = getView().findFocus();
        if (focus != null) {
            focus.clearFocus();
        }

        // Order inside the callback: store the chosen check result, capture the image on the main
        // thread and save it on io (createReportImage picks both schedulers), copy the form into
        // report on the main thread, then upload.
        BScanResultPopWindow.show(report.getCheckResult(), this, checkResult -> {
            report.setCheckResult(checkResult);
            createReportImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            fillReportFromForm();
                            return true;
                        }
                    })
                    .subscribe(presenter.new SimpleObserver(true, result ->
                            presenter.uploadReport(MeasureBScanReport2Fragment.this.report)));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 with RESULT_OK and a Serializable under "extra_data" changes the
        // signature. The cast assumes that extra is a Signature.
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable s = data.getSerializableExtra("extra_data");
                if (s != null) {
                    Signature signature = (Signature) s;
                    loadSignatureImage(signature.getPath());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The presenter exists before onViewCreated, so bindReportToViews can call loadSignature.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Presenter(HMRBScan.HEALTH_INDEX.getCode());
        presenter.addView(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here sets the view fields before onViewCreated runs bindReportToViews.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_bscan_report2;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        int colorPrimary = ResourcesCompat.getColor(getResources(),
                R.color.theme_color_blue, getActivity().getTheme());
        appbar.setBackgroundColor(colorPrimary);
        // Navigation pops the back stack, which removes the fragment that start added.
        appbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        setStatusBarColor(colorPrimary);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the views are released, and unbinding comes last.
        presenter.onDestroyView();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The finished button and the date field share one handler, which chooses the action by view
     * id.
     */
    @OnClick({R.id.finished, R.id.bscan_report_et5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.finished:
                submitReport();
                break;
            case R.id.bscan_report_et5:
                showDateTimePicker();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindReportToViews();
    }

    @OnClick(R.id.menuText)
    public void onViewClicked() {
        // Delete clears the image with resource 0. Select opens the signature list for a result,
        // which comes back in onActivityResult.
        SignatureOperation.show(menuText, new SignatureOperation.OnOptionSelectListener() {
            @Override
            public void onDelete(PopupWindow window) {
                signatureImage.setImageResource(0);
            }

            @Override
            public void onSelect(PopupWindow window) {
                SignatureListFragment.startForResult(MeasureBScanReport2Fragment.this);
            }
        });
    }
}
