/*
 * Custom LinearLayout that runs the B-scan screen. It inflates one layout, binds its buttons,
 * sliders and gray bars to the api.control, api.os and api.measure objects held in fields, and
 * keeps the widgets in step with those objects' state. Work begins in startConfig, which registers
 * the view with PostMessageGlobal. After that, configuration, timers, background tasks and
 * measurement callbacks all report back as text messages that onMessage dispatches.
 * "OnConfigSucceeded" styles the overlays, restores the saved preset, starts drawing and the
 * timers, and opens the control panel. Most actions then change state and call the shared redraw
 * steps refreshControls, updateInfoText and updateGrayBarText.
 */
package cn.com.drarinor.hsbscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.com.drarinor.hsbscan.helper.ButtonFloat;
import cn.com.drarinor.hsbscan.helper.ButtonImageMain;
import cn.com.drarinor.hsbscan.helper.ButtonTextMain;
import cn.com.drarinor.hsbscan.helper.PostMessageGlobal;
import cn.com.drarinor.hsbscan.helper.SliderHorizontal;
import cn.com.drarinor.hsbscan.helper.TextViewColorMain;
import cn.com.drarinor.hsbscan.helper.Utils;
import cn.com.drarinor.hsbscan.listener.OnBScanActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("RtlHardcoded")
public class HSBScanView extends LinearLayout implements PostMessageGlobal.OnListener {

    private final boolean initialFlag = false;
    /**
     * Source of the probe status: isStatusSuccessful gates the whole control panel in
     * refreshControls and the timers in onAttachedToWindow, and getProbe().isColor() decides
     * whether the CDFI and PW choices exist at all.
     */
    private final HS_ProbeCollection probeCollection = new HS_ProbeCollection();
    /**
     * Polled by the freeze timer; isFreezeSupport decides whether that timer is started and
     * isFreezeTrigger whether a tick toggles freeze.
     */
    private final HS_ProbeButton probeButton = new HS_ProbeButton();
    /**
     * Set once in "OnConfigSucceeded" from the device locale, choosing between two language tags.
     */
    private final HS_Preset.Language language = new HS_Preset.Language();
    /**
     * part, subPart and style together form the preset coordinate that setting.setPreset takes as
     * (part index, sub-part index, style index); userDefined tells system entries from user-made
     * ones.
     */
    private final HS_Preset.Part part = new HS_Preset.Part();
    private final HS_Preset.SubPart subPart = new HS_Preset.SubPart();
    private final HS_Preset.Style style = new HS_Preset.Style();
    private final HS_Preset.Setting setting = new HS_Preset.Setting();
    private final HS_Preset.UserDefined userDefined = new HS_Preset.UserDefined();
    /**
     * Current scan mode; setMode receives the numbers 0, 1, 2, 4, 6, 8 and 11 here, and hasB,
     * hasCDFI and hasW decide which info lines and gray bars are shown.
     */
    private final HS_Mode mode = new HS_Mode();
    private final HS_Active active = new HS_Active();
    /**
     * isRun drives most enable rules in refreshControls: live controls work while running, cine
     * and measurement controls only while frozen.
     */
    private final HS_Freeze freeze = new HS_Freeze();
    private final HS_Gain gain = new HS_Gain();
    /**
     * Frame buffer whose index and size feed the cine slider and labels; setOverlay caps it at 256
     * frames.
     */
    private final HS_Cine cine = new HS_Cine();
    private final HS_Freq freq = new HS_Freq();
    private final HS_DynRange dynRange = new HS_DynRange();
    private final HS_ColorMap colorMap = new HS_ColorMap();
    private final HS_Fps fps = new HS_Fps();
    private final HS_MI mi = new HS_MI();
    private final HS_TI ti = new HS_TI();
    private final HS_Location location = new HS_Location();
    private final HS_Flip flip = new HS_Flip();
    private final HS_Mirror mirror = new HS_Mirror();
    private final HS_Display display = new HS_Display();
    /**
     * The doppler objects below take a "CDFI" or "PW" key where a value exists per mode, so the
     * same object serves both doppler modes.
     */
    private final HS_DopplerGain dopplerGain = new HS_DopplerGain();
    private final HS_DopplerDynRange dopplerDynRange = new HS_DopplerDynRange();
    private final HS_DopplerScale dopplerScale = new HS_DopplerScale();

    private final HS_DopplerSteerAngle dopplerSteerAngle = new HS_DopplerSteerAngle();
    private final HS_DopplerCorrectionAngle dopplerCorrectionAngle = new HS_DopplerCorrectionAngle();
    private final HS_DopplerWallFilter dopplerWallFilter = new HS_DopplerWallFilter();
    private final HS_DopplerColorMap dopplerColorMap = new HS_DopplerColorMap();
    private final HS_DopplerSpeed dopplerSpeed = new HS_DopplerSpeed();
    private final HS_DopplerSampleVolume dopplerSampleVolume = new HS_DopplerSampleVolume();
    private final HS_DopplerVolume dopplerVolume = new HS_DopplerVolume();

    /**
     * Kept as a field, unlike the other overlay objects, which setOverlay builds as locals.
     */
    private final HS_OverlayDoppler overlayDoppler = new HS_OverlayDoppler();

    /**
     * Read only by updateMeasureText, and only while frozen.
     */
    private final HS_MeasureProfessional.Result measureResult = new HS_MeasureProfessional.Result();
    /**
     * isEmpty feeds the flag isNotRecord in refreshControls, which turns cine playback controls
     * off and the float button on when it reports entries.
     */
    private final HS_MeasureQuery measureQuery = new HS_MeasureQuery();
    /**
     * Its attach callback posts "OnPopupCaret", which leads to showAnnotationInput writing text
     * back through setText.
     */
    private final HS_MeasureCallback measureCallback = new HS_MeasureCallback();
    private final HS_MeasureRemove measureRemove = new HS_MeasureRemove();

    /**
     * Exactly four quick preset slots, matched by the four click listeners in bindViews and the
     * loops up to 4 in refreshControls.
     */
    private final ButtonTextMain[] quickPresets = new ButtonTextMain[4];
    private LinearLayout quickButtonsLayout;
    private LinearLayout gainLayout;
    private LinearLayout cineLayout;
    private RelativeLayout configureLayout1;
    private ImageView configure1Flag;
    private TextView configure1Error;
    private TextView configure1Method;
    private ConstraintLayout layoutConfigure2;
    private ButtonTextMain modeButton;
    private ButtonTextMain partButton;
    private ButtonTextMain measureButton;
    private ImageButton freezeButton;
    private LinearLayout quickLayout;
    private ButtonTextMain quickModeB;
    private ButtonTextMain quickModeCdfi;
    private ButtonTextMain quickModePw;
    private ButtonTextMain paramsButton;
    private ButtonTextMain updateButton;
    private ButtonTextMain autoCalcButton;
    private ButtonTextMain locationButton;
    private ButtonTextMain flipButton;
    private ButtonTextMain mirrorButton;
    private ButtonTextMain bodyMarkButton;
    private SliderHorizontal gainSlider;
    private TextViewColorMain gainFrameCount;
    private ButtonImageMain cinePlayButton;
    private ButtonImageMain cinePrevButton;
    private ButtonImageMain cineNextButton;
    private SliderHorizontal cineSlider;
    private TextView cineFrameIndex;
    private TextView cineFrameCount;
    private ButtonImageMain cineSaveButton;
    private ViewOfSample sampleView;
    private ViewOfGrayBar grayBarModeB;
    private ViewOfGrayBar grayBarCdfi;
    private ViewOfGrayBar grayBarPw;
    private TextView grayCdfiTop;
    private TextView grayCdfiBottom;
    private TextView grayPwTop;
    private TextView grayPwBottom;
    private ImageView bodyMarkIpadView;
    private ImageView bodyMarkPhoneView;
    private RelativeLayout grayCdfiLayout;
    private RelativeLayout grayPwLayout;
    private TextView infoModeB;
    private TextView infoModeBFreq;
    private TextView infoModeBPart;
    private TextView infoModeBGain;
    private TextView infoModeBDynRange;
    private TextView infoModeBColorize;
    private TextView infoModeBFps;
    private TextView infoModeBMi;
    private TextView infoModeBTi;
    private TextView infoModeCdfi;
    private TextView infoModeCdfiGain;
    private TextView infoModeCdfiPrf;
    private TextView infoModeCdfiWf;
    private TextView infoModeCdfiSteer;
    private TextView infoModeCdfiMap;
    private TextView infoModePw;
    private TextView infoModePwGain;
    private TextView infoModePwDynRange;
    private TextView infoModePwPrf;
    private TextView infoModePwWf;
    private TextView infoModePwSteer;
    private TextView infoModePwMap;
    private TextView infoModePwSpeed;
    private TextView infoModePwSv;
    private TextView infoModePwCa;
    private TextView infoModePwVolume;
    private TextView measureText;
    private ButtonFloat floatButton;
    /**
     * Non-null only while the 250 ms probe-button poll runs; startTriggerTimer and
     * onDetachedFromWindow cancel it.
     */
    private Timer freezeTimer = null;
    /**
     * Ticks every second while attached.
     */
    private Timer timeTimer = null;
    /**
     * Ticks every 1250 ms, and only while scanning runs; toggleFreeze starts and stops it.
     */
    private Timer infoTimer = null;
    /**
     * When null, savePicture and saveCine return without doing anything.
     */
    private OnBScanActionListener listener;

    /**
     * Each constructor inflates and binds the same layout through bindViews, so the view works
     * when created in code or from XML.
     */
    public HSBScanView(Context context) {
        super(context);
        this.bindViews(context);
    }

    public HSBScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bindViews(context);
    }

    public HSBScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bindViews(context);
    }

    /**
     * Builds a two-level menu of parts and their sub-parts, marks the current pair and applies or
     * edits presets from the user's choice; each child row carries a type string ("none", "more"
     * or "button") that the listener switches on.
     */
    private void showPartMenu() {
        PopupOfMenu.Data data = new PopupOfMenu.Data();
        String partName = this.part.getPartName();

        // One group per part name. The sub-part list is fetched per part, so every part shows its
        // own children.
        for (String s : this.part.getPartArray()) {
            List<String> items = new ArrayList<>();
            List<String> types = new ArrayList<>();

            for (String sub : this.subPart.getSubPartArray(s)) {
                // System sub-parts are tagged "none" and user-defined ones "more"; only "more"
                // rows offer modify and delete in onItemClick.
                if (this.userDefined.isSystem(s, sub)) {
                    items.add(sub);
                    types.add("none");
                } else {
                    items.add(sub);
                    types.add("more");
                }
            }

            // Only the currently active part gets the extra "button" row for adding a user-defined
            // sub-part, so new entries always go under the part in use.
            if (s.equals(partName)) {
                items.add(Utils.Display.getStringRes(this.getContext(), R.string.aar_ultrasound_ui_part_user_defined));
                types.add("button");
            }

            data.addGroup(s, items, types);
        }

        // Pre-selects the active part and sub-part so the popup opens on the current preset.
        data.setSelected(this.part.getPartIndex(), this.subPart.getSubPartIndex());
        PopupOfMenu.showAnchored(this.getActivity(), data, this.partButton, 53, 192.0F, true, true, new PopupOfMenu.OnSelectedListener() {
            @Override
            public void onItemClick(int index, String indexItem, int indexChild, String indexChildItem, String indexInfo) {
                // Clicking a user-defined row opens a three-choice confirm; each of the first two
                // choices opens a second confirm before anything is changed.
                if (indexInfo.equals("more")) {
                    Utils.DialogConfirm.showConfirm(
                            HSBScanView.this.getContext(),
                            R.string.aar_ultrasound_ui_part_operation,
                            R.string.aar_ultrasound_general_modify,
                            R.string.aar_ultrasound_general_delete,
                            R.string.aar_ultrasound_general_cancel,
                            true,
                            true,
                            true,
                            (dialog, which) -> Utils.DialogConfirm.showConfirm(
                                    HSBScanView.this.getContext(),
                                    R.string.aar_ultrasound_ui_part_modify,
                                    R.string.aar_ultrasound_general_confirm,
                                    R.string.aar_ultrasound_general_cancel,
                                    0,
                                    true,
                                    true,
                                    true,
                                    (d, w) -> HSBScanView.this.userDefined.modifySubPart(indexItem, indexChildItem, new HS_Preset.Style().getStyleName()),
                                    null,
                                    null
                            ),
                            (dialog, which) -> Utils.DialogConfirm.showConfirm(
                                    HSBScanView.this.getContext(),
                                    R.string.aar_ultrasound_ui_part_delete,
                                    R.string.aar_ultrasound_general_confirm,
                                    R.string.aar_ultrasound_general_cancel,
                                    0,
                                    true,
                                    true,
                                    true,
                                    (d, w) -> HSBScanView.this.userDefined.deleteSubPart(indexItem, indexChildItem),
                                    null,
                                    null
                            ),
                            null
                    );
                }
            }

            @Override
            public void onItemSelected(int indexItemX, String indexItem, int indexChildX, String indexChildItem, String indexInfo, boolean isChecked) {
                switch (indexInfo) {
                    case "none":
                    case "more":
                        // Selecting any sub-part applies its preset at style slot 0. The screen is
                        // then redrawn in full and the body mark image is cleared, because the old
                        // mark may not fit the new part.
                        HSBScanView.this.setting.setPreset(indexItemX, indexChildX, 0);
                        HSBScanView.this.refreshControls(true, true);
                        HSBScanView.this.updateGrayBarText();
                        HSBScanView.this.updateInfoText(false);
                        HSBScanView.this.showBodyMarkImage((Bitmap) null);
                        break;
                    case "button":
                        // The "button" row asks for a name and adds a user-defined sub-part under
                        // the current part, sub-part and style indexes.
                        Utils.DialogInput.showInput(
                                HSBScanView.this.getContext(),
                                "",
                                R.string.aar_ultrasound_ui_part_user_defined,
                                R.string.aar_ultrasound_general_confirm,
                                R.string.aar_ultrasound_general_cancel,
                                true,
                                true,
                                true,
                                (isOK, message) -> {
                                    // Cancelled or blank input leaves the preset list unchanged.
                                    if (isOK && !Utils.Str.isBlank(message)) {
                                        // A false return is reported with the "same name" warning
                                        // string; true shows the success toast.
                                        if (!HSBScanView.this.userDefined.addSubPart(HSBScanView.this.part.getPartIndex(), HSBScanView.this.subPart.getSubPartIndex(), HSBScanView.this.style.getStyleIndex(), message)) {
                                            Utils.Toast.showWarning(HSBScanView.this.getContext(), R.string.aar_ultrasound_ui_part_same, 0);
                                        } else {
                                            Utils.Toast.showSuccess(HSBScanView.this.getContext(), R.string.aar_model_custom_add_group_succeeded, 0);
                                        }
                                    }
                                },
                                null
                        );
                }
            }
        });
    }

    /**
     * Saves the current image through the listener off the calling thread and reports start,
     * success or failure as messages that onMessage turns into a progress dialog and toasts.
     */
    private void savePicture() {
        if (this.listener != null) {
            Utils.Task.builder()
                    .setPreExecute((v) -> PostMessageGlobal.sendText(HSBScanView.class, "OnSavePictureStart"))
                    .setBackground((progress, v) -> {
                        // Checked again inside the background step, because setListener may clear
                        // the listener after the task was queued.
                        if (this.listener == null) {
                            return false;
                        } else {
                            // The listener's boolean return alone decides whether
                            // "OnSavePictureSucceeded" or "OnSavePictureFailed" is posted.
                            Bitmap bitmap = this.display.getImage();
                            return this.listener.onSaveBitmap(bitmap);
                        }
                    })
                    .setPostExecute((Boolean result, Void[] v) -> {
                        String msg = result ? "OnSavePictureSucceeded" : "OnSavePictureFailed";
                        PostMessageGlobal.sendText(HSBScanView.class, msg);
                    })
                    .executeWithPoolSize(5, new Void[0]);
        }
    }

    /**
     * Flips the envelope state in the mode object; refreshControls(true, false) then updates the
     * checked state of the auto-calc button without touching the numeric labels.
     */
    private void toggleEnvelope() {
        this.mode.setEnvelope();
        this.refreshControls(true, false);
    }

    /**
     * Flip and mirror go through setLoop rather than a direct set; the button then shows
     * flip.getValue() after the refresh.
     */
    private void toggleFlip() {
        this.flip.setLoop(true, true);
        this.refreshControls(true, false);
    }

    /**
     * Inverts the location overlay state; the location button is only visible in mode B, so this
     * is reachable only there.
     */
    private void toggleLocation() {
        this.location.setOpen(!this.location.isOpened());
        this.refreshControls(true, false);
    }

    private void toggleMirror() {
        this.mirror.setLoop(true, true);
        this.refreshControls(true, false);
    }

    /**
     * Opens the parameter popup. Its callbacks keep this view in sync: value changes move the gain
     * slider to the gain of the active mode, refreshes redraw the info text, and updates redraw
     * the gray bar labels.
     */
    private void showParams() {
        PopupOfParams.show(this.getActivity(), 0, 0, 83, 200.0F, new PopupOfParams.OnParamListener() {
            @Override
            public void onValueChanged() {
                // Same mode-to-gain choice as in refreshControls and setupGainSlider; the three
                // must agree or the slider would show one gain while writing another.
                if (HSBScanView.this.mode.isModeCDFI()) {
                    HSBScanView.this.gainSlider.setValue(HSBScanView.this.dopplerGain.getIndex("CDFI"));
                } else if (HSBScanView.this.mode.isModePW()) {
                    HSBScanView.this.gainSlider.setValue(HSBScanView.this.dopplerGain.getIndex("PW"));
                } else {
                    HSBScanView.this.gainSlider.setValue(HSBScanView.this.gain.getIndex());
                }

            }

            @Override
            public void onRefresh() {
                HSBScanView.this.updateInfoText(false);
            }

            @Override
            public void onUpdated() {
                HSBScanView.this.updateGrayBarText();
            }

            @Override
            public void onPresetApplied() {
                Utils.Toast.showInfo(HSBScanView.this.getContext(), R.string.aar_ultrasound_param_to_default, 0);
            }
        });
    }

    /**
     * Sets the update state in the mode object; refreshControls then shows the auto-calc button
     * and disables the quick presets, because both depend on isUpdate.
     */
    private void triggerUpdate() {
        this.mode.setUpdate();
        this.refreshControls(true, false);
    }

    /**
     * The slider writes the gain of whichever mode is active. The isUser check ignores changes
     * made by code, such as setValue in refreshControls, so redrawing never writes a value back.
     */
    private void setupGainSlider() {
        this.gainSlider.setOnChangeListener((slider, value, isUser) -> {
            if (isUser) {
                // CDFI and PW use the doppler gain under their own key; every other mode uses the
                // plain gain.
                if (this.mode.isModeCDFI()) {
                    this.dopplerGain.setIndex("CDFI", value);
                } else if (this.mode.isModePW()) {
                    this.dopplerGain.setIndex("PW", value);
                } else {
                    this.gain.setIndex(value);
                }

                this.updateInfoText(false);
            }

        });
    }

    /**
     * Asks for annotation text for the measurement that triggered "OnPopupCaret".
     */
    private void showAnnotationInput() {
        Utils.DialogInput.showInput(this.getContext(), "", R.string.aar_ultrasound_annotation_title, R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, true, true, true, (isOK, message) -> {
            // Cancelling stores an empty string rather than leaving the callback without text.
            if (isOK) {
                this.measureCallback.setText(message);
            } else {
                this.measureCallback.setText("");
            }

            // Redraws the image so the new annotation appears at once.
            this.sampleView.refreshView();
        }, null);
    }

    /**
     * Switches to mode 0. It calls updateInfoText(true) before updateInfoText(false) so the right
     * lines are made visible before their text is filled.
     */
    private void setModeB() {
        this.mode.setMode(0);
        this.refreshControls(true, true);
        this.updateInfoText(true);
        this.updateInfoText(false);
        this.updateGrayBarText();
    }

    /**
     * Same sequence as setModeB with mode 8, the value the CDFI quick button and the mode menu
     * also use.
     */
    private void setModeCdfi() {
        this.mode.setMode(8);
        this.refreshControls(true, true);
        this.updateInfoText(true);
        this.updateInfoText(false);
        this.updateGrayBarText();
    }

    /**
     * Same sequence with mode 11, the value used for PW here and in showModeMenu.
     */
    private void setModePw() {
        this.mode.setMode(11);
        this.refreshControls(true, true);
        this.updateInfoText(true);
        this.updateInfoText(false);
        this.updateGrayBarText();
    }

    /**
     * Keeps the current part and sub-part and switches only the style slot; the quick preset
     * buttons pass 0 to 3.
     */
    private void applyPreset(int index) {
        this.setting.setPreset(this.part.getPartIndex(), this.subPart.getSubPartIndex(), index);
        this.refreshControls(true, false);
    }

    /**
     * Nulls the field after cancelling, so a later startInfoTimer or onDetachedFromWindow never
     * cancels a stale timer.
     */
    private void stopInfoTimer() {
        if (this.infoTimer != null) {
            this.infoTimer.cancel();
            this.infoTimer = null;
        }

    }

    /**
     * Phones use one image view and every other device uses the other; passing null clears the
     * mark.
     */
    private void showBodyMarkImage(Bitmap bitmap) {
        if (Utils.Display.isPhone(this.getContext())) {
            this.bodyMarkPhoneView.setImageBitmap(bitmap);
        } else {
            this.bodyMarkIpadView.setImageBitmap(bitmap);
        }

    }

    /**
     * Redraws control state. isChanged selects between a full enable and visibility pass and a
     * light pass that only updates the cine prev and next buttons; isInfo additionally refreshes
     * icons, slider positions and frame counters.
     */
    private void refreshControls(boolean isChanged, boolean isInfo) {
        boolean isConfigured = this.probeCollection.isStatusSuccessful();
        this.configureLayout1.setVisibility(isConfigured ? View.GONE : View.VISIBLE);
        this.layoutConfigure2.setVisibility(isConfigured ? View.VISIBLE : View.GONE);
        // When probe configuration has not succeeded, only the first configure layout is shown and
        // every control update below is skipped.
        if (this.layoutConfigure2.getVisibility() == View.VISIBLE) {
            // Snapshot of run, playback and measurement state, so every rule below uses the same
            // values.
            boolean isRun = this.freeze.isRun();
            boolean isPlaying = this.cine.isPlay();
            boolean isNotRecord = !this.measureQuery.isEmpty();
            if (!isChanged) {
                // Prev is enabled only when frozen, no measurement entries exist and the frame is
                // above the slider minimum; for example, index 0 with minimum 0 disables it.
                this.cinePrevButton.setEnabled(!isRun && !isNotRecord && this.cine.getIndex() > this.cineSlider.getMinValue());
                this.cineNextButton.setEnabled(!isRun && !isNotRecord && this.cine.getIndex() < this.cineSlider.getMaxValue());
            } else {
                int quickCount = 0;
                // The quick column is shown for system presets or color probes; otherwise it is
                // hidden as a whole.
                if (this.userDefined.isSystem() || this.probeCollection.getProbe().isColor()) {
                    this.quickLayout.setVisibility(View.VISIBLE);
                    int styleIndex = this.style.getStyleIndex();
                    String[] items = this.style.getStyleArray(this.part.getPartIndex(), this.subPart.getSubPartIndex());
                    // Style buttons appear only for system presets; for a user-defined preset
                    // quickCount stays 0, so the loop below hides all four.
                    if (this.userDefined.isSystem() && items != null && items.length > 0) {
                        quickCount = items.length;

                        // Indexes quickPresets directly, so this relies on the style array having
                        // at most four entries.
                        for (int i = 0; i < items.length; ++i) {
                            this.quickPresets[i].setVisibility(View.VISIBLE);
                            // Presets can be picked only while running and not in the update
                            // state.
                            this.quickPresets[i].setEnabled(isRun && !this.mode.isUpdate());
                            this.quickPresets[i].setText(items[i]);
                            this.quickPresets[i].setChecked(styleIndex == i);
                        }
                    }

                    // Hides the unused slots; with 3 style items only the fourth slot is hidden,
                    // and with none all four are.
                    for (int i = quickCount; i < 4; ++i) {
                        this.quickPresets[i].setVisibility(View.GONE);
                    }

                    // The three mode shortcuts exist only for color probes. Each is disabled when
                    // it would reselect the current mode; B is enabled only while the mode reports
                    // isColor.
                    this.quickModeB.setVisibility(this.probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    this.quickModeB.setEnabled(isRun && this.mode.isColor());
                    this.quickModeCdfi.setVisibility(this.probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    this.quickModeCdfi.setEnabled(isRun && !this.mode.isModeCDFI());
                    this.quickModePw.setVisibility(this.probeCollection.getProbe().isColor() ? View.VISIBLE : View.GONE);
                    this.quickModePw.setEnabled(isRun && !this.mode.isModePW());
                } else {
                    this.quickLayout.setVisibility(View.GONE);
                }

                // Live-scan controls are enabled only while running, and measuring only while
                // frozen and not playing.
                this.modeButton.setEnabled(isRun);
                this.partButton.setEnabled(isRun);
                this.measureButton.setEnabled(!isRun && !isPlaying);
                this.grayBarModeB.setEnabled(isRun);
                this.grayBarCdfi.setEnabled(isRun);
                this.grayBarPw.setEnabled(isRun);
                // INVISIBLE instead of GONE keeps the gain row's space, so the layout does not
                // jump when freezing.
                this.gainLayout.setVisibility(isRun ? View.VISIBLE : View.INVISIBLE);
                this.gainSlider.setEnabled(isRun && !isPlaying);
                this.paramsButton.setEnabled(isRun);
                // The update button needs a mode with a W part, and auto-calc appears only once
                // update is on.
                this.updateButton.setVisibility(isRun && this.mode.hasW() ? View.VISIBLE : View.GONE);
                this.updateButton.setChecked(this.mode.isUpdate());
                this.autoCalcButton.setVisibility(isRun && this.mode.isUpdate() ? View.VISIBLE : View.GONE);
                this.autoCalcButton.setChecked(this.mode.isEnvelope());
                this.locationButton.setVisibility(isRun && this.mode.isModeB() ? View.VISIBLE : View.GONE);
                this.locationButton.setChecked(this.location.isOpened());
                this.flipButton.setVisibility(isRun && this.mode.hasB() ? View.VISIBLE : View.GONE);
                this.flipButton.setChecked(this.flip.getValue());
                this.mirrorButton.setVisibility(isRun && this.mode.hasB() ? View.VISIBLE : View.GONE);
                this.mirrorButton.setChecked(this.mirror.getValue());
                // The cine row is the mirror image of the gain row: visible only while frozen.
                this.cineLayout.setVisibility(isRun ? View.INVISIBLE : View.VISIBLE);
                this.cinePlayButton.setEnabled(!isRun && !isNotRecord);
                this.cinePrevButton.setEnabled(!isRun && !isNotRecord && this.cine.getIndex() > this.cineSlider.getMinValue());
                this.cineNextButton.setEnabled(!isRun && !isNotRecord && this.cine.getIndex() < this.cineSlider.getMaxValue());
                this.cineSlider.setEnabled(!isRun && !isNotRecord);
                this.cineFrameIndex.setEnabled(!isRun && !isNotRecord);
                this.cineFrameCount.setEnabled(!isRun && !isNotRecord);
                this.cineSaveButton.setEnabled(!isRun && !isPlaying);
                // The float button, which removes the last measurement, is attached only while
                // frozen and measurement entries exist.
                this.floatButton.attachToView(!isRun && isNotRecord, this.sampleView);
            }

            if (isInfo) {
                // The freeze button shows one icon while running and the other while frozen.
                this.freezeButton.setImageDrawable(Utils.Display.getDrawable(this.getContext(), isRun ? R.drawable.helper_icon_run : R.drawable.helper_icon_freeze));
                // Moves the slider with setValue; setupGainSlider ignores this because isUser is
                // false.
                if (this.mode.isModeCDFI()) {
                    this.gainSlider.setValue(this.dopplerGain.getIndex("CDFI"));
                } else if (this.mode.isModePW()) {
                    this.gainSlider.setValue(this.dopplerGain.getIndex("PW"));
                } else {
                    this.gainSlider.setValue(this.gain.getIndex());
                }

                this.gainFrameCount.setText(Utils.Str.format3("%d", this.cine.getSize()));
                this.cineSlider.setValue(this.cine.getIndex());
                // The label is one-based: cine index 0 is shown as "1".
                this.cineFrameIndex.setText(Utils.Str.format3("%d", this.cine.getIndex() + 1));
                this.cineFrameCount.setText(Utils.Str.format3("%d", this.cine.getSize()));
                this.cinePlayButton.setImageDrawable(Utils.Display.getDrawable(this.getContext(), isPlaying ? R.drawable.helper_icon_cine_pause : R.drawable.helper_icon_cine_play));
            }

        }
    }

    /**
     * Shows the error text on the first configure layout; isError also shows the method hint,
     * which the code 34 path in onMessage hides.
     */
    private void showConfigError(String message, boolean isError) {
        this.configure1Flag.setVisibility(View.VISIBLE);
        this.configure1Error.setVisibility(View.VISIBLE);
        this.configure1Method.setVisibility(isError ? View.VISIBLE : View.GONE);
        this.configure1Error.setText(message);
    }

    /**
     * The CDFI and PW bars use INVISIBLE when unused so the bar column keeps its width. Their top
     * and bottom labels show the doppler speed for that key as a plus and minus value.
     */
    private void updateGrayBarText() {
        this.grayCdfiLayout.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.INVISIBLE);
        this.grayPwLayout.setVisibility(this.mode.hasW() ? View.VISIBLE : View.INVISIBLE);
        this.grayBarModeB.updateColors();
        if (this.mode.hasCDFI()) {
            // Adding 0.05 before the one-decimal format lifts the shown value; for example, 0.42
            // is passed as 0.47, which a %.1f pattern prints as 0.5.
            this.grayCdfiTop.setText(Utils.Str.format3("+%.1f", this.dopplerScale.getSpeed("CDFI") + 0.05));
            this.grayBarCdfi.updateColors();
            this.grayCdfiBottom.setText(Utils.Str.format3("-%.1f", this.dopplerScale.getSpeed("CDFI") + 0.05));
        }

        if (this.mode.hasW()) {
            this.grayPwTop.setText(Utils.Str.format3("+%.1f", this.dopplerScale.getSpeed("PW") + 0.05));
            this.grayBarPw.updateColors();
            this.grayPwBottom.setText(Utils.Str.format3("-%.1f", this.dopplerScale.getSpeed("PW") + 0.05));
        }

    }

    /**
     * Two passes. With isChanged the lines are shown or hidden for the current mode, and without
     * it the text of the shown groups is rewritten. Mode switches call both, in that order, and
     * the info timer calls only the text pass.
     */
    private void updateInfoText(boolean isChanged) {
        if (isChanged) {
            this.infoModeB.setVisibility(View.VISIBLE);
            this.infoModeBFreq.setVisibility(View.VISIBLE);
            this.infoModeBPart.setVisibility(View.VISIBLE);
            this.infoModeBGain.setVisibility(View.VISIBLE);
            this.infoModeBDynRange.setVisibility(View.VISIBLE);
            this.infoModeBColorize.setVisibility(View.VISIBLE);
            this.infoModeBFps.setVisibility(View.VISIBLE);
            this.infoModeBMi.setVisibility(View.VISIBLE);
            this.infoModeBTi.setVisibility(View.VISIBLE);
            this.infoModeCdfi.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.GONE);
            this.infoModeCdfiGain.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.GONE);
            this.infoModeCdfiPrf.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.GONE);
            // Wall filter lines appear only for linear probes, in both CDFI and PW.
            this.infoModeCdfiWf.setVisibility(this.mode.hasCDFI() && this.probeCollection.getProbe().isLinear() ? View.VISIBLE : View.GONE);
            this.infoModeCdfiSteer.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.GONE);
            this.infoModeCdfiMap.setVisibility(this.mode.hasCDFI() ? View.VISIBLE : View.GONE);
            this.infoModePw.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwGain.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwDynRange.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwPrf.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwWf.setVisibility(this.mode.hasW() && this.probeCollection.getProbe().isLinear() ? View.VISIBLE : View.GONE);
            this.infoModePwSteer.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwMap.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwSpeed.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwSv.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwCa.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
            this.infoModePwVolume.setVisibility(this.mode.hasW() ? View.VISIBLE : View.GONE);
        } else {
            if (this.mode.hasB()) {
                // B values are written only when the mode has a B part, so a hidden line keeps its
                // old text.
                this.infoModeBFreq.setText(Utils.Str.format3("Frq %.1fMHz", this.freq.getValue()));
                this.infoModeBPart.setText(this.subPart.getSubPartName());
                this.infoModeBGain.setText(Utils.Str.format3("Gn %d", this.gain.getValue()));
                this.infoModeBDynRange.setText(Utils.Str.format3("DR %d", this.dynRange.getValue()));
                this.infoModeBColorize.setText(Utils.Str.format3("Colorize %d", this.colorMap.getIndex()));
                // Adding 0.5 before %.0f rounds up at the halfway point; 29.6 becomes 30.1 and
                // prints "30".
                this.infoModeBFps.setText(Utils.Str.format3("FPS %.0f", this.fps.getFpsCaller(true) + 0.5));
                // A zero value hides this line. Only the next updateInfoText(true) makes it
                // visible again, even if the value later becomes non-zero.
                if (this.mi.getMI() == 0.0D) {
                    this.infoModeBMi.setVisibility(View.GONE);
                }

                this.infoModeBMi.setText(Utils.Str.format3("MI %.1f", this.mi.getMI()));
                this.infoModeBTi.setText(Utils.Str.format3("TI %.1f", this.ti.getTI()));
            }

            if (this.mode.hasCDFI()) {
                this.infoModeCdfiGain.setText(Utils.Str.format3("Gn %d", this.dopplerGain.getValue("CDFI")));
                // The value is divided by 1000 for the kHz label; 4500 becomes 4.5 and prints "PRF
                // 4.5kHz".
                this.infoModeCdfiPrf.setText(Utils.Str.format3("PRF %.1fkHz", this.dopplerScale.getValue("CDFI") / 1000.0));
                this.infoModeCdfiWf.setText(Utils.Str.format3("WF %dHz", this.dopplerWallFilter.getValue("CDFI")));
                this.infoModeCdfiSteer.setText(Utils.Str.format3("Steer %.0f", this.dopplerSteerAngle.getValue()));
                this.infoModeCdfiMap.setText(Utils.Str.format3("Map %d", this.dopplerColorMap.getIndex("CDFI")));
            }

            if (this.mode.hasW()) {
                this.infoModePwGain.setText(Utils.Str.format3("Gn %d", this.dopplerGain.getValue("PW")));
                this.infoModePwDynRange.setText(Utils.Str.format3("DR %d", this.dopplerDynRange.getValue()));
                this.infoModePwPrf.setText(Utils.Str.format3("PRF %.1fkHz", this.dopplerScale.getValue("PW") / 1000.0));
                this.infoModePwWf.setText(Utils.Str.format3("WF %dHz", this.dopplerWallFilter.getValue("PW")));
                this.infoModePwSteer.setText(Utils.Str.format3("Steer %.0f", this.dopplerSteerAngle.getValue()));
                this.infoModePwMap.setText(Utils.Str.format3("Map %d", this.dopplerColorMap.getIndex("PW")));
                this.infoModePwSpeed.setText(Utils.Str.format3("Speed %d", this.dopplerSpeed.getIndex()));
                this.infoModePwSv.setText(Utils.Str.format3("SV %.1fmm", this.dopplerSampleVolume.getValue(1)));
                this.infoModePwCa.setText(Utils.Str.format3("CA %.1f", this.dopplerCorrectionAngle.getValue()));
                this.infoModePwVolume.setText(Utils.Str.format3("Volume %d", this.dopplerVolume.getValue()));
            }
        }

    }

    /**
     * Joins the measurement results into one line, but only while frozen; while running the text
     * is cleared.
     */
    private void updateMeasureText() {
        StringBuilder text = new StringBuilder();
        if (this.freeze.isFreeze()) {
            for (int i = 0; i < this.measureResult.getCount(); ++i) {
                // Fields of one measurement are separated by ", " and measurements by ";    ", so
                // results {"A","B"} and {"C"} give "A, B;    C". A null result adds nothing but
                // still keeps its separator.
                if (i != 0) {
                    text.append(";    ");
                }

                String[] result = this.measureResult.getValueString(i);
                if (result != null) {
                    for (int j = 0; j < result.length; ++j) {
                        if (j != 0) {
                            text.append(", ");
                        }

                        text.append(result[j]);
                    }
                }
            }
        }

        this.measureText.setText(text);
    }


    /**
     * Walks the ContextWrapper chain from the view's context to the first Activity, because popups
     * need an Activity and the view may sit under a themed wrapper.
     */
    private Activity getActivity() {
        for (Context context = this.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        // Reached when no Activity is found, so every popup call fails loudly instead of opening
        // against a wrong context.
        throw new NullPointerException("HSBScanView ContextActivity is Null");
    }

    protected void unregisterListener() {
        PostMessageGlobal.unregisterAll();
    }

    /**
     * Reads the saved preset coordinate; a missing key defaults to 0, so a first run starts at the
     * first part, sub-part and style.
     */
    private void restoreMemoryPreset() {
        int part = Utils.SharedPreferences.getInt("memory_preset_part", 0);
        int subPart = Utils.SharedPreferences.getInt("memory_preset_sub_part", 0);
        int style = Utils.SharedPreferences.getInt("memory_preset_style", 0);
        this.setting.setPreset(part, subPart, style);
    }

    /**
     * Waits for the first layout pass, then stretches the quick column when it would not fit
     * beside the sample view.
     */
    private void adjustQuickLayout() {
        this.sampleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so the check runs only once, on the first draw after
                // configuration.
                HSBScanView.this.sampleView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (HSBScanView.this.quickLayout.getMeasuredHeight() >= HSBScanView.this.sampleView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams params = HSBScanView.this.quickLayout.getLayoutParams();
                    // -1 is MATCH_PARENT, so the column is clamped to its parent's height.
                    params.height = -1;
                    HSBScanView.this.quickLayout.setLayoutParams(params);

                    for (int i = 0; i < HSBScanView.this.quickButtonsLayout.getChildCount(); ++i) {
                        View view = HSBScanView.this.quickButtonsLayout.getChildAt(i);
                        if (view.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                            // A height of 0 with weight 1 shares the clamped height equally among
                            // the visible buttons; hidden ones keep their params.
                            lp.height = 0;
                            lp.weight = 1.0F;
                            view.setLayoutParams(lp);
                        }
                    }
                }

                // Returning true lets the pending frame draw.
                return true;
            }
        });
    }

    /**
     * The popup's callback hands the chosen bitmap to showBodyMarkImage, which picks the phone or
     * other image view.
     */
    private void showBodyMark() {
        PopupOfBodyMark.showAnchored(this.getActivity(), this.bodyMarkButton, 85, 0.0F, this::showBodyMarkImage);
    }

    /**
     * Removes the newest measurement. It redraws the image, rebuilds the measurement text and
     * refreshes controls, because the float button depends on whether any measurements are left.
     */
    private void removeLastMeasure() {
        this.measureRemove.removeLast();
        this.sampleView.refreshView();
        this.updateMeasureText();
        this.refreshControls(true, false);
    }

    /**
     * Takes the same mode numbers as setMode (0, 8 or 11) and opens the palette under the matching
     * gray bar; any other value does nothing. The choice writes the B color map or the doppler map
     * for that key, then repaints that bar.
     */
    private void showColorPicker(int mode) {
        switch (mode) {
            case 0:
                PopupOfColors.showAnchored(this.getActivity(), this.grayBarModeB, 53, 100.0F, mode, (colorIndex) -> {
                    this.colorMap.setIndex(colorIndex);
                    this.grayBarModeB.updateColors();
                });
                break;
            case 8:
                PopupOfColors.showAnchored(this.getActivity(), this.grayBarCdfi, 53, 100.0F, mode, (colorIndex) -> {
                    this.dopplerColorMap.setIndex("CDFI", colorIndex);
                    this.grayBarCdfi.updateColors();
                });
                break;
            case 11:
                PopupOfColors.showAnchored(this.getActivity(), this.grayBarPw, 53, 100.0F, mode, (colorIndex) -> {
                    this.dopplerColorMap.setIndex("PW", colorIndex);
                    this.grayBarPw.updateColors();
                });
        }

    }

    /**
     * Stops any running timer first, so repeated calls never leave two timers posting. The first
     * tick comes at once, then every 1250 ms.
     */
    private void startInfoTimer() {
        this.stopInfoTimer();
        this.infoTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread and only posts a message; the view is updated when
                // onMessage handles "OnUpdateInfo".
                PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo");
            }
        };
        this.infoTimer.schedule(task, 0L, 1250L);
    }

    /**
     * Stepping a frame stops playback first so the player does not move the index again. The light
     * refresh then only updates prev and next plus the counters.
     */
    private void nextCineFrame() {
        if (this.cine.isPlay()) {
            this.cine.setPlay(false);
            this.sampleView.updateDrawState();
        }

        this.cine.setIndex(true, false);
        this.sampleView.refreshView();
        this.refreshControls(false, true);
    }

    /**
     * Styles the overlays once configuration succeeds; path is the string that "OnConfigSucceeded"
     * passes in arg1, and the font is loaded from its fonts folder. Every size is given in dp and
     * converted to pixels, so overlays keep their physical size across screen densities.
     */
    private void setOverlay(String path) {
        String fontFaceName = path + "/fonts/DroidSansFallback.ttf";
        // Limits the cine buffer to 256 frames, which also caps the cine slider's range.
        this.cine.setMaxCount(256);
        int sizeDIP = Utils.Display.dpToPx(this.getContext(), 14.0F);
        HS_OverlayDirect overlayDirect = new HS_OverlayDirect();
        overlayDirect.setNearDSC(true);
        overlayDirect.setSize(new HS_Size(sizeDIP, sizeDIP));
        // Tablets get longer ruler ticks (8 and 4 dp) than phones (6 and 3 dp).
        int RulerLength = Utils.Display.dpToPx(this.getContext(), Utils.Display.isTablet(this.getContext()) ? 8.0F : 6.0F);
        int RulerLength2 = Utils.Display.dpToPx(this.getContext(), Utils.Display.isTablet(this.getContext()) ? 4.0F : 3.0F);
        float RulerPen = Utils.Display.dpToPx(this.getContext(), 1.0F);
        float RulerFont = Utils.Display.dpToPx(this.getContext(), 8.0F);
        HS_OverlayRuler overlayRuler = new HS_OverlayRuler();
        overlayRuler.setHorzLength(RulerLength, RulerLength2);
        overlayRuler.setVertLength(RulerLength, RulerLength2);
        overlayRuler.setHorzPen(new HS_Pen(this.getContext(), R.color.ultrasound_main_text_enable, RulerPen, 0.0D, 0.0D, 0.0D, 0.0D));
        overlayRuler.setVertPen(new HS_Pen(this.getContext(), R.color.ultrasound_main_text_enable, RulerPen, 0.0D, 0.0D, 0.0D, 0.0D));
        overlayRuler.setHorzFont(new HS_Font(this.getContext(), R.color.ultrasound_main_text_enable, fontFaceName, RulerFont, false, 72.0D));
        overlayRuler.setVertFont(new HS_Font(this.getContext(), R.color.ultrasound_main_text_enable, fontFaceName, RulerFont, false, 72.0D));
        overlayRuler.setVertDepth(2);
        overlayRuler.setMinSpace(Utils.Display.dpToPx(this.getContext(), 7.0F));
        double MSamplePen = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double MSamplePenGap = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double MSamplePenVal = Utils.Display.dpToPx(this.getContext(), 2.0F);
        HS_OverlayMSample overlayMSample = new HS_OverlayMSample();
        overlayMSample.setLinePenFixed(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operated, MSamplePen, MSamplePenGap, MSamplePenVal, 0.0D, 0.0D));
        overlayMSample.setLinePenActive(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, MSamplePen, MSamplePenGap, MSamplePenVal, 0.0D, 0.0D));
        HS_OverlayLocation overlayLocation = new HS_OverlayLocation();
        overlayLocation.setDotRadius(Utils.Display.dpToPx(this.getContext(), 1.5F));
        HS_OverlayFocus overlayFocus = new HS_OverlayFocus();
        overlayFocus.setPen(new HS_Pen(this.getContext(), R.color.ultrasound_main_text_enable, Utils.Display.dpToPx(this.getContext(), 1.0F), 0.0D, 0.0D, 0.0D, 0.0D));
        overlayFocus.setSize(Utils.Display.dpToPx(this.getContext(), 4.0F));
        double zoomPen = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double zoomPenGap = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double zoomPenVal = Utils.Display.dpToPx(this.getContext(), 2.0F);
        HS_OverlayZoom overlayZoom = new HS_OverlayZoom();
        overlayZoom.setPenOrg(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, zoomPen, zoomPenGap, zoomPenVal, 0.0D, 0.0D));
        overlayZoom.setPenDst(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operated, zoomPen, zoomPenGap, zoomPenVal, 0.0D, 0.0D));
        overlayZoom.setWidthLocal(Utils.Display.dpToPx(this.getContext(), 192.0F));
        overlayZoom.setScaleFont(new HS_Font(this.getContext(), R.color.ultrasound_sdk_operated, fontFaceName, Utils.Display.dpToPx(this.getContext(), 10.0F), false, 72.0D));
        double DopplerPen = Utils.Display.dpToPx(this.getContext(), 0.5F);
        double DopplerPenGap = Utils.Display.dpToPx(this.getContext(), 0.5F);
        double DopplerPenVal = Utils.Display.dpToPx(this.getContext(), 0.5F);
        this.overlayDoppler.setRoiDisplayRadius(Utils.Display.dpToPx(this.getContext(), 2.0F));
        // Touch targets are sized in dp here; the doppler overlay uses a 30 dp finger radius.
        this.overlayDoppler.setFingerRadius(Utils.Display.dpToPx(this.getContext(), 30.0F));
        this.overlayDoppler.setLinePenFixed(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operated, DopplerPen, DopplerPenGap, DopplerPenVal, 0.0D, 0.0D));
        this.overlayDoppler.setLinePenActive(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, DopplerPen, DopplerPenGap, DopplerPenVal, 0.0D, 0.0D));
        this.overlayDoppler.setSampleVolumeLength(Utils.Display.dpToPx(this.getContext(), 10.0F));
        this.overlayDoppler.setSampleCorrectionAngleLength(Utils.Display.dpToPx(this.getContext(), 60.0F));
        this.overlayDoppler.setSampleCorrectionAngleRadius(Utils.Display.dpToPx(this.getContext(), 2.0F));
        this.overlayDoppler.setEnvelopePen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operated, DopplerPen, 0.0D, 0.0D, 0.0D, 0.0D));
        this.overlayDoppler.setEnvelopeCyclePen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, DopplerPen, 0.0D, 0.0D, 0.0D, 0.0D));
        this.overlayDoppler.setEnvelopeCycleBorderPen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, DopplerPen, (double) Utils.Display.dpToPx(this.getContext(), 5.0F), (double) Utils.Display.dpToPx(this.getContext(), 3.0F), 0.0D, 0.0D));
        this.overlayDoppler.setEnvelopeFont(new HS_Font(this.getContext(), R.color.ultrasound_main_text_enable, fontFaceName, Utils.Display.dpToPx(this.getContext(), 11.0F), false, 72.0D));
        double MeasurePen = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double MeasurePenGap = Utils.Display.dpToPx(this.getContext(), 1.0F);
        double MeasurePenVal = Utils.Display.dpToPx(this.getContext(), 5.0F);
        double MeasurePenCap = Utils.Display.dpToPx(this.getContext(), 3.0F);
        HS_OverlayMeasure overlayMeasure = new HS_OverlayMeasure();
        overlayMeasure.setFingerSupport(true);
        overlayMeasure.setFingerShow(true);
        // The measurement overlay draws its finger cursor 70 dp away from the touch point with a
        // 15 dp cross.
        overlayMeasure.setFingerDistance(Utils.Display.dpToPx(this.getContext(), 70.0F));
        overlayMeasure.setFingerCrossSize(Utils.Display.dpToPx(this.getContext(), 15.0F));
        overlayMeasure.setFingerCrossPen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, MeasurePen, MeasurePen, MeasurePen, 0.0D, 0.0D));
        overlayMeasure.setDefaultCap(Utils.Display.dpToPx(this.getContext(), 4.5F), Utils.Display.dpToPx(this.getContext(), 7.0F), Utils.Display.dpToPx(this.getContext(), 7.0F));
        overlayMeasure.setDefaultFontOrder(new HS_Font(this.getContext(), R.color.ultrasound_sdk_operating, fontFaceName, Utils.Display.dpToPx(this.getContext(), 14.0F), false, 72.0D));
        overlayMeasure.setDefaultFontCaret(new HS_Font(this.getContext(), R.color.ultrasound_sdk_operating, fontFaceName, Utils.Display.dpToPx(this.getContext(), 14.0F), false, 72.0D));
        overlayMeasure.setDefaultPen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, MeasurePenGap, MeasurePenVal, MeasurePenCap, 0.0D, 0.0D), new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operated, MeasurePenGap, MeasurePenVal, MeasurePenCap, 0.0D, 0.0D), new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, MeasurePenGap, MeasurePenVal, MeasurePenCap, 0.0D, 0.0D), new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, MeasurePenGap, MeasurePenVal, MeasurePenCap, 0.0D, 0.0D));
        // Arrow and angle marks are scaled by the screen density, like the pen sizes above.
        overlayMeasure.setDefaultArrowScale(Utils.Display.getDensity(this.getContext()));
        overlayMeasure.setDefaultAngleScale(Utils.Display.getDensity(this.getContext()));
        HS_OverlayMouseAction overlayMouseAction = new HS_OverlayMouseAction();
        overlayMouseAction.setGestureShow(true);
        overlayMouseAction.setGesturePen(new HS_Pen(this.getContext(), R.color.ultrasound_sdk_operating, Utils.Display.dpToPx(this.getContext(), 2.0F), Utils.Display.dpToPx(this.getContext(), 5.0F), Utils.Display.dpToPx(this.getContext(), 3.0F), 0.0D, 0.0D));
        overlayMouseAction.setGestureMargin(Utils.Display.dpToPx(this.getContext(), 20.0F));
        overlayMouseAction.setGestureArrowScale(Utils.Display.getDensity(this.getContext()));
        overlayMouseAction.setGestureRadiusInner(Utils.Display.dpToPx(this.getContext(), 5.0F));
        overlayMouseAction.setGestureRadiusOuter(Utils.Display.dpToPx(this.getContext(), 30.0F));
        overlayMouseAction.setGestureRadiusArc(Utils.Display.dpToPx(this.getContext(), 30.0F));
        overlayMouseAction.setMobilityOfMSpeed((int) Utils.Display.toPixels(this.getContext(), 5, 20.0F));
        overlayMouseAction.setMobilityOfPWBaseline((int) Utils.Display.toPixels(this.getContext(), 5, 10.0F));
        overlayMouseAction.setMobilityOfSteerAngle((int) Utils.Display.toPixels(this.getContext(), 5, 10.0F));
        overlayMouseAction.setMobilityOfPWSpeed((int) Utils.Display.toPixels(this.getContext(), 5, 20.0F));
        overlayMouseAction.setMobilityOfDepth((int) Utils.Display.toPixels(this.getContext(), 5, 20.0F));
        overlayMouseAction.setMobilityOfScale((int) Utils.Display.toPixels(this.getContext(), 5, 20.0F));
    }

    /**
     * Restarts the probe-button poll: any old timer is cancelled, and a new one starts only if the
     * probe supports a freeze button.
     */
    private void startTriggerTimer() {
        if (this.freezeTimer != null) {
            this.freezeTimer.cancel();
            this.freezeTimer = null;
        }

        if (this.probeButton.isFreezeSupport()) {
            this.freezeTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Checked every 250 ms; a trigger posts "OnUpdateTrigger", and onMessage
                    // answers it with toggleFreeze.
                    if (HSBScanView.this.probeButton.isFreezeTrigger()) {
                        PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateTrigger");
                    }

                }
            };
            this.freezeTimer.schedule(task, 0L, 250L);
        }

    }

    /**
     * Changes the play state, tells the sample view its draw state changed, and does a full
     * refresh, because measuring, the gain slider and cine save depend on isPlaying.
     */
    private void playCine() {
        this.cine.setPlay();
        this.sampleView.updateDrawState();
        this.refreshControls(true, true);
    }

    /**
     * Cancels the previous timer first, because both bindViews and onAttachedToWindow call this.
     */
    private void startTimeTimer() {
        if (this.timeTimer != null) {
            this.timeTimer.cancel();
        }

        this.timeTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateTime");
            }
        };
        // Posts "OnUpdateTime" once at once and then every second.
        this.timeTimer.schedule(task, 0L, 1000L);
    }

    /**
     * Same as nextCineFrame, stepping the other way.
     */
    private void previousCineFrame() {
        if (this.cine.isPlay()) {
            this.cine.setPlay(false);
            this.sampleView.updateDrawState();
        }

        this.cine.setIndex(false, false);
        this.sampleView.refreshView();
        this.refreshControls(false, true);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; a null view gives null. The
     * canvas is detached from the bitmap after drawing.
     */
    private Bitmap captureView(final View view) {
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                canvas.setBitmap((Bitmap) null);
            }
        }

        return bitmap;
    }

    /**
     * Saves the cine through the listener's video path. The start message is posted and the save
     * is begun before the background step, which polls progress until the save leaves state 1.
     */
    private void saveCine() {
        if (this.listener != null) {
            Utils.Task.builder()
                    .setPreExecute((v) -> {
                        // The frame count goes out with the start message and becomes the progress
                        // dialog's maximum in onMessage.
                        PostMessageGlobal.sendOne(HSBScanView.class, "OnSaveCineStart", this.cine.getSize());
                        this.cine.save(this.listener.getVideoSavePath());
                    })
                    .setBackground((progress, v) -> {
                        // Polls every 5 ms and reports one-based progress; with 120 frames the
                        // dialog counts up toward 120.
                        while (this.cine.getSaveResult() == 1) {
                            PostMessageGlobal.sendOne(HSBScanView.class, "OnSaveCineProgress", this.cine.getSaveProgress(false) + 1);
                            SystemClock.sleep(5L);
                        }

                        // Only result 3 counts as success; any other final result posts
                        // "OnSaveCineFailed".
                        return this.cine.getSaveResult() == 3;
                    })
                    .setPostExecute((Boolean result, Void[] v) -> {
                        String text = result ? "OnSaveCineSucceeded" : "OnSaveCineFailed";
                        PostMessageGlobal.sendText(HSBScanView.class, text);
                    })
                    .executeWithPoolSize(5, new Void[0]);
        }

    }

    /**
     * User drags stop playback and jump to the chosen frame; code-driven setValue calls are
     * ignored through isUser, as with the gain slider.
     */
    private void setupCineSlider() {
        this.cineSlider.setOnChangeListener((slider, value, isUser) -> {
            if (isUser) {
                if (this.cine.isPlay()) {
                    this.cine.setPlay(false);
                    this.sampleView.updateDrawState();
                }

                this.cine.setIndex(value);
                this.sampleView.refreshView();
                this.refreshControls(false, true);
            }

        });
    }

    /**
     * Inflates the layout, caches every child view, and wires each control to its action. It ends
     * with a first refresh and the clock timer; until configuration succeeds, refreshControls
     * shows only the first configure layout.
     */
    private void bindViews(Context context) {
        inflate(context, R.layout.view_hs_bscan, this);
        this.configureLayout1 = this.findViewById(R.id.layout_configure1);
        this.configure1Flag = this.findViewById(R.id.configure1_flag);
        this.configure1Error = this.findViewById(R.id.configure1_error);
        this.configure1Method = this.findViewById(R.id.configure1_method);
        this.layoutConfigure2 = this.findViewById(R.id.layout_configure2);
        this.modeButton = this.findViewById(R.id.control_button_mode);
        this.partButton = this.findViewById(R.id.control_button_part);
        this.measureButton = this.findViewById(R.id.control_button_measure);
        // Kept local because no state depends on it after wiring.
        ButtonTextMain saveButton = this.findViewById(R.id.control_button_save);
        this.freezeButton = this.findViewById(R.id.control_button_freeze);
        this.quickLayout = this.findViewById(R.id.layout_quick);
        this.quickButtonsLayout = this.findViewById(R.id.layout_quick_buttons);
        this.quickPresets[0] = this.findViewById(R.id.quick_preset1);
        this.quickPresets[1] = this.findViewById(R.id.quick_preset2);
        this.quickPresets[2] = this.findViewById(R.id.quick_preset3);
        this.quickPresets[3] = this.findViewById(R.id.quick_preset4);
        this.quickModeB = this.findViewById(R.id.quick_mode_b);
        this.quickModeCdfi = this.findViewById(R.id.quick_mode_cdfi);
        this.quickModePw = this.findViewById(R.id.quick_mode_pw);
        this.gainLayout = this.findViewById(R.id.layout_gain);
        this.paramsButton = this.findViewById(R.id.button_params);
        this.updateButton = this.findViewById(R.id.button_update);
        this.autoCalcButton = this.findViewById(R.id.button_auto_calc);
        this.locationButton = this.findViewById(R.id.button_location);
        this.flipButton = this.findViewById(R.id.button_flip);
        this.mirrorButton = this.findViewById(R.id.button_mirror);
        this.gainSlider = this.findViewById(R.id.gain_slider);
        this.gainFrameCount = this.findViewById(R.id.gain_frame_count);
        this.cineLayout = this.findViewById(R.id.layout_cine);
        this.cinePlayButton = this.findViewById(R.id.cine_play);
        this.cinePrevButton = this.findViewById(R.id.cine_prev);
        this.cineNextButton = this.findViewById(R.id.cine_next);
        this.cineSlider = this.findViewById(R.id.cine_slider);
        this.cineFrameIndex = this.findViewById(R.id.cine_frame_index);
        this.cineFrameCount = this.findViewById(R.id.cine_frame_count);
        this.cineSaveButton = this.findViewById(R.id.cine_save);
        this.bodyMarkButton = this.findViewById(R.id.button_body_mark);
        this.sampleView = this.findViewById(R.id.view_sample);
        this.bodyMarkIpadView = this.findViewById(R.id.view_body_mark_iPad);
        this.bodyMarkPhoneView = this.findViewById(R.id.view_body_mark_phone);
        this.grayBarModeB = this.findViewById(R.id.gray_mode_b);
        this.grayCdfiLayout = this.findViewById(R.id.gray_mode_cdfi_layout);
        this.grayCdfiTop = this.findViewById(R.id.gray_mode_cdfi_t);
        this.grayBarCdfi = this.findViewById(R.id.gray_mode_cdfi);
        this.grayCdfiBottom = this.findViewById(R.id.gray_mode_cdfi_b);
        this.grayPwLayout = this.findViewById(R.id.gray_mode_pw_layout);
        this.grayPwTop = this.findViewById(R.id.gray_mode_pw_t);
        this.grayBarPw = this.findViewById(R.id.gray_mode_pw);
        this.grayPwBottom = this.findViewById(R.id.gray_mode_pw_b);
        this.infoModeB = this.findViewById(R.id.info_text_mode_b);
        this.infoModeBFreq = this.findViewById(R.id.info_text_mode_b_freq);
        this.infoModeBPart = this.findViewById(R.id.info_text_mode_b_part);
        this.infoModeBGain = this.findViewById(R.id.info_text_mode_b_gain);
        this.infoModeBDynRange = this.findViewById(R.id.info_text_mode_b_dyn_range);
        this.infoModeBColorize = this.findViewById(R.id.info_text_mode_b_colorize);
        this.infoModeBFps = this.findViewById(R.id.info_text_mode_b_fps);
        this.infoModeBMi = this.findViewById(R.id.info_text_mode_b_mi);
        this.infoModeBTi = this.findViewById(R.id.info_text_mode_b_ti);
        this.infoModeCdfi = this.findViewById(R.id.info_text_mode_cdfi);
        this.infoModeCdfiGain = this.findViewById(R.id.info_text_mode_cdfi_gain);
        this.infoModeCdfiPrf = this.findViewById(R.id.info_text_mode_cdfi_prf);
        this.infoModeCdfiWf = this.findViewById(R.id.info_text_mode_cdfi_wf);
        this.infoModeCdfiSteer = this.findViewById(R.id.info_text_mode_cdfi_steer);
        this.infoModeCdfiMap = this.findViewById(R.id.info_text_mode_cdfi_map);
        this.infoModePw = this.findViewById(R.id.info_text_mode_pw);
        this.infoModePwGain = this.findViewById(R.id.info_text_mode_pw_gain);
        this.infoModePwDynRange = this.findViewById(R.id.info_text_mode_pw_dyn_range);
        this.infoModePwPrf = this.findViewById(R.id.info_text_mode_pw_prf);
        this.infoModePwWf = this.findViewById(R.id.info_text_mode_pw_wf);
        this.infoModePwSteer = this.findViewById(R.id.info_text_mode_pw_steer);
        this.infoModePwMap = this.findViewById(R.id.info_text_mode_pw_map);
        this.infoModePwSpeed = this.findViewById(R.id.info_text_mode_pw_speed);
        this.infoModePwSv = this.findViewById(R.id.info_text_mode_pw_sv);
        this.infoModePwCa = this.findViewById(R.id.info_text_mode_pw_ca);
        this.infoModePwVolume = this.findViewById(R.id.info_text_mode_pw_volume);
        this.measureText = this.findViewById(R.id.text_measure);
        this.floatButton = this.findViewById(R.id.button_float);
        // Tablets get tick size 8 on both sliders and phones 6.
        this.gainSlider.setTickSize(Utils.Display.isTablet(context) ? 8 : 6);
        this.cineSlider.setTickSize(Utils.Display.isTablet(context) ? 8 : 6);
        this.modeButton.setOnClickListener((v) -> {
            this.showModeMenu();
        });
        this.partButton.setOnClickListener((v) -> {
            this.showPartMenu();
        });
        this.measureButton.setOnClickListener((v) -> {
            this.showMeasurePopup();
        });
        saveButton.setOnClickListener((v) -> {
            this.savePicture();
        });
        this.freezeButton.setOnClickListener((v) -> {
            this.toggleFreeze();
        });
        this.quickPresets[0].setOnClickListener((v) -> {
            this.applyPreset(0);
        });
        this.quickPresets[1].setOnClickListener((v) -> {
            this.applyPreset(1);
        });
        this.quickPresets[2].setOnClickListener((v) -> {
            this.applyPreset(2);
        });
        this.quickPresets[3].setOnClickListener((v) -> {
            this.applyPreset(3);
        });
        this.quickModeB.setOnClickListener((v) -> {
            this.setModeB();
        });
        this.quickModeCdfi.setOnClickListener((v) -> {
            this.setModeCdfi();
        });
        this.quickModePw.setOnClickListener((v) -> {
            this.setModePw();
        });
        this.setupGainSlider();
        this.paramsButton.setOnClickListener((v) -> {
            this.showParams();
        });
        this.updateButton.setOnClickListener((v) -> {
            this.triggerUpdate();
        });
        this.autoCalcButton.setOnClickListener((v) -> {
            this.toggleEnvelope();
        });
        this.locationButton.setOnClickListener((v) -> {
            this.toggleLocation();
        });
        this.flipButton.setOnClickListener((v) -> {
            this.toggleFlip();
        });
        this.mirrorButton.setOnClickListener((v) -> {
            this.toggleMirror();
        });
        this.cinePlayButton.setOnClickListener((v) -> {
            this.playCine();
        });
        this.cinePrevButton.setOnClickListener((v) -> {
            this.previousCineFrame();
        });
        this.cineNextButton.setOnClickListener((v) -> {
            this.nextCineFrame();
        });
        this.setupCineSlider();
        this.cineSaveButton.setOnClickListener((v) -> {
            this.saveCine();
        });
        this.bodyMarkButton.setOnClickListener((v) -> {
            this.showBodyMark();
        });
        this.grayBarModeB.setOnClickListener((v) -> {
            this.showColorPicker(0);
        });
        // The bars receive parameters 0, 1 and 2, while their click handlers pass the mode numbers
        // 0, 8 and 11 to showColorPicker.
        this.grayBarModeB.setParameter(0);
        this.grayBarCdfi.setOnClickListener((v) -> {
            this.showColorPicker(8);
        });
        this.grayBarCdfi.setParameter(1);
        this.grayBarPw.setParameter(2);
        this.grayBarPw.setOnClickListener((v) -> {
            this.showColorPicker(11);
        });
        // A single tap on the float button removes the most recent measurement.
        this.floatButton.setSingleListener(this::removeLastMeasure);
        // The measurement layer reports a caret attach through a message, so the input dialog
        // opens from onMessage.
        this.measureCallback.setAttachCallback(() -> PostMessageGlobal.sendText(HSBScanView.class, "OnPopupCaret"));
        this.refreshControls(true, true);
        this.startTimeTimer();
    }

    /**
     * Swaps between running and frozen, always ending cine playback. Running starts the info timer
     * and shows the frame count in the gain row. Freezing fits the cine slider to the buffer,
     * fills the frame labels and stops the info timer.
     */
    private void toggleFreeze() {
        this.freeze.setReverse();
        this.sampleView.updateDrawState();
        this.cine.setPlay(false);
        if (this.freeze.isRun()) {
            this.startInfoTimer();
            this.gainFrameCount.setText(Utils.Str.format3("%d", this.cine.getSize()));
        } else {
            // The slider range is 0 to size minus 1; 120 frames give 0 to 119, shown as "1" to
            // "120".
            this.cineSlider.setMaxValue(this.cine.getSize() - 1);
            this.cineSlider.setValue(this.cine.getIndex());
            this.cineFrameIndex.setText(Utils.Str.format3("%d", this.cine.getIndex() + 1));
            this.cineFrameCount.setText(Utils.Str.format3("%d", this.cine.getSize()));
            this.stopInfoTimer();
        }

        this.refreshControls(true, true);
        this.updateMeasureText();
        // The wake lock is held only while scanning runs.
        Utils.WakeLock.setHeld(this.getContext(), this.freeze.isRun());
    }

    /**
     * Opens the measurement popup; it is enabled only while frozen and not playing.
     */
    private void showMeasurePopup() {
        PopupOfMeasure.showAtLocation(this.getActivity(), 0, 0, 83, 250.0F);
    }

    /**
     * Lists the mode groups by name. CDFI and PW are added only for color probes, so menu indices
     * 5 and 6 exist only then. The current mode number is mapped to its menu index; a mode not in
     * the switch leaves nothing selected.
     */
    private void showModeMenu() {
        PopupOfMenu.Data data = new PopupOfMenu.Data();
        data.addGroup("B", (List) null, (List) null);
        data.addGroup("BB", (List) null, (List) null);
        data.addGroup("4B", (List) null, (List) null);
        data.addGroup("BM", (List) null, (List) null);
        data.addGroup("M", (List) null, (List) null);
        if (this.probeCollection.getProbe().isColor()) {
            data.addGroup("CDFI", (List) null, (List) null);
            data.addGroup("PW", (List) null, (List) null);
        }

        switch (this.mode.getMode()) {
            case 0:
                data.setSelected(0, 0);
                break;
            case 1:
                data.setSelected(1, 0);
                break;
            case 2:
                data.setSelected(2, 0);
                break;
            case 4:
                data.setSelected(3, 0);
                break;
            case 6:
                data.setSelected(4, 0);
                break;
            case 8:
                data.setSelected(5, 0);
                break;
            case 11:
                data.setSelected(6, 0);
        }

        PopupOfMenu.showAnchored(this.getActivity(), data, this.modeButton, 53, 160.0F, false, false, new PopupOfMenu.OnSelectedListener() {
            @Override
            public void onItemClick(int indexItem, String indexItemInfo, int indexChild, String indexChildInfo, String info) {
            }

            @Override
            public void onItemSelected(int indexItem, String indexItemInfo, int indexChild, String indexChildInfo, String info, boolean isChecked) {
                // Tapping the already checked BB or 4B item, indices 1 and 2, calls active.setLoop
                // instead of changing the mode.
                if (!isChecked) {
                    if (indexItem == 1 || indexItem == 2) {
                        HSBScanView.this.active.setLoop(true, true);
                    }
                } else {
                    // Reverses the mapping above: menu index 3 gives mode 4, 4 gives 6, 5 gives 8
                    // and 6 gives 11.
                    switch (indexItem) {
                        case 0:
                            HSBScanView.this.mode.setMode(0);
                            break;
                        case 1:
                            HSBScanView.this.mode.setMode(1);
                            break;
                        case 2:
                            HSBScanView.this.mode.setMode(2);
                            break;
                        case 3:
                            HSBScanView.this.mode.setMode(4);
                            break;
                        case 4:
                            HSBScanView.this.mode.setMode(6);
                            break;
                        case 5:
                            HSBScanView.this.mode.setMode(8);
                            break;
                        case 6:
                            HSBScanView.this.mode.setMode(11);
                    }

                    // Same redraw sequence as the quick mode buttons: visibility pass, then text
                    // pass, then gray bars.
                    HSBScanView.this.refreshControls(true, true);
                    HSBScanView.this.updateInfoText(true);
                    HSBScanView.this.updateInfoText(false);
                    HSBScanView.this.updateGrayBarText();
                }

            }
        });
    }

    /**
     * Central dispatcher for every text message posted to this class by configuration, the timers,
     * the save tasks and the measurement callback. arg1 is cast to the type each case expects, so
     * senders must match those types.
     */
    @Override
    public void onMessage(PostMessageGlobal.Data msg) {
        switch (msg.text) {
            case "OnConfigPermissionRequested":
                Utils.Toast.showWarning(this.getContext(), R.string.aar_config_permission_requested, 0);
                break;
            case "OnConfigStart":
                Utils.DialogProgress.showProgress(this.getContext(), false, R.string.aar_config_start, true, 0, true);
                break;
            case "OnConfigCopyAssets":
                Utils.DialogProgress.showProgress(this.getContext(), true, R.string.aar_config_copy_assets, true, 0, true);
                break;
            case "OnConfigProgress":
                // The configuration progress value arrives as an Integer in arg1.
                Utils.DialogProgress.setProgress((Integer) msg.arg1);
                break;
            case "OnConfigSucceeded":
                Utils.Toast.showSuccess(this.getContext(), R.string.aar_config_succeeded, 0);
                // The order here matters. Overlays and language are set before scanning starts,
                // the preset is restored after drawing begins, and the controls are refreshed once
                // the run state is set, so the panel opens enabled.
                this.setOverlay((String) msg.arg1);
                this.language.setLanguage(Utils.Language.isLocale(this.getContext(), Locale.SIMPLIFIED_CHINESE) ? "zh-CN" : "en-US");
                this.freeze.setRun();
                this.sampleView.startDrawing();
                this.restoreMemoryPreset();
                this.startTriggerTimer();
                this.startInfoTimer();
                this.refreshControls(true, true);
                this.updateInfoText(true);
                this.updateGrayBarText();
                this.showBodyMarkImage((Bitmap) null);
                Utils.WakeLock.setHeld(this.getContext(), this.freeze.isRun());
                this.adjustQuickLayout();
                Utils.DialogProgress.dismiss();
                break;
            case "OnConfigError":
                // arg1 indexes the error string array, so each code must have an entry there.
                String error = Utils.Display.getStringArrayRes(this.getContext(), R.array.aar_config_error_array)[(Integer) msg.arg1];
                // Code 1 is shown as a warning with the method hint.
                if ((Integer) msg.arg1 == 1) {
                    Utils.Toast.showWarningText(this.getContext(), error, 0);
                    this.showConfigError(error, true);
                } else if ((Integer) msg.arg1 == 34) {
                    this.freeze.setFreeze();
                    Utils.WakeLock.release();
                    Utils.Toast.showWarningText(this.getContext(), error, 0);
                    this.showConfigError(error, false);
                } else {
                    Utils.Toast.showErrorText(this.getContext(), error, 0);
                    this.showConfigError(error, true);
                }

                this.refreshControls(true, true);
                Utils.DialogProgress.dismiss();
                break;
            case "OnUpdateGain":
                this.updateInfoText(false);
                this.refreshControls(false, true);
                break;
            case "OnUpdateCine":
                // arg1 false means the info text also needs refreshing; the control refresh
                // happens in both cases.
                if (!(Boolean) msg.arg1) {
                    this.updateInfoText(false);
                }

                this.refreshControls(false, true);
                break;
            case "OnSavePictureStart":
                Utils.DialogProgress.showProgress(this.getContext(), true, R.string.aar_ultrasound_save_picture_start, true, 0, true);
                break;
            case "OnSavePictureSucceeded":
                Utils.Toast.showSuccess(this.getContext(), R.string.aar_ultrasound_save_picture_succeeded, 0);
                Utils.DialogProgress.dismiss();
                break;
            case "OnSavePictureFailed":
                Utils.Toast.showFailed(this.getContext(), R.string.aar_ultrasound_save_picture_failed, 0);
                Utils.DialogProgress.dismiss();
                break;
            case "OnSaveCineStart":
                Utils.DialogProgress.showProgress(this.getContext(), false, R.string.aar_ultrasound_save_cine_start, true, (Integer) msg.arg1, true);
                break;
            case "OnSaveCineProgress":
                Utils.DialogProgress.setProgress((Integer) msg.arg1);
                break;
            case "OnSaveCineSucceeded":
                Utils.Toast.showSuccess(this.getContext(), R.string.aar_ultrasound_save_cine_succeeded, 0);
                Utils.DialogProgress.dismiss();
                break;
            case "OnSaveCineFailed":
                Utils.Toast.showFailed(this.getContext(), R.string.aar_ultrasound_save_cine_failed, 0);
                Utils.DialogProgress.dismiss();
                break;
            // A hardware trigger behaves exactly like tapping the freeze button.
            case "OnUpdateTrigger":
                this.toggleFreeze();
                break;
            case "OnUpdateInfo":
                this.updateInfoText(false);
                break;
            case "OnUpdateMeasure":
                this.updateMeasureText();
                // arg1 true adds a full refresh, which the float button and other
                // measurement-dependent controls need.
                if ((Boolean) msg.arg1) {
                    this.refreshControls(true, false);
                }
                break;
            case "OnPopupCaret":
                this.showAnnotationInput();
        }

    }

    /**
     * A null listener disables picture and cine saving.
     */
    public void setListener(OnBScanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the timers stopped on detach. The clock always restarts; the probe poll restarts
     * only after configuration succeeded, and the info timer only if scanning is running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startTimeTimer();
        if (this.probeCollection.isStatusSuccessful()) {
            this.startTriggerTimer();
            if (this.freeze.isRun()) {
                this.startInfoTimer();
            }
        }
    }

    /**
     * Cancels all three timers so none keeps posting while the view is off screen;
     * onAttachedToWindow restarts them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopInfoTimer();
        if (this.freezeTimer != null) {
            this.freezeTimer.cancel();
            this.freezeTimer = null;
        }

        if (this.timeTimer != null) {
            this.timeTimer.cancel();
            this.timeTimer = null;
        }
    }

    /**
     * Entry point. The view registers for messages before configure runs, so the first
     * configuration messages already reach onMessage. Shared preferences are initialised with the
     * same root name that the configuration receives.
     */
    public void startConfig(Activity activity) {
        PostMessageGlobal.register(HSBScanView.class, this);
        String root = "HEALSON";
        Utils.SharedPreferences.init(activity, root);
        GlobalConfig.configure(activity, -1, root);
    }
}
