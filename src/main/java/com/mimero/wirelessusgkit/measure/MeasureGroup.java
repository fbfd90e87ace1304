/*
 * Keeps an ordered list of measurement lines and forwards hit tests, drawing, reset and
 * completeness checks to them. Each added child gets an id from a pool of four, 0 to 3; ids are
 * handed out from a stack and returned when a child is removed or the group is cleared. Drawing
 * stacks the children in a column from one static defaultBounds shared by every group.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Canvas;

import com.mimero.imaging.ImageRenderer.Vector2;

import java.util.ArrayList;

public class MeasureGroup extends MeasureLine {
	
	/**
	 * Static, so setDefaultBounds changes the layout of every group at its next draw.
	 */
	protected static MeasureLine.Bounds defaultBounds = new MeasureLine.Bounds(0, 0, 0, 0);
	
	protected ArrayList<MeasureLine> children;
	
	/**
	 * Stack of unused ids: the first freeCount entries are free, and the top is
	 * freeIds[freeCount-1].
	 */
	protected int[] freeIds = {0,1,2,3};
	protected int freeCount = 4;
	
	public static void setDefaultBounds(MeasureLine.Bounds defaultBounds_) {
		defaultBounds = defaultBounds_;
	}
	
	@Override
	public MeasureItem hitTest(Vector2 p) {
		
		MeasureLine item = null;
		
		if (this.children!=null) {
			for (int i=0; i<this.children.size(); i++) {
				// The first child returning a hit wins, so earlier children take priority where
				// they overlap.
				item = (MeasureLine) this.children.get(i).hitTest(p);
				if (item!=null)
					return item;
			}
		}
		
		return item;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		if (children==null)
			return;
		
		Bounds bounds = defaultBounds;
		float height = bounds.height;
		for (int i=0; i<this.children.size(); i++) {
			MeasureLine child = this.children.get(i);
			// Each child is placed one box height below the previous: with a height of 60 the
			// offsets are 0, 60 and 120; the bounds are set before the child draws.
			child.setBounds(bounds.offset(0, height*i));
			child.draw(canvas);
		}
		
	}
	
	public void addChild(MeasureLine newChild) {
		// The list is created even when the argument is null.
		if (this.children==null)
			this.children = new ArrayList<MeasureLine>();
		
		if (newChild==null)
			return;
		
		// When all four ids are taken, acquireId returns -1 and the child is still added with that
		// id.
		newChild.setId(this.acquireId());
		this.children.add(newChild);
	}
	
	public void removeChild(MeasureLine oldChild) {
		
		if (oldChild==null)
			return;
		
		if (this.children==null)
			return;
		
		for (int i=0; i<this.children.size(); i++) {
			MeasureLine item = this.children.get(i);
			// Matched by identity rather than equals; only the first match is removed, and its id
			// goes back to the pool.
			if (item==oldChild) {
				
				this.releaseId(oldChild.getId());
				this.children.remove(i);
				break;
			}
		}
	}
	
	@Override
	public void reset() {
		if (children!=null) {
			for (int i=0; i<children.size(); i++) {
				children.get(i).reset();
			}
		}
	}
	
	public void releaseId(int id) {
		// Out-of-range ids, such as -1, and ids already free are ignored, so the pool holds
		// distinct values from 0 to 3 and freeCount stays within the array's four slots.
		if ((id < 0) || (id > 3))
			return;
		
		if (this.freeCount > 0) {
			for (int i=0; i<this.freeCount; i++) {
				if (id == this.freeIds[i])
					return;
			}
		}
		
		this.freeIds[this.freeCount] = id;
		this.freeCount++;
	}

	@Override
	public boolean isComplete() {
		// A group with no list or no children counts as complete.
		if (this.children!=null) {
			for (int i=0; i<this.children.size(); i++) {
				if (!this.children.get(i).isComplete())
					return false;
			}
		}
		return true;
	}
	
	public int acquireId() {
		
		// Pops from the top: on a fresh pool successive calls return 3, 2, 1, 0 and then -1.
		if (this.freeCount <= 0)
			return -1;
		
		this.freeCount--;
		return this.freeIds[this.freeCount];
		
	}
	
	public void clear() {
		if (this.children!=null) {
			this.children.clear();
			// The pool returns to all four ids together with emptying the list, so ids held by
			// removed children become reusable.
			this.freeIds = new int[] {0,1,2,3};
			this.freeCount = 4;
		}
	}
	
	public int childCount() {
		if (this.children!=null)
			return this.children.size();
		return 0;
	}
	
	/**
	 * Returns the last selectable child in list order, or null when none is selectable.
	 */
	public MeasureLine findHoveredChild() {
		
		MeasureLine hovered = null;
		
		if (this.children!=null) {
			for (int i=0; i<this.children.size(); i++) {
				MeasureLine element = this.children.get(i);
				if (element.isSelectable()) {
					hovered = element;
				}				
			}
		}
		
		return hovered;
	}
}
