package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mimero.imaging.ImageRenderer.Vector2;

/**
 * Anything placed on the image by the user: a measurement (type 1) or an annotation (type 2).
 * The mark view sets the shared context and label icon size before anything is drawn.
 */
public abstract class MeasureItem {

	public static Context context;
	/** Size in pixels of the label icon drawn before each result line. */
	public static float scaleRatio = 40.0f;

	/** Mark bitmap of the points, also drawn as the label icon. */
	protected Bitmap image;
	/** Mark bitmap of a selected point. */
	protected Bitmap scaledImage;

	public abstract int getType();

	public abstract MeasureItem hitTest(Vector2 p);

	public abstract void draw(Canvas canvas);

	public void reset() {
	}

	public boolean isComplete() {
		return true;
	}
}
