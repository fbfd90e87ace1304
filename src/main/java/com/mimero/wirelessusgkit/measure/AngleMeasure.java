/*
 * Measures an angle from up to three tapped points and draws it over an image. addPoint fills
 * pointA, pointB and pointC in that order and ignores further taps. hitTest picks which point is
 * selected for dragging, trying the last-placed point first, or else highlights the label box.
 * draw paints the markers, dashed legs from pointA to each of the other points, and a label whose
 * value computeAngle derives from the points' current coordinates. The label needs image and
 * bounds set through the inherited setters before it is drawn.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.mimero.imaging.ImageRenderer.Vector2;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;

/**
 * 
 * Angle measure. Three points; the angle is taken at the first point
 * between the lines to the second and the third point.
 * 
 *
 */
public class AngleMeasure extends MeasureLine {
	protected MeasurePoint pointA = null;
	protected MeasurePoint pointB = null;
	protected MeasurePoint pointC = null;
	protected MeasurePoint selected = null;
	
	/**
	 * Points are tried from C back to A, so where markers overlap the later one wins. Each try
	 * overwrites selected, and a full miss clears both the selection and the label highlight.
	 */
	@Override
	public MeasureItem hitTest(Vector2 point) {
		if (pointC != null) {
			selected = pointC.hitTest(point);
			if (selected != null) {
				return this;
			}
		}
		if (pointB != null) {
			selected = pointB.hitTest(point);
			if (selected != null) {
				return this;
			}
		}
		if (pointA != null) {
			selected = pointA.hitTest(point);
			if (selected != null) {
				return this;
			}
		}
		if (super.hitLabel(point)) {
			highlighted = true;
			return this;
		}
		selected = null;
		highlighted = false;
		return null;
	}
	
	@Override
	public void setImages(Bitmap original, Bitmap scaled) {
		super.setImages(original, scaled);
		
		if (pointA != null) {
			pointA.image = image;
			pointA.scaledImage = scaled;
		}
		if (pointB != null) {
			pointB.image = image;
			pointB.scaledImage = scaled;
		}
		if (pointC != null) {
			pointC.image = original;
			pointC.scaledImage = scaled;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// A new dashed stroke paint is built on every draw. The markers are painted first, so both
		// legs end up drawn over them.
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		linePaint.setColor(0xffffffff);
		linePaint.setStyle(Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));
		
		if (pointA != null) {
			pointA.draw(canvas, pointA == selected);
		}
		if (pointB != null) {
			pointB.draw(canvas, pointB == selected);
		}
		if (pointC != null) {
			pointC.draw(canvas, pointC == selected);
		}
				
		// Each leg is drawn as soon as its two endpoints exist, so after two taps only the A–B leg
		// shows.
		if (pointA != null && pointB != null) {
			Path path = new Path();
			path.moveTo(pointA.x, pointA.y);
			path.lineTo(pointB.x, pointB.y);
			canvas.drawPath(path, linePaint);
		}
		
		if (pointA != null && pointC != null) {
			Path path = new Path();
			path.moveTo(pointA.x, pointA.y);
			path.lineTo(pointC.x, pointC.y);
			canvas.drawPath(path, linePaint);
		}
		
		drawLabel(canvas);
	}
	
	@Override
	public void setBounds(Bounds bounds) {
		super.setBounds(bounds);
	}
	
	@Override
	public void setScale(float scale) {
		super.setScale(scale);
	}
	
	protected void drawLabel(Canvas canvas) {
		// Draw a translucent background for this measure
		if (highlighted) {
			Paint bgPaint = new Paint();
			bgPaint.setStyle(Style.FILL);
			bgPaint.setColor(0x7000ff00);
			canvas.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bgPaint);
		}
		
		float width = image.getWidth();
		float height = image.getHeight(); 
    	
    	// Scaling by scaleRatio over the bitmap size yields a marker of scaleRatio by scaleRatio
    	// pixels; for example, a 64×32 bitmap with scaleRatio 32 gives factors 0.5 and 1.0. The
    	// text then starts scaleRatio to the right of the marker.
    	Matrix matrix = new Matrix();
    	matrix.setScale(MeasureItem.scaleRatio / width, MeasureItem.scaleRatio / height);
    	Bitmap markerImage = Bitmap.createBitmap(image, 0, 0, (int)width, (int)height, matrix, true);
    	canvas.drawBitmap(markerImage, this.bounds.x, this.bounds.y, null);
		
    	Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2);
		paint.setTextSize(textSize);
		
		float ang = computeAngle();
		// Keeps one decimal place, so a right angle prints as 90.0 followed by the degree sign.
		DecimalFormat df = new DecimalFormat("##0.0");
		String phi = df.format(ang);
		String length = MeasureItem.context.getString(R.string.human_angle) + ": " + phi + "\u00B0";
		canvas.drawText(length, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + lineSpacing, paint);
	}

	/**
	 * Each tap lands in the first empty slot. Once all three slots are full, the call returns
	 * without changing anything or clearing the selection.
	 */
	@Override
	public void addPoint(Vector2 pos) {
		MeasurePoint p = null;
		
		if (pointA == null) {
			p = new MeasurePoint(pos.x, pos.y, image);
			pointA = p;
		} else if (pointB == null) {
			p = new MeasurePoint(pos.x, pos.y, image);
			pointB = p;
		} else if (pointC == null) {
			p = new MeasurePoint(pos.x, pos.y, image);
			pointC = p;
		} else {
			return;
		}
		
		p.image = image;
		p.scaledImage = scaledImage;
		selected = null;
	}
	
	@Override
	public void reset() {
		selected = null;
		highlighted = false;
	}

	@Override
	public MeasurePoint getSelected() {
		return selected;
	}
	
	@Override
	public int getMaxPoints() {
		return super.getMaxPoints();
	}
	
	@Override
	public boolean isComplete() {
		return pointA != null && pointB != null && pointC!= null;
	}

	@Override
	public boolean isSelectable() {
		return super.isSelectable();
	}

	/**
	 * Returns 0 until all three points exist. Here a is the side opposite A, b is |AB| and c is
	 * |AC|, so acos of the law-of-cosines ratio gives the angle at A. Example: A(0,0), B(10,0),
	 * C(0,10) give b = c = 10 and a = √200, so the cosine is (100 + 100 − 200)/200 = 0, which is
	 * 90°.
	 */
	protected Float computeAngle() {
		if (pointA == null | pointB == null | pointC == null) {
			return 0.0f;
		}
		
		// law of cosines
		
		float a = (float) Math.sqrt(Math.pow(pointB.x - pointC.x, 2) + Math.pow(pointB.y - pointC.y, 2));
		float b = (float) Math.sqrt(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2));
		float c = (float) Math.sqrt(Math.pow(pointA.x - pointC.x, 2) + Math.pow(pointA.y - pointC.y, 2));
		
		double cosine = (float) ((Math.pow(b, 2) + Math.pow(c, 2) - Math.pow(a, 2)) / (2 * b * c));
		double angle = 180 * Math.acos(cosine) / Math.PI;
		
		return (float) angle;
	}
}
