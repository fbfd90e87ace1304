/*
 * Holds the layout and scale settings for an ECG background: gain, paper speed, lead labels, a
 * background rectangle, edge coordinates and the big-cell size in pixels. IReportDraw turns gain,
 * speed and cell size into pixel scales, and ReportDrawImpl reads the rectangle, labels and cell
 * size while drawing.
 */
package ixdenia.com.ecg.wave.analysis.wave;

import android.graphics.RectF;

import java.util.List;

public class BackgroundBodyInfo {
	private float gain;// 增益
	private float speed;// 走纸
	private List<String> leadLabels;// 导联名称
	/**
	 * Gives the horizontal span of the grid and the outer frame that ReportDrawImpl draws.
	 */
	private RectF mBGRect;

	public float getBottom() {
		return bottom;
	}

	public float getCellDis() {
		return cellDis;
	}

	public float getGain() {
		return gain;
	}

	public String getGainToS() {
		String gainStr;
		// The gain matches a preset when it is within 0.05 of it, and any other value falls back
		// to the 10 mm/mV text. For example, 7.0 gives "10 mm/mV".
		if (Math.abs(gain - 2.5) < 0.05) {
			gainStr = "2.5 mm/mV";
		} else if (Math.abs(gain - 5) < 0.05) {
			gainStr = "5 mm/mV";
		} else if (Math.abs(gain - 10) < 0.05) {
			gainStr = "10 mm/mV";
		} else if (Math.abs(gain - 20) < 0.05) {
			gainStr = "20 mm/mV";
		} else {
			gainStr = "10 mm/mV";
		}
		return gainStr;
	}

	public float getHeight() {
		// The absolute difference gives a positive height whichever of top and bottom is larger.
		return Math.abs(this.top - this.bottom);
	}

	public List<String> getLeadLabels() {
		return leadLabels;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getSpeed() {
		return speed;
	}

	public String getSpeedToS() {
		String speedStr;
		// Uses the same 0.05 tolerance as the gain text, with no unit suffix and "25" as the
		// fallback, so 30 shows as "25".
		if (Math.abs(speed - 5) < 0.05) {
			speedStr = "5";
		} else if (Math.abs(speed - 12.5) < 0.05) {
			speedStr = "12.5";
		} else if (Math.abs(speed - 25) < 0.05) {
			speedStr = "25";
		} else if (Math.abs(speed - 50) < 0.05) {
			speedStr = "50";
		} else {
			speedStr = "25";
		}
		return speedStr;
	}

	public float getTop() {
		return top;
	}

	public RectF getmBGRect() {
		return mBGRect;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setCellDis(float cellDis) {
		this.cellDis = cellDis;
	}

	/**
	 * Pixel size of one big grid cell; the drawing code divides it by 5 to get a small cell.
	 */
	private float cellDis;

	/**
	 * 增益
	 *
	 * @param gain
	 */
	public void setGain(float gain) {
		this.gain = gain;
	}

	public void setLeadLabels(List<String> lableList) {
		this.leadLabels = lableList;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setRight(float right) {
		this.right = right;
	}

	/**
	 * 走纸速度
	 *
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	private float left;
	private float top;
	private float right;
	private float bottom;

	public void setTop(float top) {
		this.top = top;
	}

	public void setmBGRect(RectF mBGRect) {
		this.mBGRect = mBGRect;
	}

}
