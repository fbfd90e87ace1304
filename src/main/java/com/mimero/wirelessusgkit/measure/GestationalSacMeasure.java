/*
 * Labels a two-point length measurement with the length, an age looked up from gaTable and a date
 * projected from today. drawLabel measures, then calls updateAgeText to refresh gaText and eddText
 * before drawing the three lines beside a scaled icon. The length is looked up unscaled, so the
 * table keys share the label's millimetres. In this table each added millimetre adds one day of
 * age, packed as weeks times ten plus days.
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

public class GestationalSacMeasure extends LengthMeasure {
	

	// {measurement, gestational age as weeks * 10 + days}; -1 marks out of range
	public static final int[][] gaTable = {{3, -1}, {4, 41}, {5, 42}, {6, 43}, {7,44}, {8,45}, {9, 46},
			{10, 50}, {11, 51}, {12, 52}, {13,53}, {14,54}, {15,55}, {16, 56},
			{17, 60}, {18, 61}, {19, 62}, {20,63}, {21,64}, {22,65}, {23, 66},
			{24, 70}, {25, 71}, {26, 72}, {27,73}, {28,74}, {29,75}, {30, 76},
			{31, 80}, {32, 81}, {33, 82}, {34,83}, {35,84}, {36,85}, {37, 86},
			{38, 90}, {39, 91}, {40, 92}, {41,93}, {42,94}, {43,95}, {44, 96},
			{45,100}, {46,101}, {47,102}, {48,-1}};

	
	/**
	 * Rewritten by updateAgeText on each drawLabel call; these hold the text of the second and
	 * third label lines.
	 */
	protected String gaText;
	protected String eddText;
	
	@Override
	public void drawLabel(Canvas canvas) {
		
		// Translucent highlight drawn before the icon and text so they stay readable on top of it.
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
		// Scales the icon to about scaleRatio pixels square regardless of its own size.
		mMatrix.setScale(MeasureItem.scaleRatio / actualWidth,  MeasureItem.scaleRatio / actualHeight);
		Bitmap mNewImg = Bitmap.createBitmap(image, 0, 0, (int)actualWidth, (int)actualHeight, mMatrix, true);
		canvas.drawBitmap(mNewImg, this.bounds.x, this.bounds.y, null);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTextSize(this.textSize);
		
		// One decimal place with at least one integer digit.
		DecimalFormat df = new DecimalFormat("##0.0");
		
		float len = computeLength();
		// Must run before the two drawText calls that read gaText and eddText.
		this.updateAgeText(len);
		
		String lengthLabel = MeasureItem.context.getString(R.string.human_gs1)+": " + df.format(len) + "mm";
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
		canvas.drawText(this.gaText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*2, paint);
		canvas.drawText(this.eddText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*3, paint);
	}
	
	
	protected void updateAgeText(float len) {
		
		// A negative result means the length lies outside the table, and both derived lines then
		// show a dash.
		final int mm = findGestationRow(len, gaTable);
		
		if (mm < 0) {
			this.gaText = MeasureItem.context.getString(R.string.human_ga)+": -";
			this.eddText = MeasureItem.context.getString(R.string.human_edd)+": -";
			return;
		}
		
		// Unpacks the encoded age: 53 gives 5 weeks and 3 days, shown as 5w+3d.
		final long pw = mm / 10;
		final long pd = mm % 10;

		String s_esd = pw + "w+" + pd + "d";
		
		// Days remaining to 40 weeks, days included: 5w+3d gives (40-5)*7-3 = 242 days, added to
		// the current time in milliseconds using long arithmetic.
		long esd = new Date().getTime() + (((40-pw)*7) - pd) * 24 * 60 * 60 * 1000;
		Date date = new Date();
		date.setTime(esd);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String edd = simpleDateFormat.format(date);
		
		this.eddText = MeasureItem.context.getString(R.string.human_edd)+": " + edd;
		this.gaText = MeasureItem.context.getString(R.string.human_ga)+": " + s_esd;
	}
	
}
