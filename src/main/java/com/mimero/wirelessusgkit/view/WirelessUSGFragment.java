/*
 * Runs the wireless ultrasound scanning screen: it inflates a tablet or phone layout, routes every
 * control to onClick, and registers a ProbeEventHandler with the ProbeManager so each incoming
 * ScanRecord reaches onEvent. onEvent appends each frame to the cineLoop list, which is capped at
 * VideoCountMax, picks one of several singleton viewers by record kind, and attaches that viewer
 * to the image area. Playback, measurement, image saving and video capture later replay frames
 * from that same list through playImage. Button states are recomputed by updateButtonState, which
 * is called directly and also every second by a timer that posts to the main-thread handler.
 * Static fields such as the activity, callback, patient and image area let static entry points
 * reach live state, and clearResource in onDestroyView releases the manager, timers and frames.
 */
package com.mimero.wirelessusgkit.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimero.imaging.AudioPlayer;
import com.mimero.imaging.BModeImage;
import com.mimero.imaging.BaseProcessor;
import com.mimero.imaging.ColorDopplerParams;
import com.mimero.imaging.ColorModeProcessor;
import com.mimero.imaging.ControlCommandSender;
import com.mimero.imaging.ExamModel;
import com.mimero.imaging.FrameHistory;
import com.mimero.imaging.ImageGeometry;
import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.PaoProbe;
import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.ProbeMessageHandler;
import com.mimero.imaging.ProbeSettings;
import com.mimero.imaging.PwFrame;
import com.mimero.imaging.BdPacket;
import com.mimero.imaging.ScanLineBuffer;
import com.mimero.imaging.ScanRecord;
import com.mimero.wifi.WifiHelper;
import com.mimero.wifi.WifiListAdapter;
import com.mimero.wifi.WifiPopup;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.exam.ExamStore;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;
import com.mimero.wirelessusgkit.measure.AcMeasure;
import com.mimero.wirelessusgkit.measure.AngleMeasure;
import com.mimero.wirelessusgkit.measure.MeasureAnnotation;
import com.mimero.wirelessusgkit.measure.AreaMeasure;
import com.mimero.wirelessusgkit.measure.EfwMeasure;
import com.mimero.wirelessusgkit.measure.BpdMeasure;
import com.mimero.wirelessusgkit.measure.CrlMeasure;
import com.mimero.wirelessusgkit.measure.FetalWeightMeasure;
import com.mimero.wirelessusgkit.measure.FlMeasure;
import com.mimero.wirelessusgkit.measure.GestationalSacMeasure;
import com.mimero.wirelessusgkit.measure.HcMeasure;
import com.mimero.wirelessusgkit.measure.HeartRateMeasure;
import com.mimero.wirelessusgkit.measure.LengthMeasure;
import com.mimero.wirelessusgkit.measure.MeasureLine;
import com.mimero.wirelessusgkit.measure.MeasureItem;
import com.mimero.wirelessusgkit.measure.PwvMeasure;

import com.mimero.wirelessusgkit.measure.VelocityMeasure;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click and the seek-bar listener, so every toolbar button, every popup item
 * and the eight slider bars send their events back into onClick and onProgressChanged of this one
 * instance.
 */
public class WirelessUSGFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Upper bound on frames kept in cineLoop. onEvent removes index 0 once the size exceeds it, so
     * with 100 the 101st frame evicts the oldest. saveVideo passes cineLoop.size() to the capture,
     * so this also bounds the number of frames in a saved video.
     */
    public static int VideoCountMax = 100;

    /**
     * Static so that the static imageArea2Bitmap and report helpers can capture the on-screen
     * image without a fragment instance; it is assigned in initView.
     */
    private static LinearLayout imageArea;

    /**
     * Patient shared by every save path. setPatientInfo overwrites its fields, a PATIENT_RETURN
     * result replaces the whole object, and getPatient serialises it for the external callback.
     */
    private static PatientInfo currentPatient = new PatientInfo();
    /**
     * Mirror of the current patient's name, refreshed in onResume and onActivityResult and handed
     * to ImageSaver with every saved image and report.
     */
    public static String PatientName = null;
    private static TextView patientName;
    private static TextView patientID;
    private static TextView patientSex;
    private static TextView patientAge;
    /**
     * Viewer currently attached to imageArea. onEvent swaps it according to the record kind, and
     * playImage, measurement, biopsy and clear actions all act on whichever viewer it holds. It
     * starts as GeneralView.
     */
    private static BaseViewController currentViewer = GeneralView.getInstance();

    public static String defaultPath = "WirelessUSG";
    /**
     * When true, the Wi-Fi button only calls the callback's onWifiConnecting. Scanning,
     * auto-reconnect, list updates and forgetting the network are also skipped. It is read in
     * onCreateView, so it must be set before the fragment creates its view.
     */
    private static boolean disableWifiConnection = false;

    /**
     * Read in initView to show the report images button and in saveImage to add every saved bitmap
     * to ReportImageManager. It must be set before onCreateView for the button to appear.
     */
    protected static boolean enableReportImagesList = false;
    protected static int reportType = 0;

    /**
     * Patient information shown together with the image area.
     */
    public static View patientView;

    /**
     * Permission request codes. onRequestPermissionsResult matches them and retries saveImage or
     * saveVideo when the first requested permission was granted.
     */
    public final static int REQUEST_SAVE_IMAGE = 10007;
    public final static int REQUEST_SAVE_VIDEO = 10008;
    /**
     * SETTING_RETURN tags the SettingActivity result. The other codes are handler message kinds,
     * or the patient result handled in onActivityResult.
     */
    private final static int SETTING_RETURN = 10001;
    private final static int PLAY_IMAGE = 10003;
    private final static int BUTTON_STATE_UPDATE = 10002;
    private final static int PATIENT_RETURN = 10004;
    private static final int KEEP_SCREEON = 10006;
    private static final int REFRESH_WIFI = 10009;

    final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 111;


    /**
     * Activity that this fragment lives within; cleared in onDestroyView.
     */
    public static Activity theActivity;
    /**
     * Root of the inflated layout. initView looks every control up in it, so initView has to run
     * after inflation in onCreateView.
     */
    private View theView; // available in onCreateView

    /**
     * Static so that postVideoing and saveReport can notify the host. It is set by
     * registerCallback and cleared in clearResource, so each use checks for null.
     */
    private static WirelessUSGCallback wirelessUSGCallback;

    /**
     * ProbeManager obtained in onCreateView and set to null by clearResource. Most click paths
     * read the processor and probe through it, and some reach the same singleton through
     * ProbeManager.getInstance(null).
     */
    private ProbeManager theManager;
    /**
     * Name of the last probe network. It is loaded from preferences in onResume for
     * auto-reconnect, rewritten and persisted in onProbeConnected, and forgotten in onDestroyView.
     */
    private String lastConnectWifi;

    /**
     * Adapter for the examinations list. It shares spinnerData, so the handlers clear and refill
     * that list and then call notifyDataSetChanged to refresh the popup.
     */
    private ExamAdapter spinnerAdapter;
    /**
     * Main-thread handler. Timer tasks and worker threads post here so that frame display and
     * button updates run on the UI thread. Viewers also receive it through setOutputHandler, which
     * is how the two frame-step codes arrive.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Steps back one frame. It stops at index 0, so repeated presses on the first
                // frame do nothing.
                case 8193: // previous frame
                    if (currentIndex <= 0) return;
                    currentIndex--;
                    playImage(currentIndex, 0);
                    break;
                // Steps forward one frame but not past the last index. With 10 frames, a press at
                // index 9 is ignored.
                case 8194: // next frame
                    if (currentIndex >= cineLoop.size() - 1) return;
                    currentIndex++;
                    playImage(currentIndex, 0);
                    break;
                case BUTTON_STATE_UPDATE:
                    updateButtonState();
                    break;
                // Posted by the cine-loop timer task, with the frame index boxed in msg.obj.
                case PLAY_IMAGE:
                    playImage((Integer) msg.obj, 0);
                    break;
                // Posted by HoldScreenThread once its countdown ends. It clears the keep-screen-on
                // window flag.
                case KEEP_SCREEON:
                    keepScreenOn(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Exam names for the connected probe model. initView seeds it with one localized placeholder,
     * and onReset and onProbeConnected replace it. The measure button also tests its size, six or
     * seven, to choose a popup layout.
     */
    private List<String> spinnerData = new ArrayList<>();
    private TextView WifiLabel;
    private Button buttonExamination;
    private ImageButton mBtnWifi;
    private TextView mVersionLabel;

    private USButton mBtnGainAdd;
    private USButton mBtnGainReduce;
    private ImageButton mBtnZoom;
    private ImageButton mBtnFocus;
    private ImageButton mBtnDR;
    private ImageButton mBtnHarmonic;
    private ImageButton mBtnEnhance;
    private ImageButton mBtnBMode;
    private Button mBtnModeSel;
    private Button mBtnSteer;
    private USButton mBtnColorGainAdd;
    private USButton mBtnColorGainReduce;
    private Button mBtnMoveSize;
    private Button mBtnVolume;
    private Button mBtnAngle;
    private Button mBtnWF;
    private Button mBtnPRF;
    private Button mBtnBaseLine;
    private ImageButton mBtnPatient;
    private ImageButton imagesPop;
    private ImageButton mBtnFreeze;
    private ImageButton mBtnPlay;
    private ImageButton mBtnMeasure;
    private ImageButton mBtnAnnote;
    private ImageButton mBtnClear;
    private ImageButton mBtnSaveImage;
    private ImageButton mBtnSaveVideo;
    private ImageButton mBtnBiopsy;
    private ImageButton mBtnPreset;
    private RelativeLayout popLayout;
    private PopupWindow popupWindow;
    private View popView;
    private ProgressBar videoProgressBar;
    private TextView videoSeekLabel;
    /**
     * Timer that drives cine playback at a 100 ms period. Freeze, the play toggle, a new live
     * frame and clearResource all cancel it.
     */
    Timer loopTimer;
    /**
     * Rolling frame buffer shared by live display, playback, measurement and video export. Mode
     * changes, B/M switches and power-on clear it.
     */
    private ArrayList<CineFrame> cineLoop = new ArrayList<>();
    /**
     * Index of the frame on screen. Each live frame sets it to the last index, the playback task
     * advances it, and the handler steps it for previous and next.
     */
    int currentIndex = 0;
    /**
     * Most recent live frame. The measure button reads its record's probe info, and saveImage
     * saves its record alongside the bitmap.
     */
    CineFrame currentImage = null;
    /**
     * Mode flags set by onEvent from the record kind. updateButtonState reads them to decide which
     * controls apply.
     */
    boolean isBM = false;
    boolean isColor = false;
    boolean isSize = false;
    boolean isPW = false;
    /**
     * Connection state reported by onProbeConnected. It alone decides whether the freeze button is
     * enabled.
     */
    boolean isProbeConncet = false;
    /**
     * Acquisition state from onPowerChanged. It selects between the live control set and the
     * frozen review set in updateButtonState.
     */
    boolean isLive = false;
    /**
     * True for colour, PW, saved and active-info frames. While live it enables the slider popup
     * layout.
     */
    boolean isenhance = false;
    /**
     * True while the playback timer runs. updateButtonState then disables the review controls.
     */
    boolean isCineLoop = false;
    /**
     * Capability flags set in onProbeConnected and reset in onProbeChanged. isEnhanceProbe unlocks
     * focus, dynamic range, harmonic and enhance; isColorProbe selects the five-entry mode popup.
     */
    boolean isEnhanceProbe = false;
    boolean isColorProbe = false;
    /**
     * Set by saveVideo and cleared in onVideoComplete. While true, onEvent and onPowerChanged
     * return early, so cineLoop keeps its indices during the frame-by-frame capture.
     */
    boolean isVideoRecording = false;
    /**
     * Taken from each non-cine record's probe info. In the colour modes it decides whether the
     * steer button is shown.
     */
    boolean isLinear = false;

    /**
     * Covers the image area with a snapshot taken when recording starts, while VideoRecorder
     * redraws frames underneath. onVideoComplete hides it again.
     */
    ImageView CopyView;
    /**
     * Last processor state seen in onEvent. Values 5, 6 and 7 select the colour, PDI and PW
     * control sets, and a change triggers a button refresh and clears cineLoop.
     */
    int currentMode = 0;

    /**
     * Set true on any connection callback, whether connected or not, and false in clearResource.
     */
    private boolean isConnectedProbe = false;

    /**
     * Captures the image area through ImageSaver. onEvent passes the result to onRealTimeImage for
     * every frame while a callback is registered.
     */
    public static
    Bitmap imageArea2Bitmap() {
        return ImageSaver.captureView(imageArea);
    }

    /**
     * Returns true only when both location permissions are held. Otherwise it requests the missing
     * ones and returns false, and the Wi-Fi button then returns without opening its popup. Only
     * the save codes are handled in onRequestPermissionsResult, so the user taps Wi-Fi again after
     * granting.
     */
    private boolean checkWifiPermission() {

        // checking system location service
        if (hasGPSDevice(theActivity)) {
            // Runs when a GPS provider exists but neither GPS nor network location is enabled. A
            // toast appears and the system location settings open, and the permission check below
            // continues regardless.
            if (!isOPen(theActivity)) {
                Toast.makeText(theActivity, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1315);
            }
        }

        // Slot 0 holds fine location and slot 1 coarse location. A slot stays null when that
        // permission is already granted, and the array is passed to requestPermissions as built.
        String[] permissions = new String[2];
        if (ContextCompat.checkSelfPermission(theActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions[0] = android.Manifest.permission.ACCESS_FINE_LOCATION;
        }

        if (ContextCompat.checkSelfPermission(theActivity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions[1] = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        }

        if (permissions[0] != null || permissions[1] != null) {
            ActivityCompat.requestPermissions(theActivity, permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the location service lists a GPS provider. A missing service or
     * provider list yields false, so the GPS prompt is skipped on such devices.
     */
    public boolean hasGPSDevice(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    public final boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * Tears everything down from onDestroyView. The processor is frozen only when active, because
     * toggleFrozen flips state and would otherwise start acquisition. The handler is removed
     * before release so no further events reach this fragment.
     */
    private void clearResource() {
        if (theManager != null) {
            final BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.isActive()) {
                    theProcessor.toggleFrozen();
                }
            }

            // Renderers are released while the manager still exists, and then the manager itself
            // is released and dropped.
            ImageRenderer.releaseAll();

            theManager.removeHandler(hnd);
            theManager.release();
            theManager = null;
        }

        // Stops playback so the timer task stops posting PLAY_IMAGE messages to a fragment being
        // destroyed.
        if (isCineLoop) {
            isCineLoop = false;
            if (loopTimer != null) {
                loopTimer.cancel();
                loopTimer = null;
            }
        }

        // Stops the one-second button refresh started by initPatch.
        if (patchTimer != null) {
            patchTimer.cancel();
            patchTimer = null;
        }

        if (cineLoop != null) {
            cineLoop.clear();
        }

        // Must run before theActivity is cleared, because keepScreenOn returns early when no
        // activity is set and the flag would stay on.
        keepScreenOn(false);
        theActivity = null;
        wirelessUSGCallback = null;
        isConnectedProbe = false;

        // Images collected for the report belong to this session and are discarded with it.
        ReportImageManager.getInstance(null).clear();
    }

    /**
     * Opens the report image list as a popup 300 px wide and as tall as the image area, anchored
     * to the top-right edge. Any touch on its content dismisses it, and the list is backed by
     * ReportImageManager.
     */
    private void createReportImagesPop() {
        reportImagesView = LayoutInflater.from(theActivity).inflate(R.layout.report_images_popupwindow, null, false);
        reportImagesPop = new PopupWindow(reportImagesView, 300, imageArea.getHeight(), true);
        int[] outLocation = new int[2];
        mVersionLabel.getLocationOnScreen(outLocation);
        // Places the popup just below the version label. With the label's top at 40 px and a
        // height of 24 px, y is 64.
        int y = (int) (outLocation[1] + mVersionLabel.getHeight() + 0.5f);
        reportImagesPop.showAtLocation(imagesPop, Gravity.TOP | Gravity.RIGHT, 0, y);
        reportImagesView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reportImagesPop != null && reportImagesPop.isShowing()) {
                    reportImagesPop.dismiss();
                    reportImagesPop = null;
                }
                return false;
            }
        });

        ListView report_lv = reportImagesView.findViewById(R.id.report_images_list);
        report_lv.setAdapter(ReportImageManager.getInstance(theActivity));
    }

    private PopupWindow reportImagesPop;
    private View reportImagesView;

    /**
     * Turns Pao mode on for the "cardiac" exam and off for every other exam, but only on probes
     * that support it. A PaoProbe processor is set directly, and a ControlCommandSender is asked
     * by command. It runs before the exam JSON is loaded in the exam-selection and reset paths.
     */
    private void examSwitchSetting(String exam) {
        ExamModel probe = theManager.getProbe();
        BaseProcessor settings = theManager.getModel();
        if (exam.equals("cardiac")) {
            if (!probe.supportsPao())
                return; // not supported
            if (settings instanceof PaoProbe)
                ((PaoProbe) settings).setPaoMode(true);
            else if (settings instanceof ControlCommandSender)
                ((ControlCommandSender) settings).requestPao(true);
        } else { // !cardiac
            if (!probe.supportsPao())
                return; // not relevant
            if (settings instanceof PaoProbe)
                ((PaoProbe) settings).setPaoMode(false);
            else if (settings instanceof ControlCommandSender)
                ((ControlCommandSender) settings).requestPao(false);

        }
    }

    /**
     * Builds a single-quoted JSON-like string for callbacks. Name and id are escaped and quoted,
     * gender is written as a bare number, and birth is formatted yyyy-MM-dd, giving the shape
     * {'Patient_Name':'..','Patient_ID':'..','Patient_Gender':1,'Patient_Birth':'yyyy-MM-dd'}.
     */
    public static String getPatient(PatientInfo currentPatient) {
        SimpleDateFormat internationalDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String birth = internationalDateFormat.format(currentPatient.getBirthDate());
        String PatientJson = "{'Patient_Name':'" + escapeQuoted(currentPatient.getName()) +
                "','Patient_ID':'" + escapeQuoted(currentPatient.getId()) +
                "','Patient_Gender':" + currentPatient.getGender() +
                ",'Patient_Birth':'" + birth +
                "'}";
        return PatientJson;
    }

    /**
     * Escapes backslashes and single quotes so a value cannot break out of its quoted field.
     */
    private static String escapeQuoted(String value) {
        // A null value stays null, and the string concatenation then writes the word null into the
        // field.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslash added before each quote is not doubled
        // again. For example, a'b becomes a\'b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Looks up every control in theView, sets this fragment as its listener and builds the patient
     * overlay. It depends on theActivity and theView being set, which onCreateView does before
     * calling it.
     */
    private void initView() {
        imageArea = theView.findViewById(R.id.image_area);
        mBtnWifi = theView.findViewById(R.id.button_wifi);
        mBtnWifi.setOnClickListener(this);
        WifiLabel = theView.findViewById(R.id.wifilabel);
        mVersionLabel = theView.findViewById(R.id.version_name);
        mVersionLabel.setText(WirelessUSGSetting.getVersion());

        mBtnGainAdd = theView.findViewById(R.id.button_gain_add);
        mBtnGainAdd.setOnClickListener(this);

        mBtnGainReduce = theView.findViewById(R.id.button_gain_minus);
        mBtnGainReduce.setOnClickListener(this);

        mBtnZoom = theView.findViewById(R.id.button_zoom);
        mBtnZoom.setOnClickListener(this);

        mBtnFocus = theView.findViewById(R.id.button_focuspos);
        mBtnFocus.setOnClickListener(this);

        mBtnDR = theView.findViewById(R.id.button_dynamicrange);
        mBtnDR.setOnClickListener(this);

        mBtnHarmonic = theView.findViewById(R.id.button_harmonic);
        mBtnHarmonic.setOnClickListener(this);

        mBtnEnhance = theView.findViewById(R.id.button_imageenhance);
        mBtnEnhance.setOnClickListener(this);

        mBtnBMode = theView.findViewById(R.id.button_b_mode);
        mBtnBMode.setOnClickListener(this);

        mBtnPatient = theView.findViewById(R.id.button_patient);
        mBtnPatient.setOnClickListener(this);

        mBtnFreeze = theView.findViewById(R.id.button_frezz);
        mBtnFreeze.setOnClickListener(this);

        mBtnPlay = theView.findViewById(R.id.button_play);
        mBtnPlay.setOnClickListener(this);

        mBtnMeasure = theView.findViewById(R.id.button_measure);
        mBtnMeasure.setOnClickListener(this);

        mBtnAnnote = theView.findViewById(R.id.button_annote);
        mBtnAnnote.setOnClickListener(this);

        mBtnBiopsy = theView.findViewById(R.id.button_biopsy);
        mBtnBiopsy.setOnClickListener(this);

        mBtnClear = theView.findViewById(R.id.button_clear);
        mBtnClear.setOnClickListener(this);

        mBtnSaveImage = theView.findViewById(R.id.button_save_image);
        mBtnSaveImage.setOnClickListener(this);

        mBtnSaveVideo = theView.findViewById(R.id.button_save_video);
        mBtnSaveVideo.setOnClickListener(this);

        mBtnPreset = theView.findViewById(R.id.button_preset);
        mBtnPreset.setOnClickListener(this);

        popLayout = theView.findViewById(R.id.pop_layout);
        popLayout.setClickable(true);
        popLayout.setOnClickListener(this);

        videoSeekLabel = theView.findViewById(R.id.save_video_count);
        videoProgressBar = theView.findViewById(R.id.save_video_progressbar);
        CopyView = theView.findViewById(R.id.copy_view);

        mBtnModeSel = theView.findViewById(R.id.button_mode_sel);
        mBtnModeSel.setOnClickListener(this);

        mBtnSteer = theView.findViewById(R.id.button_steer);
        mBtnSteer.setOnClickListener(this);

        mBtnColorGainAdd = theView.findViewById(R.id.button_color_gaininc);
        mBtnColorGainAdd.setOnClickListener(this);

        mBtnColorGainReduce = theView.findViewById(R.id.button_color_gaindec);
        mBtnColorGainReduce.setOnClickListener(this);

        mBtnMoveSize = theView.findViewById(R.id.button_move_size);
        mBtnMoveSize.setOnClickListener(this);

        mBtnVolume = theView.findViewById(R.id.button_volume);
        mBtnVolume.setOnClickListener(this);

        mBtnAngle = theView.findViewById(R.id.button_angle);
        mBtnAngle.setOnClickListener(this);

        mBtnWF = theView.findViewById(R.id.button_wf);
        mBtnWF.setOnClickListener(this);

        mBtnPRF = theView.findViewById(R.id.button_prf);
        mBtnPRF.setOnClickListener(this);

        mBtnBaseLine = theView.findViewById(R.id.button_base_line);
        mBtnBaseLine.setOnClickListener(this);

        buttonExamination = theView.findViewById(R.id.btn_examinations);
        buttonExamination.setOnClickListener(this);
        // Stays disabled until onProbeConnected or onReset loads exam names for the probe.
        buttonExamination.setEnabled(false);

        // Placeholder entry so the adapter has content before any probe connects.
        spinnerData.add(theActivity.getResources().getString(R.string.examination));
        spinnerAdapter = new ExamAdapter(theActivity, spinnerData);

        imagesPop = theView.findViewById(R.id.images_pop);
        imagesPop.setOnClickListener(this);
        if (enableReportImagesList) {
            imagesPop.setVisibility(View.VISIBLE);
        }

        // The patient overlay is inflated once. attachView pairs it with whichever viewer is
        // shown, so each viewer switch carries the same labels.
        patientView = theActivity.getLayoutInflater().inflate(R.layout.patient_view, null);
        patientName = patientView.findViewById(R.id.patient_name_label);
        patientID = patientView.findViewById(R.id.patient_id_label);
        patientSex = patientView.findViewById(R.id.patient_sex_label);
        patientAge = patientView.findViewById(R.id.patient_age_label);

        GeneralView.getInstance().setActivity(theActivity);
        BaseViewController.attachView(imageArea, GeneralView.getInstance(), patientView);
        GeneralView.getInstance().setActivity(theActivity);
        // Each viewer is a singleton reused across fragment instances, so each one is handed the
        // current activity here before any frame arrives.
        EnhanceViewer.getInstance().setActivity(theActivity);
        ColorViewer.getInstance().setActivity(theActivity);
        BModeViewer.getInstance().setActivity(theActivity);
        PwViewer.getInstance().setActivity(theActivity);
        DopplerViewer.getInstance().setActivity(theActivity);
        ImageOverlayView.getInstance2().setActivity(theActivity);
    }

    /**
     * Masks screenLayout to its size bits and treats LARGE and XLARGE as tablet. The result picks
     * the layout, the orientation, the popup geometry and the viewers' auto-show setting.
     */
    public static boolean isTablet(Context context) {
        int scree_size = context.getResources().getConfiguration().screenLayout;
        scree_size &= Configuration.SCREENLAYOUT_SIZE_MASK;

        return  scree_size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     *
     * @param imageIndex The index of the image to play
     * @param modeLabel mode label state passed on to the viewer
     */
    private void playImage(int imageIndex, int modeLabel) {

        // Throws for an index outside cineLoop, so callers bound the index first. Audio follows
        // the record kind: saved records are cast to PwFrame for sample playback, and colour
        // records to BdPacket for frame playback.
        CineFrame image = cineLoop.get(imageIndex);

        // sound playback
        if (image.record.isSaved()) {
            AudioPlayer.getInstance().playSamples((PwFrame) image.record);
        } else if (image.record.isColor()) {
            AudioPlayer.getInstance().playFrame((BdPacket) image.record);
        }

        // Re-attaching ensures the current viewer is the one inside imageArea before the frame is
        // drawn.
        BaseViewController.attachView(imageArea, currentViewer, patientView);

        currentViewer.showFrame(image.record);
        // B/M cine records skip restoring the stored measurement overlay, and every other kind
        // redraws the measurements saved with the frame.
        if (! image.record.isCine())
            currentViewer.onMeasureChanged(image.photo);
        // The counter is 1-based, so index 0 of 10 frames displays as 1 of 10.
        currentViewer.updateCount(imageIndex + 1, cineLoop.size());

        currentViewer.setModeLabel(modeLabel);
    }

    /**
     * Called with the path of a finished video. It does nothing once the fragment is torn down,
     * and otherwise notifies the host with the patient string and asks the media scanner to index
     * the file.
     */
    public static void postVideoing(String file) {
        if (theActivity == null)
            return;

        if (wirelessUSGCallback != null) {
            wirelessUSGCallback.onSaveVideo(file, getPatient(currentPatient));
        }
        theActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

    /**
     * Stores the host callback statically. Every notification site checks it for null, so hosts
     * may register at any time.
     */
    public static void registerCallback(WirelessUSGCallback callback) {
        wirelessUSGCallback = callback;
    }

    /**
     * With write permission it captures the image area, optionally adds the bitmap to the report
     * list, and saves it twice: as a plain image of type 1 and together with patient data and the
     * current record. Without permission it requests storage access, and a grant calls back here.
     */
    private void saveImage() {

        if (ContextCompat.checkSelfPermission(theActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = ImageSaver.captureView(imageArea);
            if (enableReportImagesList) {
                ReportImage reportImage = new ReportImage(bitmap);
                ReportImageManager.getInstance(null).add(reportImage);
                createReportImagesPop();
            }
            // The save button is enabled only when cineLoop holds frames, which implies
            // currentImage has been set for the record saved below.
            ImageSaver.saveBitmap(theActivity, PatientName, bitmap, 1, wirelessUSGCallback,getPatient(currentPatient));
            ImageSaver.saveWithPatient(theActivity, bitmap, currentPatient, currentImage.record,PatientName,wirelessUSGCallback);

        } else {
            ActivityCompat.requestPermissions(theActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SAVE_IMAGE);
        }
    }

    /**
     * Saves an externally rendered report bitmap with type 2, where saveImage uses type 1, and
     * uses the same patient name and callback.
     */
    public static void saveReport(Bitmap bitmap) {
        ImageSaver.saveBitmap(theActivity, PatientName, bitmap, 2, wirelessUSGCallback ,getPatient(currentPatient));
    }

    /**
     * Exports cineLoop as a video. The snapshot overlay and the recording flag are set before
     * capture starts, so onEvent stops adding frames and VideoRecorder can replay the list by
     * stable index.
     */
    private void saveVideo() {
        if (ContextCompat.checkSelfPermission(theActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = ImageSaver.captureView(imageArea);
            CopyView.setImageBitmap(bitmap);
            CopyView.setVisibility(View.VISIBLE);
            // This flag must be set before updateButtonState so the refresh already disables the
            // recording-sensitive controls.
            isVideoRecording = true;
            updateButtonState();  //更新操作按键
            VideoRecorder recorder = new VideoRecorder();
            VideoCapture capture = VideoCapture.getInstance();
            capture.setCallback(recorder);
            // Rounds each side to the nearest multiple of 16. A width of 1013 gives (1021 / 16) *
            // 16 = 1008, and 1020 gives 1024.
            int width = ((imageArea.getWidth() + 8) / 16) * 16;
            int height = ((imageArea.getHeight() + 8) / 16) * 16;

            // The capture asks for exactly this many frames and calls captureFrame for each index.
            int cineCount = cineLoop.size();
            capture.start(theActivity, cineCount, width, height);  //视频保存
        } else {
            ActivityCompat.requestPermissions(theActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SAVE_VIDEO);
        }
    }

    /**
     * Stores the default path in a static field. It is not read in this class.
     */
    public static void setDefaultPath(String path) {
        defaultPath = path;
    }

    /**
     * Set before onCreateView, because scanning and helper creation there depend on it.
     */
    public static void setDisableWifiConnection(boolean b) {
        disableWifiConnection = b;
    }

    /**
     * Set before onCreateView for the images button to be shown. saveImage reads it on every save.
     */
    public static void setEnableReportImagesList(Boolean flag) {
        enableReportImagesList = flag;
    }

    /**
     * Applies to whichever viewer is current at call time.
     */
    public static void setImageShowInformation(boolean flag) {
        currentViewer.setOverlayVisible(flag, true);
    }

    /**
     * Parses a JSON object with the keys Patient_ID, Patient_Name, Patient_Gender and
     * Patient_Birth (yyyy-MM-dd) into currentPatient. Report images are cleared first, even when
     * the parse then fails.
     */
    public static void setPatientInfo(String patientInfo) {
        if (patientInfo == null) {
            return;
        }
        // Passes the stored activity, which is null before onCreateView and after teardown.
        if (ReportImageManager.getInstance(theActivity) != null) {
            ReportImageManager.getInstance(theActivity).clear();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(patientInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Invalid JSON leaves jsonObject null, so the patient is untouched.
        if (jsonObject != null) {
            try {
                // Fields are set one by one, so a missing key stops part way. Without
                // Patient_Birth, for example, id, name and gender are updated but the old birth
                // date remains.
                currentPatient.setId(jsonObject.getString("Patient_ID"));
                currentPatient.setName(jsonObject.getString("Patient_Name"));
                currentPatient.setGender(jsonObject.getInt("Patient_Gender"));
                // A birth string that does not match yyyy-MM-dd throws ParseException and keeps
                // the previous birth date.
                String birth = jsonObject.getString("Patient_Birth");
                SimpleDateFormat internationalDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date birthdate = null;
                birthdate = internationalDateFormat.parse(birth);
                currentPatient.setBirthDate(birthdate);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the report template string unchanged to ReportTemplate.
     */
    public static void setReportTemplate(String report) {
        ReportTemplate.setTemplate(report);
    }

    /**
     * Stores the report type in a static field. It is not read in this class.
     */
    public static void setReportType(int type) {
        reportType = type;
    }

    /**
     * Refreshes the enabled state and visibility of the control buttons.
     */
    private void updateButtonState() {

        // Timer messages already queued can arrive after clearResource has cleared theActivity,
        // and this guard ends those late refreshes.
        if (theActivity == null) {
            return;
        }

        // Freeze depends only on the connection, so it stays usable in both live and frozen
        // states.
        if (isProbeConncet) {
            mBtnFreeze.setAlpha(1.0f);
            mBtnFreeze.setEnabled(true);
        } else {
            mBtnFreeze.setAlpha(0.5f);
            mBtnFreeze.setEnabled(false);
        }
        // The live branch enables the imaging controls and disables the review controls further
        // down. The frozen branch below does the reverse.
        if (isLive) {

            mBtnGainAdd.setAlpha(1.0f);
            mBtnGainAdd.setEnabled(true);

            mBtnGainReduce.setAlpha(1.0f);
            mBtnGainReduce.setEnabled(true);

            mBtnZoom.setAlpha(1.0f);
            mBtnZoom.setEnabled(true);

            mBtnBMode.setAlpha(1.0f);
            mBtnBMode.setEnabled(true);
            // The B/M view has no biopsy guide, and the mode selector stays visible with a BM
            // label.
            if (isBM) {
                Log.e("TTTT", "updateButtonState: bm");
                mBtnBiopsy.setAlpha(0.5f);
                mBtnBiopsy.setEnabled(false);
                mBtnModeSel.setVisibility(View.VISIBLE);
                mBtnModeSel.setText("BM");
            } else {
                mBtnBiopsy.setAlpha(1.0f);
                mBtnBiopsy.setEnabled(true);
            }


            // Focus, dynamic range, harmonic and enhance exist only on switchable probes.
            if (isEnhanceProbe) {
                mBtnFocus.setAlpha(1.0f);
                mBtnFocus.setEnabled(true);

                mBtnDR.setAlpha(1.0f);
                mBtnDR.setEnabled(true);

                mBtnHarmonic.setAlpha(1.0f);
                mBtnHarmonic.setEnabled(true);

                mBtnEnhance.setAlpha(1.0f);
                mBtnEnhance.setEnabled(true);
                // In PW or colour, focus is disabled. Harmonic is disabled only when the processor
                // reports it unavailable, and that check casts the processor to BModeImage.
                if (isPW || isColor) {

                    if(theManager != null){
                        BModeImage model1 = (BModeImage) theManager.getModel();
                        if(model1 != null){
                            if(! model1.isHarmonicAvailable()){
                                mBtnHarmonic.setAlpha(0.5f);
                                mBtnHarmonic.setEnabled(false);
                            }
                        }
                    }

                    mBtnFocus.setAlpha(0.5f);  //pw 模式下关闭聚焦功能
                    mBtnFocus.setEnabled(false);
                }
            }


            // 5 = colour, 6 = PDI, 7 = PW
            if (currentMode == 5 ||
                    currentMode == 6 ||
                    currentMode == 7) {


                // Colour-family modes disable biopsy and show the colour gain buttons. Steer is
                // shown only for linear probes and is hidden, not just disabled, for others.
                mBtnBiopsy.setAlpha(0.5f);
                mBtnBiopsy.setEnabled(false);
                mBtnModeSel.setVisibility(View.VISIBLE);


                mBtnSteer.setVisibility(View.VISIBLE);   //显示偏转调节按键

                // isLinear comes from the newest record's probe info in onEvent.
                if (isLinear) {

                    mBtnSteer.setAlpha(1.0f);
                    mBtnSteer.setEnabled(true);
                } else {
                    mBtnSteer.setVisibility(View.INVISIBLE);              //关闭 偏转
                }

                mBtnColorGainAdd.setVisibility(View.VISIBLE);
                mBtnColorGainReduce.setVisibility(View.VISIBLE);

                // PW shows the sample-volume and angle buttons. Colour and PDI show the move/size
                // toggle instead.
                if(currentMode == 7) {
                    //pw
                    mBtnVolume.setVisibility(View.VISIBLE);
                    mBtnMoveSize.setVisibility(View.INVISIBLE);
                    mBtnAngle.setVisibility(View.VISIBLE);
                }else {
                    mBtnVolume.setVisibility(View.INVISIBLE);
                    mBtnMoveSize.setVisibility(View.VISIBLE);
                    mBtnAngle.setVisibility(View.INVISIBLE);
                }

                if (currentMode == 1) {
                    mBtnModeSel.setText("BM");
                } else if (currentMode == 5) {
                    mBtnModeSel.setText("COLOR");
                } else if (currentMode == 6) {
                    mBtnModeSel.setText("PDI");
                } else if (currentMode == 7) {
                    mBtnModeSel.setText("PW");
                }

                // The button label mirrors ColorViewer's current size-mode flag so it matches what
                // a tap will toggle.
                if (ColorViewer.getInstance().isSizeMode()) {
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.size_button));
                } else {
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.move_button));
                }

                // Wall filter is offered only with DopplerViewer. Baseline is offered with the
                // overlay view, and is re-shown below for PwViewer.
                if(currentViewer == DopplerViewer.getInstance()) {
                    mBtnWF.setVisibility(View.VISIBLE);
                    mBtnPRF.setVisibility(View.VISIBLE);
                    mBtnBaseLine.setVisibility(View.INVISIBLE);
                }else if(currentViewer == ImageOverlayView.getInstance2()){
                    mBtnWF.setVisibility(View.INVISIBLE);
                    mBtnPRF.setVisibility(View.VISIBLE);
                    mBtnBaseLine.setVisibility(View.VISIBLE);
                }

                if(currentViewer == PwViewer.getInstance()){
                    mBtnBaseLine.setVisibility(View.VISIBLE);
                }

            } else {
                // Outside the colour modes the mode selector stays visible only in B/M, and all
                // colour-specific buttons are hidden.
                if (! isBM) {
                    mBtnModeSel.setVisibility(View.INVISIBLE);  //if  not bm ,close mode
                }

                mBtnSteer.setVisibility(View.INVISIBLE);
                mBtnColorGainAdd.setVisibility(View.INVISIBLE);
                mBtnColorGainReduce.setVisibility(View.INVISIBLE);
                mBtnVolume.setVisibility(View.INVISIBLE);
                mBtnMoveSize.setVisibility(View.INVISIBLE);
                mBtnAngle.setVisibility(View.INVISIBLE);
                mBtnWF.setVisibility(View.INVISIBLE);
                mBtnPRF.setVisibility(View.INVISIBLE);
                mBtnBaseLine.setVisibility(View.INVISIBLE);

            }

            // Review controls are disabled while acquiring, because they operate on stored frames.
            mBtnPatient.setAlpha(0.5f);
            mBtnPatient.setEnabled(false);

            mBtnPlay.setAlpha(0.5f);
            mBtnPlay.setEnabled(false);

            mBtnMeasure.setAlpha(0.5f);
            mBtnMeasure.setEnabled(false);

            mBtnAnnote.setAlpha(0.5f);
            mBtnAnnote.setEnabled(false);

            mBtnClear.setAlpha(0.5f);
            mBtnClear.setEnabled(false);

            mBtnSaveImage.setAlpha(0.5f);
            mBtnSaveImage.setEnabled(false);

            mBtnSaveVideo.setAlpha(0.5f);
            mBtnSaveVideo.setEnabled(false);

            mBtnPreset.setAlpha(0.5f);
            mBtnPreset.setEnabled(false);

            // The slider popup layout can be opened only for frames flagged isenhance.
            if(isenhance){
                popLayout.setEnabled(true);
            }else {
                popLayout.setEnabled(false);
            }

        } else {
            // Frozen or not powered: imaging controls are disabled and every mode-specific button
            // is hidden.
            mBtnGainAdd.setAlpha(0.5f);
            mBtnGainAdd.setEnabled(false);

            mBtnGainReduce.setAlpha(0.5f);
            mBtnGainReduce.setEnabled(false);

            mBtnZoom.setAlpha(0.5f);
            mBtnZoom.setEnabled(false);

            mBtnBMode.setAlpha(0.5f);
            mBtnBMode.setEnabled(false);

            mBtnBiopsy.setAlpha(0.5f);
            mBtnBiopsy.setEnabled(false);

            mBtnFocus.setAlpha(0.5f);
            mBtnFocus.setEnabled(false);

            mBtnDR.setAlpha(0.5f);
            mBtnDR.setEnabled(false);

            mBtnHarmonic.setAlpha(0.5f);
            mBtnHarmonic.setEnabled(false);

            mBtnEnhance.setAlpha(0.5f);
            mBtnEnhance.setEnabled(false);

            mBtnModeSel.setVisibility(View.INVISIBLE);
            mBtnSteer.setVisibility(View.INVISIBLE);
            mBtnColorGainAdd.setVisibility(View.INVISIBLE);
            mBtnColorGainReduce.setVisibility(View.INVISIBLE);
            mBtnVolume.setVisibility(View.INVISIBLE);
            mBtnMoveSize.setVisibility(View.INVISIBLE);
            mBtnAngle.setVisibility(View.INVISIBLE);
            mBtnWF.setVisibility(View.INVISIBLE);
            mBtnPRF.setVisibility(View.INVISIBLE);
            mBtnBaseLine.setVisibility(View.INVISIBLE);

            mBtnPatient.setAlpha(1.0f);
            mBtnPatient.setEnabled(true);

            // Review controls need at least one stored frame. Preset and patient stay available
            // even with an empty loop.
            if (cineLoop.size() > 0) {

                mBtnPlay.setAlpha(1.0f);
                mBtnPlay.setEnabled(true);

                // Measurement is off for B/M frames. Annotation is allowed only on plain B-mode
                // frames, not on B/M, colour or PW frames.
                if (isBM) {
                    mBtnMeasure.setAlpha(0.5f);
                    mBtnMeasure.setEnabled(false);
                } else {
                    mBtnMeasure.setAlpha(1.0f);
                    mBtnMeasure.setEnabled(true);
                }

                if (isBM || isColor || isPW) {
                    mBtnAnnote.setAlpha(0.5f);
                    mBtnAnnote.setEnabled(false);
                } else {
                    mBtnAnnote.setAlpha(1.0f);
                    mBtnAnnote.setEnabled(true);
                }

                mBtnClear.setAlpha(1.0f);
                mBtnClear.setEnabled(true);

                mBtnSaveImage.setAlpha(1.0f);
                mBtnSaveImage.setEnabled(true);

                mBtnSaveVideo.setAlpha(1.0f);
                mBtnSaveVideo.setEnabled(true);

            } else {
                mBtnPlay.setAlpha(0.5f);
                mBtnPlay.setEnabled(false);

                mBtnMeasure.setAlpha(0.5f);
                mBtnMeasure.setEnabled(false);

                mBtnAnnote.setAlpha(0.5f);
                mBtnAnnote.setEnabled(false);

                mBtnClear.setAlpha(0.5f);
                mBtnClear.setEnabled(false);

                mBtnSaveImage.setAlpha(0.5f);
                mBtnSaveImage.setEnabled(false);

                mBtnSaveVideo.setAlpha(0.5f);
                mBtnSaveVideo.setEnabled(false);
            }
            mBtnPreset.setAlpha(1.0f);
            mBtnPreset.setEnabled(true);


            popLayout.setEnabled(false);
        }

        // Playback overrides the frozen set above. The review controls are disabled while frames
        // are being stepped automatically.
        if (isCineLoop) {

            mBtnPatient.setAlpha(0.5f);
            mBtnPatient.setEnabled(false);

            mBtnMeasure.setAlpha(0.5f);
            mBtnMeasure.setEnabled(false);

            mBtnAnnote.setAlpha(0.5f);
            mBtnAnnote.setEnabled(false);

            mBtnClear.setAlpha(0.5f);
            mBtnClear.setEnabled(false);

            mBtnSaveImage.setAlpha(0.5f);
            mBtnSaveImage.setEnabled(false);

            mBtnSaveVideo.setAlpha(0.5f);
            mBtnSaveVideo.setEnabled(false);

            mBtnPreset.setAlpha(0.5f);
            mBtnPreset.setEnabled(false);

        }

        // Recording overrides both earlier sets and disables Wi-Fi, freeze, play and every review
        // control. This block only disables, so it has to stay after the live and frozen branches.
        if (isVideoRecording) {
            mBtnWifi.setEnabled(false);


            mBtnPatient.setAlpha(0.5f);
            mBtnPatient.setEnabled(false);

            mBtnFreeze.setAlpha(0.5f);
            mBtnFreeze.setEnabled(false);

            mBtnPlay.setAlpha(0.5f);
            mBtnPlay.setEnabled(false);

            mBtnMeasure.setAlpha(0.5f);
            mBtnMeasure.setEnabled(false);

            mBtnAnnote.setAlpha(0.5f);
            mBtnAnnote.setEnabled(false);

            mBtnClear.setAlpha(0.5f);
            mBtnClear.setEnabled(false);

            mBtnSaveImage.setAlpha(0.5f);
            mBtnSaveImage.setEnabled(false);

            mBtnSaveVideo.setAlpha(0.5f);
            mBtnSaveVideo.setEnabled(false);

            mBtnPreset.setAlpha(0.5f);
            mBtnPreset.setEnabled(false);

        } else {
            mBtnWifi.setEnabled(true);
        }

    }

    /**
     * The mode popup and the exam popup are each rebuilt on every open and set to null when
     * dismissed.
     */
    private View popupWindowViewButtonB;
    private PopupWindow popupWindowB;
    private View examinationView;
    private PopupWindow examinationPop;

    /**
     * Opens the imaging-mode menu next to the B-mode button. Colour probes get B, BM, colour, PDI
     * and PW in a popup four button-sizes long. Other probes get B and BM in two. On a tablet the
     * menu runs horizontally to the right, and on a phone it runs vertically.
     */
    public void createPopupWindow(View view) {

        if (isColorProbe) {

            if (isTablet(theActivity)) {
                popupWindowViewButtonB = View.inflate(theActivity, R.layout.b_popupwindow, null);
                // On a tablet the popup is four buttons wide and one high. The phone branch below
                // swaps that to one wide and four high.
                popupWindowB = new PopupWindow(popupWindowViewButtonB, mBtnBMode.getWidth() * 4, mBtnBMode.getHeight(), true);

            } else {
                popupWindowViewButtonB = View.inflate(theActivity, R.layout.b_popupwindow_phone, null);
                popupWindowB = new PopupWindow(popupWindowViewButtonB, mBtnBMode.getWidth(), mBtnBMode.getHeight() * 4, true);

            }

            int os[] = new int[2];
            mBtnBMode.getLocationOnScreen(os);
            // On a tablet the popup starts 1 px to the right of the B button's right edge, at the
            // same top. On a phone it is anchored bottom-left and lifted by one button height.
            if (isTablet(theActivity)) {
                popupWindowB.showAtLocation(view,
                        Gravity.TOP | Gravity.LEFT, os[0] + mBtnBMode.getWidth() + 1, os[1]);
            } else {
                popupWindowB.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, os[0], mBtnBMode.getHeight());
            }


            // Any touch on the popup content dismisses it. Returning false lets the touched button
            // still receive its click.
            popupWindowViewButtonB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindowB != null && popupWindowB.isShowing()) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                    return false;
                }
            });

            Button button_b = popupWindowViewButtonB.findViewById(R.id.button_b);
            button_b.setOnClickListener(this);

            Button button_b_m = popupWindowViewButtonB.findViewById(R.id.button_b_m);
            button_b_m.setOnClickListener(this);

            Button button_color = popupWindowViewButtonB.findViewById(R.id.button_color);
            button_color.setOnClickListener(this);

            Button button_pdi = popupWindowViewButtonB.findViewById(R.id.button_pdi);
            button_pdi.setOnClickListener(this);

            Button button_pw = popupWindowViewButtonB.findViewById(R.id.button_pw);
            button_pw.setOnClickListener(this);

        }  else {


            // Same placement as the colour branch, with the popup two button-sizes long for the
            // two entries.
            if (isTablet(theActivity)) {
                popupWindowViewButtonB = View.inflate(theActivity, R.layout.general_b_popupwindow, null);
                popupWindowB = new PopupWindow(popupWindowViewButtonB, mBtnBMode.getWidth() * 2, mBtnBMode.getHeight(), true);

            } else {
                popupWindowViewButtonB = View.inflate(theActivity, R.layout.general_b_popupwindow_phone, null);
                popupWindowB = new PopupWindow(popupWindowViewButtonB, mBtnBMode.getWidth(), mBtnBMode.getHeight() * 2, true);

            }

            int os[] = new int[2];
            mBtnBMode.getLocationOnScreen(os);


            if (isTablet(theActivity)) {
                popupWindowB.showAtLocation(view, Gravity.TOP | Gravity.LEFT, os[0] + mBtnBMode.getWidth() + 1, os[1]);
            } else {
                popupWindowB.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, os[0], mBtnBMode.getHeight());
            }
            popupWindowViewButtonB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindowB != null && popupWindowB.isShowing()) {
                        popupWindowB.dismiss();
                        popupWindowB = null;
                    }
                    return false;
                }
            });
            Button button_b = popupWindowViewButtonB.findViewById(R.id.button_b);
            button_b.setOnClickListener(this);

            Button button_b_m = popupWindowViewButtonB.findViewById(R.id.button_b_m);
            button_b_m.setOnClickListener(this);

        }
    }

    /**
     * Time of the last accepted image save, used to drop repeated taps within two seconds.
     */
    Date saveImageDate;
    /**
     * Dispatches on the view id. Popup items are wired to this same listener, so their clicks also
     * land here and each item handler dismisses its own popup.
     */
    @Override
    public void onClick(View v) {
        // Each id matches at most one branch. Branches that read theManager rely on the fragment
        // not having been torn down.
        final int id = v.getId();
        if (id == R.id.button_wifi) {

            // With Wi-Fi handling disabled, the host is told the user wants to connect and no
            // popup is shown.
            if (disableWifiConnection) {
                if (wirelessUSGCallback != null) {
                    wirelessUSGCallback.onWifiConnecting();
                }
            } else {
                // On Android O and later, the location permission gates the network list. A
                // missing permission ends the click here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(!checkWifiPermission()) return;
                }

                // Converts 300 x 400 dp to pixels. At density 2.0 the popup is 600 x 800 px.
                int popWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                int popHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
                WifiPopup.getInstance(null).show(theActivity, imageArea, popWidth, popHeight);
            }

        }  else if(id == R.id.btn_examinations) {
            // Shows the exam list directly under the exam button. On a tablet the popup matches
            // the button's width.
            examinationView = View.inflate(theActivity, R.layout.examination_pop, null);
            int height = buttonExamination.getHeight();
            int[] outLocation = new int[2];
            buttonExamination.getLocationOnScreen(outLocation);
            if (isTablet(theActivity)) {
                examinationPop = new PopupWindow(examinationView, buttonExamination.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                examinationPop.showAtLocation(buttonExamination, Gravity.TOP | Gravity.LEFT, outLocation[0], outLocation[1] + buttonExamination.getHeight());
            } else {
                // On a phone the popup is 1.6 times the button width and shifted left by 0.3
                // widths, which centres it: (1.6 - 1) / 2 = 0.3.
                examinationPop = new PopupWindow(examinationView, (int) (buttonExamination.getWidth() * 1.6f),ViewGroup.LayoutParams.WRAP_CONTENT, true);
                examinationPop.showAtLocation(buttonExamination, Gravity.TOP | Gravity.LEFT, (int) (outLocation[0] - buttonExamination.getWidth() * 0.3f), outLocation[1] + buttonExamination.getHeight());
            }

            // Any touch on the list background dismisses the popup.
            examinationView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (examinationPop != null && examinationPop.isShowing()) {
                        examinationPop.dismiss();
                        examinationPop = null;
                    }
                    return false;
                }
            });
            ListView examinations_lv = examinationView.findViewById(R.id.examinations_lv);
            examinations_lv.setAdapter(spinnerAdapter);   // 检查

            examinations_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
                    // Selecting an exam saves it as the model's default, applies the Pao setting,
                    // and loads that exam's stored parameters into the processor, in that order.
                    final BaseProcessor theProcessor = theManager.getModel();
                    ExamModel theProbe = theManager.getProbe();
                    String key = spinnerData.get(position);
                    // The stored choice is what getDefaultExam returns on the next connect or
                    // reset.
                    ExamStore.getInstance(null).saveExamination(theProbe.getModelKey(), key);
                    examSwitchSetting(key);
                    theProcessor.loadFromJson(ExamStore.getInstance(null).loadExamination(theProbe.getModelKey(), key));
                    // The exam key doubles as a string resource name, so every exam key needs a
                    // matching string resource for this label lookup.
                    int keyInt = getResources().getIdentifier(key, "string", theActivity.getPackageName());
                    String value = getResources().getString(keyInt);

                    buttonExamination.setText(value);

                    // When overlays are not auto-hidden, the overlay is forced visible so the new
                    // settings show at once. The gain, focus and other setting handlers below
                    // repeat this step.
                    if (!BaseViewController.autoHide) {
                        currentViewer.setOverlayVisible(true, false);
                    }
                    examinationPop.dismiss();
                    examinationPop = null;
                }
            });
        } else if (id == R.id.images_pop) {
            createReportImagesPop();

        } else if (id == R.id.pop_layout) {

            // Opens the eight-slider panel against the right edge, 20% of the image width on a
            // tablet and 30% on a phone, at full image height. On a phone it is shifted up by the
            // freeze button's height.
            popView = View.inflate(theActivity, R.layout.popupwindow_view, null);
            if (isTablet(theActivity)) {
                // Sizes come from imageArea, so the panel needs the layout to have been measured
                // first.
                popupWindow = new PopupWindow(popView, (int) (imageArea.getWidth() * 0.2f), imageArea.getHeight(), true);
                popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);

            } else {
                popupWindow = new PopupWindow(popView, (int) (imageArea.getWidth() * 0.3f), imageArea.getHeight(), true);
                popupWindow.showAtLocation(v, Gravity.RIGHT, 0, -mBtnFreeze.getHeight());
            }
            // Dismisses only on an ACTION_DOWN outside the popup's bounds, so drags on the sliders
            // inside keep it open.
            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();

                        if (x < 0 || y < 0 || x > popupWindow.getWidth() || y > popupWindow.getHeight()) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    }
                    return false;
                }
            });

            SeekBar seekBar1 = popView.findViewById(R.id.pop_seek1);
            // Each slider spans 0 to 255 and reports to onProgressChanged, which writes the
            // matching slider value index 0 to 7.
            seekBar1.setMax(255);
            seekBar1.setOnSeekBarChangeListener(this);

            SeekBar seekBar2 = popView.findViewById(R.id.pop_seek2);
            seekBar2.setMax(255);
            seekBar2.setOnSeekBarChangeListener(this);

            SeekBar seekBar3 = popView.findViewById(R.id.pop_seek3);
            seekBar3.setMax(255);
            seekBar3.setOnSeekBarChangeListener(this);

            SeekBar seekBar4 = popView.findViewById(R.id.pop_seek4);
            seekBar4.setMax(255);
            seekBar4.setOnSeekBarChangeListener(this);

            SeekBar seekBar5 = popView.findViewById(R.id.pop_seek5);
            seekBar5.setMax(255);
            seekBar5.setOnSeekBarChangeListener(this);

            SeekBar seekBar6 = popView.findViewById(R.id.pop_seek6);
            seekBar6.setMax(255);
            seekBar6.setOnSeekBarChangeListener(this);

            SeekBar seekBar7 = popView.findViewById(R.id.pop_seek7);
            seekBar7.setMax(255);
            seekBar7.setOnSeekBarChangeListener(this);

            SeekBar seekBar8 = popView.findViewById(R.id.pop_seek8);
            seekBar8.setMax(255);
            seekBar8.setOnSeekBarChangeListener(this);

            // Initial positions come from the probe's stored slider values. setProgress also
            // triggers onProgressChanged, so these values are written back to the processor as the
            // panel opens.
            ExamModel model = ProbeManager.getInstance(null).getProbe();
            if (model != null) {
                if (model.hasSwitch()) {
                    ProbeSettings pas = (ProbeSettings) model;
                    seekBar1.setProgress(pas.getSliderValue(0));
                    seekBar2.setProgress(pas.getSliderValue(1));
                    seekBar3.setProgress(pas.getSliderValue(2));
                    seekBar4.setProgress(pas.getSliderValue(3));
                    seekBar5.setProgress(pas.getSliderValue(4));
                    seekBar6.setProgress(pas.getSliderValue(5));
                    seekBar7.setProgress(pas.getSliderValue(6));
                    seekBar8.setProgress(pas.getSliderValue(7));
                }
            }

            // Reset moves every slider to 127. Each move fires onProgressChanged, which writes
            // that value to the processor.
            Button button_rest = popView.findViewById(R.id.pop_button_reset);
            button_rest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar1.setProgress(127);
                    seekBar2.setProgress(127);
                    seekBar3.setProgress(127);
                    seekBar4.setProgress(127);
                    seekBar5.setProgress(127);
                    seekBar6.setProgress(127);
                    seekBar7.setProgress(127);
                    seekBar8.setProgress(127);
                }
            });

        } else if (id == R.id.button_gain_add) {

            // Gain steps belong to the processor, and this handler only requests the change.
            final BaseProcessor theProcessor = theManager.getModel();
            theProcessor.increaseGain();
            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        } else if (id == R.id.button_gain_minus) {

            final BaseProcessor theProcessor = theManager.getModel();
            theProcessor.decreaseGain();
            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        }  else if (id == R.id.button_zoom) {

            // Steps the zoom level down through four levels with wrap-around: (depth + 4) % 4
            // turns 0 - 1 = -1 into 3. The result is passed to setFocus.
            final BaseProcessor theProcessor = theManager.getModel();
            int depth = theProcessor.getZoom();
            depth--;

            // Adding 4 before the modulo keeps the result non-negative, because Java's % keeps the
            // sign of the dividend.
            depth = (depth + 4) % 4;
            theProcessor.setFocus(depth);

        } else if (id == R.id.button_focuspos) {

            // Focus zones cycle 0, 1, 2, 3, 0. The processor is cast to BModeImage without a null
            // check, and the button is enabled only while live on switchable probes.
            BModeImage model = (BModeImage) ProbeManager.getInstance(null).getModel();
            int focus = model.getFocusZone();
            focus++;
            // 3 + 1 = 4 exceeds the range, so the cycle restarts at zone 0.
            if (focus > 3)
                focus = 0;
            model.setFocusZone(focus);

            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        } else if (id == R.id.button_dynamicrange) {

            BModeImage model = (BModeImage) ProbeManager.getInstance(null).getModel();
            if (model != null) {

                // Dynamic range rises in steps of 10 and wraps to 40 after passing 110, so 100
                // gives 110 and 110 gives 40.
                int DR = model.getDynamicRange();
                DR += 10;
                if (DR > 110) {
                    DR = 40;
                }
                model.setDynamicRange(DR);

            }

            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        } else if (id == R.id.button_harmonic) {

            BModeImage model = (BModeImage) ProbeManager.getInstance(null).getModel();
            if (model != null) {
                // Flips the harmonic flag. A null processor leaves it unchanged.
                if (model.isHarmonic()) {
                    model.setHarmonic(false);
                } else {
                    model.setHarmonic(true);
                }
            }

            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        } else if (id == R.id.button_imageenhance) {

            BModeImage model = (BModeImage) ProbeManager.getInstance(null).getModel();
            if (model != null) {
                // Enhancement levels cycle from 0 to 4, then back to 0.
                int level = model.getEnhanceLevel();
                level++;
                if (level > 4) {
                    level = 0;
                }
                model.setEnhanceLevel(level);
            }

            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }

        } else if (id == R.id.button_b_mode || id == R.id.button_mode_sel) {

            // The B-mode button and the mode selector open the same menu.
            createPopupWindow(v);

        } else if (id == R.id.button_b) {
            // Mode 0 (B) is set through one of three processor types, chosen by probe capability:
            // image-store probes set a transmit mode, raw-data probes set a mode, and all others
            // set a state.
            ProbeManager theManager = ProbeManager.getInstance(null);

            if (theManager.getProbe().hasImageStore()) {
                ColorDopplerParams model = (ColorDopplerParams)theManager.getModel();
                if(model != null) model.setTransmitMode(0);
            } else if (theManager.getProbe().hasRawData()){
                ColorModeProcessor model = (ColorModeProcessor) theManager.getModel();
                if (model != null) {
                    model.setMode(0);
                }
            } else {
                BaseProcessor theProcessorS = theManager.getModel();
                if (theProcessorS != null) {

                    theProcessorS.setState(0);
                }
            }
            popupWindowB.dismiss();
            popupWindowB = null;

        } else if (id == R.id.button_b_m) {

            final BaseProcessor theProcessor = ProbeManager.getInstance(null).getModel();

            if (theProcessor != null) {

                // History is cleared only on an actual switch into state 1, so selecting BM again
                // does not wipe the running trace.
                if (theProcessor.getState() != 1) {
                    FrameHistory.getInstance().clearFrames(); //渲染视图得清空一下
                    theProcessor.setState(1);
                }
            }
            popupWindowB.dismiss();
            popupWindowB = null;

        } else if (id == R.id.button_color) {
            // Colour is mode 5, PDI 6 and PW 7. These match the currentMode values that
            // updateButtonState tests.
            ProbeManager theManager = ProbeManager.getInstance(null);
            if (theManager.getProbe().hasImageStore()) {
                ColorDopplerParams model = (ColorDopplerParams)theManager.getModel();
                if(model != null) model.setTransmitMode(5);
            } else {
                ColorModeProcessor model = (ColorModeProcessor) theManager.getModel();
                if (model != null) {
                    model.setMode(5);
                }
            }
            popupWindowB.dismiss();
            popupWindowB = null;
        } else if (id == R.id.button_pdi) {
            ProbeManager theManager = ProbeManager.getInstance(null);
            if (theManager.getProbe().hasImageStore()) {
                ColorDopplerParams model = (ColorDopplerParams)theManager.getModel();
                if(model != null) model.setTransmitMode(6);
            } else {
                ColorModeProcessor model = (ColorModeProcessor) theManager.getModel();
                if (model != null) {
                    model.setMode(6);
                }
            }
            popupWindowB.dismiss();
            popupWindowB = null;

        } else if (id == R.id.button_pw) {
            ProbeManager theManager = ProbeManager.getInstance(null);
            if (theManager.getProbe().hasImageStore()) {
                ColorDopplerParams model = (ColorDopplerParams)theManager.getModel();
                model.setTransmitMode(7);
            } else {
                ColorModeProcessor model = (ColorModeProcessor) theManager.getModel();
                if (model != null) {
                    model.setMode(7);
                }
            }
            popupWindowB.dismiss();
            popupWindowB = null;

        } else if (id == R.id.button_patient) {

            // Opens the report screen as a plain activity. No result code is requested here.
            Activity theActivity = WirelessUSGFragment.theActivity;
            Intent intent = new Intent(theActivity, ReportActivity.class);
            startActivity(intent);

        } else if (id == R.id.button_frezz) {

            // Stops playback before toggling freeze so that timer-posted frames stop. The button
            // refresh happens before the toggle, and later state arrives through onPowerChanged.
            if (isCineLoop) {
                isCineLoop = false;
                loopTimer.cancel();
            }
            updateButtonState();
            final BaseProcessor theProcessor = theManager.getModel();
            theProcessor.toggleFrozen();

        } else if (id == R.id.button_play) {

            // Play toggles playback. Stopping cancels the timer, and starting replays cineLoop
            // from the current index.
            if (isCineLoop) {
                isCineLoop = false;
                loopTimer.cancel();

                updateButtonState();
            } else {
                if (cineLoop.size() < 1)
                    return;
                // Starting from the last frame rewinds to frame 0, so a finished loop restarts
                // from the beginning.
                if (currentIndex >= cineLoop.size() - 1)
                    currentIndex = 0;
                // The task runs on the timer thread and only posts indices. The handler draws each
                // frame on the main thread.
                isCineLoop = true;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Ends playback after the last frame. With 5 frames, ticks post 0 to 4,
                        // and the sixth tick stops with currentIndex 4 and audio disabled. The
                        // one-second refresh then re-enables the buttons.
                        if (currentIndex >= cineLoop.size()) {
                            timer.cancel();
                            isCineLoop = false;
                            currentIndex = cineLoop.size() - 1;
                            AudioPlayer.getInstance().setEnabled(false);
                            return;
                        }
                        Message message = new Message();
                        message.what = PLAY_IMAGE;
                        message.obj = currentIndex;
                        handler.sendMessage(message);
                        currentIndex++;
                    }
                };
                loopTimer = timer;
                // The first frame appears after 200 ms, and later frames follow every 100 ms,
                // which is ten frames per second.
                loopTimer.schedule(task, 200, 100);
            }
        } else if (id == R.id.button_measure) {

            // Uses the probe info of the latest live frame to decide which measurement menu
            // applies. Without probe info, no menu opens.
            final ExamModel theProbe = currentImage.record.info;
            if (theProbe == null)
                return;

            // B-mode frames get the obstetric or the general menu, and PW frames get the spectral
            // menu.
            if (! isPW) {
                // Let n be the exam list size. The obstetric layout is used when n is neither 7
                // nor 6, or when n is 6 and the preset is obstetric. n = 7, or n = 6 with another
                // preset, gives the general layout.
                if ((spinnerData == null || spinnerData.size() != 7)
                        && (spinnerData == null || spinnerData.size() != 6
                        || theProbe.getPreset(theProbe.getModelKey()).equals("obstetric"))) {
                    measurePopView = View.inflate(theActivity, R.layout.measure_obstertric_popupwindow, null);
                    if (isTablet(theActivity)) {
                        measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 2, mBtnMeasure.getHeight() * 8, true);
                        measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, -mBtnMeasure.getWidth() * 2 - 4, mBtnMeasure.getHeight());
                    } else {
                        measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 3, mBtnMeasure.getHeight() * 8, true);
                        measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, (int) (mBtnMeasure.getWidth() * 0.5f), mBtnMeasure.getHeight() * 3 + 6);
                    }
                } else {
                    measurePopView = View.inflate(theActivity, R.layout.measure_popupwindow, null);
                    if (isTablet(theActivity)) {
                        measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 2, mBtnMeasure.getHeight() * 4, true);
                        measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, -mBtnMeasure.getWidth() * 2 - 4, mBtnMeasure.getHeight());
                    } else {
                        measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 3, mBtnMeasure.getHeight() * 4, true);
                        measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, (int) (mBtnMeasure.getWidth() * 0.5f), mBtnMeasure.getHeight() * 3 + 6);
                    }
                }
            } else {
                // Spectral menu, three rows tall. On a tablet every menu sits two button widths
                // plus 4 px to the left. On a phone it sits half a width right and three heights
                // plus 6 px up.
                measurePopView = View.inflate(theActivity, R.layout.pw_measure_popupwindow, null);
                if (isTablet(theActivity)) {
                    measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 2, mBtnMeasure.getHeight() * 3, true);
                    measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, -mBtnMeasure.getWidth() * 2 - 4, mBtnMeasure.getHeight());
                } else {
                    measurePop = new PopupWindow(measurePopView, mBtnMeasure.getWidth() * 3, mBtnMeasure.getHeight() * 3, true);
                    measurePop.showAtLocation(mBtnMeasure, Gravity.BOTTOM, (int) (mBtnMeasure.getWidth() * 0.5f), mBtnMeasure.getHeight() * 3 + 6);
                }

            }
            // A touch on the menu background dismisses it.
            measurePopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (measurePop != null && measurePop.isShowing()) {
                        measurePop.dismiss();
                        measurePop = null;
                    }
                    return false;
                }
            });

            if (isPW) {   // pw 测量
                TextView measure_pw_heart = measurePopView.findViewById(R.id.measure_pw_heart);
                measure_pw_heart.setOnClickListener(this);

                TextView measure_pw_sd = measurePopView.findViewById(R.id.measure_pw_sd);
                measure_pw_sd.setOnClickListener(this);

                TextView measure_pw_speed = measurePopView.findViewById(R.id.measure_pw_speed);
                measure_pw_speed.setOnClickListener(this);

            } else {

                TextView measure_length = measurePopView.findViewById(R.id.measure_length);
                measure_length.setOnClickListener(this);

                TextView measure_area = measurePopView.findViewById(R.id.measure_area);
                measure_area.setOnClickListener(this);

                TextView measure_trace = measurePopView.findViewById(R.id.measure_trace);
                measure_trace.setOnClickListener(this);

                TextView measure_angle = measurePopView.findViewById(R.id.measure_angle);
                measure_angle.setOnClickListener(this);

                // Gestational-age and fetal-weight items get listeners only for a six-entry exam
                // list with an obstetric preset.
                if (spinnerData == null || (spinnerData.size() == 6 && theProbe.getPreset(theProbe.getModelKey()).equals("obstetric"))) {
                    TextView measure_ga_crl = measurePopView.findViewById(R.id.measure_ga_crl);
                    measure_ga_crl.setOnClickListener(this);

                    TextView measure_ga_bpd = measurePopView.findViewById(R.id.measure_ga_bpd);
                    measure_ga_bpd.setOnClickListener(this);

                    TextView measure_ga_gs = measurePopView.findViewById(R.id.measure_ga_gs);
                    measure_ga_gs.setOnClickListener(this);

                    TextView measure_ga_fl = measurePopView.findViewById(R.id.measure_ga_fl);
                    measure_ga_fl.setOnClickListener(this);

                    TextView measure_ga_hc = measurePopView.findViewById(R.id.measure_ga_hc);
                    measure_ga_hc.setOnClickListener(this);

                    TextView measure_ga_ac = measurePopView.findViewById(R.id.measure_ga_ac);
                    measure_ga_ac.setOnClickListener(this);

                    TextView measure_bpd_efw = measurePopView.findViewById(R.id.measure_bpd_efw);
                    measure_bpd_efw.setOnClickListener(this);

                    TextView measure_fl_efw = measurePopView.findViewById(R.id.measure_fl_efw);
                    measure_fl_efw.setOnClickListener(this);
                }

            }

        } else if (id == R.id.measure_pw_heart) { //心跳

            // PW measurements start on whichever spectral viewer is current, the overlay view or
            // PwViewer. The menu is dismissed even when the viewer is not ready.
            MeasureLine measureLine = new HeartRateMeasure();

            // A viewer that is not ready ignores the request, and no measurement starts.
            if (currentViewer.isReady()) {
                if (currentViewer instanceof ImageOverlayView) {
                    ImageOverlayView oV = ImageOverlayView.getInstance2();
                    oV.startMeasure(measureLine);
                } else if(currentViewer instanceof PwViewer){
                    PwViewer oV = PwViewer.getInstance();
                    oV.startMeasure(measureLine);
                }
            }
            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_pw_sd) {

            MeasureLine measureLine = new PwvMeasure();

            if (currentViewer.isReady()) {
                if (currentViewer instanceof ImageOverlayView) {
                    ImageOverlayView oV = ImageOverlayView.getInstance2();
                    oV.startMeasure(measureLine);
                }else if(currentViewer instanceof PwViewer){
                    PwViewer oV = PwViewer.getInstance();
                    oV.startMeasure(measureLine);
                }
            }

            measurePop.dismiss();   //S/D
            measurePop = null;

        } else if (id == R.id.measure_pw_speed) {

            MeasureLine measureLine = new VelocityMeasure();

            if (currentViewer.isReady()) {
                if (currentViewer instanceof ImageOverlayView) {
                    ImageOverlayView oV = ImageOverlayView.getInstance2();
                    oV.startMeasure(measureLine);
                }else if(currentViewer instanceof PwViewer){
                    PwViewer oV = PwViewer.getInstance();
                    oV.startMeasure(measureLine);
                }
            }

            measurePop.dismiss();
            measurePop = null;

        } else if (id == R.id.measure_length) {

            // B-mode measurements cast currentViewer to GeneralView. These items exist only in the
            // B-mode menus.
            MeasureLine measureLine = new LengthMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;

        } else if (id == R.id.measure_area) {

            MeasureLine measureLine = new AreaMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;

        } else if (id == R.id.measure_ga_crl) {

            MeasureLine measureLine = new CrlMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;

        } else if (id == R.id.measure_ga_bpd) {

            MeasureLine measureLine = new BpdMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_ga_gs) {

            MeasureLine measureLine = new GestationalSacMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_ga_fl) {

            MeasureLine measureLine = new FlMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_ga_hc) {

            MeasureLine measureLine = new HcMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_ga_ac) {

            MeasureLine measureLine = new AcMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        }
        else if (id == R.id.measure_trace) {

            // Trace uses the same area measurement as the area item.
            MeasureLine measureLine = new AreaMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        } else if (id == R.id.measure_angle) {

            MeasureLine measureLine = new AngleMeasure();

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }

            measurePop.dismiss();
            measurePop = null;
        }
        else if (id == R.id.measure_bpd_efw) {
            // The two fetal-weight items check the viewer type instead of readiness before
            // starting.
            MeasureLine measureLine = new EfwMeasure();
            if (currentViewer instanceof GeneralView) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }
            measurePop.dismiss();
            measurePop = null;
        }
        else if (id == R.id.measure_fl_efw) {
            MeasureLine measureLine = new FetalWeightMeasure();
            if (currentViewer instanceof GeneralView) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }
            measurePop.dismiss();
            measurePop = null;
        }

        else if (id == R.id.button_annote) {

            // Annotation starts as a measurement on the current view.
            if (currentViewer.isReady()) {
                MeasureAnnotation measureLine = new MeasureAnnotation();
                GeneralView oV = (GeneralView) currentViewer;
                oV.startMeasure(measureLine);
            }
        } else if (id == R.id.button_clear) {

            // GeneralView cancels the measurement in progress, while PwViewer drops all its
            // measurements.
            if (currentViewer.isReady()) {
                if (currentViewer instanceof GeneralView) {
                    GeneralView oV = (GeneralView) currentViewer;
                    oV.cancelMeasure();
                } else if (currentViewer instanceof PwViewer) {
                    PwViewer oV = (PwViewer) currentViewer;
                    oV.clearMeasures();
                }
            }

        } else if (id == R.id.button_save_image) {
            // Saves at most once every two seconds. The timestamp moves only on an accepted save,
            // so saves at 0 s, 1.5 s and 2.5 s store images at 0 s and 2.5 s.
            if (saveImageDate == null) {

                saveImage();
                saveImageDate = new Date();
            } else {
               Date now = new Date();
               // Taps within 2000 ms of the last accepted save are dropped.
               if (now.getTime() - saveImageDate.getTime() <= 2000) {
                   return;
               }
               saveImage();
               saveImageDate = now;
            }


        } else if (id == R.id.button_save_video) {

            saveVideo();
        } else if (id == R.id.button_biopsy) {
            // Biopsy menu, 1.5 button widths by three heights, opened above the biopsy button.
            biopsyPopView = View.inflate(theActivity, R.layout.biopsy_popwindow, null);
            biopsyPop = new PopupWindow(biopsyPopView, (int) (mBtnBiopsy.getWidth() * 1.5f), mBtnBiopsy.getHeight() * 3, true);

            if (isTablet(theActivity)) {
                biopsyPop.showAtLocation(mBtnBiopsy, Gravity.BOTTOM, 0, mBtnBiopsy.getHeight());
            } else {
                biopsyPop.showAtLocation(mBtnBiopsy, Gravity.BOTTOM, (int) (mBtnBiopsy.getWidth() * 0.5f), mBtnBiopsy.getHeight());
            }

            biopsyPopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (biopsyPop != null && biopsyPop.isShowing()) {
                        biopsyPop.dismiss();
                        biopsyPop = null;
                    }
                    return false;
                }
            });

            TextView biopsy_inplane = biopsyPopView.findViewById(R.id.biopsy_inplane);
            biopsy_inplane.setOnClickListener(this);

            TextView biopsy_outplane = biopsyPopView.findViewById(R.id.biopsy_outplane);
            biopsy_outplane.setOnClickListener(this);

            TextView biopsy_enhance = biopsyPopView.findViewById(R.id.biopsy_enhance);
            biopsy_enhance.setOnClickListener(this);
            ExamModel probe = theManager.getProbe();
            // Needle enhancement is offered only on switchable linear probes while the biopsy view
            // is in mode 1.
            if (probe.hasSwitch() && probe.isLinear() && USBiopsyView.mode == 1) {
                biopsy_enhance.setEnabled(true);
                biopsy_enhance.setAlpha(1.0f);
            } else {
                biopsy_enhance.setEnabled(false);
                biopsy_enhance.setAlpha(0.5f);
            }

            TextView biopsy_clear = biopsyPopView.findViewById(R.id.biopsy_clear);
            biopsy_clear.setOnClickListener(this);

            TextView biopsy_r = biopsyPopView.findViewById(R.id.biopsy_r);
            biopsy_r.setOnClickListener(this);

            TextView biopsy_l = biopsyPopView.findViewById(R.id.biopsy_l);
            biopsy_l.setOnClickListener(this);

        } else if (id == R.id.biopsy_inplane) {
            // Biopsy guide modes: 1 is in-plane, 2 is out-of-plane, and 0 clears the guide.
            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.setBiopsyMode(1);
            }
            biopsyPop.dismiss();
            biopsyPop = null;

        } else if (id == R.id.biopsy_outplane) {
            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.setBiopsyMode(2);
            }

            // Out-of-plane and clear also turn enhancement off on switchable linear probes. Those
            // paths cast currentViewer to EnhanceViewer.
            ExamModel probe = theManager.getProbe();
            if (probe.hasSwitch() && probe.isLinear()) {
                EnhanceViewer ev = (EnhanceViewer) currentViewer;
                ev.setEnhance(false);
            }
            biopsyPop.dismiss();
            biopsyPop = null;
        } else if (id == R.id.biopsy_enhance) {

            ExamModel probe = theManager.getProbe();
            if (probe.hasSwitch() && probe.isLinear()) {
                EnhanceViewer ev = (EnhanceViewer) currentViewer;
                ev.setEnhance(! ev.enhanceOn);
            }
            biopsyPop.dismiss();
            biopsyPop = null;

        } else if (id == R.id.biopsy_clear) {
            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                oV.setBiopsyMode(0);
            }

            ExamModel probe = theManager.getProbe();
            if (probe.hasSwitch() && probe.isLinear()) {
                EnhanceViewer ev = (EnhanceViewer) currentViewer;
                ev.setEnhance(false);
            }
            biopsyPop.dismiss();
            biopsyPop = null;
        } else if (id == R.id.biopsy_r) {

            // Flips the viewer's reversed flag and passes the new value as the guide side.
            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                currentViewer.reversed = ! currentViewer.reversed;
                oV.setBiopsyRight(currentViewer.reversed);
            }
            biopsyPop.dismiss();
            biopsyPop = null;
        } else if (id == R.id.biopsy_l) {

            if (currentViewer.isReady()) {
                GeneralView oV = (GeneralView) currentViewer;
                // The shared paused flag doubles as the guide's revert state. Dual probes also set
                // it in onEvent and onProbeConnected.
                BaseViewController.paused = ! BaseViewController.paused;
                oV.setBiopsyRevert(BaseViewController.paused);
            }
            biopsyPop.dismiss();
            biopsyPop = null;
        } else if (id == R.id.button_preset) {
            // Opens settings for a result with the probe channel, the colour-flow capability and
            // the overlay auto-hide flag. onActivityResult handles the reply under SETTING_RETURN.
            final BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                ExamModel theProbe = theProcessor.device;

                Activity theActivity = WirelessUSGFragment.theActivity;
                Intent intent = new Intent(theActivity, SettingActivity.class);
                intent.putExtra("channel", theProcessor.device.probeIndex);
                intent.putExtra("is5g", theProbe.isColorFlow());
                intent.putExtra("information", BaseViewController.autoHide);
                startActivityForResult(intent, SETTING_RETURN);
            }

        }  else if (id == R.id.button_steer) {     // 点击 steer

            // Steer cycles the beam angle and moves the colour box or PW gate so it stays over the
            // same tissue. The old centre is mapped from the previous angle's geometry to the new
            // one and then clamped.
            ProbeManager theManager = ProbeManager.getInstance(null);
            if (theManager == null) return;

            // Image-store probes keep steering as an index into a table, and raw-data probes use
            // fixed angles.
            if (theManager.getProbe().hasImageStore()) {
                ColorDopplerParams params = (ColorDopplerParams)theManager.getModel();
                int mode = params.getTransmitMode();
                // PW gate: the index wraps modulo the line count, and the gate centre is
                // re-projected from the start index into the new steer line.
                if (mode == 7) {
                    int steer = params.getVolumeIndex();
                    steer ++;
                    int numSteer = params.getLineCount();
                    steer %= numSteer;

                    ImageGeometry probe = (ImageGeometry) params.device;
                    int lineIndex = probe.getBdSteerAngle(steer);
                    int startIndex = params.getStartPoint();
                    int startLateral = params.getBdStartPoint();
                    int distance = params.getBdVolumeSize();
                    int startZ = params.getBdLinePos();
                    int maxLateral = probe.getSampleLimit();
                    int maxDepth = probe.getDepthLimit();
                    double halfDistance = distance / 2.0;
                    // Gate centre: depth startZ, with lateral position at start plus half the gate
                    // size.
                    ImageRenderer.Vector2 centerPt = new ImageRenderer.Vector2(startZ, (float) (startLateral + halfDistance));
                    ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
                    centerPt = renderer.toScreenPointAt(renderer.convertPointAt(centerPt, startIndex), lineIndex);
                    int newLateral = (int) (centerPt.x + 0.5);
                    int newDepth = (int) (centerPt.y - halfDistance + 0.5);
                    // Clamps the lateral position into [0, maxLateral - 1] and keeps the whole
                    // gate inside depth. With distance 20 and maxDepth 100, a depth of 90 becomes
                    // 80.
                    if (newLateral < 0) newLateral = 0;
                    else if (newLateral >= maxLateral) newLateral = maxLateral - 1;
                    if (newDepth < 0) newDepth = 0;
                    else if (newDepth + distance >= maxDepth) newDepth = maxDepth - distance;
                    params.setSteerIndex(steer);
                    params.setBdStartPoint(newDepth);
                    params.setDynamicRange(newLateral);
                } else {
                    // Colour box: the steer index wraps modulo the steer count, and the box centre
                    // is mapped to the new angle.
                    int nangles = params.getBcGain();
                    nangles ++;
                    nangles %= params.getBcSteerCount();

                    ImageGeometry probe = (ImageGeometry) params.device;
                    int lineIndex = probe.getPositionAt(nangles);
                    int sampleIndex = params.getBcSteerIndex();
                    int lineStart = params.getLineStart();
                    int volumeStart = params.getVolumeStart();
                    int startX = params.getBcStart();
                    int endX = params.getBcEnd();
                    int maxLateral = probe.getSampleLimit();
                    // Box centre as built from the current line and sample bounds, re-projected
                    // below through the renderer.
                    ImageRenderer.Vector2 centerPt = new ImageRenderer.Vector2((float) ((lineStart + volumeStart + 1) / 2.0), (float) (startX + endX / 2.0));
                    ImageRenderer renderer = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR");
                    double centerX = renderer.toScreenPointAt(renderer.convertPointAt(centerPt, sampleIndex), lineIndex).x;
                    // The span stays fixed and the box is shifted to fit. With span 40, maxLateral
                    // 200 and centre 195, first = 175 and last = 215, which is clamped to last 199
                    // and first 159.
                    int span = volumeStart - lineStart;
                    int first = (int) (centerX - (span + 1) / 2.0 + 0.5);
                    int last = first + span;
                    if (first < 0) {
                        last = span;
                        first = 0;
                    }
                    if (last >= maxLateral) {
                        last = maxLateral - 1;
                        first = last - span;
                    }
                    params.setBcSteerIndex(nangles);
                    params.setLineRange(first, last);
                }
            } else if (theManager.getProbe().hasRawData()) {
                ColorModeProcessor theProcessor = (ColorModeProcessor) theManager.getModel();
                int mode = theProcessor.getMode();
                if (mode == 7) {
                    // Raw-data PW cycles the angle 0, -7, 7, 0. Any value other than -7 or 0
                    // returns to 0.
                    int angle = theProcessor.getBdSteer();
                    int nangle;
                    if (angle == -7) {
                        nangle = 7;
                    } else if (angle == 0) {
                        nangle = -7;
                    } else {
                        nangle = 0;
                    }

                    int volumeLinepos = theProcessor.getBdLinePos();
                    int volumeStart = theProcessor.getBdLineStart();
                    int volumeSize = theProcessor.getBdDepthIndex();

                    // Gate centre at the line position and the middle of the gate, re-projected
                    // from the old angle to the new one while keeping the gate volume.
                    ImageRenderer.Vector2 centerPt = new ImageRenderer.Vector2(volumeLinepos, volumeStart + volumeSize / 2);
                    ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
                    centerPt = renderer.toScreenPointAt(renderer.convertPointAt(centerPt, angle), nangle);
                    int volume = theProcessor.getBdVolume();
                    theProcessor.setBdSteerIndex(nangle);
                    theProcessor.setBdLinePos((int) (centerPt.x + 0.5));
                    theProcessor.setBdStartAndVolume((int) (centerPt.y - volumeSize / 2.0 + 0.5), volume);
                } else {
                    // Raw-data colour box cycles the angle 0, -7, 7, 0 and keeps the box width by
                    // re-centring on the mapped centre.
                    int position = theProcessor.getBcSteer();

                    int start = theProcessor.getBcFirstCurve();
                    int end = theProcessor.getBcCurveEnd();
                    int startLine = theProcessor.getBcLineStart();
                    int endLine = theProcessor.getBcLineEnd();
                    int nposition;
                    if (position == 0) {
                        nposition = -7;
                    } else if (position == -7) {
                        nposition = 7;
                    } else {
                        nposition = 0;
                    }

                    // Centre point built from the curve bounds and line range, mapped from the old
                    // angle to the new one.
                    ImageRenderer.Vector2 centerPt = new ImageRenderer.Vector2((start + end) / 2f, startLine + endLine / 2f);
                    ImageRenderer renderer = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR");
                    centerPt = renderer.toScreenPointAt(renderer.convertPointAt(centerPt, position), nposition);
                    double halfWidth = (end - start) / 2.0;

                    theProcessor.setBcSteer(nposition);
                    theProcessor.setBcLineRange((int) (centerPt.x - halfWidth + 0.5), (int) (centerPt.x + halfWidth + 0.5));
                    theProcessor.setBcStartAndVolume((int) (centerPt.y - endLine / 2.0 + 0.5), endLine);
                }
            }

        } else if (id == R.id.button_color_gaininc) {  // (+) colour gain

            // Colour and PW gain. Image-store probes step by 2 with no limit here and return
            // before the overlay refresh.
            ProbeManager theManager = ProbeManager.getInstance(null);

            boolean imageStore = theManager.getProbe().hasImageStore();

            BaseProcessor theProcessor = theManager.getModel();

            // For image-store probes, transmit mode 7 selects the PW gain, and any other mode
            // selects the colour gain.
            if (imageStore) {
                ColorDopplerParams model = (ColorDopplerParams)theProcessor;
                if (model.getTransmitMode() == 7) {
                    int gain = model.getGainLevel();
                    int newGain = gain + 2;
                    model.setBdGain(newGain);
                } else {
                    int gain = model.getBcGain();
                    int updated = gain + 2;
                    model.setBcGain(updated);
                }

                return;
            }

            ColorModeProcessor model = (ColorModeProcessor) theProcessor;
            if (model != null) {
                // Raw-data probes step by 4 and cap at 200, so 198 becomes 200. PW is detected
                // through currentMode rather than through the processor.
                if (currentMode == 7) {
                    int gain = model.getBdGain();
                    gain += 4;
                    if (gain > 200) gain = 200;
                    model.setBdGain(gain);
                } else {
                    int gain = model.getBcGain();
                    gain += 4;
                    if (gain > 200) gain = 200;
                    model.setBcGain(gain);
                }
            }
            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }
        } else if (id == R.id.button_color_gaindec) { // gain decrease(-)

            ProbeManager theManager = ProbeManager.getInstance(null);
            boolean hasImage = theManager.getProbe().hasImageStore();
            BaseProcessor theProcess = theManager.getModel();
            if (hasImage) {
                ColorDopplerParams model = (ColorDopplerParams)theProcess;
                if (model.getTransmitMode() == 7) {
                    int gain = model.getGainLevel();
                    int newGain = gain - 2;
                    model.setBdGain(newGain);
                } else {
                    int gain = model.getBcGain();
                    int updated = gain - 2;
                    model.setBcGain(updated);
                }
                return;
            }
            ColorModeProcessor model = (ColorModeProcessor) theProcess;
            if (model != null) {
                // Decrease mirrors increase with a floor of 32, so 34 becomes 32.
                if (currentMode == 7) {
                    int gain = model.getBdGain();
                    gain -= 4;
                    if (gain < 32) gain = 32;
                    model.setBdGain(gain);
                } else {
                    int gain = model.getBcGain();
                    gain -= 4;
                    if (gain < 32) gain = 32;
                    model.setBcGain(gain);
                }
            }
            if (!BaseViewController.autoHide) {
                currentViewer.setOverlayVisible(true, false);
            }
        } else if(id == R.id.button_move_size){

            // Toggles between moving and resizing the colour box on whichever colour viewer is
            // current. The label always shows the mode now active.
            if(currentViewer == ColorViewer.getInstance()){
                ColorViewer color = ColorViewer.getInstance();
                if(!color.isSizeMode()){
                    color.setSizeMode(true);
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.size_button));
                }else {
                    color.setSizeMode(false);
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.move_button));

                }
            }else if(currentViewer == DopplerViewer.getInstance()){
                if(!DopplerViewer.getInstance().isSizeMode()){
                    DopplerViewer.getInstance().setSizeMode(true);
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.size_button));
                }else {
                    DopplerViewer.getInstance().setSizeMode(false);
                    mBtnMoveSize.setText(theActivity.getResources().getString(R.string.move_button));
                }
            }

        }else if(id == R.id.button_volume){  //取样 容积 调节

            // Sample-volume size. Image-store probes cycle an index modulo the volume count and
            // return before the overlay refresh.
            ProbeManager theManager = ProbeManager.getInstance(null);
            boolean imageStore = theManager.getProbe().hasImageStore();

            BaseProcessor theProcessor = theManager.getModel();

            // With 3 volume sizes, index 2 wraps to 0.
            if(imageStore){   // 图像调节

                ColorDopplerParams model = (ColorDopplerParams)theProcessor;
                int volume = model.getBdVolumeIndex();
                volume ++;
                int maxValue = model.getBdVolumeCount();
                volume%=maxValue;
                model.setBdVolumeIndex(volume);
                return;
            }


            ColorModeProcessor model = (ColorModeProcessor)theProcessor;
            if(model != null) {

                int mode = model.getMode();
                if(mode == 7){

                    // Raw-data PW cycles the volume 64, 128, 255. Any other value resets to 64,
                    // and the start position is kept.
                    int volume = model.getBdVolume();
                    int startPos = model.getBdLineStart();
                    if (volume == 64) {
                        model.setBdStartAndVolume(startPos, 128);
                    } else if (volume == 128) {
                        model.setBdStartAndVolume(startPos, 255);
                    } else {
                        model.setBdStartAndVolume(startPos, 64);
                    }
                }
            }
            if(!BaseViewController.autoHide){
                currentViewer.setOverlayVisible(true, false);
            }
        }else if(id == R.id.button_angle){  // pw

            // Doppler angle correction in 5-degree steps over -85 to 85.
            ProbeManager theManager = ProbeManager.getInstance(null);
            boolean hasImange = theManager.getProbe().hasImageStore();

            BaseProcessor theProcess = theManager.getModel();

            if(hasImange){
                ColorDopplerParams model = (ColorDopplerParams)theProcess;
                // Integer division snaps to a multiple of 5, truncating toward zero. 83 becomes 80
                // and then 85, and 85 wraps to -85. The current value is read through
                // getDynamicRange.
                int angle = model.getDynamicRange() / 5 * 5;
                if(angle < 85){
                    angle +=5;
                }else {
                    angle = -85;
                }
                model.setBdAngle(angle);
                return;
            }

            ColorModeProcessor model = (ColorModeProcessor)theProcess;

            // Raw-data path: 85 steps to 90, which reaches the limit and wraps to -85.
            if(model != null){
                int angle = model.getBdAngle()/5 * 5 + 5;
                if(angle >= 90){
                    angle = -85;
                }
                model.setBdAngle(angle);
            }
            if(!BaseViewController.autoHide){
                currentViewer.setOverlayVisible(true, false);
            }
        }else if(id == R.id.button_wf){

            // Wall filter cycles modulo model.getWidth(), and only while DopplerViewer is current.
            if(currentViewer instanceof DopplerViewer){
                ColorDopplerParams model = (ColorDopplerParams) theManager.getModel();
                int pos = model.getBcWallFilter();
                pos ++;
                pos = pos % model.getWidth();
                model.setBcWallFilter(pos);
            }
        }else if(id == R.id.button_prf) {   // PRF

            // PRF cycles modulo the probe's PRF count on the Doppler viewer.
            if(currentViewer instanceof DopplerViewer) {
                ColorDopplerParams model = (ColorDopplerParams) theManager.getModel();
                int prf = model.getBcPrf();
                ImageGeometry probe = (ImageGeometry) theManager.getProbe();
                int numPRF = probe.getPrfCount();
                prf++;
                prf %= numPRF;
                model.setBcPrf(prf);
            } else if (currentViewer instanceof ImageOverlayView) {
                ColorDopplerParams model = (ColorDopplerParams)theManager.getModel();
                int prf = model.getSteerStartLine();
                ImageGeometry probe = (ImageGeometry) theManager.getProbe();
                int numPRF = probe.getSteerCount();
                prf++;
                prf %= numPRF;
                model.setBdPrf(prf);
            }
        }else if(id == R.id.button_base_line){

            // The baseline position cycles through five slots, 0 to 4, on the overlay view or
            // PwViewer.
            if(currentViewer instanceof ImageOverlayView ){
                int baseLine = ImageOverlayView.getInstance2().getBaseLineIndex();
                baseLine++;
                baseLine %= 5;
                ImageOverlayView.getInstance2().setBaseLineIndex(baseLine);
            }else if(currentViewer == PwViewer.getInstance()){
                int baseLine = PwViewer.getInstance().getBaseLineIndex();
                baseLine++;
                baseLine %= 5;
                PwViewer.getInstance().setBaseLineIndex(baseLine);
            }
        }
    }

    /**
     * The measurement and biopsy popups are rebuilt on each open. Item handlers dismiss them and
     * set them to null.
     */
    private PopupWindow measurePop;
    private PopupWindow biopsyPop;

    private View measurePopView;
    private View biopsyPopView;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider n writes its progress (0 to 255) to slider value n - 1, only on switchable
        // probes. It also fires for the programmatic setProgress calls made when the panel opens
        // and on reset.
        int id = seekBar.getId();
        if (id == R.id.pop_seek1) {
            // A switchable probe's processor is cast to BModeImage for the slider write.
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 0);
                }
            }
        } else if (id == R.id.pop_seek2) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 1);
                }
            }
        } else if (id == R.id.pop_seek3) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 2);

                }
            }
        } else if (id == R.id.pop_seek4) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 3);

                }
            }
        } else if (id == R.id.pop_seek5) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 4);

                }
            }
        } else if (id == R.id.pop_seek6) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 5);
                }
            }

        } else if (id == R.id.pop_seek7) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 6);
                }
            }
        } else if (id == R.id.pop_seek8) {
            BaseProcessor theProcessor = theManager.getModel();
            if (theProcessor != null) {
                if (theProcessor.device.hasSwitch()) {
                    ((BModeImage) theProcessor).setSliderValue(progress, 7);

                }
            }
        }
    }

    /**
     * Only the progress callback acts, so dragging and releasing need no extra handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds the screen. The order matters: the activity is stored first because isTablet and
     * initView use it, ExamStore is created with a context before the later getInstance(null)
     * calls, and the handler is registered before Wi-Fi monitoring starts.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Static, so the static helpers and other callers can reach the host activity until
        // clearResource clears it.
        theActivity = getActivity();
        // Tablets lock to landscape and phones to portrait, each with its own layout. The
        // orientation is requested only when it differs.
        if (isTablet(theActivity)) {
            theView = inflater.inflate(R.layout.wirelessusg_fragment, container, false);
            if(theActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            theView = inflater.inflate(R.layout.wirelessusg_fragment_phone, container, false);

            if(theActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Measurement items use the application context, which outlives this activity.
        MeasureItem.context = theActivity.getApplicationContext();


        // First creation with a context. The later getInstance(null) calls rely on this instance.
        ExamStore.getInstance(theActivity);

        // Routes ExamModel settings logging through ExamStore.
        ExamStore.ExamCallback theExams = new ExamStore.ExamCallback();
        ExamModel.setSettingsLogger(theExams);
        hnd = new ProbeEventHandler();
        // The event handler is created before the manager so that it can be registered right away.
        theManager = ProbeManager.getInstance(theActivity);

        // Probe model names the manager accepts. The same list is later given to WifiHelper as the
        // watched network names.
        String supportedModels[] = new String[] {
                "SV-1", "SV-1S", "SV-1A", "SV-1SA", //4
                "SS-1","SS-2","SS-1A","SS-1S","SS-2S", "SS-3S", //10
                "SC-1S","SC-2S",
                "SL-1","SL-2","SL-3","SL-1S","SL-2S","SL-3S","SL-3V","SL-2C", "SS-3C",
                "SX-1",
                "SL-2T", "SL-3T",
                "SL-2H",
                "SL-5C",
                "SS-5C", "SX-1C", "SX-2C", "SX-3C", "SX-4C", "SX-5C", "SL-3C", "SS-3H", "SX-1T",  "SS-5H", "SC-2C",
                "SS-3HS", "SX-1CS", "SX-2CS",
                "SX-1CT", "SX-8CT",
                "SA-1C",
                "SW-1C",
                "-"
        };
        // Registers the handler before Wi-Fi monitoring starts, so connection events reach
        // onProbeConnected.
        theManager.setSupportedModels(supportedModels);
        theManager.addHandler(hnd);
        theManager.setWifiMonitoring(true);

        ReportImageManager.getInstance(theActivity);

        // The refresh timer fires immediately but only posts to the main-thread handler, which
        // runs after this method returns, so initView has already filled the button fields.
        initPatch();

        initView();

        // Without Wi-Fi handling disabled, scanning starts and the list and popup singletons are
        // created with this activity.
        ArrayList<String> modes = new ArrayList<>(Arrays.asList(supportedModels));
        if (!disableWifiConnection) {
            WifiHelper.getInstance(theActivity).startScan();
            WifiHelper.getInstance(theActivity).setWatchedSsids(modes);
            WifiListAdapter.getInstance(theActivity);
            WifiPopup.getInstance(theActivity);
        }
        return theView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forgets the last probe network and marks it not connected, releases the Wi-Fi helper, tells
     * the host the screen is finishing, and then frees everything else.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Wi-Fi steps are skipped when the host manages Wi-Fi itself.
        if (!disableWifiConnection) {
            if (lastConnectWifi != null && !lastConnectWifi.isEmpty()) {
                WifiHelper.getInstance(null).forgetNetwork(lastConnectWifi);
                WifiListAdapter.getInstance(null).updateState(lastConnectWifi, "wifi_not_connected");
            }
            WifiHelper.getInstance(null).release();
        }
        // The host is notified before clearResource clears the callback.
        if (wirelessUSGCallback != null) {
            wirelessUSGCallback.onFinish();
        }
        // Runs last, because it clears theActivity and the callback used above.
        clearResource();
    }

    /**
     * Retries a save when its first requested permission, write storage, was granted. Location
     * requests from checkWifiPermission are not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is cancelled, does not retry.
        if (requestCode == REQUEST_SAVE_IMAGE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        } else if (requestCode == REQUEST_SAVE_VIDEO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveVideo();
            }
        }

    }

    /**
     * Handles the settings result: a channel choice is reported by toast and applied only while a
     * probe is connected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SETTING_RETURN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Defaults to channel 1 when the extra is absent.
                int channel = data.getIntExtra("channel", 1);
                Log.d("tttt", "onActivityResult: " + channel);
                BaseProcessor theProcessor = theManager.getModel();
                ExamModel theProbe = theProcessor.device;
                int messageId;
                // Connected on the same channel gives channel_using, connected on another channel
                // gives restart_probe, and disconnected gives not_connected.
                if (isProbeConncet) {
                    if (theProbe.probeIndex == channel) {
                        messageId = R.string.channel_using;
                    } else {
                        messageId = R.string.restart_probe;
                    }
                } else {
                    messageId = R.string.not_connected;
                }
                Toast toast = Toast.makeText(theActivity, theActivity.getResources().getString(messageId), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The processor's channel changes only on a live connection.
                if (isProbeConncet) {
                    theProcessor.setChannel(channel);
                }
            }
        } else if (requestCode == PATIENT_RETURN && resultCode == Activity.RESULT_OK && data != null) {
            // Replaces the whole patient object and refreshes the labels. Gender 0 shows as male
            // and any other value as female.
            currentPatient = (PatientInfo) data.getSerializableExtra("Patient");
            patientName.setText(theActivity.getResources().getString(R.string.name) + " " + currentPatient.getName());
            PatientName = currentPatient.getName();
            patientID.setText(theActivity.getResources().getString(R.string.id) + " " + currentPatient.getId());
            if (currentPatient.getGender() == 0) {
                patientSex.setText(theActivity.getResources().getString(R.string.sex) + " " + theActivity.getResources().getString(R.string.Male));
            } else {
                patientSex.setText(theActivity.getResources().getString(R.string.sex) + " " + theActivity.getResources().getString(R.string.Female));
            }
            Date birthDate = currentPatient.getBirthDate();
            // Age in fractional years: whole days from millisecond division, then divided by 365.
            // 7300 days shows as 20.0.
            float age = (new Date().getTime() - birthDate.getTime()) / 1000L / 60L / 60L / 24L / 365f;
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            patientAge.setText(theActivity.getResources().getString(R.string.age) + " " + decimalFormat.format(age));
        }
    }

    /**
     * Applies Chinese button artwork, checks location permission, refreshes the patient labels,
     * and starts a delayed auto-reconnect to the last probe network.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only a language starting with zh swaps the artwork. Other locales keep the layout's
        // images.
        String locale = getResources().getConfiguration().locale.getLanguage();
        if (locale.startsWith("zh")) {
            mBtnFreeze.setBackground(getResources().getDrawable(R.mipmap.freeze_zh));
            mBtnGainAdd.setBackground(getResources().getDrawable(R.mipmap.gain_add_zh));
            mBtnGainReduce.setBackground(getResources().getDrawable(R.mipmap.gain_minus_zh));
            mBtnZoom.setBackground(getResources().getDrawable(R.mipmap.zoom_bg_zh));
            mBtnFocus.setBackground(getResources().getDrawable(R.mipmap.focus_zh));
            mBtnDR.setBackground(getResources().getDrawable(R.mipmap.dynamicrange_zh));
            mBtnHarmonic.setBackground(getResources().getDrawable(R.mipmap.harmonic_zh));
            mBtnEnhance.setBackground(getResources().getDrawable(R.mipmap.imageenhance_zh));
            mBtnBMode.setBackground(getResources().getDrawable(R.mipmap.zh_b));
            mBtnPatient.setBackground(getResources().getDrawable(R.mipmap.report_cn));
            mBtnPlay.setBackground(getResources().getDrawable(R.mipmap.play_zh));
            mBtnMeasure.setBackground(getResources().getDrawable(R.mipmap.measure_zh));
            mBtnAnnote.setBackground(getResources().getDrawable(R.mipmap.annote_zh));
            mBtnClear.setBackground(getResources().getDrawable(R.mipmap.clear_zh));
            mBtnSaveImage.setBackground(getResources().getDrawable(R.mipmap.save_image_zh));
            mBtnSaveVideo.setBackground(getResources().getDrawable(R.mipmap.save_vidoe_zh));
            mBtnBiopsy.setBackground(getResources().getDrawable(R.mipmap.biopsy_zh));   //biopsy
            mBtnPreset.setBackground(getResources().getDrawable(R.mipmap.preset_zh));

            mBtnColorGainAdd.setBackground(getResources().getDrawable(R.mipmap.new_gain_add_zh));
            mBtnColorGainReduce.setBackground(getResources().getDrawable(R.mipmap.new_gain_minus_zh));
        }

        // On Android M and later, missing location permissions are requested on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkWifiPermission();
        }

        //Patient

        if (patientID != null) {

            // Runs only after initView has created the patient labels.
            patientName.setText(theActivity.getResources().getString(R.string.name) + " " + currentPatient.getName());
            PatientName = currentPatient.getName();//保存图片路径
            patientID.setText(theActivity.getResources().getString(R.string.id) + " " + currentPatient.getId());
            if (currentPatient.getGender() == 0) {
                patientSex.setText(theActivity.getResources().getString(R.string.sex) + " " + theActivity.getResources().getString(R.string.Male));
            } else {
                patientSex.setText(theActivity.getResources().getString(R.string.sex) + " " + theActivity.getResources().getString(R.string.Female));
            }
            Date birthDate = currentPatient.getBirthDate();

            Date curDate =  new Date();
            SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
            String curYear = formatY.format(curDate);
            String birthYear =formatY.format(birthDate);
            // Approximates leap days as the year difference divided by 4. For 20 years, 5 days are
            // subtracted.
            int date =(Integer.parseInt(curYear)- Integer.parseInt(birthYear))/4;

            // Whole years from days minus leap days. With 20 years and 7305 days, (7305 - 5) / 365
            // = 20.
            int age = (int) (((curDate.getTime()-birthDate.getTime())/1000/60/60/24-date)/365);

            patientAge.setText(theActivity.getResources().getString(R.string.age) + " " +age);
        }

        // A background thread waits 500 ms, then reconnects to the saved network if the fragment
        // is still attached and no probe is connected.
        if (!disableWifiConnection) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        // The pause keeps the reconnect off the main thread and lets the
                        // just-resumed screen settle first.
                        Thread.sleep(500);
                        if (theActivity != null && !isProbeConncet) {
                            lastConnectWifi = PreferenceHelper.getPreferences(theActivity).getString("lastConnectWifi", "");
                            if (lastConnectWifi != null && !lastConnectWifi.isEmpty()) {
                                WifiHelper.getInstance(theActivity).connect(lastConnectWifi);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }


    }

    /**
     * One-second timer that keeps button states current. clearResource cancels it.
     */
    private Timer patchTimer;

    /**
     * Posts a button refresh every 1000 ms, starting immediately. This also catches state changed
     * off the UI thread, such as playback ending in the timer task.
     */
    void initPatch() {
        patchTimer = new Timer();
        patchTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = BUTTON_STATE_UPDATE;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Adds or clears the keep-screen-on window flag. With no activity set it does nothing.
     */
    protected void keepScreenOn(boolean keepOn) {
        if (theActivity == null)
            return;
        if (keepOn == true)
            theActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            theActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Countdown that clears keep-screen-on after the probe powers off. It sleeps 1 s up to 450 * 2
     * = 900 times, which is 15 minutes, and posts KEEP_SCREEON unless stopped first.
     */
    protected class HoldScreenThread extends Thread {
        boolean running = true;

        public void stopHolding() {
            running = false;
        }

        @Override
        public void run() {
            // The running flag is checked once per second, so stopHolding takes effect within
            // about a second.
            for (int i = 0; running && i < 450 * 2; i++) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A thread stopped during its countdown posts nothing, so the screen stays on.
            if (running) {
                Message message = new Message();
                message.what = KEEP_SCREEON;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Only one countdown is tracked, and starting a new one stops the previous one.
     */
    protected HoldScreenThread holdThread = null;

    /**
     * true restarts the 15-minute countdown, and false cancels any pending countdown.
     */
    protected void holdScreen(boolean enable) {
        if (enable) {
            if (holdThread != null)
                holdThread.stopHolding();
            holdThread = new HoldScreenThread();
            holdThread.start();
        } else {
            if (holdThread != null) {
                holdThread.stopHolding();
                holdThread = null;
            }
        }
    }

    /**
     * Receives probe events from ProbeManager and updates the fragment's state. Registered in
     * onCreateView and removed in clearResource.
     */
    public class ProbeEventHandler extends ProbeMessageHandler {

        /**
         * Reloads the exam list for the probe model, shows the default exam, applies its Pao
         * setting and loads its stored parameters. Unlike the connect path, this also loads the
         * exam parameters into the processor.
         */
        @Override
        public void onReset() {

            ExamModel theProbe = theManager.getProbe();
            if (theProbe == null)
                return;

            // A null list means the model has no exams, so the exam button is hidden.
            List<String> examLists = ExamStore.getInstance(null).getExamNames(theProbe.getModelKey());

            if (examLists != null) {
                spinnerData.clear();
                spinnerData.addAll(examLists);
                String key = ExamStore.getInstance(null).getDefaultExam(theProbe.getModelKey());
                spinnerAdapter.notifyDataSetChanged();

                buttonExamination.setVisibility(View.VISIBLE);
                buttonExamination.setEnabled(true);

                // Exam keys double as string resource names for the button label.
                int keyInt = getResources().getIdentifier(key, "string", theActivity.getPackageName());
                String value = getResources().getString(keyInt);

                buttonExamination.setText(value);

                examSwitchSetting(key);
                theManager.getModel().loadFromJson(ExamStore.getInstance(null).loadExamination(theProbe.getModelKey(), key));

            } else {
                buttonExamination.setEnabled(false);
                buttonExamination.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDepthChanged(int depth) {
               super.onDepthChanged(depth);

        }

        /**
         * Clears the capability flags. onProbeConnected sets them again from the new probe.
         */
        @Override
        public void onProbeChanged(ExamModel probe) {
            isColorProbe = false;
            isEnhanceProbe = false;
        }

        /**
         * Receive new images (and events).
         *
         * @param record the new frame
         */
        @Override
        public void onEvent(ScanRecord record) {

            // While recording, frames are dropped so cineLoop keeps the indices VideoRecorder
            // replays.
            if (isVideoRecording) {
                return;
            }

            // Frames that arrive after teardown are ignored.
            if (theActivity == null)
                return;

            // stop the cine loop playback when a new frame arrives
            if (isCineLoop) {
                isCineLoop = false;
                loopTimer.cancel();
                loopTimer = null;
            }

            CineFrame cineFrame = new CineFrame(record);

            cineLoop.add(cineFrame);

            // Keeps at most VideoCountMax frames by evicting the oldest.
            if (cineLoop.size() > VideoCountMax) {
                cineLoop.remove(0);
                record.isCine();
            }
            // The newest frame becomes the current one, so review and saving start from it.
            currentIndex = cineLoop.size() - 1;
            currentImage = cineFrame;

            // B/M cine frames go to BModeViewer. Switching viewers clears the loop, including this
            // frame, so the counter restarts.
            if (record.isCine()) {
                isBM = true;
                isColor = false;
                isPW = false;
                isenhance = false;
                buttonExamination.setEnabled(false);  // 不显示

                // Dual probes set the shared paused flag.
                if (record.info.isDual()) {
                    BaseViewController.paused = true;
                } else {
                    BaseViewController.paused = false;
                }

                // B/M-mode presentation
                boolean updated = false;
                // The viewer is attached and the loop cleared only on an actual switch into
                // BModeViewer.
                if (currentViewer != BModeViewer.getInstance()) {
                    currentViewer = BModeViewer.getInstance();
                    BaseViewController.attachView(imageArea, currentViewer, patientView);
                    cineLoop.clear();
                    updated = true;
                }

                currentViewer.showFrame(record);

                // Text alpha is applied only when the viewer changes: 10 with auto-hide, 0
                // without.
                if (updated) {
                    if (BaseViewController.autoHide) {
                        BModeViewer.getInstance().applyTextAlpha(10);
                    } else {
                        BModeViewer.getInstance().applyTextAlpha(0);
                    }
                }

                // Switchable linear probes have their B-mode image reconfigured for the B/M view.
                BaseProcessor theProcessor = theManager.getModel();
                ExamModel theProbe = theManager.getProbe();
                if (theProbe.hasSwitch() && theProbe.isLinear()) {
                    ((BModeImage) theProcessor).configure(false, 0.0f, 0);
                }

            } else {
                // The branch order matters, because a record can satisfy several tests. Frozen or
                // paused comes first, then colour, Doppler or PDI, saved, active info, and finally
                // plain B-mode.
                if (currentViewer == BModeViewer.getInstance())
                    cineLoop.clear(); // leaving B/M mode starts a new loop

                // Drives the steer button's visibility in updateButtonState.
                if (record.info.isLinear()) {
                    isLinear = true;
                } else {
                    isLinear = false;
                }
                // Frozen or paused frames go to DopplerViewer with isColor set.
                if (record.isFrozen() || record.isPaused()) {

                    // Clearing the dual-probe pause also resets the biopsy revert on the current
                    // viewer, which is cast to GeneralView.
                    if (BaseViewController.paused) {
                        BaseViewController.paused = false;
                        ((GeneralView) currentViewer).setBiopsyRevert(false);
                    }

                    isColor = true;
                    isPW = false;
                    isenhance = true;
                    buttonExamination.setEnabled(false);
                    // Checked before currentViewer is reassigned, so the text alpha is applied
                    // only on a real switch.
                    boolean updated = (currentViewer != DopplerViewer.getInstance());
                    currentViewer = DopplerViewer.getInstance();
                    BaseViewController.attachView(imageArea, DopplerViewer.getInstance(), patientView);
                    DopplerViewer.getInstance().showFrame(record);
                    DopplerViewer.getInstance().onMeasureChanged(currentImage.photo);
                    DopplerViewer.getInstance().setOutputHandler(handler);
                    if (updated) {
                        if (BaseViewController.autoHide) {
                            DopplerViewer.getInstance().applyTextAlpha(10);
                        } else {
                            DopplerViewer.getInstance().applyTextAlpha(0);
                        }
                    }
                } else if (record.isColor()) {

                    // Colour frames use the overlay view, play their audio packet, and set isPW.
                    if (BaseViewController.paused) {
                        BaseViewController.paused = false;
                    }

                    // Audio plays for each live colour frame, the same way playImage plays it
                    // during review.
                    AudioPlayer.getInstance().playFrame((BdPacket) record);

                    isPW = true;
                    isColor = false;
                    isenhance = true;

                    buttonExamination.setEnabled(false);

                    // The overlay view handles colour frames and their spectral measurements.
                    boolean updated = (currentViewer != ImageOverlayView.getInstance2());
                    currentViewer = ImageOverlayView.getInstance2();

                    BaseViewController.attachView(imageArea, ImageOverlayView.getInstance2(), patientView);
                    ImageOverlayView.getInstance2().showFrame(record);
                    ImageOverlayView.getInstance2().onMeasureChanged(currentImage.photo);
                    if (updated) {
                        if (BaseViewController.autoHide) {
                            ImageOverlayView.getInstance2().applyTextAlpha(10);
                        } else {
                            ImageOverlayView.getInstance2().applyTextAlpha(0);
                        }
                    }


                } else if (record.isDoppler() || record.isPdi()) {

                    // Doppler and PDI frames go to ColorViewer with isColor set, and any dual
                    // pause is cleared first.
                    if (BaseViewController.paused) {
                        BaseViewController.paused = false;
                        ((GeneralView) currentViewer).setBiopsyRevert(false);
                    }

                    isColor = true;
                    isPW = false;
                    isenhance = true;
                    buttonExamination.setEnabled(false);

                    boolean updated = (currentViewer != ColorViewer.getInstance());
                    currentViewer = ColorViewer.getInstance();
                    BaseViewController.attachView(imageArea, ColorViewer.getInstance(), patientView);

                    ColorViewer.getInstance().showFrame(record);
                    ColorViewer.getInstance().onMeasureChanged(currentImage.photo);
                    ColorViewer.getInstance().setOutputHandler(handler);
                    if (updated) {
                        if (BaseViewController.autoHide) {
                            ColorViewer.getInstance().applyTextAlpha(10);
                        } else {
                            ColorViewer.getInstance().applyTextAlpha(0);
                        }
                    }

                } else if (record.isSaved()) {

                    // Saved frames play their samples and go to PwViewer with isPW set.
                    if (BaseViewController.paused) {
                        BaseViewController.paused = false;
                    }

                    AudioPlayer.getInstance().playSamples((PwFrame) record);
                    isPW = true;
                    isColor = false;
                    isenhance = true;
                    buttonExamination.setEnabled(false);
                    boolean updated = (currentViewer != PwViewer.getInstance());
                    currentViewer = PwViewer.getInstance();

                    BaseViewController.attachView(imageArea, PwViewer.getInstance(), patientView);
                    PwViewer.getInstance().showFrame(record);
                    PwViewer.getInstance().onMeasureChanged(currentImage.photo);
                    if (updated) {
                        if (BaseViewController.autoHide) {
                            PwViewer.getInstance().applyTextAlpha(10);
                        } else {
                            PwViewer.getInstance().applyTextAlpha(0);
                        }
                    }

                } else if (record.hasActiveInfo()) {

                    // Active-info frames use EnhanceViewer, and only this branch leaves the exam
                    // button enabled.
                    isColor = false;
                    isPW = false;
                    isenhance = true;
                    buttonExamination.setEnabled(true);
                    boolean updated = (currentViewer != EnhanceViewer.getInstance());
                    currentViewer = EnhanceViewer.getInstance();

                    BaseViewController.attachView(imageArea, currentViewer, patientView);
                    currentViewer.showFrame(currentImage.record);
                    EnhanceViewer.getInstance().onMeasureChanged(currentImage.photo);
                    EnhanceViewer.getInstance().setOutputHandler(handler);


                    if (updated) {
                        if (BaseViewController.autoHide) {
                            EnhanceViewer.getInstance().applyTextAlpha(10);
                        } else {
                            EnhanceViewer.getInstance().applyTextAlpha(0);
                        }
                    }
                } else {
                    // Any other frame is plain B-mode on GeneralView, with the enhance flags off.
                    isColor = false;
                    isPW = false;
                    isenhance = false;
                    buttonExamination.setEnabled(false);
                    boolean updated = (currentViewer != GeneralView.getInstance());
                    currentViewer = GeneralView.getInstance();
                    BaseViewController.attachView(imageArea, currentViewer, patientView);
                    currentViewer.showFrame(currentImage.record);
                    GeneralView.getInstance().onMeasureChanged(currentImage.photo);
                    GeneralView.getInstance().setOutputHandler(handler);
                    if (updated) {
                        if (BaseViewController.autoHide) {
                            GeneralView.getInstance().applyTextAlpha(10);
                        } else {
                            GeneralView.getInstance().applyTextAlpha(0);
                        }
                    }
                }
                // Leaving B/M on a switchable linear probe turns enhancement off. The viewer is
                // cast to EnhanceViewer, and isBM is cleared for the next frame.
                if (isBM) {
                    ExamModel probe = theManager.getProbe();
                    if (probe.hasSwitch()) {
                        if (probe.isLinear()) {
                            ((EnhanceViewer) currentViewer).setEnhance(false);
                        }
                    }
                }
                isBM = false;
            }


            // The mode label shows 1 while the processor is active and 0 when it is not.
            final BaseProcessor theProcessor = ProbeManager.getInstance(null).getModel();
            if (theProcessor != null) {
                if (theProcessor.isActive())
                    currentViewer.setModeLabel(1);
                else
                    currentViewer.setModeLabel(0);
                int newMode = theProcessor.getState();
                // A processor state change refreshes the buttons and starts a new loop, so frames
                // of different modes never share a loop.
                if (newMode != currentMode) {
                    currentMode = newMode;
                    updateButtonState();
                    cineLoop.clear();
                }
            }

            // Tablets auto-show the overlay. The counter is 1-based: index 9 of 10 frames shows
            // 10/10.
            currentViewer.setAutoShow(isTablet(theActivity));
            currentViewer.updateCount(currentIndex + 1, cineLoop.size());

            // The host receives a bitmap of the image area for every displayed frame.
            if (wirelessUSGCallback != null) {
                wirelessUSGCallback.onRealTimeImage(imageArea2Bitmap());
            }
        }

        @Override
        public void onTextChanged(String text) {
            super.onTextChanged(text);
        }

        @Override
        public void onProbeConnected(boolean connected) {
            // isConnectedProbe turns true on every callback, including a disconnect.
            // isProbeConncet holds the actual state.
            isConnectedProbe = true;  //已经连接状态
            isProbeConncet = connected;
            if (connected) {  //连接成功后


                // A connection without probe details only clears the label.
                final ExamModel probe = theManager.getProbe();
                if (probe == null) {
                    WifiLabel.setText("");
                } else {  //连接成功 更新实时探头名称
                    // Marks the probe's network as connected in the Wi-Fi list unless the host
                    // handles Wi-Fi.
                    if(!disableWifiConnection) WifiListAdapter.getInstance(null).updateState(probe.configName, "wifi_connected");

                    // Fills the exam list and shows the default exam, and applies its Pao setting
                    // without loading its parameters.
                    List<String> examLists = ExamStore.getInstance(null).getExamNames(probe.getModelKey());

                    if (examLists != null) {
                        spinnerData.clear();
                        spinnerData.addAll(examLists);
                        String key = ExamStore.getInstance(null).getDefaultExam(probe.getModelKey());
                        spinnerAdapter.notifyDataSetChanged();

                        buttonExamination.setVisibility(View.VISIBLE);
                        buttonExamination.setEnabled(true);
                        int keyInt = getResources().getIdentifier(key, "string", theActivity.getPackageName());
                        String value = getResources().getString(keyInt);

                        buttonExamination.setText(value);
                        examSwitchSetting(key);

                    } else {
                        buttonExamination.setEnabled(false);
                        buttonExamination.setVisibility(View.INVISIBLE);
                    }
                    WifiLabel.setText(probe.configName);

                    // Raw-data or image-store probes get the full colour mode menu, and switchable
                    // probes get the B-mode enhancement controls.
                    if (probe.hasRawData() || probe.hasImageStore()) {

                        isColorProbe = true;
                    }

                    if (probe.hasSwitch()) {
                        isEnhanceProbe = true;
                    }
                    // Dual probes set the shared paused flag. The biopsy revert is synced only on
                    // GeneralView or EnhanceViewer.
                    if(probe.isDual()){
                        BaseViewController.paused = true;
                        // Both comparisons are evaluated, because the non-short-circuit | is used.
                        // The result matches ||.
                        if (currentViewer == GeneralView.getInstance() | currentViewer == EnhanceViewer.getInstance()) {
                            ((GeneralView) currentViewer).setBiopsyRevert(BaseViewController.paused);
                        }
                    }else {
                        BaseViewController.paused = false;
                        if (currentViewer == GeneralView.getInstance() | currentViewer == EnhanceViewer.getInstance()) {
                            ((GeneralView) currentViewer).setBiopsyRevert(BaseViewController.paused);
                        }
                    }

                    // Remembers the network so that onResume can reconnect and onDestroyView can
                    // forget it.
                    lastConnectWifi = probe.configName;
                    SharedPreferences prefs = PreferenceHelper.getPreferences(theActivity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("lastConnectWifi", lastConnectWifi);
                    // commit writes synchronously before returning, so the name is stored before
                    // any later resume reads it.
                    editor.commit();
                }

            } else {
                // Disconnect clears the label and exam list and marks the probe not live. The
                // network is marked not connected in the Wi-Fi list.
                WifiLabel.setText("");
                isProbeConncet = false;
                isLive = false;
                spinnerData.clear();
                spinnerAdapter.notifyDataSetChanged();
                buttonExamination.setEnabled(false);
                buttonExamination.setVisibility(View.INVISIBLE);

                if(!disableWifiConnection){
                    if (WifiHelper.getInstance(null) != null && lastConnectWifi != null) {
                        WifiListAdapter.getInstance(null).updateState(lastConnectWifi, "wifi_not_connected");
                    }
                }
            }
            updateButtonState();
        }

        @Override
        public void onPowerChanged(boolean power) {
            // ignored while a video is being saved
            if (isVideoRecording)
                return;

            // Power on keeps the screen on and cancels the countdown. Power off starts the
            // 15-minute countdown before the flag is cleared.
            if (power) {
                keepScreenOn(true);
                holdScreen(false);
            } else {
                holdScreen(true);
            }

            // isLive switches updateButtonState between the live and frozen control sets.
            isLive = power;

            if (BaseViewController.getCurrent() != null) {
                // Going live discards stored frames and resets the B/M history or PW line buffer
                // for the active mode.
                if (isLive) {
                    BaseViewController.getCurrent().setModeLabel(1);
                    cineLoop.clear();
                    if (isBM)
                        FrameHistory.getInstance().clearFrames();
                    if (isPW)
                        ScanLineBuffer.getInstance().reset();
                } else {
                    BaseViewController.getCurrent().setModeLabel(0);
                }
            }
            updateButtonState();
        }
    }

    /**
     * Created in onCreateView and passed to the manager for registration and removal.
     */
    private ProbeEventHandler hnd;


    /**
     * Callback for VideoCapture. It draws each stored frame on screen and returns it as a scaled
     * bitmap, and restores the UI when the capture finishes.
     */
    public class VideoRecorder {

        /**
         * Returns frame frameIdx scaled to the given width and height, or null when the index is
         * outside cineLoop. The frame is drawn through playImage with mode label 1.
         */
        public Bitmap captureFrame(int frameIdx, int width, int height) {

            // Bounds the index before playImage, which would otherwise throw on it.
            if (frameIdx < 0 || frameIdx >= cineLoop.size())
                return null;

            // The frame is drawn into the on-screen viewer first, because the bitmap is rendered
            // from imageArea itself.
            playImage(frameIdx, 1);

            View view = imageArea;
            Bitmap viewImage = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewImage);
            // The view's background is drawn first, or white when it has none, then the view on
            // top.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);

            // Scales to the size from saveVideo. A view 1013 px wide and a target of 1008 give
            // scaleX of about 0.995.
            Matrix matrix = new Matrix();
            float scaleX = ((float) width) / view.getWidth();
            float scaleY = ((float) height) / view.getHeight();
            matrix.setScale(scaleX, scaleY);

            Bitmap bitmap = Bitmap.createBitmap(viewImage, 0, 0, view.getWidth(), view.getHeight(), matrix, false);
            // Progress is shown as a whole-number percent: frame 25 of 100 shows 25%.
            if (theActivity!=null) {
                videoSeekLabel.setVisibility(View.VISIBLE);
                videoProgressBar.setVisibility(View.VISIBLE);
                videoSeekLabel.setText((frameIdx*100/cineLoop.size())+"%");
            }
            return bitmap;
        }

        /**
         * Restores the mode label and counter, removes the snapshot, clears the recording flag so
         * live frames resume, and tells the user the video is done.
         */
        public void onVideoComplete(String file) {
            currentViewer.setModeLabel(0);
            currentViewer.updateCount(currentIndex+1, cineLoop.size());
            CopyView.setVisibility(View.INVISIBLE);
            isVideoRecording = false;
            updateButtonState();
            if (theActivity != null) {
                videoProgressBar.setVisibility(View.INVISIBLE);
                videoSeekLabel.setVisibility(View.INVISIBLE);
                Toast toast = Toast.makeText(theActivity, theActivity.getResources().getString(R.string.video_complete), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
