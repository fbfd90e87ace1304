/*
 * Renders a dotted grid into an ARGB bitmap and wraps it as a Drawable. createBackground stores
 * the size and colors and derives the cell size from the width. drawGrid then paints the bitmap
 * and keeps the result in background for createBackground to return.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GridBackground {
	private Drawable background;
	private int width;
	private int height;

	private int bgColor = Color.BLACK;
	private int lineColor = Color.rgb(111, 110, 110);
	private float cellSize = 5.245f;

	public Drawable createBackground(int w, int h, int backgroundColor, int gridColor) {
		// A non-positive width replaces both dimensions with 768 by 869, whatever height was
		// passed.
		if (w <= 0) {
			w = 768;
			h = 869;
		}

		width = w;
		height = h;

		bgColor = backgroundColor;
		lineColor = gridColor;
		float density = 1.3f;
		// Cell size scales with width only. For w = 768, 2.8000002 × 768 × 1.3 / 512.5 ≈ 5.455 px,
		// which gives 160 rows over 869 px and 141 columns.
		cellSize = 2.8000002f * w * density / 512.5f;

		drawGrid();

		return background;
	}

	public void drawGrid() {

		int color3 = bgColor; // 背景颜色
		int color2 = lineColor; // 虚线颜色

		// create Bitmap;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas =  new Canvas(bitmap);
		canvas.drawColor(color3);

		Paint paint =  new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(color2);

		// horizontal line every 5 cells, vertical lines from the top row, dots elsewhere
		for (int y = 0; y < height / cellSize; y++) {
			float fy = y * cellSize;

			int m = y % 5;

			if (m == 0)
				canvas.drawLine(0, fy, width, fy, paint);

			for (int x = 0; x < width / cellSize; x++) {
				float fx = x * cellSize;

				int n = x % 5;

				// Vertical lines are drawn only during the first row, each spanning the full
				// height. Dots fill only cells that lie on neither a line row nor a line column.
				if (n == 0 && y == 0)
					canvas.drawLine(fx, fy, fx, height, paint);
				else if (n != 0 && m != 0) {
					canvas.drawPoint(fx, fy, paint);
				}
			}
		}
		
		canvas.save();
		canvas.restore();
		
        background =  new BitmapDrawable(bitmap);
	}
}
