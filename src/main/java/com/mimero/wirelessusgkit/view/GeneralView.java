/*
 * Runs a single shared scan-image screen. setActivity inflates the layout, binds views and
 * buttons, and installs the root gesture listener and the keyboard listener; after that, showFrame
 * draws each incoming record together with its gray bar and its time, gain and zoom-table labels.
 * startMeasure adds a measurement or annotation to the mark view's manager and installs a touch
 * listener that places, selects and drags points, and onClick lets the five-button pad and clean
 * button nudge, confirm or delete the selected item. In biopsy mode the same pad moves the biopsy
 * guide instead. Flings change gain or post paging messages, and a countdown thread fades the info
 * labels through fadeHandler.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimero.imaging.BaseProcessor;
import com.mimero.imaging.ExamModel;
import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ImageRenderer.Vector2;
import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.AreaMeasure;
import com.mimero.wirelessusgkit.measure.MeasureAnnotation;
import com.mimero.wirelessusgkit.measure.MeasureGroup;
import com.mimero.wirelessusgkit.measure.MeasureItem;
import com.mimero.wirelessusgkit.measure.MeasureLine;
import com.mimero.wirelessusgkit.measure.MeasureLine.Bounds;
import com.mimero.wirelessusgkit.measure.MeasureManager2;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GeneralView extends BaseViewController implements View.OnClickListener {
    /**
     * Length of 10 mm in pixels, set in setActivity; 0.7 of it (7 mm) is the offset between the
     * finger and the point it places or drags.
     */
    public static float density;
    /**
     * Lazily created by getInstance and then reused; every view reference below belongs to the
     * layout that the most recent setActivity call inflated.
     */
    protected static GeneralView instance;
    ImageRenderer scanConverter;
    ScanRecord frame;
    TextView timeLabel;
    TextView gainLabel;
    TextView zoomLabel;

    USMarkView markView;

    TextView biopsyPositionLabel;
    TextView biopsyPositionXLabel;
    TextView biopsyAngleLabel;
    GestureDetector gestureDetector;

    RelativeLayout fiveButtonsLayout;
    USButton btnUp;
    USButton btnLeft;
    ImageButton btnSure;
    USButton btnRight;
    USButton btnDown;
    USButton btnOutLeft;
    USButton btnOutRight;
    /**
     * True while the pad drives the biopsy guide instead of measure points; onClick and the
     * mark-view touch listener both branch on it, and startMeasure, setModeLabel and the pad's
     * confirm button each clear it.
     */
    boolean biopsyMode = false;
    /**
     * Set once a freehand area has been drawn or selected; cleared whenever that area is removed,
     * so it tracks whether an area mark is on screen.
     */
    boolean markDrawn = false;

    ImageButton cleanButton;
    EditText annotateEditText;

    ExamModel scanData;

    /**
     * Registered on the decor view in setActivity; it repositions the annotation edit box when the
     * soft keyboard opens or closes.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Last keyboard state seen by keyboardListener, so the listener reacts only to a change and
     * not to every layout pass.
     */
    protected boolean keyboardShown;
    /**
     * Full display height in pixels, compared with the visible frame to estimate how much the
     * keyboard covers.
     */
    protected float screenHeight;

    String scanInfo;
    /**
     * Receives the countdown thread's messages; handleMessage runs on the looper of the thread
     * that built this instance, so the label colors change there and not on the countdown thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler fadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only code 20004, the code CountdownThread posts, is handled; the Integer payload is
            // a fade step from 0 to 10.
            if (msg.what == 20004) {
                applyTextAlpha((Integer) msg.obj);
            }
        }
    };
    /**
     * Receives the paging messages from horizontal flings; when it is null those flings do
     * nothing.
     */
    protected Handler outputHandler;
    /**
     * Only one countdown runs at a time: restartCountdown stops the old thread before it starts a
     * new one.
     */
    protected CountdownThread countdownTimer = null;
    /**
     * True from ACTION_DOWN until the finger lifts or drags more than 10 px vertically;
     * delayedMeasureShift reads it to decide whether the press is still a hold.
     */
    boolean touchActive = false;
    protected boolean modeFlag = false;

    /**
     * Protected so that getInstance, or a subclass, controls creation.
     */
    protected GeneralView() {
    }

    /**
     * Makes a press-and-hold snap the selected point under the finger. A background thread waits
     * 300 ms, and if the touch is still active it moves the point to the same 0.7-density offset
     * used for placement, then redraws through postInvalidate, which may be called off the UI
     * thread.
     */
    private void delayedMeasureShift(final float x, final float y) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A drag or lift within the 300 ms clears touchActive, so only an unmoved hold
                // moves the point here.
                if (touchActive) {
                    if (markView.selectedMeasure != null && markView.selectedMeasure.getSelected() != null) {
                        markView.selectedMeasure.getSelected().x = (float) (x - density * 0.7);
                        markView.selectedMeasure.getSelected().y = (float) (y - density * 0.7);
                        markView.postInvalidate();
                    }
                }
            }
        }.start();
    }

    /**
     * Reports whether the touch lies within 20 px of any vertex. Distances of 50 px or more never
     * lower minDist from its 10000 start, so one vertex 15 px away returns true, and vertices at
     * 25 and 60 px return false.
     */
    private boolean isNearPoint(ArrayList<Vector2> list, Vector2 touch) {
        float minDist = 10000;
        for (int i = 0; i < list.size(); i++) {
            Vector2 v = list.get(i);
            float dist = (float) Math.sqrt((v.x - touch.x) * (v.x - touch.x) + (v.y - touch.y) * (v.y - touch.y));
            if (dist < 50 && dist < minDist) {
                minDist = dist;
            }
        }

        if (minDist < 20) {
            return true;
        }

        return false;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static GeneralView getInstance() {
        if (instance == null) {
            instance = new GeneralView();
        }

        return instance;
    }

    /**
     * Sets the white info labels to alpha step/10 of full. The product is worked in integers
     * before it is widened to float: step 5 gives 1275/10 = 127, and step 10 gives 255.
     */
    protected void applyTextAlpha(int step) {
        float ratio = step * 255 / 10;
        timeLabel.setTextColor(Color.argb((int) ratio, 255, 255, 255));
        gainLabel.setTextColor(Color.argb((int) ratio, 255, 255, 255));
        zoomLabel.setTextColor(Color.argb((int) ratio, 255, 255, 255));

        // The patient labels follow the fade only when autoHide is on; otherwise they are held
        // fully transparent whatever the step.
        if (patientView != null) {
            if (autoHide) {
                TextView patientId = patientView.findViewById(R.id.patient_id_label);
                if (patientId != null) {
                    patientId.setTextColor(Color.argb((int) ratio, 255, 255, 255));
                    TextView patientName = patientView.findViewById(R.id.patient_name_label);
                    patientName.setTextColor(Color.argb((int) ratio, 255, 255, 255));
                    TextView patientSex = patientView.findViewById(R.id.patient_sex_label);
                    patientSex.setTextColor(Color.argb((int) ratio, 255, 255, 255));
                    TextView patientAge = patientView.findViewById(R.id.patient_age_label);
                    patientAge.setTextColor(Color.argb((int) ratio, 255, 255, 255));
                }
            } else {
                // When the id label is missing, the name, sex and age labels are skipped too.
                TextView patientId = patientView.findViewById(R.id.patient_id_label);
                if (patientId != null) {
                    patientId.setTextColor(Color.argb(0, 255, 255, 255));
                    TextView patientName = patientView.findViewById(R.id.patient_name_label);
                    patientName.setTextColor(Color.argb(0, 255, 255, 255));
                    TextView patientSex = patientView.findViewById(R.id.patient_sex_label);
                    patientSex.setTextColor(Color.argb(0, 255, 255, 255));
                    TextView patientAge = patientView.findViewById(R.id.patient_age_label);
                    patientAge.setTextColor(Color.argb(0, 255, 255, 255));
                }
            }
        }
    }

    /**
     * Must run before any other call, because it inflates the layout and assigns every view field
     * that the later methods dereference.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);

        LayoutInflater inflater = this.activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.general_viewer, null);

        scaleView = rootView.findViewById(R.id.general_scale);
        imageView = rootView.findViewById(R.id.general_image);
        grayBarsView = rootView.findViewById(R.id.general_grayBars);
        timeLabel = rootView.findViewById(R.id.general_timelabel);
        gainLabel = rootView.findViewById(R.id.general_gainlabel);
        zoomLabel = rootView.findViewById(R.id.general_zoomlabel);

        patientView = rootView.findViewById(R.id.general_patient_view);
        liveLabel = rootView.findViewById(R.id.general_live_label);
        countLabel = rootView.findViewById(R.id.general_count_label);

        markView = rootView.findViewById(R.id.mark_view);

        biopsyView = rootView.findViewById(R.id.general_biopsy);
        biopsyPositionLabel = rootView.findViewById(R.id.general_biopsy_position_label);
        biopsyPositionXLabel = rootView.findViewById(R.id.general_biopsy_position_x_label);
        biopsyAngleLabel = rootView.findViewById(R.id.general_biopsy_angel_label);

        fiveButtonsLayout = rootView.findViewById(R.id.general_fivebuttons_layout);
        btnUp = rootView.findViewById(R.id.general_btn_up);
        btnLeft = rootView.findViewById(R.id.general_btn_left);
        btnSure = rootView.findViewById(R.id.general_btn_sure);
        btnRight = rootView.findViewById(R.id.general_btn_right);
        btnDown = rootView.findViewById(R.id.general_btn_down);

        btnOutLeft = rootView.findViewById(R.id.general_btn_out_left);
        btnOutRight = rootView.findViewById(R.id.general_btn_out_right);

        cleanButton = rootView.findViewById(R.id.general_clean);
        annotateEditText = rootView.findViewById(R.id.general_annote_editext);

        infoView = rootView.findViewById(R.id.general_information);

        // Pixels in 10 mm on this display; for example, about 158 px on a 400 dpi screen.
        density = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, activity.getResources().getDisplayMetrics());

        bindButtons();
        setupTouch();

        // With autoHide off, the overlay text starts invisible instead of waiting for a fade.
        if (!autoHide) {
            applyTextAlpha(0);
        }

        // Read once here; later rotation or resizing does not update screenHeight.
        WindowManager wm = activity.getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        keyboardShown = false;
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                GeneralView.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Height hidden from the window. For example, a 1800 px screen with a 1000 px
                // visible frame gives 800, which is more than 600, so the keyboard counts as
                // shown.
                int heightDifference = (int) (screenHeight - (r.bottom - r.top));
                // the soft keyboard counts as shown when it covers more than a third of the screen
                boolean isShown = heightDifference > (screenHeight / 3);
                // Acts only on a change of state, so that repeated layout passes with the keyboard
                // in the same state leave the edit box alone.
                if (!keyboardShown && isShown || keyboardShown && !isShown) {
                    keyboardShown = isShown;

                    if (markView.selectedAnnotation != null) {
                        MeasureAnnotation annotate = markView.selectedAnnotation;
                        MeasureLine.Bounds bounds = annotate.getFrame();

                        // When the keyboard closes, the edit box returns to the annotation's
                        // stored frame.
                        if (!isShown) {
                            annotateEditText.setX(bounds.x);
                            annotateEditText.setY(bounds.y);
                        } else {
                            // An annotation lying within 80 px of the visible bottom would sit
                            // under the keyboard, so the box is lifted 150 px above it: with the
                            // numbers above, a box at y 950 (more than 920) moves to 1800-800-150
                            // = 850.
                            if (bounds.y > ((r.bottom - r.top) - 80)) {
                                annotateEditText.setY(screenHeight - heightDifference - 150);
                            }
                        }
                    }
                }
            }
        };

        // Registered on the whole window's decor view, so this fires on every layout pass of the
        // activity.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void setOutputHandler(Handler outputHandler) {
        this.outputHandler = outputHandler;
    }

    /**
     * Draws one record. Nothing is drawn or labelled until the shared renderer accepts the root
     * view's size; scanInfo is updated even when it does not.
     */
    @Override
    public void showFrame(ScanRecord dscor) {
        String cachePort = "GENERAL_VIEW_DSCOR";
        scanConverter = ImageRenderer.getInstance(cachePort);

        // The renderer name "GENERAL_VIEW_DSCOR" is shared with updateScale and startMeasure, so
        // all three use the same resolution.
        if (scanConverter.tryInitSize(rootView.getWidth(), rootView.getHeight())) {
            frame = dscor;
            scanData = dscor.info;
            updateScale(frame);
            int imageID = 0;
            imageView.loadDscor(dscor, imageID, reversed, paused);

            // The color bar is stretched to the gray-bar view's size: a 20x256 bitmap in a 40x512
            // view scales by 2 on each axis.
            Bitmap bitmap = scanConverter.renderProbeColorBar(scanData);
            float width0 = bitmap.getWidth();
            float height0 = bitmap.getHeight();
            float width = grayBarsView.getWidth();
            float height = grayBarsView.getHeight();


            // Before layout the view measures 0x0, and the scale factors would then be zero, so
            // the bar is left unchanged.
            if (height > 0 && width > 0) {
                Matrix matrix = new Matrix();
                matrix.setScale(width / width0, height / height0);
                Bitmap barmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                grayBarsView.setImageBitmap(barmap);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str = formatter.format(dscor.timestamp);

            timeLabel.setText(str);
            // The gain text shows the record's count field, followed by "dB".
            gainLabel.setText("GN: " + dscor.count + "dB");

            // The zoom label shows the record's zoom-table entry at the record's index, in
            // millimetres.
            zoomLabel.setText("D: " + dscor.info.imageSettings.zoomTable[dscor.index] + "mm");

            if (biopsyView != null) {
                biopsyView.setFrame(dscor);
            }
        }

        scanInfo = dscor.info.label;
    }

    /**
     * Begins creating one measure line (type 1) or annotation (type 2) and installs the mark-view
     * touch listener that builds and edits it. Each guard that returns early leaves the manager
     * unchanged, and the same listener handles selecting and dragging items that already exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void startMeasure(MeasureItem item) {
        // Starting a measure leaves biopsy mode, so the pad goes back to moving measure points.
        if (biopsyMode) {
            biopsyMode = false;
            biopsyAngleLabel.setVisibility(View.INVISIBLE);
            biopsyPositionLabel.setVisibility(View.INVISIBLE);
            biopsyPositionXLabel.setVisibility(View.INVISIBLE);

            setButtonsVisible(false);
        }

        if (markView == null) {
            return;
        }

        // Only one item can be in progress: an annotation that has not been placed, or a measure
        // that is not complete, blocks the new request.
        if (markView.creatingAnnotation != null) {
            Log.d("TTT", "Finish Annotate Creating first.");
            return;
        }

        // Saves the text of any annotation still being edited before the selection is cleared
        // below.
        if (markView.selectedAnnotation != null) {
            finishAnnotation();
        }

        if (markView.creatingMeasure != null) {
            Log.d("TTT", "Finish Measure Creating first.");
            return;
        }

        // At most four type-1 items: a fifth request shows the limit toast and is dropped.
        if (item.getType() == 1 && markView.manager.countOfType(1) >= 4) {
            Log.d("TTT", "Too much Measuring.");
            Toast.makeText(activity, activity.getString(R.string.measure_max), Toast.LENGTH_LONG).show();
            return;
        }

        // Only one area may exist, so starting a freehand measure while an area is present removes
        // the old area first.
        if (item.getType() == 1 && markView.manager.hasArea) {
            if (((MeasureLine) item).isFreehand()) {
                if (markView.manager.getAreaMeasure() != null) {
                    markView.manager.remove(markView.manager.getAreaMeasure());
                    markView.manager.hasArea = false;
                    markDrawn = false;
                }
            }
        }

        // Selection is cleared before the new item is added, so only the new one is active.
        markView.manager.clearSelection();
        markView.manager.add(item);

        if (item.getType() == 1) {
            markView.creatingMeasure = (MeasureLine) item;
            ImageRenderer renderer = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR");
            renderer.setSource(frame);
            // The line takes its scale from the renderer's resolution for the current frame, so
            // measured lengths follow the image's zoom.
            float r = renderer.getResolution();
            markView.creatingMeasure.setScale(r);
            markView.creatingMeasure.setAutoShow(autoShow);

            Bitmap outShader;
            Bitmap inShader;

            // Freehand paths use mark type 4 for both images, while other lines take their own
            // mark type, with the second bitmap requested with the flag set to true.
            if (markView.creatingMeasure.isFreehand()) {
                outShader = markView.createMarkBitmap(4, false);
                inShader = markView.createMarkBitmap(4, false);
            } else {
                outShader = markView.createMarkBitmap(markView.creatingMeasure.getMarkType(), false);
                inShader = markView.createMarkBitmap(markView.creatingMeasure.getMarkType(), true);
            }

            markView.creatingMeasure.setImages(outShader, inShader);
            markView.selectedMeasure = null;
        } else if (item.getType() == 2) {
            markView.creatingAnnotation = (MeasureAnnotation) item;
            markView.creatingAnnotation.begin();
            markView.selectedAnnotation = null;
        }

        // The listener is set again on every call and replaces any earlier one, so the same
        // handler serves all items.
        markView.invalidate();
        markView.setClickable(true);
        markView.setOnTouchListener(new View.OnTouchListener() {
            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the marks hides the soft keyboard opened for annotation text.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(annotateEditText.getWindowToken(), 0);

                // In biopsy mode the listener returns false without handling the touch.
                if (!biopsyMode) {
                    return editMeasure(v, event);
                } else {
                    return ignoreTouch(v, event);
                }
            }

            protected boolean ignoreTouch(View v, MotionEvent event) {
                return false;
            }

            // Handles one touch event. ACTION_DOWN places, selects or deselects, MOVE extends a
            // freehand path or drags a point, and UP closes a freehand path. It returns false for
            // every event.
            protected boolean editMeasure(View v, MotionEvent event) {
                Log.d("tttt", "editMeasure: ");
                float x = event.getX();
                float y = event.getY();
                Vector2 touchXY = new Vector2(x, y);
                // points are placed slightly up and left of the finger so they stay visible
                Vector2 touchXY2 = new Vector2((float) (x - density * 0.7), (float) (y - density * 0.7));

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true;
                        startY = event.getY();


                        // An annotation being created takes the first tap as its frame origin,
                        // clamped so that the edit box stays on screen: with a 1080 px root and a
                        // 400 px box, x is capped at 600.
                        if ((markView.creatingAnnotation != null) && (!markView.creatingAnnotation.isPlaced())) {
                            if (y > rootView.getHeight() - annotateEditText.getHeight()) {
                                y = rootView.getHeight() - annotateEditText.getHeight();
                            }

                            if (x > rootView.getWidth() - annotateEditText.getWidth() - 80) {
                                x = rootView.getWidth() - annotateEditText.getWidth() - 80;
                            }

                            // The frame height is fixed at 50 px here; finishAnnotation later
                            // replaces the width and height with the edit box's real size.
                            Bounds bounds = new Bounds(x, y, annotateEditText.getWidth(), 50);
                            markView.creatingAnnotation.setFrame(bounds);
                            markView.invalidate();
                            // Once placed, the annotation moves from "creating" to "selected", so
                            // the block below opens the edit box on it.
                            if (markView.creatingAnnotation.isPlaced()) {
                                markView.selectedAnnotation = markView.creatingAnnotation;
                                markView.creatingAnnotation = null;
                            }
                        } else if ((markView.creatingMeasure != null) && (!markView.creatingMeasure.isComplete())) {
                            // Freehand paths take the raw touch point, while other lines place
                            // points at the 7 mm offset so the finger does not hide them.
                            if (markView.creatingMeasure.isFreehand()) {
                                markView.creatingMeasure.addPoint(touchXY);
                            } else {
                                markView.creatingMeasure.addPoint(touchXY2);

                                markView.invalidate();
                                // When the last point is placed the line stops being "in
                                // progress", so later taps select instead of adding points.
                                if (markView.creatingMeasure.isComplete()) {
                                    markView.creatingMeasure = null;
                                }

                                MeasureItem item = markView.manager.findItemAt(touchXY2);
                                if (item != null && item.getType() == 1) {
                                    markView.selectedMeasure = (MeasureLine) item;
                                }
                            }
                        } else {
                            // With nothing in progress, a tap is a hit test: any previous
                            // selection is dropped first.
                            markView.manager.clearSelection();
                            markView.selectedMeasure = null;
                            MeasureItem item = markView.manager.findItemAt(touchXY);

                            if (item != null) {
                                if (item.getType() == 1) {
                                    markView.selectedMeasure = (MeasureLine) item;
                                    // A selected line also starts the hold timer, so keeping the
                                    // finger still for 300 ms moves the chosen point under it.
                                    delayedMeasureShift(x, y);
                                } else if (item.getType() == 2) {
                                    // The open annotation is committed before another one takes
                                    // over the shared edit box.
                                    finishAnnotation();
                                    markView.selectedAnnotation = (MeasureAnnotation) item;
                                }
                            } else {
                                if (markDrawn) {
                                    AreaMeasure areaMeasure = (AreaMeasure) (markView.manager.getAreaMeasure());
                                    if (areaMeasure != null) {
                                        // A tap near a vertex of the drawn area runs a hit test at
                                        // a point 5 px inside the area's bounds; the result of
                                        // that lookup is not kept.
                                        if (isNearPoint(areaMeasure.getPoints(), touchXY)) {
                                            System.out.println("hhhhhhhhhh------->");
                                            float a = areaMeasure.getBounds().x + 5;
                                            float b = areaMeasure.getBounds().y + 5;
                                            Vector2 vector2 = new Vector2(a, b);
                                            markView.manager.findItemAt(vector2);
                                        }
                                    }
                                }

                                markView.selectedMeasure = null;
                                finishAnnotation();
                            }
                        }
                        // The clean button sits near the top right of the selected line's bounds:
                        // 40 px in from the right edge and 10 px down.
                        if (markView.selectedMeasure != null) {
                            if (markView.selectedMeasure.isSelected()) {
                                cleanButton.setX(markView.selectedMeasure.getBounds().x + markView.selectedMeasure.getBounds().width - 40);
                                cleanButton.setY(markView.selectedMeasure.getBounds().y + 10);
                                cleanButton.setVisibility(View.VISIBLE);
                                if (markView.selectedMeasure.isFreehand()) {
                                    markDrawn = true;
                                }
                            }
                        } else {
                            // For an annotation, the clean button sits just right of its frame's
                            // top edge.
                            if (markView.selectedAnnotation != null) {
                                cleanButton.setX(markView.selectedAnnotation.getFrame().x + markView.selectedAnnotation.getFrame().width);
                                cleanButton.setY(markView.selectedAnnotation.getFrame().y);
                                cleanButton.setVisibility(View.VISIBLE);
                            } else {
                                cleanButton.setVisibility(View.INVISIBLE);
                            }
                        }
                        markView.invalidate();

                        // The mark view stays clickable while a point is selected or a measure is
                        // still being drawn; it is made non-clickable when nothing is in progress
                        // or a freehand path has closed.
                        if (markView.selectedMeasure == null) {
                            setButtonsVisible(false);
                            if (markView.creatingMeasure != null) {
                                if (markView.creatingMeasure.isFreehand() && ((AreaMeasure) (markView.creatingMeasure)).isClosed()) {
                                    markView.setClickable(false);
                                }
                            } else
                                markView.setClickable(false);
                        } else {
                            // The arrow pad is shown only when the selected line also has a
                            // selected point for the arrows to move.
                            markView.setClickable(true);
                            if (markView.selectedMeasure.getSelected() != null) {
                                setButtonsVisible(true);
                            }
                        }
                        // The shared edit box is moved and sized over the selected annotation;
                        // empty text shows the "ANNOTATE" hint instead.
                        if (markView.selectedAnnotation != null) {
                            Bounds bounds = markView.selectedAnnotation.getFrame();
                            annotateEditText.setX(bounds.x);
                            annotateEditText.setY(bounds.y);
                            annotateEditText.setWidth((int) bounds.width);
                            String text = markView.selectedAnnotation.getText();
                            if (text == null || text.length() <= 0) {
                                annotateEditText.setHint("ANNOTATE");
                            } else {
                                annotateEditText.setText(text);
                            }
                            annotateEditText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While a freehand measure is in progress, every move sample is added to
                        // the path, so its detail follows the touch event rate.
                        if (markView.creatingMeasure != null && markView.creatingMeasure.isFreehand()) {
                            float startX1 = event.getX();
                            float startY1 = event.getY();
                            Vector2 pos = new Vector2(startX1, startY1);
                            markView.creatingMeasure.addPoint(pos);
                            markView.invalidate();
                            markDrawn = true;
                        } else {
                            // drag the selected point once the finger has moved far enough
                            if (markView.selectedMeasure != null && markView.selectedMeasure.getSelected() != null) {
                                // Dragging starts only after more than 10 px of vertical travel
                                // from the down position, and it also clears touchActive so that
                                // the pending hold shift does nothing. Horizontal travel is not
                                // measured.
                                if (Math.abs(startY - event.getY()) > 10f) {
                                    touchActive = false;
                                    Log.d("tttt", "editMeasure: " + (startY - event.getY()));
                                    markView.selectedMeasure.getSelected().x = (float) (event.getX() - density * 0.7);
                                    markView.selectedMeasure.getSelected().y = (float) (event.getY() - density * 0.7);
                                    markView.invalidate();
                                }
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger adds the last point and closes the freehand path; the
                        // in-progress slot is then cleared.
                        if (markView.creatingMeasure != null && markView.creatingMeasure.isFreehand()) {
                            float endX = event.getX();
                            float endY = event.getY();
                            Vector2 pos = new Vector2(endX, endY);
                            markView.creatingMeasure.addPoint(pos);
                            ((AreaMeasure) (markView.creatingMeasure)).finishPath();
                            markView.creatingMeasure = null;
                        }

                        touchActive = false;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Applied whenever a new manager is attached. It sets the default group box to 180x70 dp at
     * the right edge, with its top 4.5 box-heights above the bottom: at 3x density on a 1080x1920
     * view that is x 540, y 1920-945 = 975, 540x210 px.
     */
    @Override
    public void onMeasureChanged(MeasureManager2 manager) {
        int width = markView.getWidth();
        int height = markView.getHeight();
        float spWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
        float spHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics());
        Bounds bounds = new Bounds(width - spWidth, height - spHeight * 4.5f, spWidth, spHeight);
        MeasureGroup.setDefaultBounds(bounds);
        markView.setManager(manager);

        // In biopsy mode the pad is left visible because it still moves the guide.
        if (!biopsyMode) {
            setButtonsVisible(false);
        }

        // Item-specific controls are hidden because they belonged to the previous manager's
        // selection.
        cleanButton.setVisibility(View.INVISIBLE);
        annotateEditText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAutoHideChanged(boolean autoHide) {
        super.onAutoHideChanged(autoHide);
        Log.e("TTTT", "showInformation: ");
        // Runs a fade in when autoHide turns on and a fade out when it turns off.
        restartCountdown(autoHide);
    }

    @Override
    public void setModeLabel(int modeIndex) {
        super.setModeLabel(modeIndex);
        // Mode 1 resets the area flag. Any other mode, when a biopsy view exists, leaves biopsy
        // mode and hides its labels and pad.
        if (modeIndex == 1) {
            if (markView != null) {
                markDrawn = false;
            }
        } else if (biopsyView != null) {
            biopsyMode = false;
            biopsyAngleLabel.setVisibility(View.INVISIBLE);
            biopsyPositionLabel.setVisibility(View.INVISIBLE);
            biopsyPositionXLabel.setVisibility(View.INVISIBLE);

            setButtonsVisible(false);
        }
    }

    /**
     * Sets the scale bar from the shared renderer's current resolution; showFrame calls this after
     * the renderer has accepted the view size.
     */
    protected void updateScale(ScanRecord scanPhoto) {
        String cachePort = "GENERAL_VIEW_DSCOR";
        scanConverter = ImageRenderer.getInstance(cachePort);
        scaleView.setScale(scanConverter.getResolution());
        scaleView.setRevert(paused);
    }

    protected void setupTouch() {
        gestureDetector = new GestureDetector(activity, new FlingListener());

        // The root view consumes every touch (returning true) after passing it to the fling
        // detector, and it takes focus so that an open edit box loses it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return true;
            }
        });

        rootView.setClickable(true);
        rootView.setLongClickable(true);
    }

    /**
     * Types 1 and 2 enter biopsy mode; type 2 also shows the two outer buttons. Any other type
     * leaves biopsyMode as it was, but the labels are still refreshed.
     */
    public void setBiopsyMode(int biopsyType) {
        if (biopsyView != null) {
            biopsyView.setBiopsy(biopsyType);

            if (biopsyType == 1) {
                btnOutLeft.setVisibility(View.INVISIBLE);
                btnOutRight.setVisibility(View.INVISIBLE);
                biopsyMode = true;
            } else if (biopsyType == 2) {
                btnOutLeft.setVisibility(View.VISIBLE);
                btnOutRight.setVisibility(View.VISIBLE);
                biopsyMode = true;
            }

            updateBiopsyLabels();
        }
    }

    /**
     * Stops the running fade and starts a new one: true counts the alpha up to full, false counts
     * it down to zero.
     */
    protected void restartCountdown(boolean b) {
        if (b) {
            if (countdownTimer != null) {
                countdownTimer.stopCounting();
            }

            countdownTimer = new CountdownThread();
            countdownTimer.setCountUp(true);
            countdownTimer.start();
        } else {
            if (countdownTimer != null) {
                countdownTimer.stopCounting();
            }

            countdownTimer = new CountdownThread();
            countdownTimer.setCountUp(false);
            countdownTimer.start();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Hiding also hides the two outer biopsy buttons, but showing leaves them as they are, so
     * setBiopsyMode decides their visibility.
     */
    protected void setButtonsVisible(boolean visible) {
        if (visible) {
            fiveButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            fiveButtonsLayout.setVisibility(View.INVISIBLE);
            btnOutLeft.setVisibility(View.INVISIBLE);
            btnOutRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the side setting to the biopsy view; it does nothing when the layout has no biopsy
     * view.
     */
    public void setBiopsyRight(boolean right) {
        if (biopsyView == null) {
            return;
        }

        biopsyView.setBiopsyR(right);
    }

    /**
     * One click handler, onClick, serves the pad, the clean button and the outer buttons, and it
     * tells them apart by view id.
     */
    protected void bindButtons() {
        btnUp.setOnClickListener(GeneralView.this);
        btnLeft.setOnClickListener(GeneralView.this);
        btnSure.setOnClickListener(GeneralView.this);
        btnRight.setOnClickListener(GeneralView.this);
        btnDown.setOnClickListener(GeneralView.this);

        cleanButton.setOnClickListener(GeneralView.this);

        btnOutLeft.setOnClickListener(GeneralView.this);
        btnOutRight.setOnClickListener(GeneralView.this);
    }

    public void setBiopsyRevert(boolean revert) {
        if (biopsyView == null) {
            return;
        }

        biopsyView.setRevert(revert);
    }

    /**
     * Removes every item and resets the area flags; nothing happens until a manager is attached.
     */
    public void cancelMeasure() {
        if (markView.manager != null) {
            markView.manager.clear();
            finishAnnotation();
            markView.invalidate();
            markView.manager.hasArea = false;
            markDrawn = false;
            setButtonsVisible(false);
        }
    }

    /**
     * Commits the open annotation: it copies the edit box's text, on-screen size and text size
     * into the annotation, then empties and hides the shared box. Call it before the box is
     * repositioned for another annotation, or that text is lost.
     */
    protected void finishAnnotation() {
        if (markView.selectedAnnotation != null) {
            String text = annotateEditText.getText().toString();
            markView.selectedAnnotation.setText(text);
            int width = annotateEditText.getWidth();
            int height = annotateEditText.getHeight();
            Bounds bounds = markView.selectedAnnotation.getFrame();
            bounds.width = width;
            bounds.height = height;
            markView.selectedAnnotation.setFrame(bounds);
            float textSize = annotateEditText.getTextSize();
            markView.selectedAnnotation.setTextSize(textSize);
            markView.selectedAnnotation = null;
            annotateEditText.setText("");
            annotateEditText.setVisibility(View.INVISIBLE);
            cleanButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Labels follow the static biopsy type: type 1 shows position and angle, type 2 shows Y, X and
     * radius, and any other type hides them all together with the pad.
     */
    protected void updateBiopsyLabels() {
        // One decimal place, with at least one integer digit: 7.86 prints as "7.9" and 0.5 as
        // "0.5".
        DecimalFormat df = new DecimalFormat("##0.0");

        if (USBiopsyView.biopsyType == 1) {
            biopsyPositionLabel.setText("Position: " + df.format(USBiopsyView.lineBiopsy.position) + "mm");
            // The angle is printed as it is, without the one-decimal format.
            biopsyAngleLabel.setText("Angle: " + USBiopsyView.lineBiopsy.angle + "°");
            biopsyPositionLabel.setVisibility(View.VISIBLE);
            biopsyPositionXLabel.setVisibility(View.INVISIBLE);
            biopsyAngleLabel.setVisibility(View.VISIBLE);

            biopsyAngleLabel.invalidate();
        } else if (USBiopsyView.biopsyType == 2) {
            biopsyPositionLabel.setText("PositionY: " + df.format(USBiopsyView.circleBiopsy.positionY) + "mm");

            biopsyPositionXLabel.setText("PositionX: " + df.format(USBiopsyView.circleBiopsy.positionX) + "mm");

            biopsyAngleLabel.setText("Radius: " + df.format(USBiopsyView.circleBiopsy.radius) + "mm");
            biopsyPositionLabel.setVisibility(View.VISIBLE);
            biopsyPositionXLabel.setVisibility(View.VISIBLE);
            biopsyAngleLabel.setVisibility(View.VISIBLE);
        } else {
            biopsyPositionLabel.setVisibility(View.INVISIBLE);
            biopsyPositionXLabel.setVisibility(View.INVISIBLE);
            biopsyAngleLabel.setVisibility(View.INVISIBLE);

            setButtonsVisible(false);
            return;
        }

        setButtonsVisible(true);
    }

    /**
     * One handler for every pad button. In biopsy mode each button passes a move code to the
     * biopsy view and refreshes the labels; otherwise the buttons act on the selected measure
     * point or delete the selected item.
     */
    @Override
    public void onClick(View v) {
        if (biopsyMode) {
            int i = v.getId();
            // The ids of other screens are accepted too, so a layout that reuses this listener
            // keeps working.
            if (i == R.id.general_btn_up || i == R.id.enhance_btn_up) {
                biopsyView.move(0);
                updateBiopsyLabels();
            } else if (i == R.id.general_btn_left || i == R.id.enhance_btn_left) {
                // For type 2 the left and right buttons send codes 5 and 4 instead of 2 and 3.
                if (USBiopsyView.biopsyType != 2) {
                    biopsyView.move(2);
                } else {
                    biopsyView.move(5);
                }

                updateBiopsyLabels();
            } else if (i == R.id.general_btn_sure || i == R.id.enhance_btn_sure) {
                // The confirm button leaves biopsy mode and hides its labels and the pad.
                biopsyMode = false;
                biopsyAngleLabel.setVisibility(View.INVISIBLE);
                biopsyPositionLabel.setVisibility(View.INVISIBLE);
                biopsyPositionXLabel.setVisibility(View.INVISIBLE);

                setButtonsVisible(false);
            } else if (i == R.id.general_btn_right || i == R.id.enhance_btn_right) {
                if (USBiopsyView.biopsyType != 2) {
                    biopsyView.move(3);
                } else {
                    biopsyView.move(4);
                }

                updateBiopsyLabels();
            } else if (i == R.id.general_btn_down || i == R.id.enhance_btn_down) {
                biopsyView.move(1);
                updateBiopsyLabels();
            } else if (i == R.id.general_btn_out_left || i == R.id.enhance_btn_out_left) {
                // The outer buttons reuse codes 3 and 2, swapped compared with the left and right
                // buttons.
                biopsyView.move(3);
                updateBiopsyLabels();
            } else if (i == R.id.general_btn_out_right || i == R.id.enhance_btn_out_right) {
                biopsyView.move(2);
                updateBiopsyLabels();
            }
        } else if (!biopsyMode) {
            // Without biopsy mode the arrows nudge the selected point by 2 px; y grows downward,
            // so "up" subtracts.
            int i = v.getId();
            if (i == R.id.general_btn_up || i == R.id.enhance_btn_up
                    || i == R.id.color_btn_up || i == R.id.color_ex_btn_up) {
                if (markView.selectedMeasure == null) {
                    return;
                }

                // Each arrow returns early when no line or no point is selected, so it skips the
                // redraw at the end.
                MeasureLine.MeasurePoint midPoint = markView.selectedMeasure.getSelected();
                if (midPoint == null) {
                    return;
                }
                (midPoint.y) -=2;

            } else if (i == R.id.general_btn_left || i == R.id.enhance_btn_left
                    || i == R.id.color_btn_left || i == R.id.color_ex_btn_left) {
                if (markView.selectedMeasure == null) {
                    return;
                }

                MeasureLine.MeasurePoint midPoint = markView.selectedMeasure.getSelected();
                if (midPoint == null) {
                    return;
                }
                midPoint.x -= 2;

            } else if (i == R.id.general_btn_sure || i == R.id.enhance_btn_sure
                    || i == R.id.color_btn_sure || i == R.id.color_ex_btn_sure) {
                // Confirm finalises the line, deselects it and hides the pad.
                if (markView.selectedMeasure == null) {
                    return;
                }

                markView.selectedMeasure.confirm();
                markView.selectedMeasure = null;
                setButtonsVisible(false);
            } else if (i == R.id.general_btn_right || i == R.id.enhance_btn_right
                    || i == R.id.color_btn_right || i == R.id.color_ex_btn_right) {
                if (markView.selectedMeasure == null) {
                    return;
                }

                MeasureLine.MeasurePoint midPoint = markView.selectedMeasure.getSelected();
                if (midPoint == null) {
                    return;
                }
                (midPoint.x) += 2;

            } else if (i == R.id.general_btn_down || i == R.id.enhance_btn_down
                    || i == R.id.color_btn_down || i == R.id.color_ex_btn_down) {
                if (markView.selectedMeasure == null) {
                    return;
                }

                MeasureLine.MeasurePoint midPoint = markView.selectedMeasure.getSelected();
                if (midPoint == null) {
                    return;
                }
                (midPoint.y) += 2;

            } else if (i == R.id.general_clean || i == R.id.enhance_clean
                    || i == R.id.color_clean || i == R.id.color_ex_clean) {
                // Clean removes the selected line in preference to the annotation; removing the
                // line also clears the area flags.
                if (markView.selectedMeasure != null) {
                    markView.manager.remove(markView.selectedMeasure);
                    cleanButton.setVisibility(View.INVISIBLE);
                    markView.invalidate();
                    fiveButtonsLayout.setVisibility(View.INVISIBLE);

                    if (markDrawn) {
                        markView.manager.hasArea = false;
                        markDrawn = false;
                    }
                    return;
                } else if (markView.selectedAnnotation != null) {
                    // Removing an annotation falls through to the redraw at the end.
                    markView.manager.remove(markView.selectedAnnotation);
                    annotateEditText.setHint("ANNOTATE");
                    annotateEditText.setVisibility(View.INVISIBLE);
                    cleanButton.setVisibility(View.INVISIBLE);
                } else {
                    return;
                }
            } else {
                return;
            }

            // Reached only after a nudge or an annotation delete; every other path returned
            // earlier.
            markView.invalidate();
        }
    }

    /**
     * Sorts each fling by its dominant axis: horizontal flings page through frames while the
     * processor is inactive, and vertical flings change gain while it is active.
     */
    protected class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }

            // Positive dx means the finger moved left, and positive dy means it moved up.
            float dx = e1.getX() - e2.getX();
            float dy = e1.getY() - e2.getY();
            float thX = Math.abs(dx);
            float thY = Math.abs(dy);
            // The model is looked up again on every fling, so it always follows the probe
            // manager's current model.
            BaseProcessor processor = ProbeManager.getInstance(activity).getModel();

            if (thX > thY) {
                // horizontal swipes page through frames when the processor is not running
                if (processor != null && !processor.isActive()) {
                    if (outputHandler != null) {
                        Message msg;
                        // A leftward fling posts 8193 and a rightward one posts 8194.
                        if (dx > 0) {
                            msg = new Message();
                            msg.what = 8193;
                        } else {
                            msg = new Message();
                            msg.what = 8194;
                        }
                        outputHandler.sendMessage(msg);
                    }

                }
            } else {
                // Up raises gain and down lowers it while live; when paused the directions swap.
                // With autoHide off, the overlay is shown first.
                if (processor != null && processor.isActive()) {
                    if (dy > 0) {
                        if (!autoHide) {
                            setOverlayVisible(true, false);
                        }

                        if (paused) {
                            processor.decreaseGain();
                        } else {
                            processor.increaseGain();
                        }
                    } else {
                        if (!autoHide) {
                            setOverlayVisible(true, false);
                        }

                        if (!paused) {
                            processor.decreaseGain();
                        } else {
                            processor.increaseGain();
                        }
                    }
                }
            }

            // The base gesture listener's return value is passed back; it does not affect the root
            // view, which consumes touches anyway.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Posts at most ten fade steps, 100 ms apart, so one fade takes about a second.
     */
    protected class CountdownThread extends Thread {
        boolean countUp = false;
        /**
         * Volatile so that stopCounting on another thread is seen by the running loop.
         */
        volatile boolean running = true;

        public void stopCounting() {
            running = false;
        }

        public void setCountUp(boolean value) {
            countUp = value;
        }

        /**
         * Counting up sends 1 to 10 and counting down sends 9 to 0. The running check after each
         * sleep keeps a stopped thread from posting a step that would fight the new fade.
         */
        @Override
        public void run() {
            int index = 0;

            while (running) {
                if (index >= 10) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ++index;

                if (running) {
                    Message msg = new Message();
                    msg.what = 20004;
                    msg.obj = countUp ? index : 10 - index;
                    fadeHandler.sendMessage(msg);
                }
            }
        }
    }
}
