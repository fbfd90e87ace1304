/*
 * Labels a measured length in mm together with a weight in grams derived from it by a linear
 * formula. drawLabel reuses the BPD label layout but replaces the age and date rows with a single
 * weight row. It never calls updateGestation, so gaText and eddText stay unset here.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;

/**
 * Estimated Fetal Weight measure, derived from BPD measure.
 * 
 */
public class EfwMeasure extends BpdMeasure {

	/**
	 * Estimate fetal weight from BPD in mm.
	 * @param bpd the measured BPD in mm
	 * @return the estimated weight in g
	 */
	private float efwFromBpd(float bpd) {
		// The weight is linear in the length: 80 mm gives 8·900 − 5200 = 2000 g. Any length up to
		// about 57.8 mm yields zero or less.
		float weight = (bpd / 10.0f) * 900.0f - 5200;
		return weight;
	}
	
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
		
		// The same one-decimal format is used for both the length and the weight.
		DecimalFormat df = new DecimalFormat("##0.0");
		float length = computeLength();
		String dist = df.format(length);
		
		String bpdText = MeasureItem.context.getString(R.string.human_bpd1) + ": " + dist +"mm";

		float efw = efwFromBpd(length);
		// Weights that are zero or below show a bare "--" without the label name.
		String efwStr = "--";
		if (efw > 0) {
			efwStr = MeasureItem.context.getString(R.string.human_efw) + ": " + df.format(efw) + "g";
		}

		canvas.drawText(bpdText, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + lineSpacing, paint);
		canvas.drawText(efwStr, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + 2 * lineSpacing, paint);
	}

}
