/*
 * Shows a frame as an image, colour bar, scale, line view and motion view with parameter labels,
 * and lets the user create and edit measurements by touch on top of it. One instance comes from
 * getInstance2, and setActivity inflates the layout, so it must run before showFrame, startMeasure
 * or setModeLabel. showFrame keeps the last packet in bmodeFrame, which startMeasure reads for its
 * scales. Label fades run on a TickThread that posts steps to messageHandler2 for applyTextAlpha.
 * initDragListener moves the sample position in the probe model when the user drags on the line
 * view.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.imaging.BdPacket;
import com.mimero.imaging.ColorDopplerParams;
import com.mimero.imaging.ImageGeometry;
import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.ProbeSettings;
import com.mimero.imaging.ExamModel;
import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.AreaMeasure;
import com.mimero.wirelessusgkit.measure.MeasureAnnotation;
import com.mimero.wirelessusgkit.measure.MeasureItem;
import com.mimero.wirelessusgkit.measure.MeasureLine;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.DecimalFormat;

/**
 * PW viewer with a line view, a spectrum view and touch-driven measurements.
 */
public class ImageOverlayView extends PwViewer {
    /**
     * Holds the single instance handed out by getInstance2; the constructor is protected, so other
     * code goes through that method.
     */
    protected static ImageOverlayView instance2 = null;
    BdPacket bmodeFrame;
    ExamModel imageData;
    USPWExLineView lineView3;
    USPWExMotionView motionView2;
    TextView prfLabel;

    protected ImageOverlayView() {
        super();
    }

    /**
     * Creates the viewer on first call; synchronized so two threads cannot each create one. The
     * new instance still has no views until setActivity runs.
     */
    public static synchronized ImageOverlayView getInstance2() {
        if (ImageOverlayView.instance2 == null) {
            ImageOverlayView.instance2 = new ImageOverlayView();
        }
        return ImageOverlayView.instance2;
    }

    @SuppressLint("HandlerLeak")
    protected Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 20004) {
                int time = (int) message.obj;
                ImageOverlayView.this.applyTextAlpha(time);
            }
        }
    };
    /**
     * Only one ticker is kept; startFade cancels the old one before starting another.
     */
    protected TickThread ticker = null;
    protected class TickThread extends Thread {
        volatile boolean active = true;
        boolean counting = false;

        public void cancel() {
            this.active = false;
        }

        public void setCounting(boolean b) {
            this.counting = b;
        }

        @Override
        public void run() {
            final int total = 10;
            int count = 0;
            while (this.active && count < total) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;

                if (this.active) {
                    Message message = new Message();
                    message.what = 20004;
                    message.obj = this.counting ? count : total - count;
                    ImageOverlayView.this.messageHandler2.sendMessage(message);
                }
            }
        }
    }


    /**
     * Ten millimetres in pixels for the current display, set in setActivity; touch points are
     * moved up and left by 0.7 of it before they become measure points.
     */
    private float touchOffset2;
    /**
     * True from a touch down until the finger moves more than 10 pixels vertically or lifts; the
     * delayed thread in updateMarkerPoint only acts if it is still true.
     */
    private boolean touching = false;
    /**
     * Waits 300 ms on a new thread and, if the finger is still down, moves the selected point of
     * the selected measure to the touch position minus the scaled offset. It redraws with
     * postInvalidate because it runs off the UI thread.
     */
    private void updateMarkerPoint(float x, float y) {
        final float X = x;
        final float Y = y;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace(); }
                if (touching) {
                    if (ImageOverlayView.this.markView.selectedMeasure == null) return;
                    if ((ImageOverlayView.this.markView.selectedMeasure.getSelected()) != null) {
                        MeasureLine.MeasurePoint p = ImageOverlayView.this.markView.selectedMeasure.getSelected(),
                                p1 = ImageOverlayView.this.markView.selectedMeasure.getSelected();
                        p.x = (float)(X - touchOffset2 * 0.7);
                        p1.y = (float)(Y - touchOffset2 * 0.7);
                        ImageOverlayView.this.markView.postInvalidate();
                    }
                }
            }
        }.start();
    }
  
    @Override
    protected void applyTextAlpha(int alpha) {
        super.applyTextAlpha(alpha);

        float fAlpha = alpha * 255 / 10;
        prfLabel.setTextColor(Color.argb((int)fAlpha, 255, 255, 255));
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;

        this.rootView = activity.getLayoutInflater().inflate(R.layout.pw_ex_viewer, null);
        this.scaleView = rootView.findViewById(R.id.pw_ex_scale);
        this.imageView = rootView.findViewById(R.id.pw_ex_image);
        this.grayBarsView = rootView.findViewById(R.id.pw_ex_grayBars);
        this.motionView2 = rootView.findViewById(R.id.pw_ex_motion_image);
        this.lineView3 = rootView.findViewById(R.id.pw_ex_lineimage);
        this.timeLabel = rootView.findViewById(R.id.pw_ex_timelabel);
        this.gainLabel = rootView.findViewById(R.id.pw_ex_gainlabel);
        this.zoomLabel = rootView.findViewById(R.id.pw_ex_zoomlabel);
        this.patientView = rootView.findViewById(R.id.pw_ex_patient_view);
        this.enhanceLabel = rootView.findViewById(R.id.pw_ex_enhance_enh);
        this.drLabel = rootView.findViewById(R.id.pw_ex_enhance_dr);
        this.frameLabel = rootView.findViewById(R.id.pw_ex_enhance_f);
        this.pwLabel = rootView.findViewById(R.id.pw_ex_pwlabel);
        this.pwGainLabel = rootView.findViewById(R.id.pw_ex_pwgainlabel);
        this.steerLabel = rootView.findViewById(R.id.pw_ex_steer);
        this.volumeLabel = rootView.findViewById(R.id.pw_ex_volume);
        this.angleLabel = rootView.findViewById(R.id.pw_ex_angle);
        this.liveLabel = rootView.findViewById(R.id.pw_ex_livelabel);
        this.countLabel = rootView.findViewById(R.id.pw_ex_countlabel);
        this.prfLabel = rootView.findViewById(R.id.pw_ex_prf);
        this.infoView = rootView.findViewById(R.id.pw_ex_information);
        this.markView = rootView.findViewById(R.id.pw_ex_measure);
        this.fiveButtonsLayout = rootView.findViewById(R.id.pw_ex_fivebuttons_layout);
        this.upButton = rootView.findViewById(R.id.pw_ex_btn_up);
        this.leftButton = rootView.findViewById(R.id.pw_ex_btn_left);
        this.sureButton = rootView.findViewById(R.id.pw_ex_btn_sure);
        this.rightButton = rootView.findViewById(R.id.pw_ex_btn_right);
        this.downButton = rootView.findViewById(R.id.pw_ex_btn_down);
        this.outLeftButton = rootView.findViewById(R.id.pw_ex_btn_out_left);
        this.outRightButton = rootView.findViewById(R.id.pw_ex_btn_out_right);
        this.cleanButton = rootView.findViewById(R.id.pw_ex_clean);
        // Converting a physical length with the display metrics keeps the touch offset the same
        // size on any screen density.
        this.touchOffset2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f,
                activity.getResources().getDisplayMetrics());
        this.initDragListener();
        bindButtons();
    }


    @Override
    public void showFrame(ScanRecord record) {
        final float GRAY_WIDTH = rootView.getWidth();
        final float GRAY_HEIGHT = rootView.getHeight() * 0.6f;
        this.viewTransform = ImageRenderer.getInstance("BM_VIEW_DSCOR");
        if (this.viewTransform.tryInitSize((int)GRAY_WIDTH, (int)GRAY_HEIGHT) == false) return;
        this.imageData = record.info;
        this.bmodeFrame = (BdPacket)record;
        this.imageView.loadDscor(record, 2, this.reversed, false);
        Bitmap sourceBitmap = this.viewTransform.renderProbeColorBar(this.imageData);
        float sourceWidth = sourceBitmap.getWidth();
        float sourceHeight = sourceBitmap.getHeight();

        float w = this.grayBarsView.getWidth();
        float h = this.grayBarsView.getHeight();
        // The colour bar is scaled to the gray bar view only once that view has a size; until then
        // the view keeps whatever image it had.
        if (h > 0 && w > 0) {
            Matrix m = new Matrix();
            m.setScale(w/sourceWidth, h/sourceHeight);
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), m, true);
            this.grayBarsView.setImageBitmap(sourceBitmap);
        }

        this.scaleView.setResolution(this.viewTransform.getResolution(), false);
        float[] gradient = new float[1];
        // The single scale mark comes from the geometry value at the packet's params index.
        gradient[0] = ((ImageGeometry)record.info).geometry.values[this.bmodeFrame.params.index];
        this.scaleView.setMarks(gradient, 0xFF009966);

        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.timeLabel.setText(format.format(record.timestamp));
        this.gainLabel.setText("GN: " + record.count);
        this.zoomLabel.setText("D: " + record.info.imageSettings.zoomTable[record.index]);
        this.enhanceLabel.setText("ENH: " + this.bmodeFrame.enhanceLevel);
        this.drLabel.setText("DR: " + this.bmodeFrame.dynamicRange);
        ProbeSettings p = (ImageGeometry)this.bmodeFrame.info;
        this.frameLabel.setText("F: " + p.getFrequency(record.index) + " MHz");
        this.pwGainLabel.setText("GN: " + this.bmodeFrame.params.gain);
        this.steerLabel.setText("Steer: " + this.bmodeFrame.params.steerAngle);
        // The volume size is divided by the ratio for the record's index and multiplied by fixed
        // factors. It is then rounded to the nearest whole mm by adding 0.5 before the int cast.
        float volume = this.bmodeFrame.params.volumeSize /
                record.info.imageSettings.computeRatio(record.index) *
                (float)1560 / (float)2 * (float)1000;
        DecimalFormat df = new DecimalFormat("##0.0");
        this.volumeLabel.setText("Volume: " + (int)(volume + 0.5) + "mm");
        this.angleLabel.setText("Angle: " + this.bmodeFrame.params.angle);
        // The PRF is shown in thousands with one truncated decimal: 3750 gives md 3 and xs 7, so
        // the label reads "PRF: 3.7K".
        int prf = this.bmodeFrame.params.prfFrequency;
        int md = prf / 1000;
        int xs = (prf - md * 1000) / 100;
        this.prfLabel.setText("PRF: " + md + "." + xs + "K");
        // Both line views get the same packet after the labels are set.
        this.lineView3.setLineData(this.bmodeFrame, true);
        this.motionView2.setLineData(this.bmodeFrame, true);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void startMeasure(MeasureItem measureItem) {
        if (this.markView == null) {
            return;
        }
        if (this.markView.creatingAnnotation != null) {
            //提示先完成标注
            Log.d("TTT", "Finish Annotate Creating first.");
            return;
        }
        //测量项目内部流程：
        if (this.markView.creatingMeasure != null) {
            //提示先完成创建
            Log.d("TTT", "Finish Measure Creating first.");
            return;
        }
        // When a new freehand line comes in and the manager already holds an area, the manager's
        // last item is removed and hasArea is cleared before the new item is added.
        if (measureItem.getType() == 1 && this.markView.manager.hasArea &&
                ((MeasureLine)measureItem).isFreehand() && this.markView.manager.getLast() != null) {
            this.markView.manager.remove(this.markView.manager.getLast());
            this.markView.manager.hasArea = false;
        }
        this.markView.manager.clearSelection();
        this.markView.manager.add(measureItem);
        if (measureItem.getType() == 1) {
            this.markView.creatingMeasure = (MeasureLine)measureItem;
            float prf = this.bmodeFrame.params.prfFrequency;
            float freq = this.bmodeFrame.params.frequency * (float)1e6;
            float angle = (float)(this.bmodeFrame.params.angle / (float)180 * Math.PI);
            // The speed scale is prf times a fixed factor, over 4 times the frequency in Hz times
            // the cosine of the angle in radians. That result is then divided by half the motion
            // view height in pixels.
            float scaleRatio = prf * (float)154000 /
                    ((float)4 * freq * (float)Math.cos(angle)) /
                    ((float)(motionView2.getHeight()/2));
            this.markView.creatingMeasure.setSpeedScale(scaleRatio);
            // The time scale is the motion view width less 160 pixels, divided by the count of
            // 128-line blocks over params.ratio.
            float IMAGE_WIDTH = motionView2.getWidth() - 160;
            float viewRatio = (float)(this.bmodeFrame.params.lines.length / 128) / this.bmodeFrame.params.ratio;
            float linePixels = IMAGE_WIDTH / viewRatio;
            this.markView.creatingMeasure.setTimeScale(linePixels);
            this.markView.creatingMeasure.setBaseLine(this.motionView2.getBaseLineIndex());
            this.markView.creatingMeasure.setAutoShow(autoShow);
            Bitmap icon, activeIcon;
            // Freehand areas use mark type 4 for both the normal and the active icon. Other lines
            // use their own mark type with a distinct active icon.
            if (this.markView.creatingMeasure.isFreehand()) {
                icon = this.markView.createMarkBitmap(4, false);
                activeIcon = this.markView.createMarkBitmap(4, false);
            }
            else {
                icon = this.markView.createMarkBitmap(this.markView.creatingMeasure.getMarkType(), false);
                activeIcon = this.markView.createMarkBitmap(this.markView.creatingMeasure.getMarkType(), true);
            }
            this.markView.creatingMeasure.setImages(icon, activeIcon);
            this.markView.selectedMeasure = null;
        }
        else if (measureItem.getType() == 2) {
            this.markView.creatingAnnotation = (MeasureAnnotation)measureItem;
            this.markView.creatingAnnotation.begin();
            this.markView.selectedAnnotation = null;
        }
        this.markView.invalidate();

        //添加控件需要的监听器
        this.markView.setClickable(true);
        this.markView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the last down event, used to tell a drag of more than 10 pixels from a press
            // held in place.
            float startY;
            protected boolean handleTouch(View v, MotionEvent event) {
                Log.d("tttt", "editMeasure: ");
                float eventX = event.getX();
                float eventY = event.getY();
                ImageRenderer.Vector2 point = new ImageRenderer.Vector2(eventX, eventY);
                ImageRenderer.Vector2 offPoint = new ImageRenderer.Vector2((float)(eventX - touchOffset2 * 0.7),
                        (float)(eventY - touchOffset2 * 0.7));
                ImageRenderer.Vector2 point2;
                MeasureItem item;
                switch (event.getAction()){
                    // While a measure is incomplete, a freehand area takes the raw touch point.
                    // Other lines take the offset point, but only when the touch lies between 60%
                    // of the root height and the full height, both moved down by the scaled
                    // offset. That places offset points in the lower part of the view, and touches
                    // outside that band add nothing.
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        this.startY = eventY;
                        if (ImageOverlayView.this.markView.creatingMeasure != null &&
                                ImageOverlayView.this.markView.creatingMeasure.isComplete() == false) {
                            if (ImageOverlayView.this.markView.creatingMeasure.isFreehand()) {
                                ImageOverlayView.this.markView.creatingMeasure.addPoint(point);
                                break;
                            }
                            if (eventY > rootView.getHeight()* 0.6f + touchOffset2 * 0.7f && eventY < rootView.getHeight()
                                    + touchOffset2 * 0.7f) {
                                ImageOverlayView.this.markView.creatingMeasure.addPoint(offPoint);
                                ImageOverlayView.this.markView.invalidate();
                                // Completing the measure ends creation; a line found at the new
                                // point becomes selected.
                                if (ImageOverlayView.this.markView.creatingMeasure.isComplete()) {
                                    ImageOverlayView.this.markView.creatingMeasure = null;
                                }
                                item = ImageOverlayView.this.markView.manager.findItemAt(offPoint);
                                if (item != null) {
                                    if (item.getType() == 1) {
                                        ImageOverlayView.this.markView.selectedMeasure = (MeasureLine) item;
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        // With nothing being created, a down touch selects the line under the raw
                        // point or clears the selection. A hit also schedules updateMarkerPoint,
                        // so a press held in place moves the selected point.
                        ImageOverlayView.this.markView.manager.clearSelection();
                        ImageOverlayView.this.markView.selectedMeasure = null;
                        point2 = point;
                        item = ImageOverlayView.this.markView.manager.findItemAt(point2);
                        if (item != null) {
                            if (item.getType() == 1) {
                                ImageOverlayView.this.markView.selectedMeasure = (MeasureLine) item;
                                updateMarkerPoint(eventX, eventY);
                                break;
                            }
                        }
                        else {
                            ImageOverlayView.this.markView.selectedMeasure = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A point moves only when a line and one of its points are selected and
                        // the finger has travelled more than 10 pixels vertically from the down.
                        // That also clears touching, so the delayed updateMarkerPoint does
                        // nothing. The new point must fall in the creation band, kept 10 pixels
                        // further from the bottom edge.
                        if (ImageOverlayView.this.markView.selectedMeasure == null ||
                                ImageOverlayView.this.markView.selectedMeasure.getSelected() == null) {
                            return false;
                        }
                        if (Math.abs(this.startY - event.getY()) > 10) {
                            touching = false;
                            if (event.getY() > rootView.getHeight()* 0.6f + touchOffset2 * 0.7f &&
                                    event.getY() < rootView.getHeight() + touchOffset2 * 0.7f - 10) {
                                ImageOverlayView.this.markView.selectedMeasure.getSelected().x = (float) (event.getX() -
                                        touchOffset2 * 0.7);
                                ImageOverlayView.this.markView.selectedMeasure.getSelected().y = (float) (event.getY() -
                                        touchOffset2 * 0.7);
                                ImageOverlayView.this.markView.invalidate();
                            }
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Inside the band, including its edges, a freehand area being created
                        // takes the lift point as its last point, closes its path and stops being
                        // created.
                        touching = false;
                        if (!(eventY < rootView.getHeight()* 0.6f + touchOffset2 * 0.7f) &&
                                !(event.getY() > rootView.getHeight() + touchOffset2 * 0.7f)) {
                            if (ImageOverlayView.this.markView.creatingMeasure != null &&
                                    ImageOverlayView.this.markView.creatingMeasure.isFreehand()) {
                                point2 = point;
                                ImageOverlayView.this.markView.creatingMeasure.addPoint(point2);
                                ((AreaMeasure)ImageOverlayView.this.markView.creatingMeasure).finishPath();
                                ImageOverlayView.this.markView.creatingMeasure = null;
                            }
                        }
                        return false;
                    default: return false;
                }

                // Only down events reach this block. A selectable measure shows the clean button
                // 40 pixels in from the right of its bounds and 10 pixels below their top; with no
                // selection, the button is hidden.
                if (ImageOverlayView.this.markView.selectedMeasure != null) {
                    if (ImageOverlayView.this.markView.selectedMeasure.isSelectable()) {
                        cleanButton.setX(ImageOverlayView.this.markView.selectedMeasure.getBounds().x +
                                ImageOverlayView.this.markView.selectedMeasure.getBounds().width - 40);
                        cleanButton.setY(ImageOverlayView.this.markView.selectedMeasure.getBounds().y +
                                10);
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    cleanButton.setVisibility(View.INVISIBLE);
                }
                ImageOverlayView.this.markView.invalidate();

                // With no selection, the five buttons hide, and markView stops being clickable
                // unless a measure is still being created that is not a closed freehand area. With
                // a selection, markView stays clickable, and the buttons show once one of its
                // points is selected.
                if (ImageOverlayView.this.markView.selectedMeasure == null) {
                    ImageOverlayView.this.setFiveButtonsVisible(false);

                    //这个markView有线画了但还没选任何区域，则保持markView的可点击状态
                    if (ImageOverlayView.this.markView.creatingMeasure == null ||
                            (ImageOverlayView.this.markView.creatingMeasure.isFreehand() &&
                                    ((AreaMeasure)ImageOverlayView.this.markView.creatingMeasure).isClosed())) {
                        ImageOverlayView.this.markView.setClickable(false);
                    }
                    else {
                        return false;
                    }
                } else {
                    ImageOverlayView.this.markView.setClickable(true);
                    //只有active选中点非null时才调用setFiveButtonsVisible(true)
                    if (ImageOverlayView.this.markView.selectedMeasure.getSelected() != null) {
                        ImageOverlayView.this.setFiveButtonsVisible(true);
                    }
                }
                // Returns false, so markView's own touch handling still runs after the listener.
                return false;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    @Override
    protected void onAutoHideChanged(boolean enabled) {
        super.onAutoHideChanged(enabled);

        this.startFade(enabled);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initDragListener() {
        // Being clickable makes lineView3 consume the down, so the listener keeps receiving move
        // events for the drag.
        this.lineView3.setClickable(true);
        this.lineView3.setOnTouchListener(new View.OnTouchListener() {
            protected int startLine, startDepth, startAngle, sampleIndex;
            private boolean dragging = false;
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ProbeManager mgr = ProbeManager.getInstance((Context) null);
                ColorDopplerParams params = (ColorDopplerParams)mgr.getModel();
                if (params == null ||
                        mgr.getProbe().hasImageStore() == false) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startLine = params.getBdLinePos();
                        this.startDepth = params.getBdStartPoint();
                        this.startAngle = params.getAngle();
                        this.downX = event.getX();
                        this.downY = event.getY();
                        this.dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float eventX = event.getX();
                        float eventY = event.getY();
                        ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
                        ImageRenderer.Vector2 point1 = renderer.toScreenPointAt(
                                new ImageRenderer.Vector2(this.downX, this.downY), this.sampleIndex);
                        ImageRenderer.Vector2 point2 = renderer.toScreenPointAt(
                                new ImageRenderer.Vector2(eventX, eventY), this.sampleIndex);
                        int dx = (int) (point2.x - point1.x);
                        int dy = (int) (point2.y - point1.y);
                        params.setBdLinePos(startLine + dx);
                        params.setBdStartPoint(startDepth + dy);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        this.dragging = false;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void setModeLabel(int mode) {
        if (mode == 1) {
            String txt = this.rootView.getResources().getString(R.string.live);
            this.liveLabel.setText(txt);
            this.markView.setClickable(false);
            this.lineView3.setClickable(true);
        }
        else {
            String txt = this.rootView.getResources().getString(R.string.freeze);
            this.liveLabel.setText(txt);
            this.lineView3.setClickable(false);
        }
    }

    @Override
    protected void startFade(boolean to) {
        if (to) {
            if (this.ticker != null) {
                this.ticker.cancel();
            }
            this.ticker = new TickThread();
            this.ticker.setCounting(true);
            this.ticker.start();
        }
        else {
            if (this.ticker != null) {
                this.ticker.cancel();
            }
            this.ticker = new TickThread();
            this.ticker.setCounting(false);
            this.ticker.start();
        }
    }

    @Override
    public int getBaseLineIndex() {
        return this.motionView2.getBaseLineIndex();
    }

    @Override
    public void setBaseLineIndex(int index) {
        this.motionView2.setBaseLineIndex(index);
    }

    @Override
    protected void setFiveButtonsVisible(boolean visible) {
        if (visible == true) {
            this.fiveButtonsLayout.setVisibility(View.VISIBLE);
            this.countLabel.setVisibility(View.INVISIBLE);
        } else {
            this.fiveButtonsLayout.setVisibility(View.INVISIBLE);
            this.countLabel.setVisibility(View.VISIBLE);
            this.outLeftButton.setVisibility(View.INVISIBLE);
            this.outRightButton.setVisibility(View.INVISIBLE);
        }
    }
}
