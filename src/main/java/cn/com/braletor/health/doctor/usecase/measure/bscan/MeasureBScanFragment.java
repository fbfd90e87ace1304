/*
 * Runs a B-scan measurement screen for one resident, taken from the fragment arguments or from the
 * picker result. The test button hands patient details to the wireless ultrasound kit and launches
 * its activity, and scanCallback feeds the images, reports and videos it returns into
 * subGroupFactory, which drives the SubGroup list. Template picks and delete taps from the list
 * footer edit the shared report object. The finished button fills that same report with device,
 * time, stored message fields, scans and doctors, then opens the report screen. Views exist only
 * between ButterKnife binding in onCreateView and unbinding in onDestroyView, where the kit
 * callback is also cleared.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group.SubGroup;
import cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group.SubGroupFactory;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGActivity;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;

import java.util.Date;
import java.util.List;

public class MeasureBScanFragment extends BaseFragment implements MeasureView {

    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.user_info)
    RelativeLayout userInfo;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.temp)
    TextView temp;
    @BindView(R.id.mtoolbar)
    Toolbar mtoolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.test)
    Button test;
    @BindView(R.id.finished)
    Button finished;
    @BindView(R.id.sub_group)
    SubGroup subGroup;
    @BindView(serial.jni.R.id.scrollView)
    NestedScrollView scrollView;
    Unbinder unbinder;

    private HMRBScan report = new HMRBScan();
    private SubGroupFactory subGroupFactory;
    private MeasurePresenter presenter;
    private HealthMeasureResident resident;

    /**
     * SSID substrings that mark the ultrasound device's Wi-Fi. Matching uses contains, so an SSID
     * such as SL-2S-01 matches on SL-2, the first keyword in order that it contains.
     */
    private static String[] wifiSsidKeywords = {"SS-1S", "SL-1", "SL-2", "SL-3", "SL-1S", "SL-2S", "SL-3S", "SL-2C", "SS--3C"};

    /**
     * Guards actions that need a resident: with none set it shows a short toast asking the user to
     * choose a resident and returns false.
     */
    private boolean hasResident() {
        if (resident == null) {
            Toast.makeText(getActivity(), "请选择居民", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the current Wi-Fi connection against the SSID keywords. An empty SSID gives false,
     * and any keyword found anywhere in the SSID gives true.
     */
    public static boolean isConnectedToBScanWifi(Activity activity) {
        WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid)) return false;
        for (String keyword : wifiSsidKeywords) {
            if (ssid.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the shared report field and opens the report screen. It stops early when no resident
     * is set, or when any of the three sections holds more than four items, in which case a toast
     * names the section.
     */
    private void submitReport() {
        if (!hasResident()) return;

        // A MAC address is only returned when the SSID matches a device keyword; otherwise null is
        // stored.
        report.setTestDevId(getConnectedMacAddress());
        report.setTestTime(new Date());
        // Reports and doctor names saved earlier as JSON in preferences are copied onto the
        // report. An empty string skips this, and a parse that yields null leaves the report as it
        // was.
        String reportMsg = PreferenceUtil.getBscanReportMsg();
        if (!TextUtils.isEmpty(reportMsg)) {
            Gson gson = new Gson();
            Message msg = gson.fromJson(reportMsg, Message.class);
            if (msg != null) {
                report.setReports(msg.getReports());
                report.setDiagnosisDoctor(msg.getDiagnosisDoctor());
                report.setApplyDoctor(msg.getApplyDoctor());
            }
        }
        // Types 1, 2 and 3 are the image, report and video sections added in onViewCreated. Four
        // items pass and five are refused.
        if (subGroupFactory.countByType(1) > 4) {
            showToast("B超保存图片不能超过4张");
            return;
        }
        if (subGroupFactory.countByType(2) > 4) {
            showToast("B超保存报告图片不能超过4张");
            return;
        }
        if (subGroupFactory.countByType(3) > 4) {
            showToast("B超保存视频不能超过4个");
            return;
        }

        if (resident != null) {
            report.setHealthRecordId(resident.healthRecordId);
        }
        report.resident = resident;
        report.bscans = subGroupFactory.getScans();
        subGroupFactory.saveFoot(report);
        BaseUser user = presenter.getUser();

        // An empty approval or diagnosis doctor falls back to the current user's name, or to an
        // empty string when there is no user. A name taken from the stored message therefore takes
        // precedence over the user.
        if (TextUtils.isEmpty(report.getApprovalDoctor())) {
            report.setApprovalDoctor(user == null ? "" : user.getName());
        }
        if (TextUtils.isEmpty(report.getDiagnosisDoctor())) {
            report.setDiagnosisDoctor(user == null ? "" : user.getName());
        }
        MeasureBScanReport2Fragment.start(getActivity(), report);
    }

    /**
     * Cleared by a test tap so repeated taps launch the scanner only once. It is reset in
     * onResume, so coming back from the scanner activity allows another scan.
     */
    boolean needsScan = true;

    private void onTestClicked() {
        if (needsScan) {
            needsScan = false;
            startWirelessScan();
        }
    }

    /**
     * Finished is enabled only while subGroupFactory reports content. The SubGroup change listener
     * calls this after each change.
     */
    private void updateFinishedButton() {
        boolean show = !subGroupFactory.isEmpty();
        finished.setEnabled(show);
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // The select button and the resident detail views are shown in place of each other,
        // depending on whether a resident is set.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        if (resident != null) {
            presendentAvatarImg.setVisibility(View.VISIBLE);
            presendentNameTv.setVisibility(View.VISIBLE);
            presendentAgeTv.setVisibility(View.VISIBLE);
            genderTv.setVisibility(View.VISIBLE);
            presendentNameTv.setText(resident.name);
            // Without a birth date the age view keeps whatever text it had before.
            if (resident.birthDay != null) {
                presendentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            }
            ImageLoadUtil.loadCircleImage(presendentAvatarImg, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        } else {
            presendentAvatarImg.setVisibility(View.GONE);
            presendentNameTv.setVisibility(View.GONE);
            presendentAgeTv.setVisibility(View.GONE);
            genderTv.setVisibility(View.GONE);
        }
    }

    /**
     * The inherited mToolbar becomes the action bar, while the bound mtoolbar is painted theme
     * blue and gets back navigation. The status bar is set to the same color.
     */
    private void initToolbar() {
        mActivity.setSupportActionBar(mToolbar);
        setHasOptionsMenu(true);

        int color = ResourcesCompat.getColor(getResources(), R.color.theme_color_blue, getActivity().getTheme());
        mtoolbar.setBackgroundColor(color);

        mtoolbar.setNavigationOnClickListener((View v) -> onPressGoBack());
        setStatusBarColor(color);

    }

    @Override
    public void onMeasureResult(boolean success, Object info) {

    }

    /**
     * Passes patient name, health record id, gender code and birth date to the kit as one JSON
     * string. scanCallback is registered before WirelessUSGActivity starts, so scans made there
     * reach this fragment.
     */
    private void startWirelessScan() {
        if (!hasResident()) return;
        String name = resident == null ? "" : resident.name;
        String gender = getGenderCode();
        String recordId = resident == null ? "" : resident.healthRecordId;
        String dateOfBirth = TimeDate.from(resident == null ? null : resident.birthDay).toDateString();

        JsonObject params = new JsonObject();
        params.addProperty("Patient_Name", name);
        params.addProperty("Patient_ID", recordId);
        params.addProperty("Patient_Gender", gender);
        params.addProperty("Patient_Birth", dateOfBirth);

        WirelessUSGSetting.setPatientInfo(params.toString());
        WirelessUSGSetting.disableWifiConnection(false);
        WirelessUSGSetting.registerCallback(scanCallback);
        WirelessUSGSetting.getVersion();
        Intent intent = new Intent(getContext(), WirelessUSGActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 returns the picked resident as a parcelable extra. It is converted to
        // the pick_index Resident type and handed to the presenter; the fragment's own resident
        // changes only when showResident is called.
        switch (requestCode) {
            case 19://选择居民
                if (data != null) {
                    Resident resident = data.getParcelableExtra("resident");
                    presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
                }
                break;
        }
    }

    /**
     * One handler serves the four bound buttons. The generated binding routes each tap here, and
     * the view id picks the action.
     */
    @OnClick({R.id.selectResidentBtn, R.id.test, R.id.finished, R.id.temp})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectResidentBtn:
                selectResident();
                break;
            case R.id.test:
                onTestClicked();
                break;
            case R.id.finished:
                submitReport();
                break;
            case R.id.temp:
                onDiagnosisClick(v);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is released in onDestroyView; outside this window the bound fields are
        // null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // The toolbar is set up before the resident header is refreshed. A resident passed as the
        // serializable resident argument is shown at once; otherwise the select button is shown.
        initToolbar();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.resident = (HealthMeasureResident) arguments.getSerializable("resident");
        }
        refreshResidentInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
        unbinder.unbind();
        // Registering null detaches scanCallback from the kit once the views are unbound.
        WirelessUSGSetting.registerCallback(null);
    }

    @Override
    public void onPressGoBack() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        needsScan = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after the views are bound, and registers this fragment as
        // its MeasureView.
        presenter = new MeasurePresenter(HealthIndex.THERMOMETER.getFlag());
        presenter.init();
        presenter.addView(this);
        // Enabled first; updateFinishedButton at the end then sets the real state from the sub
        // group's contents.
        finished.setEnabled(true);


        subGroupFactory = new SubGroupFactory(getActivity());
        subGroup.setAdapter(subGroupFactory);
        subGroup.setListener(new SubGroup.OnChangeListener() {
            @Override
            public void onChanged() {
                updateFinishedButton();
            }
        });

        // Footer taps share onDiagnosisClick with the temp button. The clicked view's id decides
        // between opening the template picker and clearing a field.
        subGroupFactory.setFootClickListener((View imgView) -> onDiagnosisClick(imgView));

        // 添加图片、视频以及报告。
        subGroupFactory.addItemWithTitle("B超检测图片", 1);
        // Together with 1 and 3, these type numbers are the ones submitReport counts against its
        // four-item limit.
        subGroupFactory.addItemWithTitle("B超检测报告", 2);
        subGroupFactory.addItemWithTitle("B超检测视频", 3);
        subGroupFactory.addFoot();

        updateFinishedButton();
    }

    protected void selectResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * Receives items from the wireless ultrasound kit. The isAdded check drops scans that arrive
     * after the fragment is detached, and types other than image, report and video are ignored.
     */
    BScanCallback scanCallback = new BScanCallback() {
        @Override
        public void onBScan(BScan scan) {
            if (!isAdded()) return;
            switch (scan.type) {
                case "image":
                    subGroupFactory.addImage(scan);
                    break;
                case "report":
                    subGroupFactory.addReport(scan);
                    break;
                case "video":
                    subGroupFactory.addVideo(scan);
                    break;
            }
        }
    };

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            refreshResidentInfo();
        }
    }

    @BindView(R.id.presendentAgeTv)
    TextView presendentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    RoundImageView presendentAvatarImg;
    @BindView(R.id.presendentNameTv)
    TextView presendentNameTv;
    @BindView(R.id.genderTv)
    TextView genderTv;


    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
    }

    /**
     * Handles the temp button and two footer delete views by id; any other id does nothing.
     */
    private void onDiagnosisClick(View imgView) {
        if (imgView.getId() == R.id.temp) {
            BScanSelectTempletFragment t = new BScanSelectTempletFragment();
            // A chosen template's description and diagnosis are appended to the existing text
            // rather than replacing it: existing A plus picked B gives AB. The position is
            // overwritten, and the footer is rebound to show the new values.
            t.setOnTempletSelectedListener((String pos, String title, String desc, String diag) -> {
                String lastDesc = report.getDesc();
                if (!TextUtils.isEmpty(lastDesc)) desc = lastDesc + desc;
                report.setDesc(desc);

                String lastDiag = report.getDiagnosis();
                if (!TextUtils.isEmpty(lastDiag)) diag = lastDiag + diag;
                report.setDiagnosis(diag);

                report.setPosition(pos);
                subGroupFactory.bindFoot(report);
            });
            // The picker is added over android.R.id.content on the activity's fragment back stack,
            // so Back removes it and returns to this screen.
            getActivity().getFragmentManager().beginTransaction().add(android.R.id.content,
                    t).addToBackStack(null).commit();
        } else if (imgView.getId() == R.id.deleteDiagnose) {
            // The delete views reset the diagnosis or the description on the report to an empty
            // string.
            report.setDiagnosis("");
        } else if (imgView.getId() == R.id.deleteDes) {
            report.setDesc("");
        }
    }

    /**
     * Uses the same SSID matching as isConnectedToBScanWifi but returns the connection's MAC
     * address on a match. It returns null when the fragment is detached, the SSID is empty or no
     * keyword matches.
     */
    private String getConnectedMacAddress() {
        Context ctx = getActivity();
        if (ctx == null) return null;
        WifiManager mWifiManager = (WifiManager) ctx.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid)) return null;
        for (String keyword : wifiSsidKeywords) {
            if (ssid.contains(keyword)) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    /**
     * Gender value 0x01 maps to "0" and any other value to "1"; with no resident the code is an
     * empty string.
     */
    String getGenderCode() {
        if (resident == null) return "";
        return resident.gender == 0x01 ? "0" : "1";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_bscan;
    }
}
