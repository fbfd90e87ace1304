/*
 * Pulsed-wave Doppler viewer screen. setActivity inflates the layout and wires labels, buttons and
 * touch listeners; showFrame renders a scan record into the image, gray bar, scale and text
 * labels; startMeasure installs a touch handler on the mark view that places, selects and drags
 * measurement points. Measurement state lives on markView (creatingMeasure, creatingAnnotation,
 * selectedMeasure, manager) and is shared by that handler, the nudge-button clicks and
 * onMeasureChanged. Label fading runs on a FadeThread that posts alpha steps to messageHandler,
 * which applies them on the handler's thread. setActivity must run before the other methods,
 * because every view field stays null until it does.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimero.imaging.ColorMapSource;
import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ProbeSettings;
import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.PwFrame;
import com.mimero.imaging.ExamModel;
import com.mimero.imaging.ScanRecord;
import com.mimero.imaging.ColorModeProcessor;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.AreaMeasure;
import com.mimero.wirelessusgkit.measure.MeasureAnnotation;
import com.mimero.wirelessusgkit.measure.MeasureGroup;
import com.mimero.wirelessusgkit.measure.MeasureItem;
import com.mimero.wirelessusgkit.measure.MeasureLine;
import com.mimero.wirelessusgkit.measure.MeasureManager2;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PwViewer extends BaseViewController implements View.OnClickListener {
    /**
     * Receives fade steps with what == 20004, whose obj is an Integer from 0 to 10, and ignores
     * all other message codes. It is built with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the PwViewer.
     */
    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20004) {
                applyTextAlpha(((Integer) msg.obj).intValue());
            }
        }
    };
    /**
     * The fade currently running, kept so that startFade can stop it before it starts another.
     */
    protected FadeThread fadeThread = null;
    /**
     * Set true on ACTION_DOWN in the measure touch handler and cleared on ACTION_UP or once a move
     * passes 10 px. delayedMeasureShift reads it on a background thread after 300 ms to tell
     * whether the press was held.
     */
    private boolean pressed = false;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    protected static PwViewer instance = null;
    /**
     * Ten millimetres in pixels, computed in setActivity. Seven tenths of it is subtracted from
     * touch coordinates so a placed point sits up and to the left of the fingertip. The same
     * amount is added to the band limits that decide where points may be placed.
     */
    protected float touchOffset;

    ImageButton sureButton;
    USButton rightButton;
    USButton downButton;
    USButton outLeftButton;
    USButton outRightButton;
    ImageButton cleanButton;
    private PwFrame frame;
    private ExamModel sourceData;
    private USPWMotionView motionView;
    private USPWLineView lineView;
    ImageRenderer viewTransform;
    USMarkView markView;

    TextView timeLabel;
    TextView gainLabel;
    TextView zoomLabel;

    TextView enhanceLabel;
    TextView drLabel;
    TextView frameLabel;
    TextView pwLabel;
    TextView pwGainLabel;
    TextView steerLabel;
    TextView volumeLabel;
    TextView angleLabel;

    RelativeLayout fiveButtonsLayout;
    USButton upButton;
    USButton leftButton;

    /**
     * Protected so that callers go through getInstance.
     */
    protected PwViewer(){}

    // Moves the point of the selected measure under the finger once the press has lasted a moment.
    private void delayedMeasureShift(final float x, final float y) {
        // Runs off the UI thread, so the point is redrawn with postInvalidate rather than
        // invalidate.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // If the finger lifted, or moved more than 10 px vertically during the sleep,
                // pressed is false and the point stays where it was.
                if (pressed) {
                    MeasureLine selected = markView.selectedMeasure;
                    if (selected != null && selected.getSelected() != null) {
                        // Example: with touchOffset at 70 px, a press held at (300, 500) moves the
                        // point to (251, 451).
                        markView.selectedMeasure.getSelected().x = (float) (x - touchOffset * 0.7);
                        markView.selectedMeasure.getSelected().y = (float) (y - touchOffset * 0.7);
                        markView.postInvalidate();
                    }
                }
            }
        }.start();
    }

    /**
     * Synchronized so that two first calls racing each other still create a single instance.
     */
    public static synchronized PwViewer getInstance(){
        if(instance == null)
            instance = new PwViewer();

        return instance;
    }
    /**
     * Maps a step from 0 to 10 onto an alpha from 0 to 255 by integer arithmetic; for example, 4
     * gives 4*255/10 = 102. That alpha is applied in white to every parameter label.
     */
    protected void applyTextAlpha(int howMuch){
        howMuch = howMuch * 255 / 10;
        timeLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        gainLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        zoomLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        enhanceLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        drLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        frameLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        pwLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        pwGainLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        steerLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        volumeLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
        angleLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));

        // Patient labels follow the fade only while autoHide is on; otherwise they are set fully
        // transparent whatever howMuch is.
        if (null != patientView){
            if (BaseViewController.autoHide) {
                TextView nameLabel = patientView.findViewById(R.id.patient_id_label);
                // The id label's presence serves as the check that the patient layout holds these
                // labels; the other three are then cast and used without their own null check.
                if (nameLabel != null) {
                    nameLabel.setTextColor(Color.argb(howMuch, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_name_label)).setTextColor(Color.argb(howMuch, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_sex_label)).setTextColor(Color.argb(howMuch, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_age_label)).setTextColor(Color.argb(howMuch, 255, 255, 255));
                }
            } else {
                TextView nameLabel = patientView.findViewById(R.id.patient_id_label);
                if (nameLabel != null) {
                    nameLabel.setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_name_label)).setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_sex_label)).setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_age_label)).setTextColor(Color.argb(0, 255, 255, 255));
                }
            }
        }

    }
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.pw_viewer, null);
        scaleView = rootView.findViewById(R.id.pw_scale);
        imageView = rootView.findViewById(R.id.pw_image);
        grayBarsView = rootView.findViewById(R.id.pw_grayBars);
        motionView = rootView.findViewById(R.id.pw_motion_image);
        lineView = rootView.findViewById(R.id.pw_lineimage);
        timeLabel = rootView.findViewById(R.id.pw_timelabel);
        gainLabel = rootView.findViewById(R.id.pw_gainlabel);
        zoomLabel = rootView.findViewById(R.id.pw_zoomlabel);

        patientView = rootView.findViewById(R.id.pw_patient_view);

        enhanceLabel = rootView.findViewById(R.id.pw_enhance_enh);
        drLabel = rootView.findViewById(R.id.pw_enhance_dr);
        frameLabel = rootView.findViewById(R.id.pw_enhance_f);
        pwLabel = rootView.findViewById(R.id.pw_pwlabel);
        pwGainLabel = rootView.findViewById(R.id.pw_pwgainlabel);
        steerLabel = rootView.findViewById(R.id.pw_steer);
        volumeLabel = rootView.findViewById(R.id.pw_volume);
        angleLabel = rootView.findViewById(R.id.pw_angle);
        liveLabel = rootView.findViewById(R.id.pw_livelabel);
        countLabel = rootView.findViewById(R.id.pw_countlabel);
        infoView = rootView.findViewById(R.id.pw_information);
        markView = rootView.findViewById(R.id.pw_measure);

        fiveButtonsLayout = rootView.findViewById(R.id.pw_fivebuttons_layout);
        upButton = rootView.findViewById(R.id.pw_btn_up);
        leftButton = rootView.findViewById(R.id.pw_btn_left);
        sureButton = rootView.findViewById(R.id.pw_btn_sure);
        rightButton = rootView.findViewById(R.id.pw_btn_right);
        downButton = rootView.findViewById(R.id.pw_btn_down);
        outLeftButton = rootView.findViewById(R.id.pw_btn_out_left);
        outRightButton = rootView.findViewById(R.id.pw_btn_out_right);
        cleanButton = rootView.findViewById(R.id.pw_clean);

        // Ten millimetres converted to pixels for this display's density.
        touchOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, 10, activity.getResources().getDisplayMetrics());
        // Listeners are attached after every lookup, because they reference lineView and the
        // buttons.
        initDragListener();
        bindButtons();
    }
    @Override
    public void showFrame(ScanRecord sr){
        viewTransform = ImageRenderer.getInstance("BM_VIEW_DSCOR");
        // The B-mode image takes the top 60% of the root height. The same 0.6 split bounds where
        // measurement points may be placed in startMeasure and onClick.
        if(viewTransform.tryInitSize(rootView.getWidth(), (int)(rootView.getHeight() * 0.6f))){
            sourceData = sr.info;
            frame = (PwFrame) sr;
            imageView.loadDscor(sr, 2, autoShow, false);

            Bitmap bitmapGraybar = viewTransform.renderProbeColorBar(sourceData);

            float toX = (float) bitmapGraybar.getWidth();
            float toY = (float) bitmapGraybar.getHeight();
            float fromX = grayBarsView.getWidth()*1.0f;
            float fromY = grayBarsView.getHeight()*1.0f;

            // Scaling is skipped until the gray bar view has been laid out with a nonzero size.
            if(fromY > 0 && fromX > 0){
                Matrix matrix = new Matrix();
                // Scale factors map the rendered bar onto the view; for example, a 20x256 bar
                // shown in a 40x512 view gets factors of 2 and 2.
                matrix.setScale(fromX/toX, fromY/toY);
                Bitmap b2  = Bitmap.createBitmap(bitmapGraybar,0,0,bitmapGraybar.getWidth(),bitmapGraybar.getHeight(),matrix,true);
                grayBarsView.setImageBitmap(b2);
            }
            scaleView.setResolution(viewTransform.getResolution(), false);

            float[] branch = new float[1];
            // A single mark is taken from the PW scale table at the frame's scale index and drawn
            // in opaque green.
            branch[0] = ((ColorMapSource)sr.info).pwSettings.scales[frame.params.scaleIndex];
            scaleView.setMarks(branch, 0xFF009966);

            // Timestamp shown to the second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(sr.timestamp);
            timeLabel.setText(date);
            gainLabel.setText("GN: " + sr.count);
            zoomLabel.setText("D: " + sr.info.imageSettings.zoomTable[sr.index]);
            enhanceLabel.setText("ENH: " + frame.enhanceLevel);
            drLabel.setText("DR: " + frame.dynamicRange);
            ProbeSettings ps = (ColorMapSource) frame.info;
            frameLabel.setText("F: " + ps.getFrequency(sr.index) + " MHz");

            pwGainLabel.setText("GN: " + frame.params.gain);
            steerLabel.setText("Steer: " + frame.params.steer);
            // sample time converted to a depth in mm at 1560 m/s, halved for the round trip
            float volumeunit = frame.params.depthIndex / sr.info.imageSettings.computeRatio(sr.index) * 1560.0f / 2.0f * 1000.0f;
            DecimalFormat df = new DecimalFormat("##0.0");
            // Rounded to the nearest whole millimetre by adding 0.5 before truncating; for
            // example, 12.6 becomes 13.
            volumeLabel.setText("Volume: " + (int) (volumeunit + 0.5) + "mm");

            angleLabel.setText("Angle: " + frame.params.angle);
            // The line view and the motion view receive the same frame.
            lineView.setFrame(frame, true);
            motionView.setFrame(frame, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void startMeasure(MeasureItem measureItem){
        if(markView == null){
            return;
        }

        if(markView.creatingAnnotation != null){
            Log.d("TTT", "Finish Annotate Creating first.");
            return;
        }

        if(markView.creatingMeasure != null){
            Log.d("TTT", "Finish Measure Creating first.");
            return;
        }

        // At most four type-1 items are allowed. A fifth shows the limit toast and is not added.
        if (measureItem.getType() == 1 && markView.manager.countOfType(1) >= 4) {
            Log.d("TTT", "Too much Measuring.");
            Toast.makeText(activity, activity.getString(R.string.measure_max), Toast.LENGTH_LONG).show();
            return;
        }

        // When a freehand measure starts while an area already exists, the manager's last item is
        // removed and hasArea is cleared, so the new one takes its place.
        if (measureItem.getType() == 1 && markView.manager.hasArea
                && ((MeasureLine) measureItem).isFreehand() && markView.manager.getLast() != null) {
            markView.manager.remove(markView.manager.getLast());
            markView.manager.hasArea = false;
        }

        markView.manager.clearSelection();
        markView.manager.add(measureItem);

        if(measureItem.getType() == 1){
            markView.creatingMeasure = (MeasureLine) measureItem;
            ColorMapSource src = (ColorMapSource) frame.info;

            // The velocity scale per pixel comes from the PRF at the frame index, the transmit
            // frequency in Hz and the beam angle, spread over half the motion view height.
            // Example: PRF 4000, 3 MHz, angle 0 and height 400 give 154000*4000/(3e6*4*1)/200 ≈
            // 0.257.
            float speed = src.pwSettings.prf[frame.index];
            float frequency = src.pwSettings.transmitFrequency * 1e6f;
            // Degrees converted to radians. At 90 degrees the cosine is close to zero, which makes
            // the ratio very large.
            float theta = (float) (frame.params.angle / 180.0f * Math.PI);
            float ratio = 154000.0f * speed / (frequency * 4.0f * (float) Math.cos(theta)) / (motionView.getHeight() / 2);
            markView.creatingMeasure.setSpeedScale(ratio);

            // Pixels per time unit across the motion view width less 160. samples.length/128 is
            // integer division. Example: width 1160, 128000 samples and PRF 4000 give
            // 1000/(1000/250) = 250.
            float shiftPerUnit = (motionView.getWidth() - 160) / ((frame.params.samples.length / 128) / (speed * 0.0625f));
            markView.creatingMeasure.setTimeScale(shiftPerUnit);
            markView.creatingMeasure.setBaseLine(motionView.getBaseLineIndex());
            markView.creatingMeasure.setAutoShow(autoShow);

            Bitmap black, white;
            // Freehand measures use mark type 4 for both bitmaps. Other measures get their own
            // mark type, with the flag false for one bitmap and true for the other.
            if(markView.creatingMeasure.isFreehand()){
                black = markView.createMarkBitmap(4, false);
                white = markView.createMarkBitmap(4, false);
            }
            else{
                black = markView.createMarkBitmap(markView.creatingMeasure.getMarkType(), false);
                white = markView.createMarkBitmap(markView.creatingMeasure.getMarkType(), true);
            }
            markView.creatingMeasure.setImages(black, white);
            // Clears the selection so that touches build the new measure rather than edit an old
            // one.
            markView.selectedMeasure = null;
        }
        else if(measureItem.getType() == 2){
            markView.creatingAnnotation = (MeasureAnnotation) measureItem;
            markView.creatingAnnotation.begin();
            markView.selectedAnnotation = null;
        }

        markView.invalidate();
        markView.setClickable(true);
        // Replaces any earlier listener on markView. The handler returns false, so markView's own
        // touch handling and the setClickable calls below decide whether the rest of the gesture
        // keeps reaching it.
        markView.setOnTouchListener(new View.OnTouchListener() {
            // Y position of the latest ACTION_DOWN, used to ignore moves of 10 px or less.
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return editMeasure(v, event);
            }

            protected boolean editMeasure(View v, MotionEvent event) {
                Log.d("tttt", "editMeasure: ");
                float downArx = event.getX();
                float downAry = event.getY();

                ImageRenderer.Vector2 currentPos = new ImageRenderer.Vector2(downArx, downAry);
                // touchPos is the touch shifted up and to the left so the finger does not cover
                // the point being placed. currentPos is the raw touch, used for freehand drawing
                // and hit-testing existing items.
                ImageRenderer.Vector2 touchPos = new ImageRenderer.Vector2((float) (downArx - touchOffset * 0.7), (float) (downAry - touchOffset * 0.7));

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        downY = event.getY();
                        // While a measure is still being built, a down adds a point to it;
                        // otherwise the down selects whatever lies under the finger.
                        if (markView.creatingMeasure != null && !markView.creatingMeasure.isComplete()) {
                            if (markView.creatingMeasure.isFreehand()) {
                                markView.creatingMeasure.addPoint(currentPos);
                            }
                            else {
                                // Points are accepted only between 60% of the root height and its
                                // bottom, both shifted down by 0.7 touchOffset. Example: root
                                // height 1000 and touchOffset 70 accept y from 649 to 1049, which
                                // places points between 600 and 1000.
                                if ((event.getY() > rootView.getHeight() * 0.6f + touchOffset * 0.7f) &&
                                        event.getY() < (rootView.getHeight() + touchOffset * 0.7f)) {
                                    markView.creatingMeasure.addPoint(touchPos);
                                    markView.invalidate();

                                    // Once the final point is placed, creation ends and the next
                                    // down selects instead.
                                    if (markView.creatingMeasure.isComplete()) {
                                        markView.creatingMeasure = null;
                                    }

                                    // Hit-tests the shifted position so the measure that was just
                                    // extended becomes the selection for nudging.
                                    MeasureItem modifyingMeasure = markView.manager.findItemAt(touchPos);
                                    if (modifyingMeasure != null && modifyingMeasure.getType() == 1) {
                                        markView.selectedMeasure = (MeasureLine) modifyingMeasure;
                                    }
                                }
                            }
                        }
                        else {
                            // Outside creation, the selection is cleared and the raw position
                            // hit-tested. Holding on a type-1 item for 300 ms then moves its
                            // selected point under the finger.
                            markView.manager.clearSelection();

                            markView.selectedMeasure = null;
                            MeasureItem modifyingMeasure = markView.manager.findItemAt(currentPos);
                            if (modifyingMeasure != null) {
                                if (modifyingMeasure.getType() == 1) {
                                    markView.selectedMeasure = (MeasureLine) modifyingMeasure;
                                    delayedMeasureShift(downArx, downAry);
                                }
                            } else {
                                markView.selectedMeasure = null;
                            }
                        }

                        // The clean button is placed near the top-right corner of the selected
                        // measure's bounds, 40 px in from the right edge and 10 px down.
                        if (markView.selectedMeasure != null) {
                            if (markView.selectedMeasure.isSelected()) {
                                cleanButton.setX(markView.selectedMeasure.getBounds().x + markView.selectedMeasure.getBounds().width - 40.0f);
                                cleanButton.setY(markView.selectedMeasure.getBounds().y + 10.0f);
                                cleanButton.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            cleanButton.setVisibility(View.INVISIBLE);
                        }

                        markView.invalidate();
                        // With nothing selected, markView becomes non-clickable. The one exception
                        // is a measure still being built that is not a closed freehand area: there
                        // the handler returns early and markView stays clickable.
                        if (markView.selectedMeasure == null) {
                            setFiveButtonsVisible(false);
                            if (markView.creatingMeasure != null) {
                                if (markView.creatingMeasure.isFreehand() && ((AreaMeasure) markView.creatingMeasure).isClosed()) {
                                    markView.setClickable(false);
                                }
                                else return false;
                            }
                            else {
                                markView.setClickable(false);
                            }
                        }
                        else {
                            // A selected measure keeps markView clickable so that drags keep
                            // arriving. The nudge pad appears only when a single point is
                            // selected.
                            markView.setClickable(true);
                            if (markView.selectedMeasure.getSelected() != null) {
                                setFiveButtonsVisible(true);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        // On lift inside the band, a freehand path gets its end point at the raw
                        // position, is closed by finishPath, and creation ends. Non-freehand
                        // measures ignore the lift.
                        if ((event.getY() >= rootView.getHeight() * 0.6f + touchOffset * 0.7f) &&
                                event.getY() <= (rootView.getHeight() + touchOffset * 0.7f)) {
                            if (markView.creatingMeasure != null) {
                                if (markView.creatingMeasure.isFreehand()) {
                                    touchPos = new ImageRenderer.Vector2(event.getX(), event.getY());
                                    markView.creatingMeasure.addPoint(touchPos);
                                    ((AreaMeasure) markView.creatingMeasure).finishPath();
                                    markView.creatingMeasure = null;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (markView.selectedMeasure != null && markView.selectedMeasure.getSelected() != null) {
                            // Only vertical distance from the down position is tested. A move of
                            // more than 10 px cancels the pending hold shift and drags the
                            // selected point.
                            if (Math.abs(downY - event.getY()) > 10) {
                                pressed = false;
                                // The lower limit here is 10 px above the one used on down.
                                if ((event.getY() > rootView.getHeight() * 0.6f + touchOffset * 0.7f) &&
                                        event.getY() < (rootView.getHeight() + touchOffset * 0.7f) - 10) {
                                    markView.selectedMeasure.getSelected().x = (float) (event.getX() - touchOffset * 0.7);
                                    markView.selectedMeasure.getSelected().y = (float) (event.getY() - touchOffset * 0.7);
                                    markView.invalidate();
                                }
                            }

                        }
                        break;
                }
                return false;
            }
        });
    }
    @Override
    public void onMeasureChanged(MeasureManager2 mm) {
        int[] loc = new int[2];
        LinearLayout measureView = patientView;
        measureView.getLocationOnScreen(loc);
        int img_right = rootView.getWidth();
        int img_bottom = rootView.getHeight();

        float resultWidth  = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
        float resultHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        MeasureGroup.setDefaultBounds(
                new MeasureLine.Bounds(img_right-resultWidth, loc[1] + 80,
                        resultWidth, resultHeight));
        markView.setManager(mm);

        setFiveButtonsVisible(false);
        cleanButton.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onAutoHideChanged(boolean autoHide){
        super.onAutoHideChanged(autoHide);
        startFade(autoHide);
    }
    @SuppressLint("ClickableViewAccessibility")
    protected void initDragListener(){
        lineView.setClickable(true);
        lineView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            protected int startLinePos;
            protected int startLineStart;
            protected int startVolume;
            protected int offset;
            private boolean dragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ProbeManager pm = ProbeManager.getInstance((Context) null);
                ColorModeProcessor cmp = (ColorModeProcessor) pm.getModel();
                if (cmp == null || !pm.getProbe().hasRawData())
                    return false;

                float currentX, currentY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starting values are captured once per gesture, so every move is applied
                        // relative to them.
                        startLinePos = cmp.getBdLinePos();
                        startLineStart = cmp.getBdLineStart();
                        startVolume = cmp.getBdVolume();

                        downX = event.getX();
                        downY = event.getY();
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getX();
                        currentY = event.getY();

                        ImageRenderer bmTransform = ImageRenderer.getInstance("BM_VIEW_DSCOR");
                        ImageRenderer.Vector2 downPos = bmTransform.toScreenPointAt(new ImageRenderer.Vector2(downX, downY), offset);
                        ImageRenderer.Vector2 currentPos = bmTransform.toScreenPointAt(new ImageRenderer.Vector2(currentX, currentY), offset);
                        int horizontalDrag = (int)(currentPos.x-downPos.x);
                        int verticalDrag = (int)(currentPos.y-downPos.y);

                        cmp.setBdLinePos(startLinePos+horizontalDrag);
                        cmp.setBdStartAndVolume(startLineStart+verticalDrag, startVolume);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                    default:
                        return false;
                }

                // Returns false in every case, so whether later events of a gesture arrive depends
                // on the line view's clickable state, set in setModeLabel.
                return false;
            }
        });
    }
    @Override
    public void setModeLabel(int autoHide){
        super.setModeLabel(autoHide);
        if(autoHide == 1){
            markView.setClickable(false);
            lineView.setClickable(true);
        }
        else {
            lineView.setClickable(false);
        }

    }
    /**
     * Stops the previous fade so that two threads do not post conflicting steps, then starts a new
     * one from its first step in the requested direction.
     */
    protected void startFade(boolean fadeIn){
        if(fadeIn){
            if(fadeThread != null){
                fadeThread.stopFade();
            }
            fadeThread = new FadeThread();
            fadeThread.setFadeIn(true);
            fadeThread.start();
        }
        else{
            if(fadeThread != null){
                fadeThread.stopFade();
            }
            fadeThread = new FadeThread();
            fadeThread.setFadeIn(false);
            fadeThread.start();
        }
    }
    public int getBaseLineIndex(){
        return motionView.getBaseLineIndex();
    }
    public void setBaseLineIndex(int index){
        motionView.setBaseLineIndex(index);
    }

    /**
     * The nudge pad and the count label swap visibility. Hiding also hides the two outer buttons,
     * while showing leaves them as they were.
     */
    protected void setFiveButtonsVisible(boolean visible) {
        if (visible) {
            fiveButtonsLayout.setVisibility(View.VISIBLE);
            countLabel.setVisibility(View.INVISIBLE);
        }
        else {
            fiveButtonsLayout.setVisibility(View.INVISIBLE);
            countLabel.setVisibility(View.VISIBLE);

            outLeftButton.setVisibility(View.INVISIBLE);
            outRightButton.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * One listener serves every button; onClick dispatches on the view id.
     */
    protected void bindButtons() {
        upButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        outLeftButton.setOnClickListener(this);
        outRightButton.setOnClickListener(this);
    }

    /**
     * Does nothing while markView has no manager. Otherwise it removes all items, clears the area
     * flag and hides the nudge pad.
     */
    public void clearMeasures() {
        if(markView.manager != null){
            markView.manager.clear();
            markView.invalidate();
            markView.manager.hasArea = false;
            fiveButtonsLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        MeasureLine.MeasurePoint pt;

        int id = v.getId();
        if (id == R.id.pw_btn_up || id == R.id.pw_ex_btn_up) {
            if(markView.selectedMeasure == null || markView.selectedMeasure.getSelected() == null || !(markView.selectedMeasure.getSelected().y > markView.getHeight() * 0.6f - 10)){
                return;
            }
            pt = markView.selectedMeasure.getSelected();
            pt.y -= 2;
        }
        else if (id == R.id.pw_btn_left || id == R.id.pw_ex_btn_left) {
            if(markView.selectedMeasure == null || markView.selectedMeasure.getSelected() == null || !(markView.selectedMeasure.getSelected().x > 10)){
                return;
            }
            pt = markView.selectedMeasure.getSelected();
            pt.x -= 2;
        }
        else if (id == R.id.pw_btn_sure || id == R.id.pw_ex_btn_sure) {
            if(markView.selectedMeasure == null){
                return;
            }else {
                markView.selectedMeasure.confirm();
                markView.selectedMeasure = null;
                setFiveButtonsVisible(false);
            }
        }
        else if (id == R.id.pw_btn_right || id == R.id.pw_ex_btn_right) {
            if(markView.selectedMeasure == null || markView.selectedMeasure.getSelected() == null || !(markView.selectedMeasure.getSelected().x < markView.getWidth() - 200)){
                return;
            }
            pt = markView.selectedMeasure.getSelected();
            pt.x += 2;
        }
        else if (id == R.id.pw_btn_down || id == R.id.pw_ex_btn_down) {
            if(markView.selectedMeasure == null || markView.selectedMeasure.getSelected() == null || !(markView.selectedMeasure.getSelected().y < markView.getHeight() - 60)){
                return;
            }
            pt = markView.selectedMeasure.getSelected();
            pt.y += 2;
        }
        else if (id == R.id.pw_clean || id == R.id.pw_ex_clean) {
            if(markView.selectedMeasure != null){
                markView.manager.remove(markView.selectedMeasure);
                cleanButton.setVisibility(View.INVISIBLE);
                markView.invalidate();
                fiveButtonsLayout.setVisibility(View.INVISIBLE);
                return;
            }
            else if(markView.selectedAnnotation != null){
                markView.manager.remove(markView.selectedAnnotation);
                cleanButton.setVisibility(View.INVISIBLE);
            }
            else {
                return;
            }
        }
        else {
            return;
        }
        // Redraws after a nudge, a confirm or an annotation removal.
        markView.invalidate();
    }

    /**
     * Ten steps, 100 ms apart, so a full fade lasts about one second. running is volatile so that
     * stopFade from another thread is seen, and it is checked again after each sleep so that no
     * further step is posted once a stop is seen.
     */
    protected class FadeThread extends Thread {
        /**
         * Must be set before start; the run loop reads it on each step.
         */
        boolean fadeIn = false;
        volatile boolean running = true;
        public void stopFade(){
            running = false;
        }
        public void setFadeIn(boolean fadeIn){
            this.fadeIn = fadeIn;
        }

        @Override
        public void run(){
            int counter = 0;
            while (running && counter < 10){
                try{
                    Thread.sleep(100);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                counter ++;
                if (running) {
                    Message msg = new Message();
                    msg.what = 20004;
                    // Fading in posts 1 to 10; fading out posts 9 down to 0. For example, the
                    // third fade-out step posts 7, which gives alpha 178.
                    msg.obj = fadeIn ? Integer.valueOf(counter) : Integer.valueOf(10 - counter);
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }
}
