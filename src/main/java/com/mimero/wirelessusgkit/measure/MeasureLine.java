package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mimero.imaging.ImageRenderer.Vector2;

/**
 * A measurement made of points on the image, with a result label inside its bounds.
 */
public class MeasureLine extends MeasureItem {

	public static float textSize = 24.0f;
	public static float lineSpacing = 30.0f;

	protected Bounds bounds = new Bounds(0, 0, 0, 0);
	protected boolean highlighted = false;
	/** Millimetres per screen pixel. */
	protected float span = 1.0f;
	protected int pointType = 0;
	protected float timeScale = 1.0f;
	protected float velocityScale = 1.0f;
	protected float baselineOffset = 0.0f;
	protected int id = -1;
	protected boolean autoShow = true;

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public MeasureItem hitTest(Vector2 p) {
		return hitLabel(p) ? this : null;
	}

	@Override
	public void draw(Canvas canvas) {
	}

	public void addPoint(Vector2 p) {
	}

	public void setImages(Bitmap original, Bitmap scaled) {
		this.image = original;
		this.scaledImage = scaled;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setScale(float scale) {
		this.span = scale;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public void setSpeedScale(float velocityScale) {
		this.velocityScale = velocityScale;
	}

	public void setBaseLine(float baselineOffset) {
		this.baselineOffset = baselineOffset;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setAutoShow(boolean autoShow) {
		this.autoShow = autoShow;
	}

	/** A measurement counts as selected while its label is highlighted or one of its points is. */
	public boolean isSelected() {
		return highlighted || getSelected() != null;
	}

	/** Ends editing: the selection and highlight are dropped, the points stay. */
	public void confirm() {
		reset();
	}

	public int getMarkType() {
		return pointType;
	}

	protected boolean hitLabel(Vector2 p) {
		return bounds != null && bounds.contains(p.x, p.y);
	}

	public MeasurePoint getSelected() {
		return null;
	}

	public int getMaxPoints() {
		return 2;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isLabelSelected() {
		return highlighted;
	}

	public boolean isFreehand() {
		return false;
	}

	/**
	 * Row i covers values from table[i][0] up to table[i + 1][0]; its second column is the result.
	 * Values below the first row or at or past the last row give -1.
	 */
	protected int findGestationRow(float value, int[][] table) {
		if (table.length == 0 || value < table[0][0]) {
			return -1;
		}
		for (int i = 0; i < table.length - 1; i++) {
			if (value < table[i + 1][0]) {
				return table[i][1];
			}
		}
		return -1;
	}

	public static class Bounds {
		public float x, y, width, height;

		public Bounds(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public Bounds offset(float dx, float dy) {
			return new Bounds(x + dx, y + dy, width, height);
		}

		public boolean contains(float px, float py) {
			return px >= x && px <= x + width && py >= y && py <= y + height;
		}
	}

	/** A point of a measurement, drawn with its mark bitmap centred on it. */
	public static class MeasurePoint {
		public float x, y;
		public Bitmap image;
		public Bitmap scaledImage;
		public int type;

		public MeasurePoint(float x, float y, Bitmap image) {
			this.x = x;
			this.y = y;
			this.image = image;
		}

		/** Hit within the mark bitmap's half size (20 px without a bitmap). */
		public MeasurePoint hitTest(Vector2 p) {
			float radius = image != null ? Math.max(image.getWidth(), image.getHeight()) / 2.0f : 20.0f;
			float dx = p.x - x;
			float dy = p.y - y;
			return dx * dx + dy * dy <= radius * radius ? this : null;
		}

		public void draw(Canvas canvas, boolean selected) {
			Bitmap mark = selected && scaledImage != null ? scaledImage : image;
			if (mark != null) {
				canvas.drawBitmap(mark, x - mark.getWidth() / 2.0f, y - mark.getHeight() / 2.0f, null);
			} else {
				Paint paint = new Paint();
				paint.setColor(selected ? 0xff00ff00 : 0xffffffff);
				canvas.drawCircle(x, y, 6, paint);
			}
		}
	}
}
