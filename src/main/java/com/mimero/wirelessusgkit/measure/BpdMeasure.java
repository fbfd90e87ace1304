/*
 * Extends the length measure with a gestational age and an estimated delivery date, both derived
 * from the measured length in millimetres. On every label draw, the length goes through
 * updateGestation, which looks up bpdToGaTable and stores two label strings. drawLabel then prints
 * those strings on the second and third text rows. The date depends on the current clock, so it is
 * recomputed on each draw.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * BPD measure. see LengthMeasure.
 * Shows GA(Gestational Age) and EDD(Estimated Date of Delivery) calculated from its Bpd length.
 * 
 *
 */
public class BpdMeasure extends LengthMeasure {
	
	/**
	 * The first column rises from 23 to 93 mm. The rows holding −1 at each end are the ones the
	 * inline comments mark as special cases.
	 */
	public final static int [][] bpdToGaTable = {
		{23, -1}, // special case for 23mm bpd
	    {26, 130}, 	{29, 140}, 	{32, 150}, 	{36, 160}, 	{39, 170}, 	{43, 180}, 	{46, 190}, 	{49, 200}, 	{52, 210}, 	{55, 220}, 	
	    {58, 230}, 	{61, 240}, 	{64, 250}, 	{67, 260}, 	{70, 270}, 	{72, 280}, 	{75, 290}, 	{78, 300}, 	{80, 310}, 	{82, 320}, 	
	    {84, 330}, 	{86, 340}, 	{87, 350}, 	{88, 360}, 	{89, 370}, 	{90, 380}, 	{91, 390}, 	{92, 400}, 	{93, -1},  // special case for 93mm bpd
	};
	
	protected String gaText;
	protected String eddText;

	@Override
	public void drawLabel(Canvas canvas) {
		// Draw a translucent background for this measure
		if (highlighted) {
			Paint bgPaint = new Paint();
			bgPaint.setStyle(Style.FILL);
			bgPaint.setColor(0x7000ff00);
			canvas.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bgPaint);
		}
		
		float width = image.getWidth();
		float height = image.getHeight(); 
    	
    	Matrix matrix = new Matrix();
    	matrix.setScale(MeasureItem.scaleRatio / width, MeasureItem.scaleRatio / height);
    	Bitmap markerImage = Bitmap.createBitmap(image, 0, 0, (int)width, (int)height, matrix, true);
    	canvas.drawBitmap(markerImage, this.bounds.x, this.bounds.y, null);
		
    	Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2);
		paint.setTextSize(textSize);
		
		DecimalFormat df = new DecimalFormat("##0.0");
		float length = computeLength();
		String dist = df.format(length);
		
		// This must run before the text rows are drawn, because gaText and eddText are only set
		// here.
		updateGestation(length);
		
		String bpdText = MeasureItem.context.getString(R.string.human_bpd1) + ": " + dist +"mm";
		canvas.drawText(bpdText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + lineSpacing, paint);
		canvas.drawText(this.gaText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + 2 * lineSpacing, paint);
		canvas.drawText(this.eddText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + 3 * lineSpacing, paint);
	}

	protected void updateGestation(float bpd)
	{
		int index = findGestationRow(bpd, bpdToGaTable);
		
		// A negative result from the lookup prints a dash for both the age and the date.
		if(index < 0)
		{
			gaText = MeasureItem.context.getString(R.string.human_ga) + ": " + "-";
			eddText = MeasureItem.context.getString(R.string.human_edd) + ": " + "-";
			return;
		}
		
		// The looked-up value is split into tens and units; for example, 235 gives 23w+5d.
		long w = index/10;
		long d = index%10;
		
		String ga = w + "w"+ "+" + d +"d";
		
		//today
		long estTime = new Date().getTime();
		
		// Because w is a long, the week-to-millisecond product is computed in long arithmetic and
		// cannot overflow int. For example, w = 30 adds 10 weeks, or 6,048,000,000 ms, to the
		// current time.
		estTime = estTime + (40 - w) * 7 * 24 * 60 * 60 * 1000;
		
		Date edd = new Date();
		
		edd.setTime(estTime);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String strEDD = df.format(edd);
		
		gaText = MeasureItem.context.getString(R.string.human_ga) + ": " + ga;
		eddText = MeasureItem.context.getString(R.string.human_edd) + ": " + strEDD;
	}
}
