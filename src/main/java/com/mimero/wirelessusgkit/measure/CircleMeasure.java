/*
 * Fits an ellipse to three tapped points and labels its area and circumference. pointA and pointB
 * span one axis, and pointC's distance from the line through them sets the other semi-axis. draw
 * rebuilds the ellipse path each time and then moves pointC onto the ellipse, at the position
 * buildCirclePath stores in the shared center field. Because of that snap, computeArea and
 * computeCircumference, called from the label, can read pointC's distance to the midpoint as the
 * second semi-axis. Points are added in A, B, C order, and no ellipse is drawn until all three
 * exist.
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
 * Ellipse measure. The first two points span one axis, the third point sets the other semi-axis.
 * Shows area and circumference labels.
 *
 */
public class CircleMeasure extends MeasureLine {
	protected MeasurePoint pointA = null;
	protected MeasurePoint pointB = null;
	protected MeasurePoint pointC = null;
	protected MeasurePoint selected = null;
	protected float scale = 0;
	
	/**
	 * Traces the ellipse x = a·cos t·cos φ − b·sin t·sin φ + cx, y = a·cos t·sin φ + b·sin t·cos φ
	 * + cy in about 200 line segments, with φ being the slope angle of A–B.
	 */
	private Path buildCirclePath(Vector2 pointA, Vector2 pointB, Vector2 pointC) {
		Path path = new Path();
		
		// Semi-axis a is half the distance of the two markers, rotated by phi
		float a = (float)Math.sqrt((pointB.x - pointA.x) * (pointB.x - pointA.x) + (pointB.y - pointA.y) * (pointB.y - pointA.y)) / 2;
        // When A and B differ only in y, the float division gives an infinite slope, which atan
        // maps to ±π/2.
        float phiRadians = (float) Math.atan((pointB.y - pointA.y) / (pointB.x - pointA.x));
        
	    // The midpoint of the two markers:
	    double centerX = (pointA.x + pointB.x) / 2;
	    double centerY = (pointA.y + pointB.y) / 2;
	    
	    // Semi-axis b is the distance of the third point from the line through the markers
	    float b = 0;
	    
	    // The vertical case needs its own branch because the slope form below has no finite m. In
	    // that case b is just the horizontal gap from C to the axis.
	    if (pointB.x - pointA.x == 0) {
	    	b = (float) Math.abs(pointC.x - pointA.x);
	    } else {
	    	// With the axis written as y = m·x + n, b is the point-to-line distance |m·Cx − Cy +
	    	// n| / √(m² + 1). Example: A(0,0), B(100,0), C(50,30) give m = 0 and n = 0, so b = 30,
	    	// with a = 50.
	    	float m = (pointB.y - pointA.y) / (pointB.x - pointA.x);
	    	float n = pointA.y * pointB.x - pointB.y * pointA.x;
	    	n = n / (pointB.x - pointA.x);
	        b = (float) Math.abs((m * pointC.x - pointC.y + n) / Math.sqrt(m * m + 1));
	    }
	    
	    // The ellipse point at t = -PI/2, where the third marker is drawn
	    center = new Vector2();
	    // Since cos(−π/2) = 0 and sin(−π/2) = −1, this point is the midpoint shifted by b·(sin φ,
	    // −cos φ). In the example above it is (50, −30), and draw moves pointC there.
	    center.x = (float)(Math.cos(-Math.PI / 2) * a * Math.cos(phiRadians) - Math.sin(-Math.PI / 2) * b * Math.sin(phiRadians) + centerX);
	    center.y = (float)(Math.cos(-Math.PI / 2) * a * Math.sin(phiRadians) + Math.sin(-Math.PI / 2) * b * Math.cos(phiRadians) + centerY);
	    
	    Vector2 start;
	    
	    // atan returns an angle with a positive cosine, so the t = 0 point is the axis end with
	    // the larger x. Starting at that marker lets the first segment begin without a stray line.
	    if (pointB.x - pointA.x >= 0) {
	    	start = pointB;
	    } else {
	    	start = pointA;
	    }
	    
	    path.moveTo(start.x, start.y);
	    
	    // Steps of π/100 stop just short of 2π, and close() then joins the last point back to the
	    // start.
	    for (float t = 0; t < Math.PI * 2; t += Math.PI / 100) {
		    float x = (float)(a * Math.cos(t) * Math.cos(phiRadians) - b * Math.sin(t) * Math.sin(phiRadians) + centerX);
		    float y = (float)(a * Math.cos(t) * Math.sin(phiRadians) + b * Math.sin(t) * Math.cos(phiRadians) + centerY);
		    
	        path.lineTo(x, y);
	    }
		
	    path.close();
	    
	    return path;
	}
	
	/**
	 * buildCirclePath writes this field and draw reads it. It holds the snapped position for
	 * pointC, not the midpoint of the ellipse.
	 */
	Vector2 center;
	
	/**
	 * Points are tried from C back to A, and the label box is tried last. A full miss clears both
	 * the selection and the highlight.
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
		// The ellipse needs all three points. Before that, only the placed markers and the label
		// are drawn.
		if (pointA != null && pointB != null && pointC != null) {
			Paint linePaint = new Paint();
			linePaint.setStrokeWidth(2);
			linePaint.setColor(0xffffffff);
			linePaint.setStyle(Style.STROKE);
			linePaint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));
			
			Path circlePath = buildCirclePath(new Vector2(pointA.x, pointA.y), new Vector2(pointB.x, pointB.y), new Vector2(pointC.x, pointC.y));
			canvas.drawPath(circlePath, linePaint);
		}
		
		if (pointA != null) {
			pointA.draw(canvas, pointA == selected);
		}
		if (pointB != null) {
			pointB.draw(canvas, pointB == selected);
		}
		if (pointC != null) {
			// Reaching this line means pointC exists. Since addPoint fills A and B first, the
			// ellipse branch above has just run and set center.
			pointC.x = center.x;
			pointC.y = center.y;
			pointC.draw(canvas, pointC == selected);
		}
		
		drawLabels(canvas);
	}
	
	protected void drawLabels(Canvas canvas) {
		
		// Draw a translucent background for this measure
		if (highlighted) {
			Paint bgPaint = new Paint();
			bgPaint.setStyle(Style.FILL);
			bgPaint.setColor(0x7000ff00);
			canvas.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bgPaint);
		}
		
		float width = image.getWidth();
		float height = image.getHeight(); 
    	
    	// Produces a scaleRatio-square marker with a new bitmap each draw. The text rows start
    	// scaleRatio to its right.
    	Matrix matrix = new Matrix();
    	matrix.setScale(MeasureItem.scaleRatio / width, MeasureItem.scaleRatio / height);
    	Bitmap markerImage = Bitmap.createBitmap(image, 0, 0, (int)width, (int)height, matrix, true);
    	canvas.drawBitmap(markerImage, this.bounds.x, this.bounds.y, null);
		
    	Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2);
		paint.setTextSize(textSize);
		
		// The area is labelled in cm² and the circumference in mm. Both are already scaled by span
		// inside the compute methods and are shown with two decimals.
		float area = computeArea();
		float circumference = computeCircumference();
		DecimalFormat df = new DecimalFormat("##0.00");
		String areaText = df.format(area);
		String circText = df.format(circumference);
		
		String areaLabel = MeasureItem.context.getString(R.string.human_area1) + ": " + areaText + "cm\u00B2";
		canvas.drawText(areaLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + lineSpacing, paint);
		
		String circLabel = MeasureItem.context.getString(R.string.human_circumference) + ": " + circText + "mm";
		canvas.drawText(circLabel, this.bounds.x + MeasureItem.scaleRatio, this.bounds.y + 2 * lineSpacing, paint);
	}

	/**
	 * Each tap fills the first empty slot. Taps after the third return without changing anything.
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
	public boolean isComplete() {
		return pointA != null && pointB != null && pointC!= null;
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}

	/**
	 * Area π·a·b in cm², where distance from C to the midpoint equals b once C has been snapped.
	 * span is applied squared, and /100 converts mm² to cm². Example a = 50, b = 30 px,
	 * span 0.2: π·1500·0.04/100 ≈ 1.885 cm².
	 */
	protected float computeArea() {
		if (pointA == null || pointB == null || pointC == null) {
			return 0.0f;
		}
		
		DecimalFormat df = new DecimalFormat("##0.00");
		
		float centerX = (pointA.x + pointB.x) / 2;
		float centerY = (pointA.y + pointB.y) / 2;
		// radius is the first semi-axis, half the A–B span. distance is the second semi-axis once
		// pointC has been snapped.
		float radius = (float) Math.sqrt((pointA.x - pointB.x) * (pointA.x - pointB.x) + (pointA.y - pointB.y) * (pointA.y - pointB.y)) / 2;
		float distance = (float) Math.sqrt((pointC.x - centerX) * (pointC.x - centerX) + (pointC.y - centerY) * (pointC.y - centerY));
		
		double areaCm = distance * Math.PI * radius * span * span / 100;
		
		return (float) areaCm;
	}
	
	/**
	 * Returns 0 until three points exist. Otherwise it takes 2π times the shorter of radius a and
	 * distance d, adds four times their difference, and scales the total by span. Example: a = 50
	 * and d = 30 px give 2π·30 + 4·20 ≈ 268.5 px, which at span 0.2 is about 53.7 mm; when a
	 * equals d, the result is exactly 2πa.
	 */
	protected float computeCircumference() {
		if (pointA == null || pointB == null || pointC == null) {
			return 0.0f;
		}
		
		DecimalFormat df = new DecimalFormat("##0.00");
		
		float centerX = (pointA.x + pointB.x) / 2;
		float centerY = (pointA.y + pointB.y) / 2;
		float radius = (float) Math.sqrt((pointA.x - pointB.x) * (pointA.x - pointB.x) + (pointA.y - pointB.y) * (pointA.y - pointB.y)) / 2;
		float distance = (float) Math.sqrt((pointC.x - centerX) * (pointC.x - centerX) + (pointC.y - centerY) * (pointC.y - centerY));
		
		double minorLength = distance < radius ? distance : radius;
		double majorLength = Math.abs(radius - distance);
		double circumference = 2 * Math.PI * minorLength + 4 * majorLength;
		
		return (float) (circumference * span);
	}
}
