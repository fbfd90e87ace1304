package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the image that draws the measurements and annotations of the current
 * manager and holds the item being created or edited.
 */
public class USMarkView extends View {

	public MeasureManager2 manager;
	public MeasureLine creatingMeasure;
	public MeasureLine selectedMeasure;
	public MeasureAnnotation creatingAnnotation;
	public MeasureAnnotation selectedAnnotation;

	public USMarkView(Context context) {
		this(context, null);
	}

	public USMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		MeasureItem.context = context.getApplicationContext();
		MeasureItem.scaleRatio = 20 * density;
		MeasureLine.textSize = 14 * density;
		MeasureLine.lineSpacing = 18 * density;
	}

	public void setManager(MeasureManager2 manager) {
		this.manager = manager;
		this.creatingMeasure = null;
		this.selectedMeasure = null;
		this.creatingAnnotation = null;
		this.selectedAnnotation = null;
		invalidate();
	}

	/**
	 * Point marks: 0 cross, 1 circle, 2 square, 3 diamond, other types a filled dot; white, or
	 * green when selected.
	 */
	public Bitmap createMarkBitmap(int type, boolean selected) {
		int size = (int) (MeasureItem.scaleRatio);
		if (size < 8)
			size = 8;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(selected ? Color.GREEN : Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		float c = size / 2.0f;
		float r = size / 2.0f - 2;
		switch (type) {
			case 0:
				canvas.drawLine(c - r, c, c + r, c, paint);
				canvas.drawLine(c, c - r, c, c + r, paint);
				break;
			case 1:
				canvas.drawCircle(c, c, r, paint);
				break;
			case 2:
				canvas.drawRect(c - r, c - r, c + r, c + r, paint);
				break;
			case 3:
				canvas.drawLine(c, c - r, c + r, c, paint);
				canvas.drawLine(c + r, c, c, c + r, paint);
				canvas.drawLine(c, c + r, c - r, c, paint);
				canvas.drawLine(c - r, c, c, c - r, paint);
				break;
			default:
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(c, c, r / 2, paint);
				break;
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (manager != null)
			manager.draw(canvas);
	}
}
