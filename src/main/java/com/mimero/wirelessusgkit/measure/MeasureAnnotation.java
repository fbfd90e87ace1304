package com.mimero.wirelessusgkit.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mimero.imaging.ImageRenderer.Vector2;

/**
 * A text note on the image (type 2). It is placed by the first touch after begin() and then shows
 * its text inside its frame.
 */
public class MeasureAnnotation extends MeasureItem {

	protected MeasureLine.Bounds frame = null;
	protected String text = null;
	protected float textSize = MeasureLine.textSize;
	protected boolean placed = false;

	@Override
	public int getType() {
		return 2;
	}

	public void begin() {
		placed = false;
		frame = null;
	}

	public boolean isPlaced() {
		return placed;
	}

	public void setFrame(MeasureLine.Bounds frame) {
		this.frame = frame;
		this.placed = true;
	}

	public MeasureLine.Bounds getFrame() {
		return frame;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public MeasureItem hitTest(Vector2 p) {
		return frame != null && frame.contains(p.x, p.y) ? this : null;
	}

	@Override
	public boolean isComplete() {
		return placed;
	}

	@Override
	public void draw(Canvas canvas) {
		if (frame == null || text == null || text.length() == 0)
			return;
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		canvas.drawText(text, frame.x, frame.y + textSize, paint);
	}
}
