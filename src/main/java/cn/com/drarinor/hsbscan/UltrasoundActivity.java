/*
 * Runs an ultrasound scanning screen. Native libraries load when the class is initialized, and the
 * probe is configured through GlobalConfig. Configuration progress, errors, timer ticks and
 * background-task results all come back as text messages handled in onMessage. Overlays are
 * styled, imaging is started and the parameter and probe-button timers begin only after the
 * configuration-succeeded message arrives. Buttons change state through the SDK objects and then
 * redraw the screen through refreshControls, refreshInfoText and refreshGrayBars, which read the
 * shared freeze, cine, mode and patient state. Leaving the screen, directly or after a saved
 * report, sets the caller's result and releases timers, drawing and the wake lock.
 */
package cn.com.drarinor.hsbscan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.control.HS_Battery;
import api.control.HS_ColorMap;
import api.control.HS_DopplerColorMap;
import api.control.HS_DopplerCorrectionAngle;
import api.control.HS_DopplerDynRange;
import api.control.HS_DopplerGain;
import api.control.HS_DopplerSampleVolume;
import api.control.HS_DopplerScale;
import api.control.HS_DopplerSpeed;
import api.control.HS_DopplerSteerAngle;
import api.control.HS_DopplerVolume;
import api.control.HS_DopplerWallFilter;
import api.control.HS_DynRange;
import api.control.HS_Flip;
import api.control.HS_Freeze;
import api.control.HS_Freq;
import api.control.HS_Gain;
import api.control.HS_Location;
import api.control.HS_MI;
import api.control.HS_Mirror;
import api.control.HS_Preset;
import api.control.HS_ProbeButton;
import api.control.HS_TI;
import api.debug.HS_Debug;
import api.measure.HS_MeasureCallback;
import api.measure.HS_MeasureProfessional;
import api.measure.HS_MeasureQuery;
import api.measure.HS_MeasureRemove;
import api.os.HS_Active;
import api.os.HS_Cine;
import api.os.HS_Display;
import api.os.HS_Fps;
import api.os.HS_Mode;
import api.os.HS_ProbeCollection;
import api.overlay.HS_OverlayDirect;
import api.overlay.HS_OverlayDoppler;
import api.overlay.HS_OverlayFocus;
import api.overlay.HS_OverlayLocation;
import api.overlay.HS_OverlayMSample;
import api.overlay.HS_OverlayMeasure;
import api.overlay.HS_OverlayMouseAction;
import api.overlay.HS_OverlayRuler;
import api.overlay.HS_OverlayZoom;
import api.type.HS_Font;
import api.type.HS_Pen;
import api.type.HS_Size;

import cn.com.drarinor.hsbscan.config.GlobalConfig;
import cn.com.drarinor.hsbscan.helper.BatteryViewBase;
import cn.com.drarinor.hsbscan.helper.BatteryViewPhone;
import cn.com.drarinor.hsbscan.helper.BatteryViewProbe;
import cn.com.drarinor.hsbscan.helper.ButtonFloat;
import cn.com.drarinor.hsbscan.helper.ButtonImageMain;
import cn.com.drarinor.hsbscan.helper.ButtonTextMain;
import cn.com.drarinor.hsbscan.helper.PostMessageGlobal;
import cn.com.drarinor.hsbscan.helper.SliderHorizontal;
import cn.com.drarinor.hsbscan.helper.TextViewColorMain;
import cn.com.drarinor.hsbscan.helper.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself under its own class as the PostMessageGlobal listener in onCreate
 * and unregisters in releaseResources and onDestroy. Timer threads, background tasks and the
 * measurement callback in this class only post text messages, and the UI work for them happens in
 * onMessage.
 */
public class UltrasoundActivity extends BaseActivity implements PostMessageGlobal.OnListener {
    // {布局}标题栏
    private ButtonTextMain reportButton;
    /**
     * Closes the screen through quit, which sets the caller's result before finishing.
     */
    private ImageView titleQuitButton;
    /**
     * Clickable only when the support_click_patient_area extra is true; otherwise onCreate removes
     * its background and attaches no click listener.
     */
    private LinearLayout titlePatientLayout;
    /**
     * These four labels are filled by refreshPatientInfo from the Patient built in
     * loadIntentExtras; without a patient they keep what the layout holds.
     */
    private TextView titlePatientId;
    private TextView titlePatientName;
    private TextView titlePatientSex;
    private TextView titlePatientAge;
    /**
     * Linked to probeBattery in onCreate, each pointing at the other, and released in
     * releaseResources.
     */
    private BatteryViewPhone phoneBattery;
    /**
     * Rewritten with the available disk space on every one-second clock tick by refreshDateTime.
     */
    private TextView titleSdCard;
    private TextView titleDate;
    private TextView titleTime;
    /**
     * Shown only while the SDK battery object reports support; refreshControls re-evaluates this
     * on every state refresh.
     */
    private BatteryViewProbe probeBattery;
    // {布局}导航
    private ButtonImageMain navigationButton;
    // {布局}配置中
    private LinearLayout configure1Layout;
    /**
     * Error marker inside the configuring panel; showConfigError makes it visible.
     */
    private ImageView configure1Flag;
    private TextView configureError;
    /**
     * Hint shown under a configuration error for every error code except 34.
     */
    private TextView configureMethod;
    // {布局}控制栏
    private LinearLayout configure2Layout;
    private ButtonTextMain modeButton;
    private ButtonTextMain partButton;
    private ButtonTextMain measureButton;
    private ButtonTextMain saveButton;
    /**
     * Its icon swaps between the run and freeze drawables whenever refreshControls refreshes
     * values.
     */
    private ImageButton freezeButton;
    // {布局}快捷功能
    private LinearLayout quickLayout;
    /**
     * The children of this layout are stretched to equal heights by adjustLayoutHeight when the
     * quick bar is at least as tall as the image.
     */
    private LinearLayout quickButtonsLayout;
    /**
     * Four fixed slots for the styles of the current part and sub-part. refreshControls fills them
     * from the style array and hides the rest, and each slot's click applies its own index, 0 to
     * 3.
     */
    private ButtonTextMain[] presetButtons = new ButtonTextMain[4];
    private ButtonTextMain quickModeB;
    private ButtonTextMain quickModeCdfi;
    /**
     * The three quick mode buttons are visible only for a color probe.
     */
    private ButtonTextMain quickModePw;
    // {布局}增益侧栏
    private LinearLayout gainLayout;
    private ButtonTextMain paramsButton;
    private ButtonTextMain updateButton;
    private ButtonTextMain autoCalcButton;
    private ButtonTextMain locationButton;
    private ButtonTextMain flipButton;
    private ButtonTextMain mirrorButton;
    /**
     * Shows the cine frame count, not a gain value; it is written on value refreshes and when
     * imaging resumes.
     */
    private TextViewColorMain gainFrameCount;
    /**
     * One slider serves three gains: CDFI gain in CDFI mode, PW gain in PW mode, and B gain
     * otherwise.
     */
    private SliderHorizontal gainSlider;
    // {布局}回放侧栏
    private LinearLayout cineLayout;
    private ButtonImageMain cinePlayButton;
    private ButtonImageMain cinePrevButton;
    private ButtonImageMain cineNextButton;
    /**
     * Its range is set on freeze to 0 through size minus one, so its bounds decide whether
     * Previous and Next are enabled.
     */
    private SliderHorizontal cineSlider;
    /**
     * Shows the zero-based cine index plus one, so the first frame reads 1.
     */
    private TextView cineFrameIndex;
    private TextView cineFrameCount;
    private ButtonImageMain cineSaveButton;
    // {布局}超声画面
    private ButtonTextMain bodyMarkButton;
    /**
     * Image surface. Drawing starts on configuration success and stops in releaseResources, and
     * its screen position places the SDK image when a picture is saved.
     */
    private ViewOfSample sampleView;
    /**
     * Only one of the two body-mark images is used per device: the phone image on phones and this
     * one otherwise, as chosen by showBodyMark.
     */
    private ImageView bodyMarkIpadImage;
    private ImageView bodyMarkPhoneImage;
    /**
     * B-mode color bar; onCreate gives it parameter 0 and makes it open the color popup of kind 0.
     */
    private ViewOfGrayBar modeBGrayBar;
    /**
     * Holds the CDFI scale labels and bar. refreshGrayBars makes it INVISIBLE rather than GONE
     * when the mode has no CDFI, so its space stays reserved in the layout.
     */
    private RelativeLayout cdfiGrayLayout;
    private TextView cdfiGrayTop;
    private ViewOfGrayBar cdfiGrayBar;
    private TextView cdfiGrayBottom;
    /**
     * Same arrangement as the CDFI group, but its visibility follows mode.hasW() instead.
     */
    private RelativeLayout pwGrayLayout;
    private TextView pwGrayTop;
    private ViewOfGrayBar pwGrayBar;
    private TextView pwGrayBottom;
    // {布局}参数信息
    private TextView modeBInfo;
    private TextView modeBFreqInfo;
    private TextView modeBPartInfo;
    private TextView modeBGainInfo;
    private TextView modeBDynRangeInfo;
    private TextView modeBColorizeInfo;
    private TextView modeBFpsInfo;
    private TextView modeBMiInfo;
    private TextView modeBTiInfo;
    /**
     * CDFI labels are shown only when the mode contains CDFI, and the wall-filter label also needs
     * a linear probe.
     */
    private TextView cdfiInfo;
    private TextView cdfiGainInfo;
    private TextView cdfiPrfInfo;
    private TextView cdfiWfInfo;
    private TextView cdfiSteerInfo;
    private TextView cdfiMapInfo;
    /**
     * PW labels follow mode.hasW(), and the PW wall-filter label also needs a linear probe.
     */
    private TextView pwInfo;
    private TextView pwGainInfo;
    private TextView pwDynRangeInfo;
    private TextView pwPrfInfo;
    private TextView pwWfInfo;
    private TextView pwSteerInfo;
    private TextView pwMapInfo;
    private TextView pwSpeedInfo;
    private TextView pwSvInfo;
    private TextView pwCaInfo;
    private TextView pwVolumeInfo;
    // {布局}测量结果
    private TextView measureText;
    // {布局}小助手
    private ButtonFloat floatButton;
    // 是否允许点击患者区域
    private boolean supportPatientClick = false;
    // 签名文件路径
    private String signPath = null;
    // 是否导出PDF文档后，自动退出
    private boolean autoQuitAfterPdf = false;
    // 保存截图时是否裁掉控制栏和回放栏
    private boolean cutWhenSavePicture = false;
    // 是否使用HTML报告
    private boolean useHtmlReport = false;
    // 指定探头ID
    private int probeId = -1;
    // 生产商名称
    private String vendorName = null;
    // 患者信息
    private cn.com.drarinor.hsbscan.Patient patient = null;
    // 定时器(250毫秒检一次)
    private Timer freezeTimer = null;
    // 定时器(1秒检一次)
    private Timer timeTimer = null;
    // 定时器(1.25秒检一次)
    private Timer infoTimer = null;

    /**
     * 加载本地库
     */
    static {
        // Runs once, at class initialization, so every library is loaded before the first instance
        // and its SDK fields below are created. A library that cannot be found fails class
        // initialization with UnsatisfiedLinkError.
        System.loadLibrary("avdevice");
        System.loadLibrary("avcodec");
        System.loadLibrary("avfilter");
        System.loadLibrary("avformat");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("opencv_java2");
        System.loadLibrary("HS_USLib");
        System.loadLibrary("HS_USApi");
    }

    //
    // [SDK]探头
    // 探头--探头集合
    private final HS_ProbeCollection probeCollection = new HS_ProbeCollection();
    // 探头--探头按键
    private final HS_ProbeButton probeButton = new HS_ProbeButton();
    // 探头--电量
    private final HS_Battery battery = new HS_Battery();
    // 调试--日志
    private final HS_Debug debug = new HS_Debug();

    //
    // [SDK]预设
    // 预设--语言
    private final HS_Preset.Language languagePreset = new HS_Preset.Language();
    // 预设--部位
    private final HS_Preset.Part partPreset = new HS_Preset.Part();
    // 预设--亚部位
    private final HS_Preset.SubPart subPartPreset = new HS_Preset.SubPart();
    // 预设--样式
    private final HS_Preset.Style stylePreset = new HS_Preset.Style();
    // 预设--参数设置
    private final HS_Preset.Setting settingPreset = new HS_Preset.Setting();
    // 预设--用户自定义
    private final HS_Preset.UserDefined userDefinedPreset = new HS_Preset.UserDefined();

    //
    // [SDK]操作
    // 设置--模式
    private final HS_Mode mode = new HS_Mode();
    // 设置--操作状态
    private final HS_Active active = new HS_Active();
    // 设置--冻结、运行
    private final HS_Freeze freeze = new HS_Freeze();
    // 设置--B型增益
    private final HS_Gain gain = new HS_Gain();
    // 设置--动态存储
    private final HS_Cine cine = new HS_Cine();
    // 设置--B模频率
    private final HS_Freq freq = new HS_Freq();
    // 设置--B模动态范围
    private final HS_DynRange dynRange = new HS_DynRange();
    // 设置--B模色阶
    private final HS_ColorMap colorMap = new HS_ColorMap();
    // 设置--B模帧率
    private final HS_Fps fps = new HS_Fps();
    // 设置--B模机械指数MI
    private final HS_MI mi = new HS_MI();
    // 设置--B模热指数TI
    private final HS_TI ti = new HS_TI();
    // 操作--是否打开成像定位线
    private final HS_Location location = new HS_Location();
    // 设置--是否翻转图像
    private final HS_Flip flip = new HS_Flip();
    // 操作--是否镜像图像
    private final HS_Mirror mirror = new HS_Mirror();

    //
    // [SDK]显示模块
    // 显示--超声
    private final HS_Display display = new HS_Display();

    //
    // [SDK]多普勒模块
    // CDFI/PW--增益
    private final HS_DopplerGain dopplerGain = new HS_DopplerGain();
    // PW--动态范围(仅PW)
    private final HS_DopplerDynRange dopplerDynRange = new HS_DopplerDynRange();
    // CDFI/PW--速度标尺
    private final HS_DopplerScale dopplerScale = new HS_DopplerScale();
    // CDFI/PW--偏转角
    private final HS_DopplerSteerAngle dopplerSteerAngle = new HS_DopplerSteerAngle();
    // PW--矫正角(仅PW)
    private final HS_DopplerCorrectionAngle dopplerCorrectionAngle = new HS_DopplerCorrectionAngle();
    // CDFI/PW--壁滤波
    private final HS_DopplerWallFilter dopplerWallFilter = new HS_DopplerWallFilter();
    // CDFI/PW--色阶
    private final HS_DopplerColorMap dopplerColorMap = new HS_DopplerColorMap();
    // PW--扫速(仅PW)
    private final HS_DopplerSpeed dopplerSpeed = new HS_DopplerSpeed();
    // PW--采样门(仅PW)
    private final HS_DopplerSampleVolume dopplerSampleVolume = new HS_DopplerSampleVolume();
    // PW--音量(仅PW)
    private final HS_DopplerVolume dopplerVolume = new HS_DopplerVolume();
    // CDFI/PW--多普勒叠加层
    private final HS_OverlayDoppler dopplerOverlay = new HS_OverlayDoppler();

    //
    // [SDK]测量计算
    // 测量计算--测量结果
    private final HS_MeasureProfessional.Result measureResult = new HS_MeasureProfessional.Result();
    // 测量计算--查询测量状态
    private final HS_MeasureQuery measureQuery = new HS_MeasureQuery();
    // 测量计算--测量回调
    private final HS_MeasureCallback measureCallback = new HS_MeasureCallback();
    // 测量计算--删除测量
    private final HS_MeasureRemove measureRemove = new HS_MeasureRemove();

    /**
     * Toggles envelope calculation in the SDK and refreshes control states only. This redraws
     * autoCalcButton's check from mode.isEnvelope(); that button is shown only while
     * mode.isUpdate() is true.
     */
    private void applyEnvelope(){
         /**
         * 设置/取消包络计算
         * */
        mode.setEnvelope();
        // 更新按钮Checked状态
        refreshControls(true, false);
    }

    /**
     * Steps the SDK flip setting and refreshes states, so flipButton's check follows
     * flip.getValue(). The button appears only while running in a mode that has B.
     */
    private void applyFlipLoop(){
        /**
         * 循环翻转图像
         * */
        flip.setLoop(true, true);
        // 刷新按钮状态
        refreshControls(true, false);
    }

    /**
     * Inverts the location-line state read back from the SDK. The button exists only while running
     * in plain B mode.
     */
    private void toggleLocation(){
        /**
         * 切换成像定位线开关
         * */
        location.setOpen(!location.isOpened());
        // 刷新按钮状态
        refreshControls(true, false);
    }

    /**
     * Same pattern as applyFlipLoop, for mirroring; mirrorButton's check follows
     * mirror.getValue().
     */
    private void applyMirrorLoop(){
        /**
         * 循环镜像图像
         * */
        mirror.setLoop(true, true);
        // 刷新按钮状态
        refreshControls(true, false);
    }

    /**
     * Opens the parameter popup at the bottom-left. Its callbacks keep this screen in step with
     * changes made inside the popup: the gain slider value, the info texts, the color bars, and a
     * toast when defaults are applied.
     */
    private void showParamsPopup() {
        /**
         * 显示参数设置弹窗
         * */
        PopupOfParams.show(this,
            0, 0,
            Gravity.LEFT | Gravity.BOTTOM,
            200,
            // 参数变更监听器
            new PopupOfParams.OnParamListener() {
                @Override
                public void onValueChanged() {
                    // 更新侧栏增益条
                    if (mode.isModeCDFI()) {
                        // Same three-way gain choice as refreshControls, so the slider shows
                        // whichever gain the current mode edits.
                        gainSlider.setValue(dopplerGain.getIndex("CDFI"));
                    } else if (mode.isModePW()) {
                        gainSlider.setValue(dopplerGain.getIndex("PW"));
                    } else {
                        gainSlider.setValue(gain.getIndex());
                    }
                }

                @Override
                public void onRefresh() {
                    // 更新参数文字
                    UltrasoundActivity.this.refreshInfoText(false);
                }

                @Override
                public void onUpdated() {
                    // 更新色阶管理条
                    UltrasoundActivity.this.refreshGrayBars();
                }

                @Override
                public void onPresetApplied() {
                    // 刷新参数到默认状态
                    Utils.Toast.showInfo(UltrasoundActivity.this, R.string.aar_ultrasound_param_to_default, Toast.LENGTH_SHORT);
                }
            });
    }

    /**
     * Toggles the SDK update state. Refreshing states then shows autoCalcButton only while update
     * is on, and disables the preset slots, which need update off.
     */
    private void applyUpdate() {
        /**
         * 切换更新状态
         * */
        mode.setUpdate();
        // 更新按钮Checked状态
        refreshControls(true, false);
    }

    /**
     * The byUser check keeps programmatic setValue calls, from refreshControls and the params
     * popup, from writing the displayed value back into the SDK.
     */
    private void setupGainSlider() {
        /**
         * 设置增益拖动条事件
         * */
        gainSlider.setOnChangeListener((slider, value, byUser) -> {
            if (byUser) {
                // 手动调节增益，更新SDK增益参数
                if (mode.isModeCDFI()) {
                    // CDFI增益
                    dopplerGain.setIndex("CDFI", value);
                } else if (mode.isModePW()) {
                    // PW增益
                    dopplerGain.setIndex("PW", value);
                } else {
                    // B模增益
                    gain.setIndex(value);
                }
                // Only the info texts are refreshed, because the slider already shows the value
                // the user dragged to.
                refreshInfoText(false);
            }
        });
    }

    /**
     * Returns null for a null view. The bitmap takes the view's current size, so a view that has
     * not been laid out, with width or height 0, makes createBitmap throw
     * IllegalArgumentException; savePicture catches that.
     */
    private Bitmap captureView(View view) {
        /**
         * 将控件绘制为位图
         * */
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                // Detaches the bitmap from the canvas once drawing is done; the bitmap itself goes
                // back to the caller.
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * Always sets RESULT_OK. The four report extras are added only when a patient exists, so
     * without one the caller gets an empty intent. This must run before finish for the result to
     * reach the caller.
     */
    private void putReportResult() {
        /**
         * 设置返回给调用方的报告结果
         * */
        Intent intent = new Intent();
        if (patient != null) {
            intent.putExtra("report_description", patient.getDescription());
            intent.putExtra("report_diagnosis", patient.getDiagnosis());
            intent.putExtra("report_pictures", patient.getImagePaths());
            intent.putExtra("report_pdf_file", patient.getPdfFile());
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Reached through the OnPopupCaret message that the measurement attach callback posts.
     * Confirming stores the typed text on the measurement, cancelling stores an empty string, and
     * the view is redrawn either way.
     */
    private void showAnnotationDialog() {
        /**
         * 显示注释输入框
         * */
        String defaultText = "";
        Utils.DialogInput.showInput(this, defaultText, R.string.aar_ultrasound_annotation_title,
           R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, true, true, true, (confirm, text) -> {
                if (confirm){
                    measureCallback.setText(text);
                } else {
                    measureCallback.setText("");
                }
                sampleView.refreshView();
            }, null);
    }

    /**
     * Mode 0 is B. Both refreshInfoText calls are needed: the true call sets which labels are
     * visible, and the false call fills their texts.
     */
    private void setModeB() {
        /**
         * 快捷切换为B模式
         * */
        mode.setMode(0);
        refreshControls(true, true);
        refreshInfoText(true);
        refreshInfoText(false);
        refreshGrayBars();
    }

    /**
     * Mode 8 is CDFI; the refresh sequence matches setModeB.
     */
    private void setModeCdfi() {
        /**
         * 快捷切换为CDFI模式
         * */
        mode.setMode(8);
        refreshControls(true, true);
        refreshInfoText(true);
        refreshInfoText(false);
        refreshGrayBars();
    }

    /**
     * Mode 11 is PW; the refresh sequence matches setModeB.
     */
    private void setModePw() {
        /**
         * 快捷切换为PW模式
         * */
        mode.setMode(11);
        refreshControls(true, true);
        refreshInfoText(true);
        refreshInfoText(false);
        refreshGrayBars();
    }

    /**
     * Keeps the current part and sub-part and changes only the style index. Only states are
     * refreshed, which re-checks the chosen slot.
     */
    private void applyPreset(final int index) {
        /**
         * 设置Preset索引
         * */
        settingPreset.setPreset(partPreset.getPartIndex(), subPartPreset.getSubPartIndex(), index);
        refreshControls(true, false);
    }

    /**
     * Reached only when the patient area was made clickable; the patient passed along may be null.
     */
    private void openBrowse() {
        /**
         * 打开浏览页面
         * */
        ActivityJump.UltrasoundToBrowse.start(this, patient);
    }

    private void openNavigation(){
        /**
         * 打开导航界面
         * */
        Intent intent = new Intent(UltrasoundActivity.this, NavigationActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the result, finishes, then releases timers, drawing and the wake lock. onDestroy later
     * stops the timers again, which does nothing because each stop method nulls its field.
     */
    private void quit(){
        /**
         * 退出超声界面
         * */
        putReportResult();
        super.finish();
        releaseResources();
    }

    /**
     * Passes the signature path, the auto-quit and HTML flags, and the patient to the report
     * screen. When it returns with a saved report, onActivityResult closes this screen the same
     * way quit does.
     */
    private void openReport() {
        /**
         * 打开报告编辑
         * */
        ActivityJump.UltrasoundToReport.start(UltrasoundActivity.this, signPath, autoQuitAfterPdf, useHtmlReport, patient);
    }

    /**
     * Static form of the GlobalConfig release that onDestroy also performs.
     */
    public static void releaseConfig() {
        /**
         * 释放全局配置
         * */
        GlobalConfig.releaseResources();
    }

    /**
     * Cancelling and nulling here lets startInfoTimer call this first, so at most one info timer
     * runs at a time.
     */
    private void stopInfoTimer() {
        // 停止定时器(参数信息)
        if (infoTimer != null) {
            infoTimer.cancel();
            infoTimer = null;
        }
    }

    /**
     * The null check lets this run from both releaseResources and onDestroy without acting twice.
     */
    private void stopFreezeTimer() {
        /**
         * 停止定时器(250毫秒检一次)
         * */
        if (freezeTimer != null) {
            freezeTimer.cancel();
            freezeTimer = null;
        }
    }

    /**
     * Same null-and-cancel pattern. The clock timer is started in onCreate and stopped only
     * through this method.
     */
    private void stopTimeTimer() {
        /**
         * 停止定时器(1秒检一次)
         * */
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
    }

    /**
     * Writes only when the probe configured successfully, so a failed configuration leaves the
     * last good part, sub-part and style in storage. loadPresetMemory reads the same three keys.
     */
    private void savePresetMemory(){
        /**
         * 记住当前的部位、亚部位和样式
         * */
        if (probeCollection.isStatusSuccessful()) {
           Utils.SharedPreferences.putInt("memory_preset_part", partPreset.getPartIndex());
           Utils.SharedPreferences.putInt("memory_preset_sub_part", subPartPreset.getSubPartIndex());
           Utils.SharedPreferences.putInt("memory_preset_style", stylePreset.getStyleIndex());
       }
    }

    /**
     * Static, so it needs no instance. The two extra locales passed along are English and
     * Simplified Chinese.
     */
    public static void setLanguage(Locale locale, Locale defaultLocale) {
        /**
         * 设置应用语言(支持英文和简体中文)
         * */
        Utils.Language.setLocales(locale, defaultLocale, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE);
    }

    /**
     * Called on each successful configuration with the plugin path taken from the message
     * argument. Sizes are converted from dp, so on a density-2 screen the 14dp direction marker
     * becomes 28 by 28 pixels. Cine storage is capped at 256 frames here as well.
     */
    private void initOverlays(String pluginPath) {
        // 设置默认字型
        String fontPath = pluginPath + "/fonts/DroidSansFallback.ttf";
        // 设置动态存储最大帧数
        cine.setMaxCount(256);
        // 方向标记尺寸
        int textPixel = Utils.Display.dpToPx(this, 14);
        // 设置方向标记
        HS_OverlayDirect overlayDirect = new HS_OverlayDirect();
        // The direction marker is sized as a square of the 14dp text size.
        overlayDirect.setNearDSC(true);
        overlayDirect.setSize(new HS_Size(textPixel, textPixel));
        // 设置标尺样式(线段和字体宽度)
        int lengthHorzLarge = Utils.Display.dpToPx(this, Utils.Display.isTablet(this) ? 8 : 6);
        // Tablets get longer ruler ticks, 8dp major and 4dp minor instead of 6dp and 3dp. The same
        // pair serves the horizontal and vertical rulers.
        int lengthHorzSmall = Utils.Display.dpToPx(this, Utils.Display.isTablet(this) ? 4 : 3);
        // penDash, 8dp, is used below as the size argument of both ruler fonts.
        float penWidth = Utils.Display.dpToPx(this, 1);
        float penDash = Utils.Display.dpToPx(this, 8);
        HS_OverlayRuler overlayRuler = new HS_OverlayRuler();
        // 水平尺最大、最小长度
        overlayRuler.setHorzLength(lengthHorzLarge, lengthHorzSmall);
        // 垂直尺最大、最小长度
        overlayRuler.setVertLength(lengthHorzLarge, lengthHorzSmall);
        // 设置水平标尺画笔
        overlayRuler.setHorzPen(new HS_Pen(this, R.color.ultrasound_main_text_enable, penWidth, 0, 0, 0, 0));
        // 设置垂直标尺画笔
        overlayRuler.setVertPen(new HS_Pen(this, R.color.ultrasound_main_text_enable, penWidth, 0, 0, 0, 0));
        // 设置水平标尺字体
        overlayRuler.setHorzFont(new HS_Font(this, R.color.ultrasound_main_text_enable, fontPath, penDash, false, 72));
        // 设置垂直标尺字体
        overlayRuler.setVertFont(new HS_Font(this, R.color.ultrasound_main_text_enable, fontPath, penDash, false, 72));
        // 设置垂直刻度深度
        overlayRuler.setVertDepth(2);
        // 设置标尺最小间距
        overlayRuler.setMinSpace(Utils.Display.dpToPx(this, 7));
        // M模取样线
        float mSampleThickness = Utils.Display.dpToPx(this, 1);
        // The M sample pens share thickness, cap and dash values; the fixed pen takes the operated
        // color and the active pen the operating color.
        float mSampleCap = Utils.Display.dpToPx(this, 1);
        float mSampleDash = Utils.Display.dpToPx(this, 2);
        HS_OverlayMSample overlayMSample = new HS_OverlayMSample();
        overlayMSample.setLinePenFixed(new HS_Pen(this, R.color.ultrasound_sdk_operated, mSampleThickness, mSampleCap, mSampleDash, 0, 0));
        overlayMSample.setLinePenActive(new HS_Pen(this, R.color.ultrasound_sdk_operating, mSampleThickness, mSampleCap, mSampleDash, 0, 0));
        // 成像定位
        HS_OverlayLocation overlayLocation = new HS_OverlayLocation();
        overlayLocation.setDotRadius(Utils.Display.dpToPx(this, 1.5f));
        // 设置焦点
        HS_OverlayFocus overlayFocus = new HS_OverlayFocus();
        float zoomThickness = Utils.Display.dpToPx(this, 1);
        // The focus pen reuses the 1dp thickness held in zoomThickness.
        overlayFocus.setPen(new HS_Pen(this, R.color.ultrasound_main_text_enable, zoomThickness, 0, 0, 0, 0));
        overlayFocus.setSize(Utils.Display.dpToPx(this, 4));
        // 设置缩放
        float zoomSrcThickness = Utils.Display.dpToPx(this, 1);
        float zoomSrcCap = Utils.Display.dpToPx(this, 1);
        float zoomSrcDash = Utils.Display.dpToPx(this, 2);
        HS_OverlayZoom overlayZoom = new HS_OverlayZoom();
        // The zoom source and target outlines differ only by color: operating for the source and
        // operated for the destination.
        overlayZoom.setPenOrg(new HS_Pen(this, R.color.ultrasound_sdk_operating, zoomSrcThickness, zoomSrcCap, zoomSrcDash, 0, 0));
        overlayZoom.setPenDst(new HS_Pen(this, R.color.ultrasound_sdk_operated, zoomSrcThickness, zoomSrcCap, zoomSrcDash, 0, 0));
        // The local zoom window is 192dp wide, and its scale text uses a 10dp font.
        overlayZoom.setWidthLocal(Utils.Display.dpToPx(this, 192));
        overlayZoom.setScaleFont(new HS_Font(this, R.color.ultrasound_sdk_operated, fontPath, Utils.Display.dpToPx(this, 10), false, 72));
        // 设置多普勒
        float cdfiBorderThickness = Utils.Display.dpToPx(this, 0.5f);
        float cdfiBorderCap = Utils.Display.dpToPx(this, 0.5f);
        float cdfiBorderDash = Utils.Display.dpToPx(this, 0.5f);
        // The Doppler overlay is the shared field, not a local object like the other overlays
        // here. Its ROI handles use a 2dp radius and its touch targets a 30dp finger radius.
        dopplerOverlay.setRoiDisplayRadius(Utils.Display.dpToPx(this, 2f));
        dopplerOverlay.setFingerRadius(Utils.Display.dpToPx(this, 30));
        // The CDFI border pens use 0.5dp for thickness, cap and dash alike.
        dopplerOverlay.setLinePenFixed(new HS_Pen(this, R.color.ultrasound_sdk_operated, cdfiBorderThickness, cdfiBorderCap, cdfiBorderDash, 0, 0));
        dopplerOverlay.setLinePenActive(new HS_Pen(this, R.color.ultrasound_sdk_operating, cdfiBorderThickness, cdfiBorderCap, cdfiBorderDash, 0, 0));
        dopplerOverlay.setSampleVolumeLength(Utils.Display.dpToPx(this, 10));
        dopplerOverlay.setSampleCorrectionAngleLength(Utils.Display.dpToPx(this, 60));
        dopplerOverlay.setSampleCorrectionAngleRadius(Utils.Display.dpToPx(this, 2));
        dopplerOverlay.setEnvelopePen(new HS_Pen(this, R.color.ultrasound_sdk_operated, cdfiBorderThickness, 0, 0, 0, 0));
        dopplerOverlay.setEnvelopeCyclePen(new HS_Pen(this, R.color.ultrasound_sdk_operating, cdfiBorderThickness, 0, 0, 0, 0));
        // The cycle border pen passes 5dp and 3dp in the two positions that are 0 for the plain
        // envelope pens above.
        dopplerOverlay.setEnvelopeCycleBorderPen(new HS_Pen(this, R.color.ultrasound_sdk_operating, cdfiBorderThickness, Utils.Display.dpToPx(this, 5), Utils.Display.dpToPx(this, 3), 0, 0));
        dopplerOverlay.setEnvelopeFont(new HS_Font(this, R.color.ultrasound_main_text_enable, fontPath, Utils.Display.dpToPx(this, 11), false, 72));
        // 设置测量
        float measureThickness = Utils.Display.dpToPx(this, 1);
        // Measurement pens use 1dp thickness, with 5dp and 3dp in the next two pen arguments.
        float measureDash = Utils.Display.dpToPx(this, 5);
        float measureSpace = Utils.Display.dpToPx(this, 3);
        HS_OverlayMeasure overlayMeasure = new HS_OverlayMeasure();

        // 是否支持手动测量
        overlayMeasure.setFingerSupport(true);
        // 是否显示手动测量符号
        overlayMeasure.setFingerShow(true);
        // 手动测量时手指与测量点的距离
        overlayMeasure.setFingerDistance(Utils.Display.dpToPx(this, 70));
        // 手动测量十字的尺寸
        overlayMeasure.setFingerCrossSize(Utils.Display.dpToPx(this, 15));
        // 手动测量十字的笔型
        overlayMeasure.setFingerCrossPen(new HS_Pen(this, R.color.ultrasound_sdk_operating, measureThickness, measureThickness, measureThickness, 0, 0));
        // 设置默认端点尺寸
        overlayMeasure.setDefaultCap(Utils.Display.dpToPx(this, 4.5f), Utils.Display.dpToPx(this, 7), Utils.Display.dpToPx(this, 7));
        // 设置默认的测量结果次序字体
        overlayMeasure.setDefaultFontOrder(new HS_Font(this, R.color.ultrasound_sdk_operating, fontPath, Utils.Display.dpToPx(this, 14), false, 72));
        // 设置默认的测量结果文字字体
        overlayMeasure.setDefaultFontCaret(new HS_Font(this, R.color.ultrasound_sdk_operating, fontPath, Utils.Display.dpToPx(this, 14), false, 72));
        // 设置默认画笔
        overlayMeasure.setDefaultPen(
            new HS_Pen(this, R.color.ultrasound_sdk_operating, measureThickness, measureDash, measureSpace, 0, 0),
            new HS_Pen(this, R.color.ultrasound_sdk_operated, measureThickness, measureDash, measureSpace, 0, 0),
            new HS_Pen(this, R.color.ultrasound_sdk_operating, measureThickness, measureDash, measureSpace, 0, 0),
            new HS_Pen(this, R.color.ultrasound_sdk_operating, measureThickness, measureDash, measureSpace, 0, 0));
        // 设置默认的测量箭头缩放
        overlayMeasure.setDefaultArrowScale(Utils.Display.getDensity(this));
        // 设置默认的测量角度缩放
        overlayMeasure.setDefaultAngleScale(Utils.Display.getDensity(this));
        // 设置手势动作
        HS_OverlayMouseAction overlayMouseAction = new HS_OverlayMouseAction();
        overlayMouseAction.setGestureShow(true);
        // The gesture pen is 2dp thick, with 5dp and 3dp in the following two arguments.
        overlayMouseAction.setGesturePen(new HS_Pen(this, R.color.ultrasound_sdk_operating, Utils.Display.dpToPx(this, 2), Utils.Display.dpToPx(this, 5),Utils.Display.dpToPx(this, 3),0, 0));
        overlayMouseAction.setGestureMargin(Utils.Display.dpToPx(this, 20));
        // Arrow scales use the raw display density, not a dp conversion, matching the measurement
        // arrow and angle scales.
        overlayMouseAction.setGestureArrowScale(Utils.Display.getDensity(this));
        overlayMouseAction.setGestureRadiusInner(Utils.Display.dpToPx(this, 5));
        overlayMouseAction.setGestureRadiusOuter(Utils.Display.dpToPx(this, 30));
        overlayMouseAction.setGestureRadiusArc(Utils.Display.dpToPx(this, 30));
        // 设置手势动作移动距离
        overlayMouseAction.setMobilityOfMSpeed((int) Utils.Display.toPixels(this, 5, 20));
        // Each mobility value goes through Utils.Display.toPixels with two arguments. The PW
        // baseline and the steer angle use 10, where the other four use 20.
        overlayMouseAction.setMobilityOfPWBaseline((int) Utils.Display.toPixels(this, 5,10));
        overlayMouseAction.setMobilityOfSteerAngle((int) Utils.Display.toPixels(this, 5, 10));
        overlayMouseAction.setMobilityOfPWSpeed((int) Utils.Display.toPixels(this, 5, 20));
        overlayMouseAction.setMobilityOfDepth((int) Utils.Display.toPixels(this, 5, 20));
        overlayMouseAction.setMobilityOfScale((int) Utils.Display.toPixels(this, 5, 20));
    }

    /**
     * The log file goes to Ultrasound/sdkLog.txt under the storage root, and the log is reset
     * after being enabled. This is called only when storage permission is reported granted, from
     * onCreate or onRequestPermissionsResult.
     */
    private void initLogging(){
        /**
         * 配置SDK日志输出
         * */
        debug.log_setFile(Utils.IO.getStoragePath() + "/Ultrasound/sdkLog.txt");
        debug.log_setEnable(true);
        debug.log_reset();
    }

    /**
     * Phones use the phone body-mark image and all other devices the other one. Passing null
     * clears it, which is how a part change and configuration success reset the mark.
     */
    private void showBodyMark(Bitmap bmp) {
          /**
          * 更新体标
          * */
        if (Utils.Display.isPhone(UltrasoundActivity.this)) {
            bodyMarkPhoneImage.setImageBitmap(bmp);
        } else {
            bodyMarkIpadImage.setImageBitmap(bmp);
        }
    }

    /**
     * While the probe is not configured, only the configuring panel is shown and all other work is
     * skipped. refreshState recalculates visibility and enabled flags from the run, play, patient
     * and measurement state, and refreshValue rewrites numbers and icons. Callers choose the
     * halves they need; frame stepping, for example, passes false, true.
     */
    private void refreshControls(boolean refreshState, boolean refreshValue) {
        /**
         * 刷新控制栏
         * refreshState 刷新控件的可见、可用状态
         * refreshValue 刷新控件显示的数值
         * */
        boolean success = probeCollection.isStatusSuccessful();
        // The two panels exclude each other: configure1 while configuring or failed, configure2
        // once the probe collection reports success.
        configure1Layout.setVisibility(success ? View.GONE : View.VISIBLE);
        configure2Layout.setVisibility(success ? View.VISIBLE : View.GONE);
        if (configure2Layout.getVisibility() == View.VISIBLE) {
            boolean run = freeze.isRun();
            boolean play = cine.isPlay();
            // A patient counts only when its folder, the patient id from the intent, is non-empty;
            // otherwise the report button stays disabled.
            boolean hasPatient = patient != null && !patient.getFolder().isEmpty();
            // With any measurement present, cine navigation is disabled and the float button is
            // attached in its place.
            boolean hasMeasure = !measureQuery.isEmpty();
            if (!refreshState) {
                // These two depend on the current cine index, so they are recomputed even
                // when only values change. At the first frame, Previous is disabled; at the last
                // frame, Next is disabled.
                cinePrevButton.setEnabled(!run && !hasMeasure && cine.getIndex() > cineSlider.getMinValue());
                cineNextButton.setEnabled(!run && !hasMeasure && cine.getIndex() < cineSlider.getMaxValue());
            } else {
                // The quick bar is hidden only when a user-defined preset is active on a non-color
                // probe; otherwise it shows style slots, mode buttons, or both.
                if (!userDefinedPreset.isSystem() && !probeCollection.getProbe().isColor()) {
                    quickLayout.setVisibility(View.GONE);
                } else {
                    quickLayout.setVisibility(View.VISIBLE);
                    int styleIndex = stylePreset.getStyleIndex();
                    String[] styleArray = stylePreset.getStyleArray(partPreset.getPartIndex(), subPartPreset.getSubPartIndex());
                    int shown;
                    // Style slots are filled only for a system preset with a non-empty style
                    // array. They are enabled only while running with update off, and the slot at
                    // the current style index is checked.
                    if (userDefinedPreset.isSystem() && styleArray != null && styleArray.length > 0) {
                        for (int i = 0; i < styleArray.length; i++) {
                            presetButtons[i].setVisibility(View.VISIBLE);
                            presetButtons[i].setEnabled(run && !mode.isUpdate());
                            presetButtons[i].setText(styleArray[i]);
                            presetButtons[i].setChecked(styleIndex == i);
                        }
                        // shown counts the filled slots, and the loop below hides the rest: three
                        // styles leave slot 3 hidden, and no styles hide all four.
                        shown = styleArray.length;
                    } else {
                        shown = 0;
                    }
                    // 隐藏未使用的预设按钮
                    for (; shown < 4; shown++) {
                        presetButtons[shown].setVisibility(View.GONE);
                    }
                    quickModeB.setVisibility(probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    // B is enabled only while a color mode is active, and CDFI and PW only when
                    // they are not already current; all three also need imaging to be running.
                    quickModeB.setEnabled(run && mode.isColor());
                    quickModeCdfi.setVisibility(probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    quickModeCdfi.setEnabled(run && !mode.isModeCDFI());
                    quickModePw.setVisibility(probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    quickModePw.setEnabled(run && !mode.isModePW());
                }
                reportButton.setEnabled(hasPatient);
                probeBattery.setVisibility(battery.isSupport() ? View.VISIBLE : View.GONE);
                modeButton.setEnabled(run);
                partButton.setEnabled(run);
                // Measuring needs a frozen image that is not playing back.
                measureButton.setEnabled(!run && !play);
                modeBGrayBar.setEnabled(run);
                cdfiGrayBar.setEnabled(run);
                pwGrayBar.setEnabled(run);
                // INVISIBLE rather than GONE keeps the gain panel's space reserved while it is
                // hidden on freeze.
                gainLayout.setVisibility(run ? View.VISIBLE : View.INVISIBLE);
                gainSlider.setEnabled(run && !play);
                paramsButton.setEnabled(run);
                // Update appears only while running in a mode with W, and auto-calc only while
                // update is on.
                updateButton.setVisibility(run && mode.hasW() ? View.VISIBLE : View.GONE);
                updateButton.setChecked(mode.isUpdate());
                autoCalcButton.setVisibility(run && mode.isUpdate() ? View.VISIBLE : View.GONE);
                autoCalcButton.setChecked(mode.isEnvelope());
                locationButton.setVisibility(run && mode.isModeB() ? View.VISIBLE : View.GONE);
                locationButton.setChecked(location.isOpened());
                flipButton.setVisibility(run && mode.hasB() ? View.VISIBLE : View.GONE);
                flipButton.setChecked(flip.getValue());
                mirrorButton.setVisibility(run && mode.hasB() ? View.VISIBLE : View.GONE);
                mirrorButton.setChecked(mirror.getValue());
                // The cine panel is the counterpart of the gain panel: visible only while frozen.
                cineLayout.setVisibility(!run ? View.VISIBLE : View.INVISIBLE);
                cinePlayButton.setEnabled(!run && !hasMeasure);
                // Example: with 120 frames the slider spans 0 to 119. At index 0 Previous is
                // disabled, and at 119 Next is disabled.
                cinePrevButton.setEnabled(!run && !hasMeasure && cine.getIndex() > cineSlider.getMinValue());
                cineNextButton.setEnabled(!run && !hasMeasure && cine.getIndex() < cineSlider.getMaxValue());
                cineSlider.setEnabled(!run && !hasMeasure);
                cineFrameIndex.setEnabled(!run && !hasMeasure);
                cineFrameCount.setEnabled(!run && !hasMeasure);
                // Saving a cine needs a frozen, non-playing state, but unlike navigation it is
                // allowed with measurements present.
                cineSaveButton.setEnabled(!run && !play);
                // The float button is attached only while frozen with measurements present; its
                // single tap removes the last measurement.
                floatButton.attachToView(!run && hasMeasure, sampleView);
            }
            if (refreshValue) {
                freezeButton.setImageDrawable(Utils.Display.getDrawable(this,
                        run ? R.drawable.helper_icon_run : R.drawable.helper_icon_freeze));
                if (mode.isModeCDFI()) {
                    gainSlider.setValue(dopplerGain.getIndex("CDFI"));
                } else if (mode.isModePW()) {
                    gainSlider.setValue(dopplerGain.getIndex("PW"));
                } else {
                    gainSlider.setValue(gain.getIndex());
                }
                // The frame count goes to both the gain side bar and the cine panel, and the frame
                // index is shown one-based.
                gainFrameCount.setText(Utils.Str.format3("%d", cine.getSize()));
                cineSlider.setValue(cine.getIndex());
                cineFrameIndex.setText(Utils.Str.format3("%d", cine.getIndex() + 1));
                cineFrameCount.setText(Utils.Str.format3("%d", cine.getSize()));
                cinePlayButton.setImageDrawable(Utils.Display.getDrawable(this,
                        play ? R.drawable.helper_icon_cine_pause : R.drawable.helper_icon_cine_play));
            }
        }
    }

    /**
     * Turns the error widgets on and sets the message. showMethod false hides the method hint,
     * which happens for error code 34.
     */
    private void showConfigError(String message, boolean showMethod) {
        /**
         * 显示配置错误信息
         * */
        configure1Flag.setVisibility(View.VISIBLE);
        configureError.setVisibility(View.VISIBLE);
        configureMethod.setVisibility(!showMethod ? View.GONE : View.VISIBLE);
        configureError.setText(message);
    }

    /**
     * The layouts use INVISIBLE, so their space stays reserved. Labels are rewritten only for the
     * parts the mode contains, while the B bar's colors are refreshed on every call.
     */
    private void refreshGrayBars() {
        /**
         * 刷新色阶条及多普勒速度标尺
         * */
        cdfiGrayLayout.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.INVISIBLE);
        pwGrayLayout.setVisibility(mode.hasW() ? View.VISIBLE : View.INVISIBLE);
        modeBGrayBar.updateColors();
        if (mode.hasCDFI()) {
            // Adding 0.05 before the one-decimal format pushes the label upward: a scale speed of
            // 0.42 is formatted from 0.47 and reads +0.5, with -0.5 at the bottom.
            cdfiGrayTop.setText(Utils.Str.format3("+%.1f", dopplerScale.getSpeed("CDFI") + 0.05));
            cdfiGrayBar.updateColors();
            cdfiGrayBottom.setText(Utils.Str.format3("-%.1f", dopplerScale.getSpeed("CDFI") + 0.05));
        }
        if (mode.hasW()) {
            pwGrayTop.setText(Utils.Str.format3("+%.1f", dopplerScale.getSpeed("PW") + 0.05));
            pwGrayBar.updateColors();
            pwGrayBottom.setText(Utils.Str.format3("-%.1f", dopplerScale.getSpeed("PW") + 0.05));
        }
    }

    /**
     * Visibility and text are separate passes. Callers that change the mode call both, while the
     * info timer, gain changes and popup refreshes call only the text pass.
     */
    private void refreshInfoText(boolean refreshVisibility) {
        /**
         * 刷新参数信息
         * refreshVisibility 为true时只刷新可见性，否则刷新文字
         * */
        if (refreshVisibility) {
            modeBInfo.setVisibility(View.VISIBLE);
            modeBFreqInfo.setVisibility(View.VISIBLE);
            modeBPartInfo.setVisibility(View.VISIBLE);
            modeBGainInfo.setVisibility(View.VISIBLE);
            modeBDynRangeInfo.setVisibility(View.VISIBLE);
            modeBColorizeInfo.setVisibility(View.VISIBLE);
            modeBFpsInfo.setVisibility(View.VISIBLE);
            modeBMiInfo.setVisibility(View.VISIBLE);
            modeBTiInfo.setVisibility(View.VISIBLE);
            cdfiInfo.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.GONE);
            cdfiGainInfo.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.GONE);
            cdfiPrfInfo.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.GONE);
            // The wall-filter labels also require a linear probe.
            cdfiWfInfo.setVisibility(mode.hasCDFI() && probeCollection.getProbe().isLinear() ? View.VISIBLE : View.GONE);
            cdfiSteerInfo.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.GONE);
            cdfiMapInfo.setVisibility(mode.hasCDFI() ? View.VISIBLE : View.GONE);
            pwInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwGainInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwDynRangeInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwPrfInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwWfInfo.setVisibility(mode.hasW() && probeCollection.getProbe().isLinear() ? View.VISIBLE : View.GONE);
            pwSteerInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwMapInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwSpeedInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwSvInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwCaInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
            pwVolumeInfo.setVisibility(mode.hasW() ? View.VISIBLE : View.GONE);
        } else {
            if (mode.hasB()) {
                modeBFreqInfo.setText(Utils.Str.format3("Frq %.1fMHz", freq.getValue()));
                modeBPartInfo.setText(subPartPreset.getSubPartName());
                modeBGainInfo.setText(Utils.Str.format3("Gn %d", gain.getValue()));
                modeBDynRangeInfo.setText(Utils.Str.format3("DR %d", dynRange.getValue()));
                modeBColorizeInfo.setText(Utils.Str.format3("Colorize %d", colorMap.getIndex()));
                // Adding 0.5 before the zero-decimal format: 24.3 fps is formatted from 24.8 and
                // shows FPS 25.
                modeBFpsInfo.setText(Utils.Str.format3("FPS %.0f", fps.getFpsCaller(true) + 0.5));
                // A zero MI hides its label, and only the visibility pass shows it again; its text
                // is still written.
                if (mi.getMI() == 0.0) {
                    modeBMiInfo.setVisibility(View.GONE);
                }
                modeBMiInfo.setText(Utils.Str.format3("MI %.1f", mi.getMI()));
                modeBTiInfo.setText(Utils.Str.format3("TI %.1f", ti.getTI()));
            }
            if (mode.hasCDFI()) {
                cdfiGainInfo.setText(Utils.Str.format3("Gn %d", dopplerGain.getValue("CDFI")));
                // The scale value is divided by 1000 for the kHz label, so 2500 shows PRF 2.5kHz.
                cdfiPrfInfo.setText(Utils.Str.format3("PRF %.1fkHz", dopplerScale.getValue("CDFI") / 1000.0));
                cdfiWfInfo.setText(Utils.Str.format3("WF %dHz", dopplerWallFilter.getValue("CDFI")));
                cdfiSteerInfo.setText(Utils.Str.format3("Steer %.0f", dopplerSteerAngle.getValue()));
                cdfiMapInfo.setText(Utils.Str.format3("Map %d", dopplerColorMap.getIndex("CDFI")));
            }
            if (mode.hasW()) {
                pwGainInfo.setText(Utils.Str.format3("Gn %d", dopplerGain.getValue("PW")));
                pwDynRangeInfo.setText(Utils.Str.format3("DR %d", dopplerDynRange.getValue()));
                pwPrfInfo.setText(Utils.Str.format3("PRF %.1fkHz", dopplerScale.getValue("PW") / 1000.0));
                pwWfInfo.setText(Utils.Str.format3("WF %dHz", dopplerWallFilter.getValue("PW")));
                pwSteerInfo.setText(Utils.Str.format3("Steer %.0f", dopplerSteerAngle.getValue()));
                pwMapInfo.setText(Utils.Str.format3("Map %d", dopplerColorMap.getIndex("PW")));
                pwSpeedInfo.setText(Utils.Str.format3("Speed %d", dopplerSpeed.getIndex()));
                // The sample volume is read with argument 1.
                pwSvInfo.setText(Utils.Str.format3("SV %.1fmm", dopplerSampleVolume.getValue(1)));
                pwCaInfo.setText(Utils.Str.format3("CA %.1f", dopplerCorrectionAngle.getValue()));
                pwVolumeInfo.setText(Utils.Str.format3("Volume %d", dopplerVolume.getValue()));
            }
        }
    }

    /**
     * Builds one line from all results, and only while frozen; while running the text is cleared.
     * Values of one result are joined with a comma, and results with a semicolon and four spaces,
     * so [[a],[b,c]] gives "a;    b, c". A null value array adds nothing but keeps its separator.
     */
    private void refreshMeasureText() {
        /**
         * 刷新测量结果文字(仅冻结时显示)
         * */
        StringBuilder builder = new StringBuilder();
        if (freeze.isFreeze()) {
            for (int i = 0; i < measureResult.getCount(); i++) {
                if (i != 0) {
                    builder.append(";    ");
                }
                String[] values = measureResult.getValueString(i);
                if (values != null) {
                    for (int j = 0; j < values.length; j++) {
                        if (j != 0) {
                            builder.append(", ");
                        }
                        builder.append(values[j]);
                    }
                }
            }
        }
        measureText.setText(builder);
    }

    /**
     * Saves the remembered presets, clears measurements and their text, stops all three timers,
     * and freezes the image before drawing stops. It then detaches the measurement callback, drops
     * the wake lock and unregisters from messages, after which this screen receives no more
     * messages.
     */
    private void releaseResources() {
         /**
          * 释放资源
          * */
        savePresetMemory();
        // 清除测量结果
        measureRemove.clear();
        measureText.setText("");
        // 取消计时器
        stopFreezeTimer();
        stopInfoTimer();
        stopTimeTimer();
        // 冻结图像
        freeze.setFreeze();
        // 停止计算电量
        probeBattery.release();
        phoneBattery.release();
        // 停止生图
        sampleView.stopDrawing();
        // 清除测量信息的回调函数
        measureCallback.setDetachCallback();
        // 释放屏幕常亮锁
        Utils.WakeLock.release();
        PostMessageGlobal.unregister(UltrasoundActivity.class);
    }

    /**
     * Does nothing without a patient, so the title keeps whatever the layout holds.
     */
    private void refreshPatientInfo(){
        /**
         * 刷新患者参数信息
         * */
        if (patient != null) {
            titlePatientId.setText(patient.getFolder());
            titlePatientName.setText(patient.getName());
            titlePatientSex.setText(patient.getSexText(this));
            titlePatientAge.setText(patient.getAgeText(this));
        }
    }

    /**
     * Runs every second through OnUpdateTime. Chinese locales get year-first order and all others
     * month-first, and the clock uses 24-hour time.
     */
    private void refreshDateTime() {
        /**
         * 刷新存储空间和当前时间信息
         * */
        titleSdCard.setText(Utils.Disk.getAvailableSizeText());
        if (Utils.Language.getCurrentLocale(this).getLanguage().equals(Locale.CHINESE.getLanguage())) {
            titleDate.setText(Utils.DateTime.formatNow("yyyy/MM/dd"));
        } else {
            titleDate.setText(Utils.DateTime.formatNow("MM/dd/yyyy"));
        }
        titleTime.setText(Utils.DateTime.formatNow("HH:mm:ss"));
    }

    /**
     * Missing keys fall back to part 0, sub-part 0 and style 0. This is called after configuration
     * succeeds, matching savePresetMemory, which writes only after success.
     */
    private void loadPresetMemory() {
        /**
         * 恢复记住的部位、亚部位和样式
         * */
        settingPreset.setPreset(Utils.SharedPreferences.getInt("memory_preset_part", 0),
                Utils.SharedPreferences.getInt("memory_preset_sub_part", 0),
                Utils.SharedPreferences.getInt("memory_preset_style", 0));
    }

    /**
     * Runs once before the next draw. The listener removes itself on its first call, so later
     * frames are untouched, and returning true lets that frame draw. The stretch happens only if
     * the quick bar measured at least as tall as the image; it then matches the parent height.
     */
    private void adjustLayoutHeight() {
        /**
         * 快捷栏不低于超声画面时，快捷按钮均分高度
         * */
        sampleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sampleView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (quickLayout.getMeasuredHeight() >= sampleView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams layoutParams = quickLayout.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    quickLayout.setLayoutParams(layoutParams);
                    for (int i = 0; i < quickButtonsLayout.getChildCount(); i++) {
                        View child = quickButtonsLayout.getChildAt(i);
                        if (child.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                            // Height 0 with weight 1 makes the LinearLayout share the stretched
                            // height equally among the buttons visible at this moment; hidden ones
                            // keep their parameters.
                            childParams.height = 0;
                            childParams.weight = 1.0F;
                            child.setLayoutParams(childParams);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Anchored to the body-mark button; the chosen bitmap comes back through showBodyMark.
     */
    private void showBodyMarkPopup(){
        /**
         * 点体标区域弹出体标
         * */
        PopupOfBodyMark.showAnchored(this, bodyMarkButton, Gravity.RIGHT | Gravity.BOTTOM, 0, bmp -> showBodyMark(bmp));
    }

    /**
     * Triggered by the float button's single tap. After removal, the state refresh re-enables cine
     * navigation once no measurement is left.
     */
    private void removeLastMeasure() {
        /**
         * 删除最后一个测量
         * */
        measureRemove.removeLast();
        sampleView.refreshView();
        refreshMeasureText();
        refreshControls(true, false);
    }

    /**
     * kind is the mode number: 0 for B, 8 for CDFI, 11 for PW, and other values do nothing. Each
     * choice writes the SDK color map and recolors only the matching bar.
     */
    private void showColorPopup(int kind) {
        /**
         * 显示色阶弹窗
         * */
        switch (kind) {
            case 0:// B模色阶
                PopupOfColors.showAnchored(this, modeBGrayBar, Gravity.RIGHT | Gravity.TOP, 100, kind, value -> {
                    colorMap.setIndex(value);
                    modeBGrayBar.updateColors();
                });
                break;
            case 8:// CDFI 色阶
                PopupOfColors.showAnchored(this, cdfiGrayBar, Gravity.RIGHT | Gravity.TOP, 100, kind, value -> {
                    dopplerColorMap.setIndex("CDFI", value);
                    cdfiGrayBar.updateColors();
                });
                break;
            case 11:// PW 色阶
                PopupOfColors.showAnchored(this, pwGrayBar, Gravity.RIGHT | Gravity.TOP, 100, kind, value -> {
                    dopplerColorMap.setIndex("PW", value);
                    pwGrayBar.updateColors();
                });
                break;
            default:
                break;
        }
    }

    /**
     * Stops any earlier timer first. The first tick fires at once and then every 1250 ms; the
     * timer thread only posts OnUpdateInfo, and the texts are rewritten in onMessage.
     */
    private void startInfoTimer() {
        // 开启定时器(参数信息)
        stopInfoTimer();
        infoTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                PostMessageGlobal.sendText(UltrasoundActivity.class, "OnUpdateInfo");
            }
        };
        infoTimer.schedule(timerTask, 0, 1250);
    }

    /**
     * Playback is stopped and the drawing state updated before stepping one frame forward. Only
     * values are refreshed, and that pass also recomputes Previous and Next for the new index.
     */
    private void nextFrame() {
        /**
         * 设置后一帧
         * */
        if (cine.isPlay()) {
            cine.setPlay(false);
            sampleView.updateDrawState();
        }
        cine.setIndex(true, false);
        sampleView.refreshView();
        refreshControls(false, true);
    }

    /**
     * Toggles play. The state refresh then disables measuring, the gain slider and cine saving
     * while playing, and the value refresh swaps the play and pause icon.
     */
    private void playCine(){
          /**
          * 切换回放状态
          * */
        cine.setPlay();
        sampleView.updateDrawState();
        // 刷新控制栏
        refreshControls(true, true);
    }

    /**
     * Created only when the probe has a freeze button; unlike startInfoTimer, it does not stop an
     * earlier timer first. Each 250 ms tick polls the trigger and posts OnUpdateTrigger, which
     * onMessage turns into toggleFreeze.
     */
    private void startFreezeTimer() {
        /**
         * 开启定时器(250毫秒检一次)，用于探头冻结按键
         * */
        if (probeButton.isFreezeSupport()) {
            freezeTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (probeButton.isFreezeTrigger()) {
                        PostMessageGlobal.sendText(UltrasoundActivity.class, "OnUpdateTrigger");
                    }
                }
            };
            freezeTimer.schedule(timerTask, 0, 250);
        }
    }

    /**
     * Mirror of nextFrame: stops playback, steps one frame back, and refreshes values and the
     * Previous and Next enabling.
     */
    private void previousFrame() {
          /**
          * 设置前一帧
          * */
        if (cine.isPlay()) {
            cine.setPlay(false);
            sampleView.updateDrawState();
        }
        cine.setIndex(false, false);
        sampleView.refreshView();
        refreshControls(false, true);
    }

    /**
     * Returns silently without a patient, because the video path comes from it. The pre-execute
     * step posts the frame count and starts saving. The background step polls while the status is
     * 1 (saving) every 5 ms and succeeds only when it ends at 3. The post step reports success or
     * failure.
     */
    private void saveCine() {
          /**
          * 保存动态录像
          * */
        if (patient == null) {
            return;
        }
        Utils.Task.builder()
            .setPreExecute(new Utils.TaskPreExecute<Void>() {
                @Override
                public void onPreExecute2(Void... voids) {
                    PostMessageGlobal.sendOne(UltrasoundActivity.class, "OnSaveCineStart", cine.getSize());
                    cine.save(patient.getVideoPath());
                }
            })
            .setBackground(new Utils.TaskDoInBackground<Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground2(Utils.TaskPublishProgress<Void> progressFunc, Void... voids) {
                    boolean taskReult = false;
                    // 保存中(1)时持续上报进度
                    while (cine.getSaveResult() == 1) {
                        // Progress is shifted by one, so a reported 0 shows as 1.
                        PostMessageGlobal.sendOne(UltrasoundActivity.class, "OnSaveCineProgress", cine.getSaveProgress(false) + 1);
                        SystemClock.sleep(5);
                    }
                    // 保存成功为3
                    taskReult = (cine.getSaveResult() == 3);
                    return taskReult;
                }
            })
            .setPostExecute(new Utils.TaskPostExecute<Boolean, Void>() {
                @Override
                public void onPostExecute2(Boolean success, Void... voids) {
                    PostMessageGlobal.sendText(UltrasoundActivity.class, success ? "OnSaveCineSucceeded" : "OnSaveCineFailed");
                }

            })
            .executeWithPoolSize(5);
    }

    /**
     * Started in onCreate before configuration, so the clock updates even while configuring or
     * after a configuration error. The first tick is immediate, then one per second.
     */
    private void startTimeTimer() {
        /**
         * 开启定时器(1秒检一次)
         * */
        timeTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                PostMessageGlobal.sendText(UltrasoundActivity.class, "OnUpdateTime");
            }
        };
        timeTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * byUser excludes the setValue calls made by refreshControls and toggleFreeze. A user drag
     * stops playback and jumps straight to that frame index.
     */
    private void setupCineSlider() {
        /**
         * 设置回放拖动条事件
         * */
        cineSlider.setOnChangeListener((slider, value, byUser) -> {
            if (byUser) {
                // 回放时拖动/点击拖动条，强制停止回放
                if (cine.isPlay()) {
                    cine.setPlay(false);
                    sampleView.updateDrawState();
                }
                // 设置动态存储帧索引
                cine.setIndex(value);
                sampleView.refreshView();
                // 刷新控制栏
                refreshControls(false, true);
            }
        });
    }

    /**
     * The state flips, drawing follows it, playback is stopped, and then the freeze or run branch
     * prepares its panel before refreshControls reads the cine bounds. Freezing sets the slider
     * maximum to size minus one, so 120 frames give 0 to 119, and stops the info timer; running
     * restarts it. The screen is held awake only while running.
     */
    private void toggleFreeze() {
        /**
         * 切换冻结、运行状态
         * */
        // 反转冻结、运行状态
        freeze.setReverse();
        sampleView.updateDrawState();
        cine.setPlay(false);
        // 启动/停止计数器
        if (freeze.isRun()) {
            startInfoTimer();
            gainFrameCount.setText(Utils.Str.format3("%d", cine.getSize()));
        } else {
            cineSlider.setMaxValue(cine.getSize() - 1);
            cineSlider.setValue(cine.getIndex());
            cineFrameIndex.setText(Utils.Str.format3("%d", cine.getIndex() + 1));
            cineFrameCount.setText(Utils.Str.format3("%d", cine.getSize()));
            stopInfoTimer();
        }
        // 刷新控制栏
        refreshControls(true, true);
        // 刷新测量信息
        refreshMeasureText();
        // 设置屏幕常亮
        Utils.WakeLock.setHeld(this, freeze.isRun());
    }

    /**
     * Anchored at the bottom-left; the measure button is enabled only when frozen and not playing.
     */
    private void showMeasurePopup() {
        /**
         * 显示测量弹窗
         * */
        PopupOfMeasure.showAtLocation(this, 0, 0,
            Gravity.LEFT | Gravity.BOTTOM, 250);
    }

    /**
     * Groups 0 to 4 are B, BB, 4B, BM and M; CDFI and PW are groups 5 and 6 and exist only for a
     * color probe. The current mode number selects its group, and a mode outside these seven
     * leaves nothing selected.
     */
    private void showModeMenu() {
        /**
         * 模式菜单
         * */
        PopupOfMenu.Data menuData = new PopupOfMenu.Data();
        // 添加菜单组
        menuData.addGroup("B", null, null);
        menuData.addGroup("BB", null, null);
        menuData.addGroup("4B", null, null);
        menuData.addGroup("BM", null, null);
        menuData.addGroup("M", null, null);
        if (probeCollection.getProbe().isColor()) {
            menuData.addGroup("CDFI", null, null);
            menuData.addGroup("PW", null, null);
        }
        switch (mode.getMode()) {
            case 0:// B
                menuData.setSelected(0, 0);
                break;
            case 1:// BB
                menuData.setSelected(1, 0);
                break;
            case 2:// 4B
                menuData.setSelected(2, 0);
                break;
            case 4:// BM
                menuData.setSelected(3, 0);
                break;
            case 6:// M
                menuData.setSelected(4, 0);
                break;
            case 8:// CDFI
                menuData.setSelected(5, 0);
                break;
            case 11:// PW
                menuData.setSelected(6, 0);
                break;
        }
        PopupOfMenu.showAnchored(this, menuData, modeButton, Gravity.RIGHT | Gravity.TOP, 160, false, false, new PopupOfMenu.OnSelectedListener() {
            @Override
            public void onItemSelected(int g, String g_name, int c, String c_name, String c_type, boolean checked) {
                // Group index maps to mode numbers 0, 1, 2, 4, 6, 8 and 11. After a change the
                // same four refreshes as the quick mode buttons run.
                if (checked) {
                    switch (g) {
                        case 0:
                            mode.setMode(0);
                            break;
                        case 1:
                            mode.setMode(1);
                            break;
                        case 2:
                            mode.setMode(2);
                            break;
                        case 3:
                            mode.setMode(4);
                            break;
                        case 4:
                            mode.setMode(6);
                            break;
                        case 5:
                            mode.setMode(8);
                            break;
                        case 6:
                            mode.setMode(11);
                            break;
                    }
                    // 刷新控制栏、参数信息、色阶属性
                    UltrasoundActivity.this.refreshControls(true, true);
                    UltrasoundActivity.this.refreshInfoText(true);
                    UltrasoundActivity.this.refreshInfoText(false);
                    UltrasoundActivity.this.refreshGrayBars();
                } else if (g == 1 || g == 2) {
                    // 再次选择BB或4B时，循环切换活动图像
                    active.setLoop(true, true);
                }
            }

            @Override
            public void onItemClick(int g, String g_name, int c, String c_name, String c_type) {

            }
        });
    }

    /**
     * Each part group lists its sub-parts, flagged none for system ones and more for user-defined
     * ones. Only the current part gets an extra button item for adding a sub-part. Selecting a
     * sub-part applies it, and clicking a more item offers modify or delete.
     */
    private void showPartMenu() {
      /**
       * 部位菜单
       * */
            PopupOfMenu.Data menuData = new PopupOfMenu.Data();
            // 添加菜单组
            String defaultPart = partPreset.getPartName();
            String[] partArray = partPreset.getPartArray();
            for (String part : partArray) {
                List<String> list_array = new ArrayList<String>();
                List<String> list_flag = new ArrayList<String>();
                String[] subPartArray = subPartPreset.getSubPartArray(part);
                for (String subPart:subPartArray) {
                    if (userDefinedPreset.isSystem(part, subPart)) {
                        list_array.add(subPart);
                        list_flag.add("none");
                    } else {
                        list_array.add(subPart);
                        list_flag.add("more");
                    }
                }
                if (part.equals(defaultPart)) {
                    list_array.add(Utils.Display.getStringRes(this, R.string.aar_ultrasound_ui_part_user_defined));
                    list_flag.add("button");
                }
                menuData.addGroup(part, list_array, list_flag);
            }
            menuData.setSelected(partPreset.getPartIndex(), subPartPreset.getSubPartIndex());
            PopupOfMenu.showAnchored(this, menuData, partButton, Gravity.RIGHT | Gravity.TOP, 192, true, true, new PopupOfMenu.OnSelectedListener() {
                @Override
                public void onItemSelected(int g, String g_name, int c, String c_name, String c_type, boolean checked) {
                    switch (c_type) {
                        case "none":
                        case "more": {
                            // The style resets to 0 on every sub-part choice, and the body mark is
                            // cleared.
                            settingPreset.setPreset(g, c, 0);
                            UltrasoundActivity.this.refreshControls(true, true);
                            UltrasoundActivity.this.refreshGrayBars();
                            UltrasoundActivity.this.refreshInfoText(false);
                            UltrasoundActivity.this.showBodyMark(null);
                        }
                        break;
                        case "button": {
                            String oldName = "";
                            Utils.DialogInput.showInput(UltrasoundActivity.this, oldName, R.string.aar_ultrasound_ui_part_user_defined,
                                R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, true, true, true, (confirm, text) -> {
                                        // Blank input is ignored. addSubPart stores the current
                                        // part, sub-part and style under the typed name, and a
                                        // false return shows a warning instead of success.
                                        if (confirm && !Utils.Str.isBlank(text)) {
                                            boolean success = userDefinedPreset.addSubPart(partPreset.getPartIndex(), subPartPreset.getSubPartIndex(), stylePreset.getStyleIndex(), text);
                                            if (!success) {
                                                Utils.Toast.showWarning(UltrasoundActivity.this, R.string.aar_ultrasound_ui_part_same, Toast.LENGTH_SHORT);
                                            } else {
                                                Utils.Toast.showSuccess(UltrasoundActivity.this, R.string.aar_model_custom_add_group_succeeded, Toast.LENGTH_SHORT);
                                            }
                                        }
                                }, null);
                        }
                        break;
                    }
                }

                @Override
                public void onItemClick(int g, String g_name, int c, String c_name, String c_type) {
                    switch (c_type) {
                        case "more":
                            // Only user-defined items react to a click. Each of the first dialog's
                            // two actions opens a second confirmation before the sub-part is
                            // changed or deleted.
                            Utils.DialogConfirm.showConfirm(UltrasoundActivity.this, R.string.aar_ultrasound_ui_part_operation,
                                R.string.aar_ultrasound_general_modify, R.string.aar_ultrasound_general_delete, R.string.aar_ultrasound_general_cancel,
                                true, true, true,
                                // 修改
                                (dialog, which) -> Utils.DialogConfirm.showConfirm(UltrasoundActivity.this, R.string.aar_ultrasound_ui_part_modify,
                                        R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, 0,
                                        true, true, true,
                                        (confirmDialog, confirmWhich) -> userDefinedPreset.modifySubPart(g_name, c_name, new HS_Preset.Style().getStyleName()),
                                        null, null),
                                // 删除
                                (dialog, which) -> Utils.DialogConfirm.showConfirm(UltrasoundActivity.this, R.string.aar_ultrasound_ui_part_delete,
                                        R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, 0,
                                        true, true, true,
                                        (confirmDialog, confirmWhich) -> userDefinedPreset.deleteSubPart(g_name, c_name),
                                        null, null),
                                null);
                            break;
                    }
                }
            });
    }

    /**
     * Returns without a patient, because the image path comes from it. The save can hide the title
     * buttons and quick bar, then captures the window, SDK image and measurement text in the
     * background. It composites them, can crop, writes a PNG, and then restores the bars.
     */
    private void savePicture(){
        /**
         * 保存当前图像
         * */
        if (patient == null) {
            return;
        }
        Utils.Task.builder()
            .setPreExecute(new Utils.TaskPreExecute<Void>() {
                @Override
                public void onPreExecute2(Void... voids) {
                    if (cutWhenSavePicture) {
                        reportButton.setVisibility(View.GONE);
                        navigationButton.setVisibility(View.GONE);
                        quickLayout.setVisibility(View.GONE);
                    }
                    PostMessageGlobal.sendText(UltrasoundActivity.class, "OnSavePictureStart");
                }
            })
            .setBackground(new Utils.TaskDoInBackground<Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground2(Utils.TaskPublishProgress<Void> progressFunc, Void... voids) {
                    // Pauses 500 ms after the pre-execute step and before anything is captured.
                    SystemClock.sleep(500);
                    boolean result = false;
                    Bitmap bmpWindow;
                    Bitmap bmpDisplay;
                    Bitmap bmpCaret;
                    Bitmap bmpAll;
                    try {
                        // Any null capture, or any throwable while capturing, ends the task with
                        // false and no file written.
                        bmpWindow = captureView(getWindow().getDecorView());
                        if (null == bmpWindow){
                            return result;
                        }
                        bmpDisplay = display.getImage();
                        if (null == bmpDisplay){
                            return result;
                        }
                        bmpCaret = captureView(measureText);
                        if (null == bmpCaret){
                            return result;
                        }
                        bmpAll = Bitmap.createBitmap(bmpWindow.getWidth(), bmpWindow.getHeight(), Bitmap.Config.ARGB_8888);
                        if (null == bmpAll){
                            return result;
                        }
                    } catch (Throwable t) {
                        return  result;
                    }
                    // 合成窗口、超声图像和测量结果
                    int[] locationDisplay = new int[2];
                    // Layer order: black fill, then the window capture, then the SDK image at the
                    // sample view's screen position, then the measurement text at its own
                    // position, so the text ends up on top.
                    sampleView.getLocationOnScreen(locationDisplay);
                    int[] locationCaret = new int[2];
                    measureText.getLocationOnScreen(locationCaret);
                    Canvas canvasAll = new Canvas(bmpAll);
                    canvasAll.drawColor(Color.BLACK);
                    canvasAll.drawBitmap(bmpWindow, 0, 0, null);
                    canvasAll.drawBitmap(bmpDisplay, locationDisplay[0], locationDisplay[1], null);
                    canvasAll.drawBitmap(bmpCaret, locationCaret[0], locationCaret[1], null);
                    try {
                        // Cropping removes the control column width from the left and the cine bar
                        // height from the bottom. A 1920 by 1080 image with a 300-wide control
                        // layout and a 120-high cine bar becomes 1620 by 960, starting at x 300.
                        if (cutWhenSavePicture){// 裁掉控制栏和回放栏
                            int layoutWidth = findViewById(R.id.layout_control).getMeasuredWidth();
                            int cineHeight = findViewById(R.id.layout_cine).getMeasuredHeight();
                            bmpAll = Bitmap.createBitmap(bmpAll, layoutWidth, 0, bmpAll.getWidth() - layoutWidth, bmpAll.getHeight() - cineHeight);
                        }
                        if (null == bmpAll){
                            return result;
                        }
                    } catch (Throwable t) {
                        return  result;
                    }
                    try {
                        // The stream is closed in finally even when compress throws, and an
                        // IOException returns false. For PNG the quality argument of 100 is
                        // ignored.
                        FileOutputStream um = new FileOutputStream(patient.getImagePath());
                        try {
                            result = bmpAll.compress(Bitmap.CompressFormat.PNG, 100, um);
                            um.flush();
                        } finally {
                            um.close();
                        }
                    } catch (IOException e) {
                        return result;
                    }
                    return result;
                }
            })
            .setPostExecute(new Utils.TaskPostExecute<Boolean, Void>() {
                @Override
                public void onPostExecute2(Boolean sucess, Void... voids) {
                    PostMessageGlobal.sendText(UltrasoundActivity.class, sucess ? "OnSavePictureSucceeded" : "OnSavePictureFailed");
                    // The bars are restored whether saving succeeded or failed.
                    if (cutWhenSavePicture){
                        quickLayout.setVisibility(View.VISIBLE);
                        navigationButton.setVisibility(View.VISIBLE);
                        reportButton.setVisibility(View.VISIBLE);
                    }
                }
            })
            .executeWithPoolSize(5);
    }

    /**
     * A patient is built only when patient id, name and save path are all non-blank; sex, age, age
     * unit and creation date default to 0. Without a patient, picture and cine saving return early
     * and the report button stays disabled.
     */
    private void loadIntentExtras() {
        // 验证intent数据的完整性(只需在patientId/patientName/saveFolder有效的时候验证即可)
        long create_date = 0;
        int patient_sex = 0;
        int patient_age = 0;
        int patient_age_unit = 0;
        Intent intent = getIntent();
        if (intent != null) {
            String pHospital = intent.getStringExtra("hospital");
            String pPatientId = intent.getStringExtra("patient_id");
            String pPatientName = intent.getStringExtra("patient_name");
            int pPatientSex = intent.getIntExtra("patient_sex", patient_sex);
            int pPatientAge = intent.getIntExtra("patient_age", patient_age);
            int pPatientAgeUnit = intent.getIntExtra("patient_age_unit", patient_age_unit);
            long pCreateDate = intent.getLongExtra("patient_create_date", create_date);
            String pSaveFolder = intent.getStringExtra("save_path");
            if (!Utils.Str.isBlank(pPatientId) && !Utils.Str.isBlank(pPatientName) && !Utils.Str.isBlank(pSaveFolder)) {
                patient = new cn.com.drarinor.hsbscan.Patient();
                patient.setCard(pHospital);
                patient.setFolder(pPatientId);
                patient.setName(pPatientName);
                patient.setSex(pPatientSex);
                patient.setAge(pPatientAge);
                patient.setAgeUnit(pPatientAgeUnit);
                patient.setExamTime(pCreateDate);
                patient.setFolderName(pSaveFolder);
            }
        }
        refreshPatientInfo();
    }

    /**
     * The wrapped context is handed to super so resources come from the chosen locale, and then
     * the locale is applied to this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
         /**
         * 配置应用语言
         * */
        Context context = Utils.Language.wrapContext(newBase);
        super.attachBaseContext(context);
        Utils.Language.applyLocale(this);
    }

    /**
     * Single dispatcher for text messages from timers, tasks, the measurement callback and
     * configuration. The type of data.arg1 depends on the message: a plugin path string, an
     * Integer code or progress, or a Boolean.
     */
    @Override
    public void onMessage(PostMessageGlobal.Data data) {
        /**
         * 处理全局消息
         * */
        if (data.text.equals("OnConfigPermissionRequested")) {
            Utils.Toast.showWarning(this, R.string.aar_config_permission_requested, Toast.LENGTH_SHORT);
        } else if (data.text.equals("OnConfigStart")) {
            Utils.DialogProgress.showProgress(this, false, R.string.aar_config_start, true, 0, true);
        } else if (data.text.equals("OnConfigCopyAssets")) {
            Utils.DialogProgress.showProgress(this, true, R.string.aar_config_copy_assets, true, 0, true);
        } else if (data.text.equals("OnConfigProgress")) {
            Utils.DialogProgress.setProgress((Integer) data.arg1);
        } else if (data.text.equals("OnConfigSucceeded")) {
            Utils.Toast.showSuccess(this, R.string.aar_config_succeeded, Toast.LENGTH_SHORT);
            // Successful configuration styles the overlays with the plugin path, sets the SDK
            // language from the app locale, and starts running and drawing. It then restores the
            // remembered presets, starts the timers and refreshes. adjustLayoutHeight comes after
            // refreshControls, so the quick bar's visibility is settled before it is measured.
            initOverlays((String) data.arg1);
            languagePreset.setLanguage(Utils.Language.isLocale(this, Locale.SIMPLIFIED_CHINESE) ? "zh-CN" : "en-US");
            freeze.setRun();
            sampleView.startDrawing();
            loadPresetMemory();
            startFreezeTimer();
            startInfoTimer();
            refreshControls(true, true);
            refreshInfoText(true);
            refreshGrayBars();
            showBodyMark(null);
            // 设置屏幕常亮
            Utils.WakeLock.setHeld(this, freeze.isRun());
            // 调整布局高度
            adjustLayoutHeight();
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnConfigError")) {
            // The Integer code indexes the error string array. Code 1 warns and shows the method
            // hint. Code 34 also freezes imaging and drops the wake lock but hides the hint. Any
            // other code is shown as an error with the hint.
            String message = Utils.Display.getStringArrayRes(this, R.array.aar_config_error_array)[((Integer) data.arg1).intValue()];
            if (((Integer) data.arg1).intValue() == 1) {
                Utils.Toast.showWarningText(this, message, Toast.LENGTH_SHORT);
                showConfigError(message, true);
            } else if (((Integer) data.arg1).intValue() == 34) {
                freeze.setFreeze();
                Utils.WakeLock.release();
                Utils.Toast.showWarningText(this, message, Toast.LENGTH_SHORT);
                showConfigError(message, false);
            } else {
                Utils.Toast.showErrorText(this, message, Toast.LENGTH_SHORT);
                showConfigError(message, true);
            }
            refreshControls(true, true);
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnUpdateGain")) {
            refreshInfoText(false);
            refreshControls(false, true);
        } else if (data.text.equals("OnUpdateCine")) {
            // A false argument also refreshes the info texts; values are refreshed either way.
            if (!(Boolean) data.arg1) {
                refreshInfoText(false);
            }
            refreshControls(false, true);
        } else if (data.text.equals("OnSavePictureStart")) {
            Utils.DialogProgress.showProgress(this, true, R.string.aar_ultrasound_save_picture_start, true, 0, true);
        } else if (data.text.equals("OnSavePictureSucceeded")) {
            Utils.Toast.showSuccess(this, R.string.aar_ultrasound_save_picture_succeeded, Toast.LENGTH_SHORT);
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnSavePictureFailed")) {
            Utils.Toast.showError(this, R.string.aar_ultrasound_save_picture_failed, Toast.LENGTH_SHORT);
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnSaveCineStart")) {
            Utils.DialogProgress.showProgress(this, false, R.string.aar_ultrasound_save_cine_start, true, (Integer) data.arg1, true);
        } else if (data.text.equals("OnSaveCineProgress")) {
            Utils.DialogProgress.setProgress((Integer) data.arg1);
        } else if (data.text.equals("OnSaveCineSucceeded")) {
            Utils.Toast.showSuccess(this, R.string.aar_ultrasound_save_cine_succeeded, Toast.LENGTH_SHORT);
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnSaveCineFailed")) {
            Utils.Toast.showError(this, R.string.aar_ultrasound_save_cine_failed, Toast.LENGTH_SHORT);
            Utils.DialogProgress.dismiss();
        } else if (data.text.equals("OnUpdateTrigger")) {
            toggleFreeze();
        } else if (data.text.equals("OnUpdateTime")) {
            refreshDateTime();
        } else if (data.text.equals("OnUpdateInfo")) {
            refreshInfoText(false);
        } else if (data.text.equals("OnUpdateMeasure")) {
            refreshMeasureText();
            // A true argument also refreshes control states, which can attach the float button or
            // disable cine navigation.
            if ((Boolean) data.arg1) {
                refreshControls(true, false);
            }
        } else if (data.text.equals("OnPopupCaret")) {
            showAnnotationDialog();
        }
    }

    /**
     * Only report results are handled; a null from parseResult leaves the screen unchanged. The
     * returned patient replaces the current one, and a saved report closes this screen with the
     * same steps as quit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityJump.ReportToUltrasound reportResult = ActivityJump.ReportToUltrasound.parseResult(requestCode, resultCode, data);
        if (reportResult != null) {
            patient = reportResult.patient;
            if (reportResult.saved) {
                putReportResult();
                super.finish();
                releaseResources();
            }
        }
    }

    /**
     * Sets up in order: layout, language, preferences and message registration, so the listener
     * exists before anything can post; then permissions and logging, intent options, views,
     * listeners, the battery link and the measurement attach callback. An initial refresh shows
     * only the configuring panel, then the clock and patient follow, and probe configuration comes
     * last with its progress arriving through onMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasound);
        // Both the chosen and the default locale are Simplified Chinese here.
        setLanguage(Locale.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        // 初始化偏好存储
        Utils.SharedPreferences.init(this, "Ultrasound");
        PostMessageGlobal.register(UltrasoundActivity.class, this);
        // 请求权限
        if (Utils.Permission.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK)) {
            initLogging();
        }
        // 读取Intent参数
        supportPatientClick = Utils.Intent.getBooleanExtra(this, getIntent(), "support_click_patient_area", false);
        signPath = Utils.Intent.getStringExtra(this, getIntent(), "sign_path", null);
        autoQuitAfterPdf = Utils.Intent.getBooleanExtra(this, getIntent(), "auto_quit_after_pdf", false);
        cutWhenSavePicture = Utils.Intent.getBooleanExtra(this, getIntent(), "cut_when_save_picture", false);
        // HTML reports default to true, unlike the other boolean options.
        useHtmlReport = Utils.Intent.getBooleanExtra(this, getIntent(), "use_html_report", true);
        // -1 is the value used when no probe id is given; it is passed on to
        // GlobalConfig.configure.
        probeId = Utils.Intent.getIntExtra(this, getIntent(), "probe_id", -1);
        vendorName = "HEALSON";

        // {布局}标题栏
        titleQuitButton = findViewById(R.id.title_button_quit);
        titlePatientLayout = findViewById(R.id.title_patient);
        titlePatientId = findViewById(R.id.title_patient_id);
        titlePatientName = findViewById(R.id.title_patient_name);
        titlePatientSex = findViewById(R.id.title_patient_sex);
        titlePatientAge = findViewById(R.id.title_patient_age);
        phoneBattery = findViewById(R.id.view_battery_phone);
        titleSdCard = findViewById(R.id.title_sd_card);
        titleDate = findViewById(R.id.title_date);
        titleTime = findViewById(R.id.title_time);
        probeBattery = findViewById(R.id.view_battery_probe);
        reportButton = findViewById(R.id.title_button_report);
        // {布局}导航
        navigationButton = findViewById(R.id.title_button_navigation);
        // {布局}配置中
        configure1Layout = findViewById(R.id.layout_configure1);
        configure1Flag = findViewById(R.id.configure1_flag);
        configureError = findViewById(R.id.configure1_error);
        configureMethod = findViewById(R.id.configure1_method);
        // {布局}控制栏
        configure2Layout = findViewById(R.id.layout_configure2);
        modeButton = findViewById(R.id.control_button_mode);
        partButton = findViewById(R.id.control_button_part);
        measureButton = findViewById(R.id.control_button_measure);
        saveButton = findViewById(R.id.control_button_save);
        freezeButton = findViewById(R.id.control_button_freeze);
        // {布局}快捷功能
        quickLayout = findViewById(R.id.layout_quick);
        quickButtonsLayout = findViewById(R.id.layout_quick_buttons);
        presetButtons[0] = findViewById(R.id.quick_preset1);
        presetButtons[1] = findViewById(R.id.quick_preset2);
        presetButtons[2] = findViewById(R.id.quick_preset3);
        presetButtons[3] = findViewById(R.id.quick_preset4);
        quickModeB = findViewById(R.id.quick_mode_b);
        quickModeCdfi = findViewById(R.id.quick_mode_cdfi);
        quickModePw = findViewById(R.id.quick_mode_pw);
        // {布局}增益侧栏
        gainLayout = findViewById(R.id.layout_gain);
        paramsButton = findViewById(R.id.button_params);
        updateButton = findViewById(R.id.button_update);
        autoCalcButton = findViewById(R.id.button_auto_calc);
        locationButton = findViewById(R.id.button_location);
        flipButton = findViewById(R.id.button_flip);
        mirrorButton = findViewById(R.id.button_mirror);
        gainSlider = findViewById(R.id.gain_slider);
        gainFrameCount = findViewById(R.id.gain_frame_count);
        // {布局}回放侧栏
        cineLayout = findViewById(R.id.layout_cine);
        cinePlayButton = findViewById(R.id.cine_play);
        cinePrevButton = findViewById(R.id.cine_prev);
        cineNextButton = findViewById(R.id.cine_next);
        cineSlider = findViewById(R.id.cine_slider);
        cineFrameIndex = findViewById(R.id.cine_frame_index);
        cineFrameCount = findViewById(R.id.cine_frame_count);
        cineSaveButton = findViewById(R.id.cine_save);
        // {布局}超声画面
        bodyMarkButton = findViewById(R.id.button_body_mark);
        sampleView = findViewById(R.id.view_sample);
        bodyMarkIpadImage = findViewById(R.id.view_body_mark_iPad);
        bodyMarkPhoneImage = findViewById(R.id.view_body_mark_phone);
        modeBGrayBar = findViewById(R.id.gray_mode_b);
        cdfiGrayLayout = findViewById(R.id.gray_mode_cdfi_layout);
        cdfiGrayTop = findViewById(R.id.gray_mode_cdfi_t);
        cdfiGrayBar = findViewById(R.id.gray_mode_cdfi);
        cdfiGrayBottom = findViewById(R.id.gray_mode_cdfi_b);
        pwGrayLayout = findViewById(R.id.gray_mode_pw_layout);
        pwGrayTop = findViewById(R.id.gray_mode_pw_t);
        pwGrayBar = findViewById(R.id.gray_mode_pw);
        pwGrayBottom = findViewById(R.id.gray_mode_pw_b);
        // {布局}参数信息
        modeBInfo = findViewById(R.id.info_text_mode_b);
        modeBFreqInfo = findViewById(R.id.info_text_mode_b_freq);
        modeBPartInfo = findViewById(R.id.info_text_mode_b_part);
        modeBGainInfo = findViewById(R.id.info_text_mode_b_gain);
        modeBDynRangeInfo = findViewById(R.id.info_text_mode_b_dyn_range);
        modeBColorizeInfo = findViewById(R.id.info_text_mode_b_colorize);
        modeBFpsInfo = findViewById(R.id.info_text_mode_b_fps);
        modeBMiInfo = findViewById(R.id.info_text_mode_b_mi);
        modeBTiInfo = findViewById(R.id.info_text_mode_b_ti);
        cdfiInfo = findViewById(R.id.info_text_mode_cdfi);
        cdfiGainInfo = findViewById(R.id.info_text_mode_cdfi_gain);
        cdfiPrfInfo = findViewById(R.id.info_text_mode_cdfi_prf);
        cdfiWfInfo = findViewById(R.id.info_text_mode_cdfi_wf);
        cdfiSteerInfo = findViewById(R.id.info_text_mode_cdfi_steer);
        cdfiMapInfo = findViewById(R.id.info_text_mode_cdfi_map);
        pwInfo = findViewById(R.id.info_text_mode_pw);
        pwGainInfo = findViewById(R.id.info_text_mode_pw_gain);
        pwDynRangeInfo = findViewById(R.id.info_text_mode_pw_dyn_range);
        pwPrfInfo = findViewById(R.id.info_text_mode_pw_prf);
        pwWfInfo = findViewById(R.id.info_text_mode_pw_wf);
        pwSteerInfo = findViewById(R.id.info_text_mode_pw_steer);
        pwMapInfo = findViewById(R.id.info_text_mode_pw_map);
        pwSpeedInfo = findViewById(R.id.info_text_mode_pw_speed);
        pwSvInfo = findViewById(R.id.info_text_mode_pw_sv);
        pwCaInfo = findViewById(R.id.info_text_mode_pw_ca);
        pwVolumeInfo = findViewById(R.id.info_text_mode_pw_volume);
        // {布局}测量结果
        measureText = findViewById(R.id.text_measure);
        // {布局}小助手
        floatButton = findViewById(R.id.button_float);

        // 设置刻度大小
        gainSlider.setTickSize(Utils.Display.isTablet(this) ? 8 : 6);
        // Tablets get tick size 8 and phones 6, for both sliders.
        cineSlider.setTickSize(!Utils.Display.isTablet(this) ? 6 : 8);
        // 设置点击事件
        titleQuitButton.setOnClickListener(v -> UltrasoundActivity.this.quit());
        if (!supportPatientClick) {
            titlePatientLayout.setBackground(null);
        } else {// 允许打开浏览页面
            titlePatientLayout.setOnClickListener(v -> UltrasoundActivity.this.openBrowse());
        }
        // Report and navigation clicks go through Utils.ClickProxy with 1500, while the other
        // buttons call their methods directly.
        reportButton.setOnClickListener(new Utils.ClickProxy(v -> UltrasoundActivity.this.openReport(), 1500));
        navigationButton.setOnClickListener(new Utils.ClickProxy(v -> UltrasoundActivity.this.openNavigation(), 1500));
        modeButton.setOnClickListener(v -> UltrasoundActivity.this.showModeMenu());
        partButton.setOnClickListener(v -> UltrasoundActivity.this.showPartMenu());
        measureButton.setOnClickListener(v -> UltrasoundActivity.this.showMeasurePopup());
        saveButton.setOnClickListener(v -> UltrasoundActivity.this.savePicture());
        freezeButton.setOnClickListener(v -> UltrasoundActivity.this.toggleFreeze());
        presetButtons[0].setOnClickListener(v -> UltrasoundActivity.this.applyPreset(0));
        presetButtons[1].setOnClickListener(v -> UltrasoundActivity.this.applyPreset(1));
        presetButtons[2].setOnClickListener(v -> UltrasoundActivity.this.applyPreset(2));
        presetButtons[3].setOnClickListener(v -> UltrasoundActivity.this.applyPreset(3));
        quickModeB.setOnClickListener(v -> UltrasoundActivity.this.setModeB());
        quickModeCdfi.setOnClickListener(v -> UltrasoundActivity.this.setModeCdfi());
        quickModePw.setOnClickListener(v -> UltrasoundActivity.this.setModePw());
        setupGainSlider();
        paramsButton.setOnClickListener(v -> UltrasoundActivity.this.showParamsPopup());
        updateButton.setOnClickListener(v -> UltrasoundActivity.this.applyUpdate());
        autoCalcButton.setOnClickListener(v -> UltrasoundActivity.this.applyEnvelope());
        locationButton.setOnClickListener(v -> UltrasoundActivity.this.toggleLocation());
        flipButton.setOnClickListener(v -> UltrasoundActivity.this.applyFlipLoop());
        mirrorButton.setOnClickListener(v -> UltrasoundActivity.this.applyMirrorLoop());
        cinePlayButton.setOnClickListener(v -> UltrasoundActivity.this.playCine());
        cinePrevButton.setOnClickListener(v -> UltrasoundActivity.this.previousFrame());
        cineNextButton.setOnClickListener(v -> UltrasoundActivity.this.nextFrame());
        setupCineSlider();
        cineSaveButton.setOnClickListener(v -> UltrasoundActivity.this.saveCine());
        bodyMarkButton.setOnClickListener(v -> UltrasoundActivity.this.showBodyMarkPopup());
        modeBGrayBar.setOnClickListener(v -> UltrasoundActivity.this.showColorPopup(0));
        // The bar parameters are 0, 1 and 2, while the popup kinds are the mode numbers 0, 8 and
        // 11.
        modeBGrayBar.setParameter(0);
        cdfiGrayBar.setOnClickListener(v -> UltrasoundActivity.this.showColorPopup(8));
        cdfiGrayBar.setParameter(1);
        pwGrayBar.setParameter(2);
        pwGrayBar.setOnClickListener(v -> UltrasoundActivity.this.showColorPopup(11));

        // 设置电量显示
        phoneBattery.setShowPercent(BatteryViewBase.ShowPercent.Inside);
        probeBattery.setShowPercent(BatteryViewBase.ShowPercent.Inside);
        phoneBattery.setPercentWidth(BatteryViewBase.PercentWidth.MatchMax);
        probeBattery.setPercentWidth(BatteryViewBase.PercentWidth.MatchMax);
        // Each battery view is linked to the other.
        phoneBattery.setLinkage(probeBattery);
        probeBattery.setLinkage(phoneBattery);
        // 注册小助手单击监听器
        floatButton.setSingleListener(() -> UltrasoundActivity.this.removeLastMeasure());
        // 注册测量注释回调
        measureCallback.setAttachCallback(() -> PostMessageGlobal.sendText(UltrasoundActivity.class, "OnPopupCaret"));
        // 刷新控制栏
        refreshControls(true, true);
        // 开启定时器
        startTimeTimer();
        // 读取患者信息
        loadIntentExtras();
        // 配置探头
        GlobalConfig.configure(this, probeId, vendorName);
    }
    /**
     * Repeats the timer stops and the unregister, so they also happen when the activity is
     * destroyed without quit. GlobalConfig is released after super.onDestroy and the quit toast.
     */
    @Override
    protected void onDestroy() {
        stopFreezeTimer();
        stopInfoTimer();
        stopTimeTimer();
        PostMessageGlobal.unregister(UltrasoundActivity.class);
        super.onDestroy();
        Utils.Toast.showInfo(this, R.string.aar_ultrasound_has_quited, Toast.LENGTH_SHORT);
        GlobalConfig.releaseResources();
    }

    /**
     * Logging starts once the requested permissions are reported granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.Permission.isPermissionGranted(requestCode, permissions, grantResults)) {
            initLogging();
        }
    }

}
