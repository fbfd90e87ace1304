/*
 * Adds to the circle measure a label showing the circumference, an age looked up from hcTable and
 * a date projected from today. drawLabels computes the circumference, calls updateAgeText to
 * refresh gaText and eddText, then draws the three lines beside a scaled icon. The circumference
 * is looked up unscaled, so the table keys are in the label's millimetres, and ages are packed as
 * weeks times ten plus days.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HcMeasure extends CircleMeasure {
	

	// {measurement, gestational age as weeks * 10 + days}; -1 marks out of range
	public static final int[][] hcTable = {{70, -1}, {80, 130}, {90, 140}, {105, 150}, {121, 160},
			{135, 170}, {149, 180}, {163, 190}, {175, 200}, {188, 210}, {199, 220}, {210, 230}, {221, 240}, {231,250},
			{241, 260}, {251, 270}, {261, 280}, {269, 290}, {277, 300}, {285, 310}, {293, 320}, {301, 330}, {309,340},
			{316, 350}, {323, 360}, {330, 370}, {337, 380}, {344, 390}, {350, 400}, {356, 410}, {366, -1}
			};
	

	/**
	 * Written by updateAgeText on every drawLabels call; these hold the second and third label
	 * lines.
	 */
	protected String gaText;
	protected String eddText;
	
	
	@Override
	public void drawLabels(Canvas canvas) {
		// Translucent green fill (alpha 0x70) laid down first so the icon and text sit over it.
		if (this.highlighted) {
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(0x7000FF00);
			
			canvas.drawRect(this.bounds.x, this.bounds.y, this.bounds.x + this.bounds.width, 
					this.bounds.y + this.bounds.height, paint);
		}
		
		float actualWidth = image.getWidth();
		float actualHeight = image.getHeight();
		
		Matrix mMatrix = new Matrix();
		// Scales the icon to about scaleRatio pixels square; text lines start scaleRatio to its
		// right.
		mMatrix.setScale(MeasureItem.scaleRatio / actualWidth,  MeasureItem.scaleRatio / actualHeight);
		Bitmap mNewImg = Bitmap.createBitmap(image, 0, 0, (int)actualWidth, (int)actualHeight, mMatrix, true);
		canvas.drawBitmap(mNewImg, this.bounds.x, this.bounds.y, null);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTextSize(this.textSize);
		
		DecimalFormat df = new DecimalFormat("##0.0");
		
		float circum = computeCircumference();
		// Must run before the drawText calls below, which read the fields it fills.
		this.updateAgeText(circum);
		
		String lengthLabel = MeasureItem.context.getString(R.string.human_hc1)+": " + df.format(circum) + "mm";
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
		canvas.drawText(this.gaText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*2, paint);
		canvas.drawText(this.eddText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*3, paint);
		
	}
	
	protected void updateAgeText(float len) {
		
		// Here len is the circumference passed from drawLabels; a negative result shows a dash on
		// both derived lines.
		final int mm = findGestationRow(len, hcTable);
		
		if (mm < 0) {
			this.eddText = MeasureItem.context.getString(R.string.human_edd)+": -";
			this.gaText = MeasureItem.context.getString(R.string.human_ga)+": -";
			return;
		}
		
		// Unpacks the encoded age: 220 gives 22 weeks and 0 days, shown as 22w+0d.
		final long pw = mm / 10;
		final long pd = mm % 10;

		String s_esd = pw + "w+" + pd + "d";
		
		// Counts whole weeks only: 22w+0d gives (40-22)*7 = 126 days ahead of now, converted to
		// milliseconds in long arithmetic.
		long esd = new Date().getTime() + ((40-pw)*7)  * 24 * 60 * 60 * 1000;
		Date date = new Date();
		date.setTime(esd);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String edd = simpleDateFormat.format(date);
		
		this.eddText = MeasureItem.context.getString(R.string.human_edd)+": " + edd;
		this.gaText = MeasureItem.context.getString(R.string.human_ga)+": " + s_esd;
	}
	
}
