/*
 * Shows one remote ECG record with its patient details, exam and diagnosis times, and its report
 * drawn as a PDF. The record arrives through start, serialized under "data". onCreate passes the
 * arguments to RemoteEcgDetailPresenter, and onCreateViewInit starts its sync. showRecord and
 * showMessage, from RemoteDetailView, fill the header and load the PDF from a file path. Save
 * stays disabled until the PDF has finished drawing; it then either uploads the record or, for
 * uploaded and diagnosed records, asks for a check result to submit. Print and export both use the
 * bitmap that the PDF view renders.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.BScanResultPopWindow;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.ScreenUtils;
import cn.com.braletor.health.doctor.util.StatusBarCompat;
import cn.com.braletor.health.doctor.util.StringUtil;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawSuccessListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程心电详细
 */

public class RemoteEcgDetailFragment extends BaseFragment implements RemoteDetailView {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.userIcon)
    RoundImageView userIcon;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.addressIc)
    ImageView addressIc;
    @BindView(R.id.addressTv)
    TextView addressTv;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.examItem)
    TextView examItem;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.testTime)
    TextView testTime;
    @BindView(R.id.diagnosticTime)
    TextView diagnosticTime;
    @BindView(R.id.pafView)
    PDFView pafView;
    @BindView(R.id.print)
    Button print;
    @BindView(R.id.save)
    Button save;
    Unbinder binding;
    private RemoteEcgDetailPresenter presenter;
    private RemoteEcgRecord record;

    /**
     * Returns the temp directory, then "pwd_", then four random characters with a jpg extension
     * added by FileUtil.addExtension; only the path is built, and no file is created.
     */
    private String createTempPath(){
        String fileName = StringUtil.getRandomString(4) + "";
        String pwdDir = FileManager.getTempDir() + "pwd_";
        fileName = FileUtil.addExtension(fileName, "jpg");
        return pwdDir + fileName;
    }

    /**
     * 调整状态栏内边距
     */
    private void adjustStatusBarPadding(final View view){
        // Only above KitKat: the status bar turns translucent so the layout draws under it, and
        // the title view is enlarged by the bar height to make up for it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(getActivity());
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                StatusBarCompat.setStatusBarLightMode(getActivity(), true);
            }
            // Posted so it runs after layout, when getMeasuredHeight is known; for example, a 48px
            // title with a 24px status bar becomes 72px tall with 24px top padding, which keeps
            // its content below the bar.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    int statusBarHeight = PhoneUtil.getStatusBarHeight(getContext());
                    params.height = view.getMeasuredHeight() + statusBarHeight;
                    view.setPadding(0,statusBarHeight,0,0);
                    view.setLayoutParams(params);
                }
            });
        }
    }

    public static void start(Fragment fragment, RemoteEcgRecord record) {
        Bundle bundle = new Bundle();
        // The record travels in the arguments under "data", and StartUpFragmentActivity opens this
        // fragment with that bundle.
        bundle.putSerializable("data", record);
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, RemoteEcgDetailFragment.class, bundle);
    }

    private void printReport(){
        // Nothing happens until the PDF view has produced a bitmap.
        Bitmap bitmap = pafView.getBitmap();
        if(bitmap == null){
            return;
        }
        // Disabled while the print job runs; both the finish callback and onResume turn it back
        // on.
        print.setEnabled(false);
        PrintHelper printHelper = new PrintHelper(getContext());
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("打印报告", bitmap, new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                print.setEnabled(true);
            }
        });
    }

    /**
     * Returns null when there is no rendered bitmap or when saving throws; otherwise returns the
     * file that FileEncryptionUtil.saveBitmap wrote at a fresh temp path.
     */
    private File exportReportFile(){
        try {
            Bitmap bitmap = pafView.getBitmap();
            String savePath = createTempPath();
            if(bitmap == null){
                return null;
            }
            FileEncryptionUtil.saveBitmap(bitmap, savePath);
            return new File(savePath);
        }catch(Exception ex){ }
        return null;
    }

    private void showCheckResultPopup() {
        BScanResultPopWindow.showWithTitle(0, this, new BScanResultPopWindow.OnSelectedListener() {
            @Override
            public void onResultSelected(@HMRBScan.BScanCheckResult int result) {
                // Popup choice 0 submits 1 and choice 1 submits 2; any other value submits
                // nothing.
                switch (result) {
                    case 0:
                        presenter.submitResult(1);
                        break;
                    case 1:
                        presenter.submitResult(2);
                        break;
                }
            }
        }, "心电检测结果");
    }

    @Override
    public void showMessage(String message) {
        if(!isAdded()){
            return;
        }
        // The argument is used as a file path. Double-tap and swiping are off, and save is enabled
        // only after the whole document has drawn, so the report is on screen before save can be
        // pressed.
        pafView.fromFile(new File(message)).enableDoubletap(false).enableSwipe(false)
                .swipeHorizontal(false)
                .onDrwaAllSuccess(new OnDrawSuccessListener() {
                    @Override
                    public void onDrawSuccess() {
                        save.setEnabled(true);
                    }
                }).load();
    }

    @Override
    public void showRecord(RemoteEcgRecord record) {
        // userName is null before binding and after unbind, so this check also drops calls that
        // arrive while there is no view.
        if(!isAdded() || userName == null){
            return;
        }
        // Stored even when null; the save click handler then returns without doing anything.
        this.record = record;
        if(record == null) {
            return;
        }

        // The button label follows the same isUpload split that the save click handler uses.
        if(record.isUpload()){
            save.setText("保存");
        }else{
            save.setText("上传至远程专家");
        }

        titleTv.setText(record.isUpload() ? "远程心电诊断详情" : "心电诊断详情");

        userName.setText(record.getUserName());
        sex.setText(record.getSexStr(getActivity()));
        age.setText(record.getAge());

        try {
            // getAddress holds a JSON object whose address text is shown and whose healthRecordId
            // is copied onto the record. Malformed JSON or a missing key is only logged: the rest
            // of this block is skipped, but the header below is still filled.
            JSONObject jsonObject = new JSONObject(record.getAddress());
            addressTv.setText(jsonObject.getString("address"));
            record.setHealthRecordId(jsonObject.getString("healthRecordId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        examItem.setText(String.format("检查项目:%s", "12导心电诊断"));

        if(!TextUtils.isEmpty(record.getDiag_result())) {
            result.setText(String.format("检查结果:%s", record.getDiag_result()));
        }else {
            result.setText("检查结果:暂无结果");
        }
        testTime.setText("检查时间:" + record.getExam_datetime());


        // Diagnosis time is shown only for diagnosed records; otherwise the row is hidden and its
        // text cleared.
        if(record.isDiagnosis()) {
            diagnosticTime.setVisibility(View.VISIBLE);
            diagnosticTime.setText("诊断时间:" + record.getReport_datetime());
        }else{
            diagnosticTime.setVisibility(View.GONE);
            diagnosticTime.setText("");
        }
    }

    @Override
    public void hideLoading() {
        showToast("保存成功");
        // Shows a saved toast and closes the host activity, as onSuccess does.
        getActivity().finish();
    }

    @Override
    public File getReportFile() {
        return exportReportFile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RemoteEcgDetailPresenter(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            // loadRecord runs only when arguments were passed; the presenter exists either way, so
            // later calls to it are safe from null.
            presenter.loadRecord(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so that onDestroyView can clear the bound view fields.
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter.startSync();

        // The PDF view ignores input and is forced to one screen height; on a 1920px-tall screen
        // it becomes 1920px tall whatever the layout says.
        pafView.setEnabled(false);
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        ViewGroup.LayoutParams params = pafView.getLayoutParams();
        params.height = screenHeight;
        pafView.setLayoutParams(params);
        adjustStatusBarPadding(title);

        //禁用保存按钮
        save.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound field, which is what showRecord's userName check relies on.
        binding.unbind();
        presenter.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_remote_deatil;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Print is re-enabled on each resume, in addition to the print finish callback.
        print.setEnabled(true);
    }

    @Override
    public void onSuccess(String message) {
        showToast(message);
        getActivity().finish();
    }

    @OnClick({R.id.back, R.id.print, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.print:
                printReport();
                break;
            case R.id.save:
                // A tap before any record has been shown is ignored.
                if(record == null){
                    return;
                }

                // Uploaded records need a diagnosis before a check result can be chosen; records
                // not yet uploaded go to uploadRecord instead.
                if(record.isUpload()){
                    if(!record.isDiagnosis()){
                        showToast("远程心电尚未诊断");
                        return;
                    }
                    showCheckResultPopup();
                }else{
                    presenter.uploadRecord();
                }
                break;
        }
    }
}
