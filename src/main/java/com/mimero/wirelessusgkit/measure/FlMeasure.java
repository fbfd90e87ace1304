/*
 * Labels a two-point length measurement with the length, an age looked up from gaTable and a date
 * projected from today. drawLabel measures, calls updateAgeText to fill gaText and eddText, then
 * draws all three lines beside a scaled icon. Unlike CrlMeasure the length goes to the lookup
 * unscaled, so this table's keys are in the same millimetres the label shows.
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

public class FlMeasure extends LengthMeasure {
	// {measurement, gestational age as weeks * 10 + days}; -1 marks out of range
	public static final int[][] gaTable = {{11, -1}, {12, 130}, {14, 140}, {17, 150}, {21, 160},
			{25, 170}, {27, 180}, {30, 190}, {33, 200}, {36, 210}, {39, 220}, {41, 230}, {44, 240}, {46,250},
			{48, 260}, {51, 270}, {53, 280}, {55, 290}, {57, 300}, {59, 310}, {61, 320}, {63, 330}, {65,340},
			{67, 350}, {69, 360}, {71, 370}, {72, 380}, {73, 390}, {74, 400}, {75, -1}
	};
	
	
	/**
	 * Set on each drawLabel call by updateAgeText; they hold the text of the second and third
	 * label lines.
	 */
	protected String gaText;
	protected String eddText;
	
	@Override
	public void drawLabel(Canvas canvas) {
		
		// The translucent green fill (alpha 0x70) is drawn first so everything else lies on top of
		// it.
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
		// Scales the icon to about scaleRatio pixels square; the text is offset by the same amount
		// to clear it.
		mMatrix.setScale(MeasureItem.scaleRatio / actualWidth,  MeasureItem.scaleRatio / actualHeight);
		Bitmap mNewImg = Bitmap.createBitmap(image, 0, 0, (int)actualWidth, (int)actualHeight, mMatrix, true);
		canvas.drawBitmap(mNewImg, this.bounds.x, this.bounds.y, null);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTextSize(this.textSize);
		
		DecimalFormat df = new DecimalFormat("##0.0");
		
		float len = computeLength();
		// Must precede the drawText calls below, which read the fields this sets.
		this.updateAgeText(len);
		
		String lengthLabel = MeasureItem.context.getString(R.string.human_fl1)+": " + df.format(len) + "mm";
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
		canvas.drawText(this.gaText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*2, paint);
		canvas.drawText(this.eddText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*3, paint);
	}
	
	
	protected void updateAgeText(float len) {
		
		// A negative result means the length falls outside the table, and both derived lines then
		// show a dash.
		final int mm = findGestationRow(len, gaTable);
		
		if (mm < 0) {
			this.gaText = MeasureItem.context.getString(R.string.human_ga)+": -";
			this.eddText = MeasureItem.context.getString(R.string.human_edd)+": -";
			return;
		}
		
		// Unpacks the encoded age: 250 gives 25 weeks and 0 days, shown as 25w+0d.
		final long pw = mm / 10;
		final long pd = mm % 10;

		String s_esd = pw + "w+" + pd + "d";
		
		// Only whole weeks enter this sum: 25w+0d gives (40-25)*7 = 105 days ahead, and 25w+3d
		// gives the same 105 days.
		long esd = new Date().getTime() + ((40-pw)*7) * 24 * 60 * 60 * 1000;
		Date date = new Date();
		date.setTime(esd);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String edd = simpleDateFormat.format(date);
		
		this.eddText = MeasureItem.context.getString(R.string.human_edd)+": " + edd;
		this.gaText = MeasureItem.context.getString(R.string.human_ga)+": " + s_esd;
	}
	
}
