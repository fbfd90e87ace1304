/*
 * Extends the two-point length measure with a label showing the measured length, an age looked up
 * from gaTable and a date projected from today. drawLabel computes the length and calls
 * updateAgeText, which refreshes gaText and eddText. It then draws those two lines under the
 * length, beside a scaled icon. The age in the table is packed as weeks times ten plus days, and a
 * negative lookup result leaves both derived lines as a dash.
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

public class CrlMeasure extends LengthMeasure {
	

	// {measurement, gestational age as weeks * 10 + days}; -1 marks out of range
	public static final int[][] gaTable = {{50, -1}, {55, 62}, {60, 63}, {65, 64}, {75, 65}, {80, 66},
			{90, 70}, {95, 71}, {100, 72}, {110, 73}, {120, 74}, {130, 75}, {140, 76},
			{150, 80}, {160, 81}, {170, 82}, {180, 83}, {190, 84}, {200, 85}, {210, 86},
			{220, 90}, {230, 91}, {240, 92}, {250, 93}, {260, 94}, {280, 95},
			{290, 96}, {300, 100}, {320, 101}, {330, 102}, {340, 103}, {360, 104}, {370, 105},
			{390, 106}, {400, 110}, {420, 111}, {430, 112}, {450, 113}, {460, 114}, {480, 115},
			{500, 116}, {510, 120}, {530, 121}, {550, 122}, {570, 123}, {590, 124}, {610, 125},
			{630, 126}, {640, 130}, {660, 131}, {680, 132}, {700, 133}, {720, 134}, {740, 135},
			{760, 136}, {780, 140}, {800, -1}};
	
	/**
	 * Both fields are rewritten by updateAgeText on every drawLabel call and hold the finished
	 * text for the second and third label lines.
	 */
	protected String gaText;
	protected String eddText;
	
	@Override
	public void drawLabel(Canvas canvas) {
		
		// The translucent green fill (alpha 0x70) is drawn first so the icon and text lie on top
		// of it.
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
		// Dividing scaleRatio by each dimension makes the icon about scaleRatio pixels square
		// whatever the bitmap's size; the text lines start scaleRatio to the right so they clear
		// it.
		mMatrix.setScale(MeasureItem.scaleRatio / actualWidth,  MeasureItem.scaleRatio / actualHeight);
		Bitmap mNewImg = Bitmap.createBitmap(image, 0, 0, (int)actualWidth, (int)actualHeight, mMatrix, true);
		canvas.drawBitmap(mNewImg, this.bounds.x, this.bounds.y, null);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTextSize(this.textSize);
		
		// One decimal place with at least one integer digit, so 0.46 shows as 0.5.
		DecimalFormat df = new DecimalFormat("##0.0");
		
		float len = computeLength();
		// Has to run before the two drawText calls below, which read the fields it sets.
		this.updateAgeText(len);
		
		String lengthLabel = MeasureItem.context.getString(R.string.human_crl1)+": " + df.format(len) + "mm";
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
		canvas.drawText(this.gaText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*2, paint);
		canvas.drawText(this.eddText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*3, paint);
	}
	
	protected void updateAgeText(float len) {
		
		// The length is multiplied by ten before lookup, so this table's keys are in tenths of the
		// millimetres the label shows; a negative result means no age applies.
		final int mm = findGestationRow(len*10, gaTable);
		
		if (mm < 0) {
			this.gaText = MeasureItem.context.getString(R.string.human_ga)+": -";
			this.eddText = MeasureItem.context.getString(R.string.human_edd)+": -";
			return;
		}
		
		// Unpacks weeks and days: 65 gives 6 weeks and 5 days, shown as 6w+5d.
		final long pw = mm / 10;
		final long pd = mm % 10;

		String s_esd = pw + "w+" + pd + "d";
		
		// Days left until 40 weeks, turned into milliseconds after now: 6w+5d gives (40-6)*7-5 =
		// 233 days; pw is a long, so the whole product is computed in long arithmetic.
		long esd = new Date().getTime() + (((40-pw)*7) - pd) * 24 * 60 * 60 * 1000;
		Date date = new Date();
		date.setTime(esd);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String edd = simpleDateFormat.format(date);
		
		this.eddText = MeasureItem.context.getString(R.string.human_edd)+": " + edd;
		this.gaText = MeasureItem.context.getString(R.string.human_ga)+": " + s_esd;
	}

}
