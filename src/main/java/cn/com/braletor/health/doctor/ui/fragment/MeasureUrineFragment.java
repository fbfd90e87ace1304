/*
 * Runs one urine test screen. It picks a saved urine analyser, gets Bluetooth and location ready,
 * and connects through one of two stacks chosen by the device model. iGate callbacks collect raw
 * chunks into resultBuffer for parseUrineStripResult. SnailBTConnCallback hands a whole report to
 * parseUrineReport by way of updateConnectionState. Both parsers fill the shared urineResult on an
 * io thread and rebuild the result list on the main thread. The gate field doubles as an alive
 * flag: it is created in onViewCreated and nulled in onDestroyView, and callbacks return early
 * once it is null.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.Util;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.MySoundPool;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.soltefen.ble.iGate;
import cn.soltefen.ble.iGateCallBacks;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the MeasureView for MeasurePresenter and as the iGateCallBacks sink for the gate built
 * in onViewCreated. Many callbacks may arrive off the main thread, so UI work is posted with
 * runOnUiThread and guarded by isAdded.
 */
public class MeasureUrineFragment extends BaseFragment implements MeasureView, iGateCallBacks {

    public static final String TAG = MeasureUrineFragment.class.getSimpleName();

    /**
     * Service UUID handed to the iGate constructor in onViewCreated; nothing else in this class
     * reads it.
     */
    public static UUID serviceUuid = UUID.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631");

    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.genderTv)
    TextView genderTv;
    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;
    @BindView(R.id.emptyResultTv)
    TextView emptyResultTv;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.measureListView)
    ListView measureListView;

    /**
     * Created on the first refreshResultList call and reused after that, so the ListView adapter
     * is set only once.
     */
    private MeasureIgatAdapter adapter;
    // 获取到的数据列表
    private List<HMRBase.SubHealthIndex> subHealthIndexList = new ArrayList<>();
    // 尿机
    private iGate gate;
    // 已经连接的蓝牙地址
    private ArrayList<String> connectedAddresses;
    /**
     * Shared between iGateDeviceReceivedData and the parse subscribers. It is false while chunks
     * are still being appended, and true once the end marker arrives or a parsed result yields at
     * least 11 indices.
     */
    private boolean receiveComplete;
    /**
     * Holds the text of one iGate transmission. It is null until the first start chunk and is
     * replaced with a new buffer each time another start chunk arrives.
     */
    private StringBuffer resultBuffer = null;
    // 测量结果
    private Urine urineResult;


    /**
     * Popup handed back by the add-device dialog, kept so it can be dismissed once a device is
     * chosen or when the user goes back.
     */
    private PopupWindow popupWindow;
    /**
     * Resident the result belongs to, taken from the "resident" argument or from showResident. It
     * must be non-null before measureFinishClicked opens the report.
     */
    private HealthMeasureResident residentInfo;
    /**
     * Created in onViewCreated and released through presenter.onDestroyView, so every use assumes
     * the view exists.
     */
    private MeasurePresenter presenter;
    /**
     * Saved devices from the presenter. showBluetoothDevices replaces the whole list;
     * recordDeviceUsage appends the current device if equals finds it missing.
     */
    private List<SnailBTMeasureDevice> measureDevices = new ArrayList<>();
    /**
     * Device currently in use, null until the user or onDeviceListReady picks one. Its
     * connection-state codes drive connectBt, changeMeasureDevice and onPressGoBack.
     */
    private SnailBTMeasureDevice measureDevice;
    /**
     * Counts successful connections in this fragment. While it is 0, onDeviceListReady picks the
     * first saved device by itself.
     */
    private int usedCount; // 设备使用次数
    //是否正在选择居名
    private boolean pickingResident = false;

    /**
     * 是否可以播放声音,只播放一次
     */
    private volatile boolean shouldPlaySound = true;


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_igat;
    }

    /**
     * gate stays null until onViewCreated, so iGate callbacks and showBluetoothDevices ignore
     * anything that arrives before the view exists.
     */
    public MeasureUrineFragment() {
        connectedAddresses = new ArrayList<>();
        gate = null;
    }

    /**
     * Used for the Bluetooth support, on/off and open calls in prepareBluetoothAndConnect and
     * iGateHostDidUpdateState.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();

    /**
     * 解析尿机测量数据
     */
    @SuppressLint("CheckResult")
    private void parseUrineStripResult() {
        // Parsing runs on an io thread through defer and subscribeOn, and the subscriber runs on
        // the main thread. urineResult is replaced at the start of every call, so an earlier
        // result is dropped even when no line here matches a known tag.
        Observable.defer(() -> {
            //初始化
            urineResult = new Urine();
            // The test device id is the chosen device's MAC; without a chosen device it stays
            // unset.
            if (measureDevice != null) {
                urineResult.setTestDevId(measureDevice.getmMacAddress());
            }
            // The buffer is split on CRLF. The test time is the moment of parsing, not a time read
            // from the device text.
            String[] lines = resultBuffer.toString().split("\r\n");
            urineResult.setTestTime(new Date());
            // Each trimmed line goes to the first tag it contains in the else-if chain, so it
            // fills at most one field; lines with no known tag are skipped.
            for (String line : lines) {
                line = line.trim();
                if (line.contains("LEU")) {
                    String leuName;
                    String leu;
                    // A '*' in the line makes the name one character longer, so the name ends at
                    // index 4 instead of 3 and the value starts one place later.
                    if (line.contains("*")) {
                        leuName = line.substring(0, 4);
                        // For LEU a 'neg' line loses its last 3 characters and any other line its
                        // last 6. Example: a 12-character line with neither '*' nor 'neg' keeps
                        // substring(3, 6), three characters, before trimming.
                        if (line.contains("neg")) {
                            leu = line.substring(4, line.length() - 3).trim();
                        } else {
                            leu = line.substring(4, line.length() - 6).trim();
                        }
                    } else {
                        leuName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            leu = line.substring(3, line.length() - 3).trim();
                        } else {
                            leu = line.substring(3, line.length() - 6).trim();
                        }
                    }
                    // The shown name is a localised prefix from resources plus the code cut from
                    // the line, trimmed before it is stored.
                    leuName = getString(R.string.chinese_urine_leu) + leuName;
                    urineResult.setLeuName(leuName.trim());
                    // formatRating rewrites plus, minus and ± ratings; text such as 'neg' passes
                    // through unchanged and an empty value becomes null.
                    leu = formatRating(leu);
                    urineResult.setLeu(leu);
                } else if (line.contains("URO")) {
                    String uroName;
                    String uro;
                    if (line.contains("*")) {
                        uroName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            uro = line.substring(4, line.length() - 3).trim();
                        } else {
                            // URO and most tags below cut 5 characters from a non-'neg' line; only
                            // LEU and BLO cut 6.
                            uro = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        uroName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            uro = line.substring(3, line.length() - 3).trim();
                        } else {
                            uro = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    uroName = getString(R.string.chinese_urine_uro) + uroName;
                    urineResult.setUroName(uroName.trim());
                    uro = formatRating(uro);
                    urineResult.setUro(uro);
                } else if (line.contains("ALB")) {
                    String albName;
                    String alb;
                    if (line.contains("*")) {
                        albName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            alb = line.substring(4, line.length() - 3).trim();
                        } else {
                            alb = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        albName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            alb = line.substring(3, line.length() - 3).trim();
                        } else {
                            alb = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    albName = getString(R.string.chinese_urine_alb) + albName;
                    urineResult.setAlbName(albName.trim());
                    alb = formatRating(alb);
                    urineResult.setAlb(alb);
                } else if (line.contains("PRO")) {
                    String proName;
                    String pro;
                    if (line.contains("*")) {
                        proName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            pro = line.substring(4, line.length() - 3).trim();
                        } else {
                            pro = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        proName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            pro = line.substring(3, line.length() - 3).trim();
                        } else {
                            pro = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    proName = getString(R.string.chinese_urine_pro) + proName;
                    urineResult.setProName(proName.trim());
                    pro = formatRating(pro);
                    urineResult.setPro(pro);
                } else if (line.contains("BIL")) {
                    String bilName;
                    String bil;
                    if (line.contains("*")) {
                        bilName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            bil = line.substring(4, line.length() - 3).trim();
                        } else {
                            bil = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        bilName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            bil = line.substring(3, line.length() - 3).trim();
                        } else {
                            bil = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    bilName = getString(R.string.chinese_urine_bil) + bilName;
                    urineResult.setBilName(bilName.trim());
                    bil = formatRating(bil);
                    urineResult.setBil(bil);
                } else if (line.contains("GLU")) {
                    String gluName;
                    String glu;
                    if (line.contains("*")) {
                        gluName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            glu = line.substring(4, line.length() - 3).trim();
                        } else {
                            glu = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        gluName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            glu = line.substring(3, line.length() - 3).trim();
                        } else {
                            glu = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    gluName = getString(R.string.chinese_urine_glu) + gluName;
                    urineResult.setGluName(gluName.trim());
                    glu = formatRating(glu);
                    urineResult.setGlu(glu);
                } else if (line.contains("ASC")) {
                    String vitCName;
                    String asc;
                    if (line.contains("*")) {
                        vitCName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            asc = line.substring(4, line.length() - 3).trim();
                        } else {
                            asc = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        vitCName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            asc = line.substring(3, line.length() - 3).trim();
                        } else {
                            asc = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    vitCName = getString(R.string.chinese_urine_vc) + vitCName;
                    urineResult.setVcName(vitCName.trim());
                    asc = formatRating(asc);
                    urineResult.setAsc(asc);
                } else if (line.contains("SG")) {
                    String sgName;
                    String sg;
                    if (line.contains("*")) {
                        // SG and pH keep everything after the name without going through
                        // formatRating; with '*' the name is 3 characters, otherwise 2.
                        sgName = line.substring(0, 3);
                        sg = line.substring(3);
                    } else {
                        sgName = line.substring(0, 2);
                        sg = line.substring(2);
                    }
                    sgName = getString(R.string.chinese_urine_sg) + sgName;
                    urineResult.setSgName(sgName.trim());
                    urineResult.setSg(sg.trim());
                } else if (line.contains("KET")) {
                    String ketName;
                    String ket;
                    if (line.contains("*")) {
                        ketName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            ket = line.substring(4, line.length() - 3).trim();
                        } else {
                            ket = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        ketName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            ket = line.substring(3, line.length() - 3).trim();
                        } else {
                            ket = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    ketName = getString(R.string.chinese_urine_ket) + ketName;
                    urineResult.setKetName(ketName.trim());
                    ket = formatRating(ket);
                    urineResult.setKet(ket);
                } else if (line.contains("NIT")) {
                    String nitName;
                    String nit;
                    if (line.contains("*")) {
                        // NIT always cuts the last 3 characters, whether or not the line contains
                        // 'neg'.
                        nitName = line.substring(0, 4);
                        nit = line.substring(4, line.length() - 3).trim();
                    } else {
                        nitName = line.substring(0, 3);
                        nit = line.substring(3, line.length() - 3).trim();
                    }
                    nitName = getString(R.string.chinese_urine_nit) + nitName;
                    urineResult.setNitName(nitName.trim());
                    nit = formatRating(nit);
                    urineResult.setNit(nit);
                } else if (line.contains("CRE")) {
                    String creName;
                    String cre;
                    if (line.contains("*")) {
                        creName = line.substring(0, 4);
                        if (line.contains("neg")) {
                            cre = line.substring(4, line.length() - 3).trim();
                        } else {
                            cre = line.substring(4, line.length() - 5).trim();
                        }
                    } else {
                        creName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            cre = line.substring(3, line.length() - 3).trim();
                        } else {
                            cre = line.substring(3, line.length() - 5).trim();
                        }
                    }
                    creName = getString(R.string.chinese_urine_cre) + creName;
                    urineResult.setCreName(creName.trim());
                    cre = formatRating(cre);
                    urineResult.setCre(cre);
                } else if (line.contains("pH")) {
                    String phName;
                    String ph;
                    if (line.contains("*")) {
                        phName = line.substring(0, 3);
                        ph = line.substring(3);
                    } else {
                        phName = line.substring(0, 2);
                        ph = line.substring(2);
                    }
                    phName = getString(R.string.chinese_urine_ph) + phName;
                    urineResult.setPhName(phName.trim());
                    urineResult.setPh(ph.trim());
                } else if (line.contains("BLO")) {
                    String bloName;
                    String blo;
                    if (line.contains("*")) {
                        bloName = line.substring(0, 4);
                        // BLO, like LEU, cuts 6 characters from a non-'neg' line and 3 from a
                        // 'neg' line.
                        if (line.contains("neg")) {
                            blo = line.substring(4, line.length() - 3).trim();
                        } else {
                            blo = line.substring(4, line.length() - 6).trim();
                        }
                    } else {
                        bloName = line.substring(0, 3);
                        if (line.contains("neg")) {
                            blo = line.substring(3, line.length() - 3).trim();
                        } else {
                            blo = line.substring(3, line.length() - 6).trim();
                        }
                    }
                    bloName = getString(R.string.chinese_urine_blo) + bloName;
                    urineResult.setBloName(bloName.trim());
                    blo = formatRating(blo);
                    urineResult.setBlo(blo);
                } else if (line.contains("CA")) {
                    String caName;
                    String ca;
                    if (line.contains("*")) {
                        caName = line.substring(0, 3);
                        ca = line.substring(3).trim();
                    } else {
                        caName = line.substring(0, 2);
                        ca = line.substring(2).trim();
                    }
                    caName = getString(R.string.chinese_urine_ca) + caName;
                    urineResult.setCa(caName.trim());
                    ca = formatRating(ca);
                    urineResult.setCa(ca);
                }
            }
            // This parser only ever emits true; unlike parseUrineReport it has no catch block
            // around the line handling.
            return Observable.just(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean
                -> {

            // A null gate means onDestroyView has run, so the parsed result is kept but no view is
            // touched.
            if (gate == null) {
                return;
            }
            List<HMRBase.SubHealthIndex> urineIndices = urineResult.getSubHealthIndexData(mActivity);
            // With at least 11 indices the result counts as complete. With 10 or fewer,
            // receiveComplete keeps whatever iGateDeviceReceivedData left in it.
            if (null != urineIndices && urineIndices.size() >= 11) {
                receiveComplete = true;
            }
            // The list is cleared and rebuilt on each call: a header row built from four resource
            // strings at index 0, then the parsed indices. A newer result therefore replaces the
            // older rows instead of adding to them.
            subHealthIndexList.clear();
            HMRBase.SubHealthIndex subHealthIndex = new HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name), getString(R.string.device_measure_result_value), getString(R.string.device_measure_result_unit), getString(R.string.device_measure_result_range));
            subHealthIndexList.add(0, subHealthIndex);
            subHealthIndexList.addAll(urineIndices);
            Timber.tag(TAG).d("parseData: " + urineIndices);

            // With a result on screen, the finish button is enabled, the test time is shown and
            // the empty hint is hidden.
            refreshResultList();
            measureFinishBtn.setEnabled(true);
            measureTimeTv.setText(CalendarUtil.formatDateTime(urineResult.getTestTime()));
            emptyResultTv.setVisibility(View.GONE);
        });
    }

    /**
     * 解析尿液测量结果
     *
     * @param parseData 测量结果
     */
    @SuppressLint("CheckResult")
    private void parseUrineReport(String parseData) {
        // Same threading as parseUrineStripResult, but any exception is caught and emitted as
        // false so the subscriber can drop the half-built result.
        Observable.defer(() -> {
            try {
                // urineResult is only recreated when the report has more than four lines. With
                // four or fewer, the fields below are written into whatever urineResult already
                // holds, and a null one throws into the catch.
                String[] lines = parseData.split("\r\n");
                if (lines != null) {
                    if (lines.length > 4) {
                        if (lines[2] != null) {
                            //初始化
                            urineResult = new Urine();
                            if (measureDevice != null) {
                                urineResult.setTestDevId(measureDevice.getmMacAddress());
                            }
                            // The test time comes from the header: the fourth space-separated
                            // token of the trimmed third line, a space, then the trimmed fourth
                            // line, parsed by CalendarUtil.parseDateTime. Fewer than four tokens
                            // makes the index throw, and the parse returns false.
                            String[] line3Strings = lines[2].trim().split(" ");
                            String hourMinute = lines[3].trim();
                            Date testDate = CalendarUtil.parseDateTime(line3Strings[3] + " " + hourMinute);
                            urineResult.setTestTime(testDate);
                        }
                    }
                }
                // Every line, header lines included, is checked against the tags in order; the
                // first tag found decides the field. titles[0], the first space-separated token,
                // becomes the code shown after the localised name.
                for (int i = 0; i < lines.length; i++) {
                    String value = lines[i];
                    value = value.trim();
                    String[] titles = value.split(" ");
                    if (value.contains("WBC")) {
                        String leuName = getString(R.string.chinese_urine_leu) + titles[0];
                        String leu;
                        // Value cuts here drop a fixed suffix: 7 characters for WBC and BLD, 6 for
                        // KET, BIL, GLU and Vc, 3 for PRO, and none for NIT, SG and pH. With '*'
                        // the value starts one place later. Example: a 15-character WBC line
                        // without '*' keeps substring(3, 8).
                        if (value.contains("*")) {
                            leu = value.substring(4, value.length() - 7).trim();
                        } else {
                            leu = value.substring(3, value.length() - 7).trim();
                        }
                        urineResult.setLeuName(leuName.trim());
                        leu = formatRating(leu);
                        urineResult.setLeu(leu);
                    } else if (value.contains("KET")) {
                        String ketName = getString(R.string.chinese_urine_ket) + titles[0];
                        String ket;
                        if (value.contains("*")) {
                            ket = value.substring(4, value.length() - 6).trim();
                        } else {
                            ket = value.substring(3, value.length() - 6).trim();
                        }
                        urineResult.setKetName(ketName.trim());
                        ket = formatRating(ket);
                        urineResult.setKet(ket);
                    } else if (value.contains("NIT")) {
                        String nitName = getString(R.string.chinese_urine_nit) + titles[0];
                        String nit;
                        if (value.contains("*")) {
                            nit = value.substring(4).trim();
                        } else {
                            nit = value.substring(3).trim();
                        }
                        urineResult.setNitName(nitName.trim());
                        nit = formatRating(nit);
                        urineResult.setNit(nit);
                    } else if (value.contains("URO")) {
                        String uroName = getString(R.string.chinese_urine_uro) + titles[0];
                        String uro = null;
                        // URO becomes 'Normal' when the line says so. Otherwise a value is cut
                        // only if the line contains the unit_urine_uro text; without it uro stays
                        // null, and formatRating returns null for it.
                        if (value.contains("*")) {
                            if (!value.contains("Normal")) {
                                if (value.contains(getString(R.string.unit_urine_uro))) {
                                    uro = value.substring(4, value.length() - 5).trim();
                                }
                            } else {
                                uro = "Normal";
                            }
                        } else {
                            if (!value.contains("Normal")) {
                                if (value.contains(getString(R.string.unit_urine_uro))) {
                                    uro = value.substring(3, value.length() - 5).trim();
                                }
                            } else {
                                uro = "Normal";
                            }
                        }
                        urineResult.setUroName(uroName.trim());
                        uro = formatRating(uro);
                        urineResult.setUro(uro);
                    } else if (value.contains("BIL")) {
                        String bilName = getString(R.string.chinese_urine_bil) + titles[0];
                        String bil;
                        if (value.contains("*")) {
                            bil = value.substring(4, value.length() - 6).trim();
                        } else {
                            bil = value.substring(3, value.length() - 6).trim();
                        }
                        urineResult.setBilName(bilName.trim());
                        bil = formatRating(bil);
                        urineResult.setBil(bil);
                    } else if (value.contains("PRO")) {
                        String proName = getString(R.string.chinese_urine_pro) + titles[0];
                        String pro;
                        if (value.contains("*")) {
                            pro = value.substring(4, value.length() - 3).trim();
                        } else {
                            pro = value.substring(3, value.length() - 3).trim();
                        }
                        urineResult.setProName(proName.trim());
                        pro = formatRating(pro);
                        urineResult.setPro(pro);
                    } else if (value.contains("GLU")) {
                        String gluName = getString(R.string.chinese_urine_glu) + titles[0];
                        String glu;
                        if (value.contains("*")) {
                            glu = value.substring(4, value.length() - 6).trim();
                        } else {
                            glu = value.substring(3, value.length() - 6).trim();
                        }
                        urineResult.setGluName(gluName.trim());
                        glu = formatRating(glu);
                        urineResult.setGlu(glu);
                    } else if (value.contains("SG")) {
                        String sgName = getString(R.string.chinese_urine_sg) + titles[0];
                        String sg;
                        if (value.contains("*")) {
                            sg = value.substring(3).trim();
                        } else {
                            sg = value.substring(2).trim();
                        }
                        urineResult.setSgName(sgName.trim());
                        sg = formatRating(sg);
                        urineResult.setSg(sg);
                    } else if (value.contains("BLD")) {
                        String bloName = getString(R.string.chinese_urine_blo) + titles[0];
                        String blo;
                        if (value.contains("*")) {
                            blo = value.substring(4, value.length() - 7).trim();
                        } else {
                            blo = value.substring(3, value.length() - 7).trim();
                        }
                        urineResult.setBloName(bloName.trim());
                        blo = formatRating(blo);
                        urineResult.setBlo(blo);
                    } else if (value.contains("pH")) {
                        String phName = getString(R.string.chinese_urine_ph) + titles[0];
                        String ph;
                        if (value.contains("*")) {
                            ph = value.substring(3);
                        } else {
                            ph = value.substring(2);
                        }
                        urineResult.setPhName(phName.trim());
                        urineResult.setPh(ph.trim());
                    } else if (value.contains("Vc")) {
                        String vcName = getString(R.string.chinese_urine_vc) + titles[0];
                        String vc;
                        if (value.contains("*")) {
                            vc = value.substring(3, value.length() - 6).trim();
                        } else {
                            vc = value.substring(2, value.length() - 6).trim();
                        }
                        urineResult.setVcName(vcName.trim());
                        vc = formatRating(vc);
                        urineResult.setVc(vc);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a substring index past the end of a short line, ends the
                // whole parse with false.
                e.printStackTrace();
                return Observable.just(false);
            }
            return Observable.just(true);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            // On a failed parse the result is dropped and the finish button is disabled again,
            // undoing the enable that updateConnectionState does for 4003.
            if (!aBoolean) {
                urineResult = null;
                if (isAdded()) measureFinishBtn.setEnabled(false);
                return;
            }
            // gate is checked only after the failure branch, so a failed parse still clears
            // urineResult after onDestroyView.
            if (gate == null) {

                return;
            }
            if (!isAdded()) {
                return;
            }
            // From here the steps match the strip parser's subscriber: 11 or more indices mark the
            // result complete, and the list is rebuilt from a header row plus the indices.
            List<HMRBase.SubHealthIndex> urineIndices = urineResult.getSubHealthIndexData(mActivity);
            if (null != urineIndices && urineIndices.size() >= 11) {
                receiveComplete = true;
            }
            subHealthIndexList.clear();
            HMRBase.SubHealthIndex subHealthIndex = new HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name), getString(R.string.device_measure_result_value), getString(R.string.device_measure_result_unit), getString(R.string.device_measure_result_range));
            subHealthIndexList.add(0, subHealthIndex);
            subHealthIndexList.addAll(urineIndices);

            refreshResultList();
            measureFinishBtn.setEnabled(true);
            measureTimeTv.setText(CalendarUtil.formatDateTime(urineResult.getTestTime()));
            emptyResultTv.setVisibility(View.GONE);
        });
    }

    /**
     * 刷新列表
     */
    private void refreshResultList() {
        // The adapter receives the same list instance each time, already rebuilt by the calling
        // subscriber.
        if (adapter == null) {
            adapter = new MeasureIgatAdapter(mActivity, subHealthIndexList);
            measureListView.setAdapter(adapter);
        } else {
            adapter.setItems(subHealthIndexList);
        }
    }

    /**
     * The popup is anchored to the finish button. Confirming opens the resident picker; cancelling
     * finishes the whole activity.
     */
    private void showSelectResidentDialog() {
        DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident), mActivity.getResources().getString(R.string.device_select_resident_ok), mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
            @Override
            public void onCancleListener() {
                mActivity.finish();
            }

            @Override
            public void onOKClickListener(PopupWindow popupWindow) {
                selectResident();
            }
        });
    }

    /**
     * Handles a device picked while none was set. It closes the add-device popup and goes through
     * the full Bluetooth and location preparation before connecting. A null intent or a null
     * device extra leaves everything as it was.
     */
    private void applyDeviceIntent(Intent data) {
        if (!isAdded()) {
            return;
        }
        if (data != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) data.getExtras().getSerializable("measureDevice");
            if (device != null) {
                //关闭选择设备弹窗
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                measureDevice = device;
                mToolbar.setTitle(device.getDeviceShowName());
                prepareBluetoothAndConnect();
            }
        }
    }

    /**
     * Handles a device picked while one is already set. It switches measureDevice and connects at
     * once, skipping the checks in prepareBluetoothAndConnect. Callers pass a non-null intent
     * because getExtras is called on it directly.
     */
    private void applyDeviceAndConnect(Intent data) {
        if (!isAdded()) {
            return;
        }
        Bundle dataBundle = data.getExtras();
        if (dataBundle != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) dataBundle.getSerializable("measureDevice");
            if (device != null) {
                measureDevice = device;
                mToolbar.setTitle(device.getDeviceShowName());
                startConnect();
            }
        }
    }

    /**
     * Runs on each connected report from either stack. It counts the use, stamps the device with
     * the current time, asks the presenter to save it, and adds it to measureDevices only if
     * equals finds no match.
     */
    private void recordDeviceUsage() {
        usedCount++;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
        if (!measureDevices.contains(measureDevice)) {
            measureDevices.add(measureDevice);
        }
    }

    private void requestLocationThenConnect() {
        // Connecting goes ahead only when coarse location is granted; on API 23 and up the
        // location service must also be on.
        mActivity.checkAndRequestPermissions((sucess, deniedPermissions) -> {
            if (sucess) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isGpsServiceOpen = SnailBTDeviceControl.checkGPSIsOpen(mActivity);
                    if (isGpsServiceOpen) {
                        // The connect is skipped when the device already reports that it is
                        // connecting, so a repeated permission callback does not start a second
                        // attempt.
                        if (!measureDevice.isConnectting()) {
                            startConnect();
                        }
                    } else {
                        // With location off, the first listener finishes the activity and the
                        // second opens the system location settings through the activity with
                        // request code 15.
                        DialogUtil.showLocationPermissionDialog(mActivity, getString(R.string.device_open_location_title), (dialog, which) -> {
                            mActivity.finish();
                        }, (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivityForResult(intent, 15);
                        });
                    }
                } else {
                    if (!measureDevice.isConnectting()) {
                        startConnect();
                    }
                }
            } else {
                // A denial only shows the rationale dialog; no connect is attempted.
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void prepareBluetoothAndConnect() {
        // Without Bluetooth support the screen cannot measure, so it shows a long toast and
        // closes.
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        if (!deviceControl.isBluetoothOpened()) {
            // When Bluetooth is off it is switched on, and the location step waits 500 ms on a
            // Handler bound to the calling thread. If openBluetooth returns false, nothing further
            // happens from here.
            if (deviceControl.openBluetooth()) {
                new Handler().postDelayed(() -> {
                    requestLocationThenConnect();
                }, 500);
            }
        } else {
            //              判断定位信息是否开启，否则扫描不到蓝牙设备
            requestLocationThenConnect();
        }
    }

    /**
     * Closes both stacks: every address in connectedAddresses is disconnected from the iGate, an
     * ongoing iGate scan is stopped, and the SnailBT link to measureDevice is closed if the
     * manager reports it connected. It does nothing once the fragment is detached.
     */
    private void disconnectAll() {
        if (!isAdded()) {
            return;
        }
        for (int i = 0; i < connectedAddresses.size(); i++) {
            gate.iGateDeviceDisconnect(connectedAddresses.get(i));
        }
        /* Stop scanning first */
        if (gate.getIGateState() == iGateHostState.iGateHostStateSearching) {
            gate.stopScanning();
        }
        // bluetoothManager stays null until a 'URIT' model is connected, so the SnailBT step is
        // skipped for iGate-only sessions.
        if (bluetoothManager != null) {
            if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
                bluetoothManager.disconnnect(measureDevice.getmMacAddress());
            }
        }
    }

    /**
     * Normalises a rating to a run of '+' and an optional value after a comma. Examples: '2+ 70' →
     * '++,70'; '+1 25' → '+,25'; '3+' → '+++'; '- 0' → '-,0'; '± 15' → '±,15'; a lone '±' → '+-';
     * 'neg' and 'Normal' come back unchanged; null or empty → null.
     */
    private String formatRating(String ratingNeed) {
        if (TextUtils.isEmpty(ratingNeed)) {
            return null;
        }
        if (ratingNeed.contains("+") && !ratingNeed.contains("-")) {
            String rating = new String();
            if (ratingNeed.contains(" ")) {
                String[] ratingStrings = ratingNeed.split(" ");
                int count;
                // With a space, the first token sets the count: a leading '+' reads the digits
                // after it, a trailing '+' reads only the first character, and a one-character
                // token or any other form counts 1. The last token is appended after the comma.
                if (ratingStrings[0].length() > 1) {
                    if (ratingStrings[0].startsWith("+")) {
                        count = Integer.valueOf(ratingStrings[0].substring(1));
                    } else if (ratingStrings[0].endsWith("+")) {
                        count = Integer.valueOf(ratingStrings[0].substring(0, 1));
                    } else {
                        count = 1;
                    }
                } else {
                    count = 1;
                }
                for (int i = 0; i < count; i++) {
                    rating = rating + "+";
                }
                rating = rating + "," + ratingStrings[ratingStrings.length - 1];
                return rating;
            }
            // Without a space, a lone '+' gives one plus; longer text reads the digits before the
            // first '+' as the count, so '3+' gives '+++'. A non-digit prefix makes
            // Integer.valueOf throw.
            int count = 1;
            if (ratingNeed.length() > 1) {
                count = Integer.valueOf(ratingNeed.substring(0, ratingNeed.indexOf("+")));
            }
            for (int i = 0; i < count; i++) {
                rating = rating + "+";
            }
            return rating;
        } else if (ratingNeed.contains("-") && !ratingNeed.contains("+")) {
            if (ratingNeed.length() > 1 && ratingNeed.contains(" ")) {
                String[] ratingStrings = ratingNeed.split(" ");
                ratingNeed = ratingStrings[0] + "," + ratingStrings[ratingStrings.length - 1];
                return ratingNeed;
            }
            ratingNeed = "-";
            return ratingNeed;
        } else if (ratingNeed.contains("±")) {
            if (ratingNeed.length() > 1 && ratingNeed.contains(" ")) {
                String[] ratingStrings = ratingNeed.split(" ");
                ratingNeed = ratingStrings[0] + "," + ratingStrings[ratingStrings.length - 1];
                return ratingNeed;
            }
            ratingNeed = "+-";
            return ratingNeed;
        }

        return ratingNeed;
    }

    /**
     * Fetches the library's shared manager and initialises it with the urine option; startConnect
     * calls this on every SnailBT connect.
     */
    private void initBluetoothManager() {
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTULTUrineOption();
        bluetoothManager.init(mActivity, options);
    }

    /**
     * Null until startConnect handles a model containing 'URIT'; disconnectAll checks it before
     * use.
     */
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;

    /**
     * Callbacks of the SnailBT stack. Most return early once gate is null or the fragment is
     * detached, then re-check isAdded on the main thread, because the fragment can detach between
     * the post and the run.
     */
    SnailBTConnCallback<SnailBTDevice> connectCallback = new SnailBTConnCallback<SnailBTDevice>() {

        @Override
        public void onConnectException(SnailBTDevice device, int code) {
            if (gate == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                if (isAdded()) {
                    // The stored device is marked 8003, while the switch in updateConnectionState
                    // gets the library device's own state code.
                    measureDevice.setmConnectionState(8003);
                    updateConnectionState(device.getmConnectionState(), device, 0, null);
                }
            });
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onConnectionChanged(SnailBTDevice device) {
            if (gate == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                if (isAdded()) {
                    // 设置状态位，蓝牙连接状态回调是异步的
                    measureDevice.setmConnectionState(device.getmConnectionState());
                    updateConnectionState(device.getmConnectionState(), device, 0, null);
                }
            });
        }

        @Override
        public void onResultReceived(SnailBTDevice device, String data) {
            super.onResultReceived(device, data);
            if (gate == null) {
                return;
            }
            // Any non-null report marks the device 4003 and is passed on as the data argument, so
            // updateConnectionState starts parseUrineReport; null data is ignored.
            if (data != null) {
                measureDevice.setmConnectionState(4003);
                mActivity.runOnUiThread(() -> {
                    if (isAdded()) {
                        updateConnectionState(4003, null, 0, data);
                    }
                });
            }

        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (gate == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                if (isAdded()) {
                    // A running error stops the radar animation before the 4004 message is shown.
                    rippleView.stop();
                    measureDevice.setmConnectionState(4004);
                    updateConnectionState(4004, null, 0, null);

                }
            });
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (gate == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                if (isAdded()) {
                    // 4002 has no case in updateConnectionState, so only the stored state changes
                    // and the screen stays as it was.
                    measureDevice.setmConnectionState(4002);
                    updateConnectionState(4002, null, 0, null);
                }
            });
        }
    };

    /**
     * Registered in onCreateViewInit and unregistered in onDestroyView. It handles bond changes,
     * adapter power changes and the 'ADD_NEW_DEVICE' broadcast.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 配对中 -> 已配对
                if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
                    // Only a move from bonding to bonded marks the address as paired in the iGate;
                    // other bond transitions are ignored.
                    gate.iGateDeviceSetPairState(device.getAddress(), true);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                // When the adapter turns off the iGate is asked to enable it again; when it turns
                // on and gate exists, the iGate is initialised.
                if (state == BluetoothAdapter.STATE_OFF) {
                    gate.enableBluetoothAdapter();
                } else if (state == BluetoothAdapter.STATE_ON && gate != null) {
                    gate.initialize(false);
                }
            } else if (action.equals("ADD_NEW_DEVICE")) {
                // With no device set, the broadcast goes through the full Bluetooth preparation;
                // otherwise it switches device and connects directly.
                if (measureDevice == null) {
                    applyDeviceIntent(intent);
                } else {
                    applyDeviceAndConnect(intent);
                }
            }
        }
    };

    private void initFromArguments() {
        // The progress view formats its value with two decimals.
        circleProgressView.setFormat("%1$.2f");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A resident passed in the arguments fills the header; without arguments the views
            // stay as laid out.
            residentInfo = (HealthMeasureResident) bundle.getSerializable("resident");
            bindResidentInfo();
        }
    }

    /**
     * Shows the select button only when no resident is set and the avatar only when one is; the
     * text views are left untouched while residentInfo is null.
     */
    @SuppressLint("StringFormatMatches")
    private void bindResidentInfo() {
        selectResidentBtn.setVisibility(residentInfo != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(residentInfo != null ? View.VISIBLE : View.GONE);
        if (residentInfo != null) {
            residentNameTv.setText(residentInfo.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(residentInfo.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, residentInfo.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, residentInfo.gender));
        }
    }

    /**
     * 蓝牙连接状态改变
     */
    private void updateConnectionState(int state, SnailBTDevice device, int arg1, String data) {
        //未测量完前使用这个回调控制
        if (urineResult == null && isAdded()) {
            // Until a result exists, every handled state except 4003 disables the finish button.
            // Once urineResult is set, the else branch keeps the button enabled, so a finished
            // result can still be saved while the device reconnects.
            connectingTv.setVisibility(View.VISIBLE);
            switch (state) {

                case 3000:
                    //连接中
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    measureFinishBtn.setEnabled(false);
                    // Connecting, disconnect, timeout and connect-exception states re-arm
                    // shouldPlaySound, so the sound plays once per successful connection.
                    shouldPlaySound = true;
                    break;
                case 3001:
                    //已连接
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    // Reaching 3001 here counts a use, on top of the count in
                    // iGateDeviceServiceBonded for the iGate stack.
                    recordDeviceUsage();
                    if (shouldPlaySound) {
                        shouldPlaySound = false;
                        MySoundPool.INSTANCE.playSound(2);
                    }
                    break;
                case 3002:
                    //已断开
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureFinishBtn.setEnabled(false);
                    shouldPlaySound = true;
                    break;
                case 4003:
                    //接收到数据
                    measureFinishBtn.setEnabled(true);
                    // The button is enabled before parsing starts; a failed parse disables it
                    // again in parseUrineReport's subscriber.
                    parseUrineReport(data);
                    break;
                case 4004:
                    //出现异常了
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 8000:
                    //连接超时，
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    shouldPlaySound = true;
                    break;
                case 8003:
                    //设备连接异常
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    shouldPlaySound = true;
                    break;
                // Codes without a case, such as 4002 from onRunningStoped, leave the screen
                // unchanged.
                default:
                    break;
            }
        }
        //测量完成后切换设备状态提醒
        else {
            // After a result exists, the finish button is enabled for every state, failures
            // included.
            measureFinishBtn.setEnabled(true);
            switch (state) {

                case 3000:
                    //连接中
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    shouldPlaySound = true;
                    break;
                case 3001:
                    //已连接
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    recordDeviceUsage();
                    if (shouldPlaySound) {
                        shouldPlaySound = false;
                        MySoundPool.INSTANCE.playSound(2);
                    }
                    break;
                case 3002:
                    //已断开
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    shouldPlaySound = true;
                    break;
                case 4003:
                    //接收到数据
                    measureFinishBtn.setEnabled(true);
                    parseUrineReport(data);
                    break;
                case 4004:
                    //出现异常了
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    break;
                case 8000:
                    //连接超时，
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    shouldPlaySound = true;
                    break;
                case 8003:
                    //设备连接异常
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    shouldPlaySound = true;
                    break;
                default:
                    break;
            }
        }
    }

    private void onDeviceListReady() {
        // With no saved urine device, the add-device popup opens. OK keeps the popup for later
        // dismissal and starts device selection for the two supported urine models; cancel closes
        // the activity.
        if (measureDevices == null || measureDevices.size() == 0) {
            DialogUtil.showAddDevicePopup(measureListView, mActivity, mActivity.getResources().getString(R.string.device_add_message_urine), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    MeasureUrineFragment.this.popupWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, MeasureUrineFragment.this, true, true, HealthIndex.URINE, SupportDeviceFactory.AIKANG_URINE, SupportDeviceFactory.ULITE_URINE);
                }
            });
        } else {
            //测量次数为0时默认选第一个设备测量
            if (usedCount == 0) {
                // Only the first list load selects a device on its own; once usedCount is above 0,
                // a reloaded list leaves the current device alone.
                measureDevice = measureDevices.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                prepareBluetoothAndConnect();
            }

        }
    }

    private void startConnect() {
        // The radar animation starts before the model check, so a model matching neither text
        // still shows it running.
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        if (measureDevice != null) {
            // The model text picks the stack: 'CBU' uses the iGate, and 'URIT' uses the SnailBT
            // manager. For 'URIT', any existing link to that address is closed first so the new
            // connect starts fresh.
            if (measureDevice.getModel().contains("CBU")) {
                gate.initialize(false, null);
            } else if (measureDevice.getModel().contains("URIT")) {
                initBluetoothManager();
                if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
                    bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                }
                bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
            }
        }
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (!isAdded()) {
            return;
        }
        if (gate == null) {
            return;
        }
        // Lists are ignored after the view is destroyed or before gate exists; a null list leaves
        // measureDevices as it was.
        if (devices != null) {
            measureDevices = devices;
            onDeviceListReady();
        }

    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void changeMeasureDevice() {
        // Switching needs confirmation when the device is measuring, finished, connecting or
        // connected. The title follows the first matching state in that order, and confirming
        // disconnects everything before the picker opens.
        if (measureDevice != null && (measureDevice.isMeasuring() || measureDevice.isMeasureFinished() || measureDevice.isConnectting() || measureDevice.isConnected())) {
            String title = null;
            if (measureDevice.isMeasuring()) {
                title = getString(R.string.device_measuring_switch_tips);
            } else if (measureDevice.isMeasureFinished()) {
                title = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                title = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                title = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil.showTitledConfirmDialog(mActivity, title, (dialog, which) -> {
                disconnectAll();
                // The flag passed to the picker is true when there are no saved devices or the
                // only one is the current device. && binds tighter than ||, so two saved devices
                // give false.
                SelectMeasureDeviceActivity.startForResult(null, MeasureUrineFragment.this, true, measureDevices == null || measureDevices.isEmpty() || measureDevices.size() == 1 && TextUtils.equals(measureDevices.get(0).getmMacAddress(), measureDevice.getmMacAddress()), HealthIndex.URINE, SupportDeviceFactory.AIKANG_URINE, SupportDeviceFactory.ULITE_URINE);
            });
        } else {
            // Same flag, with a null check on measureDevice because this branch also runs before
            // any device is chosen.
            SelectMeasureDeviceActivity.startForResult(null, MeasureUrineFragment.this, true, measureDevices == null || measureDevices.isEmpty() || measureDevices.size() == 1 && measureDevice != null && TextUtils.equals(measureDevices.get(0).getmMacAddress(), measureDevice.getmMacAddress()), HealthIndex.URINE, SupportDeviceFactory.AIKANG_URINE, SupportDeviceFactory.ULITE_URINE);
        }
    }

    @OnClick(R.id.bluetoothStatusTv)
    protected void connectBt() {
        // Tapping the status text reconnects only after a 3002 disconnect, and it expects
        // measureDevice to be set.
        if (measureDevice.getmConnectionState() == 3002) {
            startConnect();
        }
    }

    @Override
    public void iGateDeviceConnected(String strAddress) {
        if (gate == null) {
            return;
        }
        // Each address is kept once so disconnectAll can close every iGate link; the list is
        // updated even while detached.
        if (!connectedAddresses.contains(strAddress)) {
            connectedAddresses.add(strAddress);
        }
        if (!isAdded()) {
            return;
        }
        // Service bonding starts on the main thread as soon as the link is up; the bonding and
        // bonded callbacks below carry on from there.
        mActivity.runOnUiThread(() -> {
            /* When a connection is established, trigger service bond */
            gate.iGateDeviceBondService(strAddress);
        });
    }

    @Override
    public void iGateDeviceDisConnected(String strAddress) {
        if (gate == null) {
            return;
        }
        // The stored state becomes 3002 before the detach check, which is what lets connectBt
        // reconnect later.
        connectedAddresses.remove(strAddress);
        //蓝牙断开连接
        measureDevice.setmConnectionState(3002);
        if (!isAdded()) {
            return;
        }
        // Only the texts and the sound flag change here; the finish button and the radar view are
        // left as they are.
        getActivity().runOnUiThread(() -> {
            if (isAdded()) {
                bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                shouldPlaySound = true;
            }
        });
    }

    @Override
    public void iGateDeviceFound(String btDevice, int rssi, byte[] scanRecord) {
        if (gate == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The first reported device stops the scan and is connected without comparing its address
        // to measureDevice; that comparison happens in iGateDeviceServiceBonded.
        mActivity.runOnUiThread(() -> {
            gate.stopScanning();
            gate.iGateDeviceConnect(btDevice);
        });
    }

    @Override
    public void iGateDeviceLinkLossAlertLevelReport(String strAddress, byte level) {
        Timber.e(TAG, String.format("Link loss alert level %s,%d", strAddress, level));
    }

    /**
     * Controller characteristic values are received but not used by this screen.
     */
    @Override
    public void iGateDeviceReceivedCtr(BluetoothDevice btDevice, byte[] value) {
        /*
         * Handle the received value in the controller_char, as required based
         * on the application
         */

    }

    /**
     * Collects one analyser transmission that arrives over several chunks and starts the strip
     * parser when it ends.
     */
    @Override
    public void iGateDeviceReceivedData(String strAddress, byte[] value) {
        if (gate == null) {
            return;
        }
        try {

            // Each chunk is decoded as UTF-8 for the buffer and also turned into hex text, which
            // is used only for the marker checks and the log.
            String value1 = new String(value, "UTF-8");
            StringBuilder value2 = Util.byte2hex(value);
            //开始接收数据
            if (value2.toString().startsWith("020D0A")) {
                // A chunk whose hex starts with 020D0A resets the flag and opens a new buffer,
                // dropping any partial transmission.
                receiveComplete = false;
                resultBuffer = new StringBuffer();
            }
            // Chunks are appended only between a start chunk and completion; chunks before the
            // first start chunk are dropped because resultBuffer is still null.
            if (!receiveComplete && resultBuffer != null) {
                resultBuffer.append(value1);
            }
            // A chunk whose hex ends in 03 completes the transmission, so a single chunk can both
            // start and end it.
            if (value2.toString().endsWith("03")) {
                receiveComplete = true;
            }
            if (receiveComplete && resultBuffer != null) {
                // The parse moves its own work to an io thread, so this callback returns right
                // away.
                parseUrineStripResult();
            }
            BLog.d(SnailBTBaseManager.TAG, "value1: " + value2.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void iGateDeviceServiceBonded(String strAddress) {
        if (gate == null) {
            return;
        }
        // Every bonded address is recorded, but only a match with measureDevice's MAC marks 3001,
        // counts the use and updates the screen.
        if (!connectedAddresses.contains(strAddress)) {
            connectedAddresses.add(strAddress);
        }
        if (measureDevice != null) {
            if (TextUtils.equals(measureDevice.getmMacAddress(), strAddress)) {
                measureDevice.setmConnectionState(3001);
                recordDeviceUsage();
                Tools.handleDeviceBonded(mActivity);
                if (!isAdded()) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    rippleView.stop();
                    // The empty hint appears only while no result has been parsed.
                    if (urineResult == null) {
                        emptyResultTv.setVisibility(View.VISIBLE);
                    }
                    if (shouldPlaySound) {
                        shouldPlaySound = false;
                        MySoundPool.INSTANCE.playSound(2);
                    }
                });
            }
        }

    }

    @Override
    public void iGateDeviceServiceBonding(String strAddress) {
        if (gate == null) {
            return;
        }
        // The state becomes 3000 for any bonding address, and bonding continues on the main
        // thread; a NullPointerException there is logged instead of crashing.
        measureDevice.setmConnectionState(3000);
        if (!isAdded()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.iGateDeviceBondServiceContinue(strAddress);
                } catch (NullPointerException e) {
                    Timber.tag("iGateDeviceServiceBonding").d("尿机空指针");
                }
            }
        });

    }

    @Override
    public void iGateDeviceTxPowerReport(String strAddress, byte level) {
        Timber.e(TAG, String.format("Tx Power %s,%d", strAddress, level));
    }

    @Override
    public void iGateDeviceUpdateRssi(String strAddress, int rssi) {
        Timber.e(TAG, String.format("Rssi report %s,%d", gate.iGateDeviceGetName(strAddress), rssi));
    }

    @Override
    public void iGateHostDidUpdateState(iGateHostState state) {
        if (gate == null) {
            return;
        }
        // Idle starts a scan, using the two-argument overload on API 18. Powered off reopens
        // Bluetooth only if deviceControl reports it closed.
        switch (state) {
            case iGateHostStateIdle: {
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    gate.startScanning(false, true);
                } else {
                    gate.startScanning(false);
                }
            }
            break;
            case iGateHostStatePoweredOff: {
                if (!deviceControl.isBluetoothOpened()) {
                    deviceControl.openBluetooth();
                }
            }
            break;
            default:
                break;
        }
        if (!isAdded()) {
            return;
        }
        // The UI step reads the gate's current state on the main thread rather than the reported
        // one; only the searching state changes the texts and re-arms the sound.
        mActivity.runOnUiThread(() -> {
            if (gate != null) {
                if (isAdded()) {
                    switch (gate.getIGateState()) {
                        case iGateHostStateSearching:
                            connectingTv.setText(getString(R.string.device_measure_connecting));
                            bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                            shouldPlaySound = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // Opening the report needs both a result and a resident, and the result is first tagged
        // with the resident's health record id; otherwise the select-resident popup appears.
        if (urineResult != null && residentInfo != null) {
            urineResult.setHealthRecordId(residentInfo.healthRecordId);
            AiKangUrineReportFragment.launchUrineReport(this, residentInfo, urineResult, false);
        } else {
            showSelectResidentDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickingResident is cleared for any result, whatever the request code.
        pickingResident = false;
        // Request 17 with data switches device and connects. Request 18 goes through full
        // preparation and accepts null data. Request 19 converts the picked resident to the
        // pick_index type and asks the presenter to load it.
        if (requestCode == 17 && data != null) {
            applyDeviceAndConnect(data);
        } else if (requestCode == 18) {
            applyDeviceIntent(data);
        } else if (requestCode == 19 && data != null) {
            Resident resident = (Resident) data.getParcelableExtra("resident");
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide, menu);
        // The inflated guide item is hidden. An extra overflow item starts
        // AssociationModuleFragment with 22, only when judgeOfflineMode returns true.
        menu.findItem(R.id.action_guid).setVisible(false);
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(item -> {
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 22);
            }
            return true;
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onCreateViewInit(View view) {
        initFromArguments();
        // The receiver listens for the three actions bondReceiver handles. It is registered on the
        // activity, so onDestroyView must unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(bondReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(bondReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {

        // Links are closed before gate is nulled, because disconnectAll still calls gate; nulling
        // it afterwards makes late callbacks return early.
        disconnectAll();

        /* unregister the bond state change receiver */
        mActivity.unregisterReceiver(bondReceiver);
        presenter.onDestroyView();
        gate = null;

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The guide opens with the code of the first supported urine model in its bundle.
        if (item.getItemId() == R.id.action_guid) {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceIndexCode", SupportDeviceFactory.AIKANG_URINE.getCode());
            ActivityNavigator.startActivity(mActivity, DeviceGuideActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        // With no device chosen the screen closes at once; otherwise any open popup is dismissed
        // first.
        if (measureDevice == null) {
            mActivity.finish();
        } else {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            String title = null;
            boolean shouldShowDailog = false;
            // Confirmation is asked while measuring, after a finished measurement, while
            // connecting or connected, or when a parsed result exists. Both the confirmed and the
            // direct path disconnect everything before finishing.
            if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()) {
                if (measureDevice.isMeasuring()) {
                    title = getString(R.string.device_measuring_back_tips);
                } else if (measureDevice.isMeasureFinished()) {
                    title = getString(R.string.device_measure_result_back_tips);
                }
                shouldShowDailog = true;
            } else if (measureDevice.isConnectting() || measureDevice.isConnected()) {
                if (measureDevice.isConnectting()) {
                    title = getString(R.string.device_measure_back_connecting_tips);
                } else if (measureDevice.isConnected()) {

                    title = getString(R.string.device_measure_back_connected_tips);
                }
                shouldShowDailog = true;
            } else if (urineResult != null) {
                title = getString(R.string.device_measure_result_back_tips);
                shouldShowDailog = true;
            }
            if (shouldShowDailog) {
                DialogUtil.showTitledConfirmDialog(mActivity, title, (dialog, which) -> {
                    disconnectAll();
                    mActivity.finish();
                });
            } else {
                disconnectAll();
                mActivity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-initialises the iGate only when a device is chosen and the
        // view still exists.
        if (measureDevice != null && gate != null) {
            gate.initialize(false, null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is set up for urine with the two supported models and begins loading the
        // saved devices.
        presenter = new MeasurePresenter(HealthIndex.URINE.getFlag(), SupportDeviceFactory.AIKANG_URINE, SupportDeviceFactory.ULITE_URINE);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.URINE.getFlag(), SupportDeviceFactory.AIKANG_URINE, SupportDeviceFactory.ULITE_URINE);
        // The gate is created last; a device list delivered through showBluetoothDevices before
        // this line is ignored because gate is still null.
        gate = new iGate(mActivity, serviceUuid, this, false);

    }

    @Override
    public void onMeasureResult(boolean ok, Object data) {
        Intent intent = new Intent();
        // The current urineResult, possibly null, goes back to the calling activity as
        // 'measureResult' with RESULT_OK; ok and data are not read.
        intent.putExtra("measureResult", urineResult);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.onBackPressed();
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        // Opens the resident picker with this fragment as the target for its result.
        PickResidentActivity.launch(null, MeasureUrineFragment.this, null);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            // A null resident is ignored. Otherwise the header is rebound and any existing result
            // is tagged with the new resident's health record id.
            this.residentInfo = new HealthMeasureResident(resident);

            bindResidentInfo();
            if (urineResult != null) {
                urineResult.setHealthRecordId(resident.healthRecordId);
            }
        }
    }
}
