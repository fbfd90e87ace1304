/*
 * Renders one ECG report page to a PDF with iText: a millimetre grid, a band of patient, filter
 * and measurement text above it, the lead waveforms with calibration pulses, and a footer. The
 * singleton is configured by init, then createPDF sizes the page from the layout's row count,
 * opens the document and runs draw. draw calls its steps in a fixed order because each fills
 * shared fields that later steps read: the grid step sets mBgBody, the header step sets mHead,
 * setWaveBody fills mWaveBody and mColumn, initValue derives the x and y scales, and
 * setPDFLeadInfo stores the gain and labels used by the calibrator and lead text. All intermediate
 * state lives in instance fields and the static mDocument, so reports must be built one after
 * another.
 */
package ixdenia.com.ecg.wave.analysis.pdf;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.DateGenerater;
import ixdenia.com.ecg.util.StringUtil;
import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo;
import ixdenia.com.ecg.wave.analysis.wave.WaveBodyInfo;

/**
 * Holds every intermediate of a report in fields, so the instance from getInstance must be passed
 * through init before each createPDF.
 */
public class ReportPDF {
    private Context mContext;

    /**
     * Written under the class lock in getInstance; volatile lets the double-checked read see a
     * fully built object.
     */
    private volatile static ReportPDF INSTANCE;

    private ReportPDF(){}

    /**
     * Static, so it is shared by every use of the class; create replaces it per report, and
     * setBigCellNum, drawTitle and drawWaveBG read its margins and page size.
     */
    private static Document mDocument;

    private ProtocolFileHandler mFileHandler;
    private BackgroundBodyInfo mBgBody;
    private WaveBodyInfo mWaveBody;
    private PicHead mHead;
    private String mTitle = "";
    private String mFontFilePath;
    /**
     * Height in points of the band above the grid holding measurements and the diagnosis;
     * drawWaveBG lowers the grid top by it and drawRound adds it back into the frame.
     */
    private float mMeasureHeight = 48;
    private PdfContentByte mCanvas;
    private BaseFont mBaseFont;

    //横轴，小方格大小 842.4为页面宽度
    private static float mSmallCellSize = 842.4f/297;
    /**
     * Five small cells, about 14.18 points; with 842.4 points over the 297 mm A4 edge a small cell
     * is one millimetre, so a big cell is 5 mm.
     */
    private static float mBigCellSize = 842.4f*5/297;
    private static float A4_W = 842.4f;
    private static float A4_H = 597.6f;

    /**
     * Lead columns, set in setWaveBody as lead count divided by rows per column; setWaveData, the
     * calibrator and the AGC code all depend on it.
     */
    private int mColumn;
    /**
     * Paper speed in mm/s; init resets it to 25 on every call.
     */
    private float mSpeed = 25;
    /**
     * Requested gain in mm/mV; setPDFLeadInfo overwrites it with the smallest non-zero column gain
     * when AGC is on.
     */
    private float mGain = 10;
    /**
     * Seconds into the recording where drawing starts; init only replaces it when the new value is
     * positive.
     */
    private float mStartTime;

    private EReportPicStyle mReportPicStyle;

    /**
     * Per-column gain in mm/mV chosen by getGainScaleAfterAGC; unset entries stay 0, which
     * setPDFLeadInfo skips when picking the overall gain.
     */
    private float[] mGainColumn = new float[4];
    //实测后该缩放比适用于PDF
    private float[] mWaveGainScales = new float[3];

    /**
     * Big cells across the grid, at most 41 on the tall page or 51 on the wide one; fixes the grid
     * width and the title centre.
     */
    private int mRealBigCellNum = 0;
    /**
     * True when the layout has 12 or more rows per column, which selects the tall page.
     */
    private boolean isVertical = false;
    /**
     * Index into ConstValue.LEADNAME and the raw channel used for rhythm strips; create resets it
     * to 1.
     */
    private int mRhythmIndex = 1;
    private boolean isAGC = false;
    /**
     * Points per raw sample unit vertically, set by setGainScale and possibly changed by the AGC
     * step.
     */
    private float yScale = 0;
    /**
     * Points per sample horizontally, set by setXScale.
     */
    private float xScale = 0;

    /**
     * 心率平滑算法
     * @param shorts
     * @param amp
     * @return
     */
    private short[] convertData(short[] shorts, double amp) {
        // Smooths in place and returns the same array, so the caller's list entry changes too;
        // each value is compared with the already smoothed previous one, and an empty array fails
        // here on index 0.
        short data = shorts[0];
        // Both limits shrink as the parameter grows and are truncated to ints: with amp 1
        // threshold is 21 and step 15; with amp 2.5 they are 8 and 6.
        int threshold = (int) (21.25/amp);
        int step=(int) (15.94/amp);
        for (int i=0;i<shorts.length;i++){
            // Small moves are averaged three to one toward the previous value: previous 100 and
            // current 110 give (300 + 110) / 4 = 102 in integer division. The first sample equals
            // data, so it passes through unchanged.
            if (Math.abs(shorts[i]-data)<=threshold){
                shorts[i] = (short) ((data*3+shorts[i])/4);
            }else if (shorts[i]-data>threshold){
                shorts[i] = (short) (shorts[i]-step);
            }else {
                shorts[i] = (short) (shorts[i]+step);
            }
            data = shorts[i];
        }
        return shorts;
    }

    /**
     * 创建PDF文件
     * @param context
     * @param mDestFile
     * @return
     * @throws Exception
     */
    private boolean create(Context context, File mDestFile) throws Exception {
        mContext = context;
        // Twelve or more rows per column selects a portrait page 41 by 51 big cells, about 581.5
        // by 723.2 points; otherwise the same size turned landscape.
        isVertical = mReportPicStyle.getRow()>=12;
        /* A4横向 */
        Rectangle mPageSize = isVertical ? new Rectangle(0, 0, mBigCellSize*41, mBigCellSize*51) : new Rectangle(0, 0, mBigCellSize*51, mBigCellSize*41);
        /* 设置页边距 */
        mDocument = new Document(mPageSize, 0.0f, 0.0f, 19.0f, 16.0f);
        // Needs mDocument and isVertical, both set just above.
        setBigCellNum();
        mRhythmIndex = 1;
        mBaseFont = BaseFont.createFont(mFontFilePath, BaseFont.IDENTITY_H, false);//不嵌入字体
        Font mFont = new Font(mBaseFont, 15, Font.BOLD);
        /* 获取实例 */
        PdfWriter mWriter = PdfWriter.getInstance(mDocument, new FileOutputStream(mDestFile.getAbsolutePath()));
        boolean isSuccess = false;
        boolean isFinished = false;
        try {
            /* 打开文档，将要写入内容 */
            mDocument.open();
            mCanvas = mWriter.getDirectContent();
            /* 画 */
            isSuccess = draw(mBaseFont, mFont);
            // Only reached when draw returns without throwing; a false result still keeps the
            // file.
            isFinished = true;
        } finally {
            /* 关闭文档 */
            mDocument.close();
            // On an exception from draw the partly written file is removed after closing, and the
            // exception still propagates to the caller.
            if (!isFinished) {
                mDestFile.delete();
            }
        }
        return isSuccess;
    }

    /**
     * Steps run in dependency order: drawWaveBG creates mBgBody for every later step,
     * drawDiagnoseContent creates mHead used by drawWaveRectInfo and drawBottomInfo, setWaveBody
     * must precede initValue because the scales read its sample rate and gain parameter, and
     * setPDFLeadInfo must precede drawCalibrator and drawWaveRectInfo, which read its gain and
     * labels.
     */
    private boolean draw(BaseFont mBaseFont, Font mFont){
        mCanvas.saveState();//保存绘图基本信息
        //绘制标题
        drawTitle(mFont);
        //绘制图标背景
        drawWaveBG();
        //绘制圆角矩形
        drawRound();
        //绘制圆角矩形内图表信息
        drawDiagnoseRect();
        //绘制圆角矩形内图表信息
        drawDiagnoseContent(mContext, mBaseFont);
        //设置图表
        setWaveBody();
        //获取相应的缩放比例
        initValue();
        //将波形数据画到图表
        boolean isSuccess = isAGC ? drawWaveFormAGC() : drawWaveForm();
        //设置导联信息
        setPDFLeadInfo();
        //画导联信息
        drawCalibrator();
        //绘制波形方块信息
        drawWaveRectInfo();
        //绘制底部报告信息
        drawBottomInfo(mBaseFont);
        mCanvas.restoreState();//恢复基本信息
        return isSuccess;
    }

    /**
     * Writes the footer on one baseline 8 points below the grid bottom: the notice at the left
     * edge, the diagnosis date starting at half the grid's right edge, and both doctor names
     * ending 15 points inside the right edge.
     */
    private void drawBottomInfo(BaseFont mBaseFont) {
        Font mFont = new Font(mBaseFont, 8);
        float mReportY = (float) (mBgBody.getBottom() - 8);
        float mMarginRight = 2f;

        String mReport = getString(R.string.rkhy_ecg_pdf_notice);
        float mReportX = mBgBody.getLeft() + mMarginRight;
        ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mReport, mFont), mReportX, mReportY, 0);

        String mDate = mHead.getDiagnoseDate(mContext);
        float mDateX = mBgBody.getRight() / 2;
        ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mDate, mFont), mDateX, mReportY, 0);

        String mDoctor = mHead.getExamDoctor(mContext) + "        " + mHead.getDiagnoseDoctor(mContext);
        float mDoctorWidth = getTextWidth(mDoctor, mFont);
        // Right alignment is done by hand: the measured width is subtracted from the right edge
        // while ALIGN_LEFT is passed to iText.
        float mDoctorX = mBgBody.getRight() - mDoctorWidth - 15;
        ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mDoctor, mFont), mDoctorX, mReportY, 0);
    }


    /**
     * Draws a calibration pulse one big cell left of each row's first lead, in the margin
     * setWaveBody leaves; a gain of g mm/mV gives a pulse bigCell * 2 * g / 10 high, so gain 10 is
     * two big cells, 10 mm, about 28.4 points.
     */
    private void drawCalibrator() {
        mCanvas.setLineWidth(0.5F);
        // A quarter big cell; the single pulse rises at one quarter and falls at three quarters of
        // the cell.
        float mWidth = mBigCellSize / 4;
        // Three-column layouts take the smaller of the second and third column gains, matching the
        // cap drawWaveFormAGC applies to the scales.
        if (mColumn == 3 && mGainColumn[1] > mGainColumn[2]) {
            mGainColumn[1] = mGainColumn[2];
        }
        boolean isGainColumnDifferent = Math.abs(mGainColumn[0] - mGainColumn[1]) > 0.001f;
        int mColumnLeadNum = mReportPicStyle.getRow();
        int mBeginRhythmIndex = mReportPicStyle.getItem();

        // A double pulse is drawn only with AGC on, more than one column and the first two column
        // gains differing by over 0.001; its first step shows column 0's gain, its second column
        // 1's.
        if (isAGC && mColumn != 1 && isGainColumnDifferent){
            float mBigighth = mBigCellSize * 2 * mGainColumn[0] / 10;
            float mUnderFifth = mBigCellSize * 2 * mGainColumn[1] / 10;
            for (int i = 0; i < mColumnLeadNum; i++) {
                float x = (float) mWaveBody.getLeadXPos()[i] - mBigCellSize;
                float y = (float) mWaveBody.getLeadYPos()[i];
                float x2 = (x + mWidth / 2);
                float x3 = (float) (x + mWidth * 3 / 2);
                float x4 = (float) (x + mWidth * 5 / 2);
                float x5 = (float) (x + mWidth * 7 / 2);
                float x6 = (x + mBigCellSize);
                mCanvas.moveTo(x, y);
                mCanvas.lineTo(x2, y);

                mCanvas.lineTo(x2, y + mBigighth);
                mCanvas.lineTo(x3, y + mBigighth);

                mCanvas.lineTo(x3, y);
                mCanvas.lineTo(x4, y);

                mCanvas.lineTo(x4, y + mUnderFifth);
                mCanvas.lineTo(x5, y + mUnderFifth);

                mCanvas.lineTo(x5, y);
                mCanvas.lineTo(x6, y);
                mCanvas.stroke();

                if (mColumn > 1) {
                    // Marks the start of each later column's lead in the same row with a vertical
                    // tick as tall as the second pulse, centred on the baseline; j steps by rows
                    // per column and stops at getItem(), where rhythm entries begin.
                    for (int j = i + mColumnLeadNum; j < mBeginRhythmIndex && j < i + (mColumnLeadNum + 1) * mColumnLeadNum; j = j + mColumnLeadNum) {
                        mCanvas.moveTo((float) mWaveBody.getLeadXPos()[j], (float) (mWaveBody.getLeadYPos()[j] - mUnderFifth / 2));
                        mCanvas.lineTo((float)mWaveBody.getLeadXPos()[j], (float) (mWaveBody.getLeadYPos()[j] + mUnderFifth / 2));
                        mCanvas.stroke();
                    }
                }
            }
            // Local that shadows the field; setPDFLeadInfo has already stored the smallest
            // non-zero column gain in mBgBody.
            float mGain = mBgBody.getGain();
            float mGainHeight = mBigCellSize * 2 * mGain / 10;
            // Rhythm strips, indexed from getItem() to getLeadNum(), get a single pulse at that
            // gain.
            for (int j = mBeginRhythmIndex; j < mReportPicStyle.getLeadNum(); j++){
                float x = (float) mWaveBody.getLeadXPos()[j] - mBigCellSize;
                float y = (float) mWaveBody.getLeadYPos()[j];
                float x2 = (x + mWidth);
                float x3 = (float) (x + mWidth * 3);
                float x4 = (x + mBigCellSize);
                mCanvas.moveTo(x, y);
                mCanvas.lineTo(x2, y);
                mCanvas.lineTo(x2, y + mGainHeight);
                mCanvas.lineTo(x3, y + mGainHeight);
                mCanvas.lineTo(x3, y);
                mCanvas.lineTo(x4, y);
                mCanvas.stroke();
            }
        }else {
            // Without a gain split every pulse and tick uses the gain stored by setPDFLeadInfo.
            float mGainHeight = mBigCellSize * 2 * mBgBody.getGain() / 10;
            for (int i = 0; i < mColumnLeadNum; i++) {
                float x = (float) mWaveBody.getLeadXPos()[i] - mBigCellSize;
                float y = (float) mWaveBody.getLeadYPos()[i];
                float x2 = (x + mWidth);
                float x3 = (float) (x + mWidth * 3);
                float x4 = (x + mBigCellSize);
                mCanvas.moveTo(x, y);
                mCanvas.lineTo(x2, y);
                mCanvas.lineTo(x2, y + mGainHeight);
                mCanvas.lineTo(x3, y + mGainHeight);
                mCanvas.lineTo(x3, y);
                mCanvas.lineTo(x4, y);

                mCanvas.stroke();

                if (mColumn > 1) {
                    for (int j = i + mColumnLeadNum; j < mBeginRhythmIndex && j < i + (mColumnLeadNum + 1) * mColumnLeadNum; j = j + mColumnLeadNum) {
                        mCanvas.moveTo((float) mWaveBody.getLeadXPos()[j], (float) (mWaveBody.getLeadYPos()[j] - mGainHeight / 2));
                        mCanvas.lineTo((float)mWaveBody.getLeadXPos()[j], (float) (mWaveBody.getLeadYPos()[j] + mGainHeight / 2));
                        mCanvas.stroke();
                    }
                }
            }
            for (int j = mBeginRhythmIndex; j < mReportPicStyle.getLeadNum(); j++){
                float x = (float) mWaveBody.getLeadXPos()[j] - mBigCellSize;
                float y = (float) mWaveBody.getLeadYPos()[j];
                float x2 = (x + mWidth);
                float x3 = (float) (x + mWidth * 3);
                float x4 = (x + mBigCellSize);
                mCanvas.moveTo(x, y);
                mCanvas.lineTo(x2, y);
                mCanvas.lineTo(x2, y + mGainHeight);
                mCanvas.lineTo(x3, y + mGainHeight);
                mCanvas.lineTo(x3, y);
                mCanvas.lineTo(x4, y);
                mCanvas.stroke();
            }
        }
    }

    /**
     * Fills mHead from the protocol handler, then writes the measurement list into the band above
     * the grid and the diagnosis to its right.
     */
    private void drawDiagnoseContent(Context mContext, BaseFont mBaseFont) {
        mHead = new PicHead();
        Font mMeasureFont = new Font(mBaseFont, 8);
        mHead.setPatientID(mFileHandler.getExamProtocol().getExamID());
        mHead.setBedNumber(mFileHandler.getPatientInfoProtocol().getBedNo());
        mHead.setPatientName(mFileHandler.getPatientInfoProtocol().getPatientName());
        mHead.setPatientSex(mFileHandler.getPatientInfoProtocol().getGender());
        mHead.setPatientAge(mFileHandler.getPatientInfoProtocol().getAge());
        mHead.setReqDepartment(mFileHandler.getExamProtocol().getRequestDept());
        mHead.setBaselineFilter(mFileHandler.getExamProtocol().getBaselineFilter());
        mHead.setLowPassFilter(mFileHandler.getExamProtocol().getLowpassFilter());
        mHead.setNotchFilter(mFileHandler.getExamProtocol().getNotchFilter());
        // Record date and time are reformatted between the named DateGenerater formats; an empty
        // date blanks the whole exam stamp, time included.
        String mDate = DateGenerater.getInstance().StringToString(mFileHandler.getExamProtocol().getRecordDate(), DateGenerater.DateFormat.YYYYMMDD, DateGenerater.DateFormat.YYYY_MM_DD);
        String mTime = DateGenerater.getInstance().StringToString(mFileHandler.getExamProtocol().getRecordTime(), DateGenerater.DateFormat.HHMMSS, DateGenerater.DateFormat.HH_MM_SS);

       mHead.setExamDateTime(StringUtil.isEmpty(mDate) ? "" : (mDate + " " + mTime));

        mHead.setExamDoctor(mFileHandler.getPatientInfoProtocol().getDoctor());

        mDate = mFileHandler.getDiagnoseProtocol().getDiagnoseDate();
        mTime = mFileHandler.getDiagnoseProtocol().getDiagnoseTime();

        mHead.setDiagnoseDateTime(StringUtil.isEmpty(mDate) ? "" : (mDate + " " + mTime));
        mHead.setDiagnoseDoctor(mFileHandler.getDiagnoseProtocol().getDiagnoseDoctor());
        mHead.setDiagnoseResult(mFileHandler.getDiagnoseProtocol().getDiagnose());
        mHead.setMeasureParams(mFileHandler.getStaticAnalyzeResultProtocol());

        mCanvas.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL);
        mCanvas.setFontAndSize(mBaseFont, 8);
        // Each line must hold label:value; a line without a colon makes text[1] fail, and only the
        // part between the first and second colons is printed as the value.
        String mDiagnose = mHead.getMeasureInfoPDF(mContext);
        String[] diags = mDiagnose.split("\\n");
        // The value offset comes from the last line's label width plus 2 points and is reused for
        // every row.
        String diag = diags[diags.length - 1].split(":")[0];
        float mAddX = getTextWidth(diag, mMeasureFont) + 2;

        // Three small cells, about 8.5 points, serve as the left inset and as the drop of the
        // first row below the band top.
        float mMeasureXStart = mSmallCellSize * 3;
        float mMeasureYScale = mBigCellSize * 10;
        // The first row sits about 39.5 points above the grid top; rows are 12 points apart, so
        // four rows fit above the grid line.
        float mMeasureYStart = mBgBody.getTop() + mMeasureHeight - mMeasureXStart;
        float mMeasureY = mMeasureYStart;
        float mMeasureX = mBgBody.getLeft() + mMeasureXStart;

        for (int i = 0, l = diags.length; i < l; i++) {
            // Lines go four to a column: index 5 lands in the second column, second row. After
            // each fourth line x moves right ten big cells, so with eight lines x ends twenty big
            // cells in, where the diagnosis heading goes.
            int diagType = i % 4;
            mMeasureY = mMeasureYStart - diagType * 12;
            diag = diags[i];
            String[] text = diag.split(":");
            mCanvas.beginText();
            mCanvas.moveText(mMeasureX, mMeasureY);
            mCanvas.showText(text[0]);
            mCanvas.endText();
            mCanvas.beginText();
            mCanvas.moveText(mMeasureX + mAddX, mMeasureY);
            mCanvas.showText(":\t" + text[1]);
            mCanvas.endText();
            if (diagType == 3) {
                mMeasureX += mMeasureYScale;
            }
        }

        String diagnosed = getString(R.string.rkhy_ecg_report_diagnose_title);
        mCanvas.beginText();
        mCanvas.moveText(mMeasureX, mMeasureYStart);
        mCanvas.showText(diagnosed);
        mCanvas.endText();

        float diagAddY = getTextWidth(diagnosed, mMeasureFont) + 2;
        // The diagnosis wraps in a ColumnText box from half the heading width past the heading
        // start to the grid's right edge, between the grid top and the first row's baseline, with
        // 10-point leading and alignment 3, iText's justified value.
        drawTextShifter(mCanvas, mHead.getDiagnoseResult(), mMeasureFont, mMeasureX + diagAddY / 2, mBgBody.getTop(),
                mBgBody.getRight(), mMeasureYStart, 10, 3);
    }

    /**
     * A thin line at the grid top separates the waveforms from the measurement band.
     */
    private void drawDiagnoseRect() {
        mCanvas.saveState();
        mCanvas.setLineWidth(0.5F);
        mCanvas.moveTo(mBgBody.getLeft(), mBgBody.getTop());
        mCanvas.lineTo(mBgBody.getRight(), mBgBody.getTop());
        mCanvas.stroke();
        mCanvas.restoreState();
    }

    /**
     * Frames grid and band together: the rectangle starts at the grid's bottom-left, its height
     * adds mMeasureHeight to the body height, and its width is the grid width less one sixth of a
     * point.
     */
    private void drawRound() {
        mCanvas.saveState();
        //绘制矩形
        mCanvas.setLineWidth(0.5F);
        mCanvas.rectangle(mBgBody.getLeft(), mBgBody.getBottom(),
                (mRealBigCellNum * mBigCellSize) - 1f / 6f, mBgBody.getHeight() + mMeasureHeight);//起始点， 终点
        mCanvas.stroke();//描边
        mCanvas.restoreState();
    }

    /**
     * Text that StringUtil.isEmpty reports as empty becomes an empty phrase; a DocumentException
     * from layout is printed and drawing goes on.
     */
    private void drawTextShifter(PdfContentByte pcb, String text, Font font, float llx, float lly, float urx, float ury, float leading, int alignment) {
        try {
            if (StringUtil.isEmpty(text)) {
                text = "";
            }
            ColumnText ct = new ColumnText(pcb);
            ct.setSimpleColumn(new Phrase(text, font), llx, lly, urx, ury, leading, alignment);
            ct.go();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    private void drawTitle(Font mFont) {
        if (mTitle != null) {
            float mTitleXLength = getTextWidth(mTitle, mFont);
            // Centres the title over the grid width rather than the page; it sits 15 points below
            // the page top, inside the 19-point margin.
            float mTitleX = (mDocument.left() + mBigCellSize * mRealBigCellNum - mTitleXLength) / 2;
            float mTitleY = mDocument.getPageSize().getHeight() - 15;
            ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mTitle, mFont), mTitleX, mTitleY, 0);
        }
    }

    /**
     * Builds mBgBody and paints the grid. The mX values are vertical coordinates and the mY values
     * horizontal; the top is the document top less mMeasureHeight and the right edge
     * mRealBigCellNum big cells from the left.
     */
    private void drawWaveBG() {
        mBgBody = new BackgroundBodyInfo();
        float mXStartPoint = mDocument.bottom();
        float mXEndPoint = mDocument.top() - mMeasureHeight;
        float mYStartPoint = mDocument.left();
        float mYEndPoint = (mBigCellSize * mRealBigCellNum) + mYStartPoint;
        mBgBody.setRight(mYEndPoint);
        mBgBody.setTop(mXEndPoint);
        mBgBody.setLeft(mYStartPoint);
        mBgBody.setBottom(mXStartPoint);
        // The bottom moves a third of a big cell when the height leaves a remainder between a
        // third and two thirds of a cell: up for a remainder under a half, down for one over a
        // half. Other remainders, exactly a half included, leave it at the document bottom.
        float mHeightRemain = mBgBody.getHeight() % mBigCellSize;
        if (mHeightRemain < mBigCellSize / 2 && mHeightRemain > mBigCellSize / 3){
            mXStartPoint = mDocument.bottom() + mBigCellSize/3;
        }
        if (mHeightRemain > mBigCellSize / 2 && mHeightRemain < mBigCellSize*2 / 3){
            mXStartPoint = mDocument.bottom() - mBigCellSize / 3;
        }
        mBgBody.setBottom(mXStartPoint);
        mCanvas.saveState();
        mCanvas.setLineWidth(0.3F);
        mCanvas.setColorStroke(BaseColor.GRAY);//设置画线颜色
        // Gray big-cell lines run down from the top and right from the left, so any partial cell
        // lies at the bottom or right edge.
        for (float i = mXEndPoint; i > mXStartPoint; i -= mBigCellSize) {
            mCanvas.moveTo(mYStartPoint, i);
            mCanvas.lineTo(mYEndPoint, i);
            mCanvas.stroke();
        }
        for (float i = mYStartPoint; i < mYEndPoint; i += mBigCellSize) {
            mCanvas.moveTo(i, mXEndPoint);
            mCanvas.lineTo(i, mXStartPoint);
            mCanvas.stroke();
        }
        mCanvas.setLineCap(PdfContentByte.LINE_CAP_ROUND);
        mCanvas.setColorStroke(BaseColor.PINK);//设置画线颜色
        mCanvas.setLineWidth(0.6F);
        // Small-cell points are zero-length strokes with round caps, which render as dots;
        // counters j and k skip every fifth step, where a big-cell line already lies.
        for (float i = mXEndPoint - mSmallCellSize, j = 0; i > mXStartPoint; i -= mSmallCellSize) {
            j++;
            if (j % 5 == 0) continue;
            for (float x = mYStartPoint + mSmallCellSize, k = 0; x < mYEndPoint; x += mSmallCellSize) {
                k++;
                if (k % 5 == 0) continue;

                mCanvas.moveTo(x, i);
                mCanvas.lineTo(x, i);
                mCanvas.stroke();
            }
        }
        mCanvas.restoreState();
    }

    /**
     * Draws each entry as one-segment strokes from its lead's x and baseline: sample j sits at x +
     * j * xScale and baseline + value * yScale, after smoothing has rewritten the stored array.
     */
    private boolean drawWaveForm() {
        float mGainParameter = mWaveBody.getGainParameter();
        float[] mLeadXPos = mWaveBody.getLeadXPos();
        int[] mLeadYPos = mWaveBody.getLeadYPos();
        List<short[]> mWaveDataList = mWaveBody.getWaveDataList();
        int mTotalListCount = mWaveDataList.size();
        mCanvas.saveState();
        mCanvas.setLineCap(PdfContentByte.LINE_CAP_ROUND);
        mCanvas.setLineWidth(0.5F);
        for (int i = 0; i < mTotalListCount; i++) {
            short[] mShorts = convertData(mWaveDataList.get(i), mGainParameter);
            int length = mShorts.length;
            for (int j = 1; j < length; j++) {
                mCanvas.moveTo(mLeadXPos[i] + (j - 1) * xScale, mLeadYPos[i] + mShorts[j - 1] * yScale);
                mCanvas.lineTo(mLeadXPos[i] + j * xScale, mLeadYPos[i] + mShorts[j] * yScale);
                mCanvas.stroke();
            }
        }
        mCanvas.restoreState();
        return true;
    }

    /**
     * Like drawWaveForm but with per-column scales. One column uses scale 0 for every lead;
     * otherwise the first six entries use scale 0, the entry at getItem() uses the smaller of
     * scales 0 and 1, and all others scale 1.
     */
    private boolean drawWaveFormAGC() {
        float mGainParameter = mWaveBody.getGainParameter();
        float[] mLeadXPos = mWaveBody.getLeadXPos();
        int[] mLeadYPos = mWaveBody.getLeadYPos();
        List<short[]> mWaveDataList = mWaveBody.getWaveDataList();
        int mTotalListCount = mWaveDataList.size();
        // Local that shadows the field: here it is the list index of the first rhythm entry, not a
        // channel number.
        int mRhythmIndex = mReportPicStyle.getItem();
        mCanvas.saveState();
        mCanvas.setLineCap(PdfContentByte.LINE_CAP_ROUND);
        mCanvas.setLineWidth(0.5F);
        if (1 == mColumn){
            for (int i = 0; i < mTotalListCount; i++) {
                short[] mShorts = convertData(mWaveDataList.get(i), mGainParameter);
                int length = mShorts.length;
                for (int j = 1; j < length; j++) {
                    mCanvas.moveTo(mLeadXPos[i] + (j - 1) * xScale, mLeadYPos[i] + mShorts[j - 1] * mWaveGainScales[0]);
                    mCanvas.lineTo(mLeadXPos[i] + j * xScale, mLeadYPos[i] + mShorts[j] * mWaveGainScales[0]);
                    mCanvas.stroke();
                }
            }
        }else {
            // With three columns scale 1 is capped at scale 2, so the later columns share the
            // smaller one.
            if (mColumn == 3 && mWaveGainScales[1] > mWaveGainScales[2]) {
                mWaveGainScales[1] = mWaveGainScales[2];
            }
            for (int i = 0; i < mTotalListCount; i++) {
                short[] mShorts = convertData(mWaveDataList.get(i), mGainParameter);
                int length = mShorts.length;
                if (i < 6){
                    for (int j = 1; j < length; j++) {
                        mCanvas.moveTo(mLeadXPos[i] + (j - 1) * xScale, mLeadYPos[i] + mShorts[j - 1] * mWaveGainScales[0]);
                        mCanvas.lineTo(mLeadXPos[i] + j * xScale, mLeadYPos[i] + mShorts[j] * mWaveGainScales[0]);
                        mCanvas.stroke();
                    }
                }else if (i == mRhythmIndex){
                    float mGainScale = mWaveGainScales[0] > mWaveGainScales[1] ? mWaveGainScales[1] : mWaveGainScales[0];
                    for (int j = 1; j < length; j++) {
                        mCanvas.moveTo(mLeadXPos[i] + (j - 1) * xScale, mLeadYPos[i] + mShorts[j - 1] * mGainScale);
                        mCanvas.lineTo(mLeadXPos[i] + j * xScale, mLeadYPos[i] + mShorts[j] * mGainScale);
                        mCanvas.stroke();
                    }
                }else {
                    for (int j = 1; j < length; j++) {
                        mCanvas.moveTo(mLeadXPos[i] + (j - 1) * xScale, mLeadYPos[i] + mShorts[j - 1] * mWaveGainScales[1]);
                        mCanvas.lineTo(mLeadXPos[i] + j * xScale, mLeadYPos[i] + mShorts[j] * mWaveGainScales[1]);
                        mCanvas.stroke();
                    }
                }
            }
        }
        mCanvas.restoreState();
        return true;
    }

    /**
     * Labels each lead 5 points right of its start and 10 points above its baseline with iText's
     * default font, then writes the exam date top left and speed and gain top right, both 10
     * points below the grid top.
     */
    private void drawWaveRectInfo() {
        mCanvas.setLineWidth(0.5F);
        Font mEnglishFont = new Font();
        mEnglishFont.setSize(8);
        int lableSize = mBgBody.getLeadLabels().size();
        for (int i = 0; i < lableSize; i++) {
            float x = mWaveBody.getLeadXPos()[i] + 5;
            int y = mWaveBody.getLeadYPos()[i] + 10;
            // Labels from setPDFLeadInfo follow the same order as the lead positions, so label i
            // matches lead i.
            ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase((String) mBgBody.getLeadLabels().get(i), mEnglishFont), x, y, 0);
        }
        mCanvas.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL);
        mEnglishFont.setSize(8);
        int mDrawSpeedFifth = (int) (mBgBody.getTop() - 8 - 2);
        ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mHead.getExamDate(mContext), mEnglishFont), mBgBody.getLeft() + mBigCellSize, mDrawSpeedFifth, 0);
        String mSpeedString = mBgBody.getSpeedToS() + " mm/s";
        String mGainString;
        if (isAGC){
            if (mColumn == 1){
                // Single-column AGC prints the raw float, such as 10.0, instead of a getGainToS
                // label.
                mGainString = String.valueOf(mGainColumn[0]) + " mm/mV";
            }else if ((mGainColumn[0] == mGainColumn[1])){
                mGainString = getGainToS(mGainColumn[0]) + " mm/mV";
            }else {
                // Differing gains print as first/second column, for example 10/5 mm/mV.
                mGainString = getGainToS(mGainColumn[0]) + "/" + getGainToS(mGainColumn[1]) + " mm/mV";
            }
        }else {
            mGainString = getGainToS(mBgBody.getGain()) + " mm/mV";
        }
        String mSpeedGainString = mSpeedString + "  " + mGainString;
        // Measured with the 8-point report font from getTextWidth, not the default font the phrase
        // is drawn in.
        float mSpeedGainFifth = getTextWidth(mSpeedGainString);
        ColumnText.showTextAligned(mCanvas, Element.ALIGN_LEFT, new Phrase(mSpeedGainString, mEnglishFont), mBgBody.getRight() - mSpeedGainFifth - 4, mDrawSpeedFifth, 0);
    }
    /**
     * Picks AGC scales from raw, unsmoothed samples. Each lead's span is max minus min plotted
     * height at yScale; a column's span adds its rows and the last rhythm entry if any, and is
     * halved up to twice against the grid height, giving divisor 1, 2, 4 or 8. The arrays hold
     * three scales, so AGC layouts must have at most three columns.
     */
    private void getGainScaleAfterAGC(){
        List<short[]> mWaveDataList = mWaveBody.getWaveDataList();
        int[] mLeadYPos = mWaveBody.getLeadYPos();
        int mWaveDataCount = mWaveDataList.size();
        short[] mWaveHeightMax = new short[mWaveDataCount];
        short[] mWaveHeightMin = new short[mWaveDataCount];

        short[] mWaveHeight = new short[mColumn];
        short data;
        for (int i = 0; i < mWaveDataCount; i++) {
            data = 0;
            int mDataLength = mWaveDataList.get(i).length;
            for (int j = 0; j < mDataLength; j++) {
                // Positions include the baseline and are truncated to short before max and min are
                // taken.
                data = (short) ((short)(mWaveDataList.get(i)[j] * yScale) + mLeadYPos[i]);
                if (j == 0) {
                    mWaveHeightMax[i] = data;
                    mWaveHeightMin[i] = data;
                }
                if (data > mWaveHeightMax[i]) {
                    mWaveHeightMax[i] = data;
                } else if (data < mWaveHeightMin[i]) {
                    mWaveHeightMin[i] = data;
                }
            }
        }
        int mPerColumnRow = mReportPicStyle.getRow();
        int mIsHaveRhythm = mReportPicStyle.isHasRhythm() ? 1 : 0;
        int mColumnStartIndex = 0;
        for (int i = 0; i < mColumn; i++) {
            mWaveHeight[i] = 0;
            for (int j = 0; j < mPerColumnRow; j++) {
                // Column i covers entries i * rows to i * rows + rows - 1, the column-major order
                // setWaveBody uses.
                mWaveHeight[i] += mWaveHeightMax[j + mColumnStartIndex] - mWaveHeightMin[j + mColumnStartIndex];
            }
            //将节律图的波形幅值也计算入某列的总幅值
            for (int j = mWaveDataCount - mIsHaveRhythm; j < mWaveDataCount; j++) {
                mWaveHeight[i] += mWaveHeightMax[j] - mWaveHeightMin[j];
            }
            mColumnStartIndex += mPerColumnRow;
        }
        short mWaveDrawHeight = (short) (mBgBody.getTop() - mBgBody.getBottom());
        int[] mColumnScale = new int[mColumn];
        for (int i = 0; i < mColumn; i++) {
            int mNowColumnScale = 1;

            // With grid height 500: span 700 halves once to 350, divisor 2; span 1200 halves to
            // 600 then 300, divisor 4; span 2500 halves to 1250 then 625, still over, divisor 8.
            if (mWaveHeight[i] > mWaveDrawHeight) {
                mWaveHeight[i] >>= 1;
                if (mWaveHeight[i] > mWaveDrawHeight) {
                    mWaveHeight[i] >>= 1;
                    mNowColumnScale = mWaveHeight[i] > mWaveDrawHeight ? 8 : 4;
                } else {
                    mNowColumnScale = 2;
                }
            }
            mColumnScale[i] = mNowColumnScale;
        }
        for (int i = 0; i < mColumn; i++) {
            // Gain 10 with divisor 4 gives 2.5 mm/mV and scale yScale / 4; divisor 8 gives 1.25,
            // below the floor, so the column is held at 2.5 mm/mV with its scale computed for that
            // gain.
            float columnGain = mGain / mColumnScale[i];
            if (columnGain < 2.5) {
                //提高波形或节律的显示高度
                yScale=mBigCellSize/5;
                float mGainParameter = mWaveBody.getGainParameter();
                mWaveGainScales[i] = (float) (yScale*2.5* mGainParameter /1000);
                mGainColumn[i] = 2.5f;
            }else {
                mWaveGainScales[i] = (float) yScale / mColumnScale[i];
                mGainColumn[i] = columnGain;
            }
        }

    }

    /**
     * Returns a label when the gain is within 0.05 of 2.5, 5, 10 or 20; any other value, such as
     * 1.25, yields "10".
     */
    private String getGainToS(float mGain) {
        String mGainString = "10";
        if (Math.abs(mGain - 2.5) < 0.05) {
            mGainString = "2.5";
        } else if (Math.abs(mGain - 5) < 0.05) {
            mGainString = "5";
        } else if (Math.abs(mGain - 10) < 0.05) {
            mGainString = "10";
        } else if (Math.abs(mGain - 20) < 0.05) {
            mGainString = "20";
        }
        return mGainString;
    }


    /**
     * Must follow setWaveBody: setGainScale reads the gain parameter and setXScale the sample rate
     * from mWaveBody, and the AGC step then relies on yScale.
     */
    private void initValue() {
        setGainScale(mGain);
        setXScale(mSpeed);
        if (isAGC){
            getGainScaleAfterAGC();
        }
    }

    /**
     * Lazily creates the one shared instance with double-checked locking; init returns this same
     * object.
     */
    public static ReportPDF getInstance() {
        if (INSTANCE == null) {
            synchronized(ReportPDF.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportPDF();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Needs mContext, which create sets first.
     */
    private String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * A null font means the 8-point face from mBaseFont, so this works only after create has
     * loaded the font.
     */
    private float getTextWidth(String text, Font font) {
        if (font == null) {
            font = new Font(mBaseFont, 8);
        }
        return ColumnText.getWidth(new Phrase(text, font));
    }

    private float getTextWidth(String text) {
        return getTextWidth(text, null);
    }

    /**
     * Counts big cells across the printable width, rounding a partial cell up; the width is built
     * as 41 or 51 cells, and if float division lands a hair over, the round-up could give 42 or
     * 52, which the caps bring back.
     */
    private void setBigCellNum() {
        float mAllLength = mDocument.right() - mDocument.left();
        int bigCellNum = 0;
        if (mAllLength % mBigCellSize == 0) {
            bigCellNum = (int) (mAllLength / mBigCellSize);
        } else {
            bigCellNum = (int) (mAllLength / mBigCellSize) + 1;
        }
        if (isVertical) {
            if (bigCellNum > 41) {
                bigCellNum = 41;
            }
        } else if (bigCellNum > 51) {
            bigCellNum = 51;
        }
        mRealBigCellNum = bigCellNum;
    }

    /**
     * Starts at one small cell per unit and multiplies by gain * parameter / 1000: gain 10 and
     * parameter 1 give 2.836 * 10 / 1000, about 0.028 points per unit. A gain not within 0.05 of
     * 2.5, 5, 10 or 20 leaves one small cell.
     */
    private void setGainScale(float gain) {
        yScale=mBigCellSize/5;
        float mGainParameter = mWaveBody.getGainParameter();
        if (Math.abs(gain-2.5) < 0.05) {
            yScale= (float) (yScale*2.5* mGainParameter /1000);
        } else if (Math.abs(gain - 5) < 0.05) {
            yScale= (float) (yScale*5* mGainParameter /1000.0);
        } else if (Math.abs(gain - 10) < 0.05) {
            yScale= (float) (yScale*10* mGainParameter /1000.0);
        } else if (Math.abs(gain - 20) < 0.05) {
            yScale= (float) (yScale*20* mGainParameter /1000.0);
        }

    }

    /**
     * Stores speed, gain and cell size in mBgBody for the calibrator and labels; with AGC the gain
     * is the smallest non-zero column gain, which also replaces mGain.
     */
    private void setPDFLeadInfo() {
        mBgBody.setSpeed(mSpeed);
        if (isAGC){
            mGain = mGainColumn[0];
            for (int i = 1; i < mGainColumn.length; i++){
                if (Math.abs(mGainColumn[i] - 0) > 0.001f && mGain > mGainColumn[i]){
                    mGain = mGainColumn[i];
                }
            }
        }
        mBgBody.setGain(mGain);
        mBgBody.setCellDis(mBigCellSize);

        List<String> leadNames = new ArrayList<>();
        // Takes the first getItem() names from ConstValue.LEADNAME, then the rhythm channel's
        // name: 12 leads with a rhythm strip give 13 labels, the last LEADNAME[1].
        for (int i = 0, l = mReportPicStyle.getItem(); i < l; i++) {
            leadNames.add(ConstValue.LEADNAME[i]);
        }
        if (mReportPicStyle.isHasRhythm()) {
            leadNames.add(ConstValue.LEADNAME[mRhythmIndex]);
        }
        mBgBody.setLeadLabels(leadNames);
    }

    /**
     * Lays out leads in a rectangle from one big cell inside the grid's left edge, room for the
     * calibrator, to the grid's right edge; each row band is three splitHeight units tall with its
     * baseline two units down.
     */
    private void setWaveBody() {
        mWaveBody = new WaveBodyInfo();
        float yMin = mBgBody.getLeft() + mBigCellSize;
        float yMax = mBgBody.getRight();
        float xMax = mBgBody.getTop();
        float xMin = mBgBody.getBottom();
        // Sample rate, point count and AD resolution are parsed from protocol strings; a
        // non-numeric value, or a zero rate in the division below, throws.
        int sampleRate = Integer.parseInt(mFileHandler.getEcgDataProtocol().getSampleRate().trim());
        mWaveBody.setSampleRate(sampleRate);
        int sampleTime = Integer.parseInt(mFileHandler.getEcgDataProtocol().getSamplePoint()) / sampleRate;
        mWaveBody.setSampleTime(sampleTime);
        mWaveBody.setGainParameter(Float.parseFloat(mFileHandler.getEcgDataProtocol().getADResolution()));
        Rectangle mRectangle = new Rectangle(yMin, xMin, yMax, xMax);
        int totalNum = mReportPicStyle.getLeadNum();
        float[] tempLeadXPos = new float[totalNum];
        int[] tempLeadYPos = new int[totalNum];
        int perColumnRow = mReportPicStyle.getRow();
        // Integer division, so a rhythm entry in the total adds no column: 13 leads in rows of 4
        // give 3 columns.
        mColumn = totalNum / perColumnRow;
        float columnInterval = mRectangle.getWidth() / mColumn;
        int maxRow = mReportPicStyle.isHasRhythm() ? perColumnRow + 1 : perColumnRow;
        // Height 500 with 4 rows plus rhythm gives 500 / 15 = 33, baselines 66, 165, 264 and 363
        // points below the top, and 462 for the rhythm strip.
        int splitHeight = (int) (mRectangle.getHeight() / (maxRow * 3));
        float columnStartX = mRectangle.getLeft();
        float rowStartY = mRectangle.getTop();
        for (int i = 0; i < maxRow; i++) {
            if (i < perColumnRow) {
                int tempIndex;
                for (int j = 0; j < mColumn; j++) {
                    // Column-major: row i of column j is entry j * rows + i, so with 4 rows entry
                    // 5 is column 1, row 1.
                    tempIndex = j * perColumnRow + i;
                    tempLeadXPos[tempIndex] = j * columnInterval + columnStartX;
                    tempLeadYPos[tempIndex] = (int) (rowStartY - (i * 3 + 2) * splitHeight);
                }
            } else {
                // Rhythm rows start at list index getItem() and at the first column's left,
                // spanning the full width.
                tempLeadXPos[mReportPicStyle.getItem() + i - perColumnRow] = columnStartX;
                tempLeadYPos[mReportPicStyle.getItem() + i - perColumnRow] = (int) (rowStartY - (i * 3 + 2) * splitHeight);
            }
        }
        mWaveBody.setLeadXPos(tempLeadXPos);
        mWaveBody.setLeadYPos(tempLeadYPos);
        // Seconds the usable width spans at the paper speed: 250 mm at 25 mm/s is 10 s;
        // setWaveData caps it at 10.
        float seconds = (yMax - yMin) / (mSmallCellSize * mSpeed);
        setWaveData(seconds);
    }

    /**
     * Reads interleaved samples, sample j of channel c at j * getItem() + c, and cuts them into
     * the entries drawn at each position.
     */
    private void setWaveData(float time) {
        List<short[]> mWaveDataList = new ArrayList<>();
        time = time > 10 ? 10 : time;
        int dataLength = (int) (time * mWaveBody.getSampleRate());
        int totalLead = mReportPicStyle.getItem();
        short[] mShorts = mFileHandler.getEcgDataProtocol().getEcgWaveData();
        // If start plus window runs past the recording, the window is trimmed to the recording
        // length and shifted to end at the last sample frame.
        int mHasReadingLength = (int) (mStartTime * mWaveBody.getSampleRate());
        //波形回顾越界处理
        if (mHasReadingLength + dataLength  > mShorts.length / totalLead) {
            dataLength = Math.min(dataLength, mShorts.length / totalLead);
            mHasReadingLength = mShorts.length / totalLead - dataLength;
        }
        // Each column shows its own consecutive slice: 10 s at 500 Hz is 5000 samples, so with 3
        // columns each slice holds 1666 and column 1 shows samples 1666 to 3331.
        int waveDataLength = dataLength / mColumn;
        short[] mWaveData = new short[dataLength];
        for (int i = 0, l = mReportPicStyle.getLeadNum(); i < l; i++) {
            if ( i < totalLead) {
                for (int j = 0, k = 0; j < dataLength; j++) {
                    if (k < mShorts.length) {
                        k = (j + mHasReadingLength) * totalLead + i;
                        mWaveData[j] = mShorts[k];
                    } else {
                        break;
                    }
                }
            } else {
                for (int j = 0, k = 0; j < dataLength; j++) {
                    if (k < mShorts.length) {
                        k = (j + mHasReadingLength) * totalLead + mRhythmIndex;
                        mWaveData[j] = mShorts[k];
                    } else {
                        break;
                    }
                }
            }
            if (i < totalLead) {
                short[] tempWaveData = new short[waveDataLength];
                // i / rows is lead i's column, choosing that column's slice from the channel's
                // full window.
                System.arraycopy(mWaveData, i / mReportPicStyle.getRow() * waveDataLength, tempWaveData, 0, waveDataLength);
                mWaveDataList.add(tempWaveData);
            } else {
                // Rhythm entries hold the shared buffer itself with the whole window, not a copy;
                // they come after every lead entry in this loop.
                mWaveDataList.add(mWaveData);
            }
        }
        mWaveBody.setWaveDataList(mWaveDataList);
    }

    /**
     * Speed in mm/s times points per mm over samples per second: 25 mm/s at 500 Hz gives 25 *
     * 2.836 / 500, about 0.142 points per sample.
     */
    private void setXScale(float mSpeed) {
        xScale = (float) ((mSpeed * mSmallCellSize) / mWaveBody.getSampleRate());
    }

    /**
     * 初始化配置参数，当前存在的配置：
     *
     * @param mFileHandler：协议文件处理handler
     * @param mReportPicStyle：报告图样式
     * @param mTitle：报告图标题
     * @param mFontFilePath：字符所用字体的文件路径
     * @param mGain : 幅值参数
     * @param mStartTime 从哪个时间点开始绘制
     * @return ReportPDF的实例
     */
    public ReportPDF init(ProtocolFileHandler mFileHandler, EReportPicStyle mReportPicStyle, String mTitle, String mFontFilePath, float mGain, float mStartTime) {
        this.mFileHandler = mFileHandler;
        this.mReportPicStyle = mReportPicStyle;
        this.mFontFilePath = mFontFilePath;
        this.mTitle = mTitle;
        this.mGain = mGain;
        // A start time of zero or less keeps the value from an earlier init, since the singleton
        // retains it.
        if (mStartTime > 0) {
            this.mStartTime = mStartTime;
        }
        // Every init restores 25 mm/s and turns AGC off.
        this.mSpeed = 25;
        this.isAGC = false;
        // Returns the shared instance, the same object getInstance hands out.
        return INSTANCE;
    }

    /**
     * Returns draw's result; exceptions propagate, and a file left by a failed draw is deleted
     * first.
     */
    public boolean createPDF(Context context, File mDestFile) throws Exception {
        return create(context, mDestFile);
    }
}
