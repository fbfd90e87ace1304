package com.mimero.wirelessusgkit.measure;

import android.graphics.Canvas;

import com.mimero.imaging.ImageRenderer.Vector2;

import java.util.ArrayList;

/**
 * The measurements and annotations of one image. Measurements (type 1) also sit in a group that
 * stacks their result labels; at most one freehand area is kept (hasArea).
 */
public class MeasureManager2 {

	public boolean hasArea = false;

	protected ArrayList<MeasureItem> items = new ArrayList<MeasureItem>();
	protected MeasureGroup lines = new MeasureGroup();

	public void add(MeasureItem item) {
		if (item == null)
			return;
		items.add(item);
		if (item.getType() == 1) {
			MeasureLine line = (MeasureLine) item;
			lines.addChild(line);
			if (line.isFreehand())
				hasArea = true;
		}
	}

	public void remove(MeasureItem item) {
		if (item == null || !items.remove(item))
			return;
		if (item.getType() == 1) {
			lines.removeChild((MeasureLine) item);
			if (((MeasureLine) item).isFreehand())
				hasArea = false;
		}
	}

	public void clear() {
		items.clear();
		lines.clear();
		hasArea = false;
	}

	/** Drops every selection and highlight; nothing is removed. */
	public void clearSelection() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).reset();
		}
	}

	public int countOfType(int type) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getType() == type)
				count++;
		}
		return count;
	}

	/** The item added last wins where several are hit. */
	public MeasureItem findItemAt(Vector2 p) {
		for (int i = items.size() - 1; i >= 0; i--) {
			MeasureItem hit = items.get(i).hitTest(p);
			if (hit != null)
				return hit;
		}
		return null;
	}

	public MeasureItem getLast() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	public MeasureLine getAreaMeasure() {
		for (int i = 0; i < items.size(); i++) {
			MeasureItem item = items.get(i);
			if (item.getType() == 1 && ((MeasureLine) item).isFreehand())
				return (MeasureLine) item;
		}
		return null;
	}

	/** Measurements are drawn through the group, which places their labels; then annotations. */
	public void draw(Canvas canvas) {
		lines.draw(canvas);
		for (int i = 0; i < items.size(); i++) {
			MeasureItem item = items.get(i);
			if (item.getType() != 1)
				item.draw(canvas);
		}
	}
}
