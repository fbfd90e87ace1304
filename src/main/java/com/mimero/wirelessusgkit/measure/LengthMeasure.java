/*
 * Holds a two-point distance measurement. addPoint places the start and then the end, and hitTest
 * picks an end point or the label. draw renders a dashed line between the points, then the points,
 * then the label. computeLength multiplies the point distance by span and returns zero until both
 * points exist. drawLabel is the hook subclasses override to show derived values, and draw reaches
 * their version through normal dispatch. selectedPoint is shared state: hitTest sets it, draw
 * marks that point as active, and addPoint and reset clear it.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.mimero.imaging.ImageRenderer.Vector2;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;

public class LengthMeasure extends MeasureLine {
	
	/**
	 * Null until addPoint places them; a measurement is complete only when both are set.
	 */
	protected MeasurePoint startPoint = null;
	protected MeasurePoint endPoint = null;
	
	protected MeasurePoint selectedPoint = null;
	
	/**
	 * Tests the end point before the start, so where both overlap the end point is selected; a
	 * point hit leaves highlighted unchanged.
	 */
	@Override
	public MeasureItem hitTest(Vector2 p) {
		
		// the selected point takes the hit result of each tested end, even when it is null
		if ((this.endPoint!=null) && ((this.selectedPoint=this.endPoint.hitTest(p))!=null)) {
			return this;
		}
		
		if ((this.startPoint!=null) && ((this.selectedPoint=this.startPoint.hitTest(p))!=null)) {
			return this;
		}
		
		// A label hit highlights the whole measurement; a miss clears both the highlight and any
		// selected point and returns null.
		if (super.hitLabel(p)) {
			this.highlighted = true;
			return this;
		}
		else {
			this.highlighted = false;
			this.selectedPoint = null;
		}
		
		this.highlighted = false;
		return null;
	}
	
	@Override
	public void setImages(Bitmap image, Bitmap mapping) {
		// Points created before this call would otherwise keep the previous image.
		super.setImages(image, mapping);
		
		// Points hold their own image reference, so they are pointed at this.image after
		// super.setImages has run.
		if (this.startPoint != null)
			this.startPoint.image = this.image;
		
		if (this.endPoint != null)
			this.endPoint.image = this.image;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		if ((this.startPoint != null) && (this.endPoint != null)) {
			Paint linePaint = new Paint();
			linePaint.setStrokeWidth(2.0f);
			linePaint.setColor(Color.WHITE);
			linePaint.setStyle(Style.STROKE);
			// Dash pattern of 10 px drawn and 10 px skipped, starting at phase 1.
			DashPathEffect effect = new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1);
			linePaint.setPathEffect(effect);
			
			Path mPath = new Path();
			mPath.moveTo(this.startPoint.x, this.startPoint.y);
			mPath.lineTo(this.endPoint.x, this.endPoint.y);
			
			canvas.drawPath(mPath, linePaint);
			mPath.close();
		}
		
		// Points are drawn after the line so they sit on top; the one equal to selectedPoint is
		// drawn in its selected state.
		if (this.startPoint!=null)
			this.startPoint.draw(canvas, this.startPoint==this.selectedPoint);
		
		if (this.endPoint!=null)
			this.endPoint.draw(canvas, this.endPoint==this.selectedPoint);
		
		// Runs the subclass version where one exists, such as the age lines of FlMeasure.
		drawLabel(canvas);
	}
	

	public void drawLabel(Canvas canvas) {
		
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
		
		// Two decimals here, where the shown subclasses use one.
		DecimalFormat df = new DecimalFormat("##0.00");
		String lengthLabel = MeasureItem.context.getString(R.string.human_length)+": " + df.format(this.computeLength()) + "mm";
		canvas.drawText(lengthLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + LengthMeasure.lineSpacing, paint);
	}
	
	@Override
	public void addPoint(Vector2 p) {
		
		MeasurePoint point = null;
		
		// First call places the start and the second the end; once both exist further calls return
		// early, so a measurement holds at most two points.
		if (this.startPoint == null) {
			point = new MeasurePoint(p.x, p.y, image);
			this.startPoint = point;
		}
		else {
			if (this.endPoint!=null)
				return;
			
			point = new MeasurePoint(p.x, p.y, image);
			this.endPoint = point;
		}
		
		// Copies the current image and point type onto the new point and clears the selection, so
		// no point is drawn as active.
		point.image = this.image;
		point.type = this.pointType;
		this.selectedPoint = null;
	}
	
	@Override
	public void reset() {
		// Clears only selection and highlight; the points stay, so the measured length is kept.
		this.selectedPoint = null;
		this.highlighted = false;
	}
	
	@Override
	public MeasurePoint getSelected() {
		return this.selectedPoint;
	}
	
	@Override
	public boolean isComplete() {
		return (this.startPoint != null) && (this.endPoint != null);
	}
	
	@Override
	public boolean isSelectable() {
		// MeasureGroup.findHoveredChild picks only selectable children, so it never returns a
		// length measure.
		return false;
	}
	
	protected float computeLength() {
		// Zero until both points are placed, so labels show a zero length for a half-built
		// measurement.
		if ((this.startPoint==null) || (this.endPoint==null))
			return 0.0f;
		
		float dx = this.startPoint.x - this.endPoint.x;
		float dy = this.startPoint.y - this.endPoint.y;
		
		// Euclidean distance in canvas units times span: points (0,0) and (30,40) give 50, and a
		// span of 0.2 turns that into 10 mm.
		float len = (float)Math.sqrt((dx*dx + dy*dy));
		return len*this.span;
	}
	
}
