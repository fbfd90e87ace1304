/*
 * Reuses FlMeasure's points and length but replaces its label with two lines, the length and a
 * weight estimated linearly from it, so the parent's age and date lines are not drawn here.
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

public class FetalWeightMeasure extends FlMeasure {

	/**
	 * Linear estimate in grams, length times 74.742 minus 2232.56: 40 mm gives 2989.68 - 2232.56 =
	 * 757.12 g, and anything up to about 29.9 mm gives zero or less.
	 */
	private float estimateWeight(float length) {
		float weight = length*747.42f/10f - 2232.56f;

		return weight;
	}

	@Override
	public void drawLabel(Canvas canvas) {
		// Translucent highlight drawn under the icon and text when hitTest last hit the label.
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
		mMatrix.setScale(MeasureItem.scaleRatio / actualWidth,  MeasureItem.scaleRatio / actualHeight);
		Bitmap mNewImg = Bitmap.createBitmap(image, 0, 0, (int)actualWidth, (int)actualHeight, mMatrix, true);
		canvas.drawBitmap(mNewImg, this.bounds.x, this.bounds.y, null);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTextSize(this.textSize);
		
		DecimalFormat df = new DecimalFormat("##0.0");
		
		// One computeLength result feeds both lines, so the weight always matches the length
		// shown.
		float len = this.computeLength();
		float weight = this.estimateWeight(len);
		String lengthLabel = MeasureItem.context.getString(R.string.human_fl1)+": " + df.format(len) + "mm";
		// A weight of zero or below replaces the whole second line, prefix included, with two
		// dashes.
		String weightLabel = weight>0 ? MeasureItem.context.getString(R.string.human_efw)+": " + df.format(weight) + "g":"--";
		
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
		canvas.drawText(weightLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing*2, paint);
	}
	
}
