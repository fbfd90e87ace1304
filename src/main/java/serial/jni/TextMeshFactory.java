/*
 * Renders short text strings into small Android bitmaps and holds a set of precomputed quad vertex
 * arrays laid out on fixed vertical grids, plus a few static display settings. The shared boolean
 * array flags connects the pieces: toggleFlag flips an entry, and createTextBitmap,
 * createWideTextBitmap and createLargeTextBitmap read the entry at the given index to choose
 * between light blue and green text. setOutline and setSizeStep map small integer codes to preset
 * float values that the matching getters return, and markReady and isReady form a one-way latch.
 * toFloatBuffer turns any of the float arrays into a native-ordered direct buffer. All state is
 * static, so every caller in the process sees the same settings.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Static holder only; every member is static, so no instance state exists and callers use the
 * class name directly.
 */
public class TextMeshFactory
{
	/**
	 * Latch set by markReady; no method in this class sets it back to false.
	 */
	private static boolean ready = false;
	/**
	 * Set in the static block to outlineBase and changed only by setOutline, so it always holds
	 * one of outlineBase, outlineDouble, outlineQuad or outlineHalf.
	 */
	private static float outlineWidth;
	/**
	 * Paired with outlineWidth by setOutline; the two are equal except in cases 5 and 6, where the
	 * offset is half the width.
	 */
	private static float outlineOffset;
	/**
	 * Stored and returned unchanged by setMode and getMode; nothing in this class interprets its
	 * value.
	 */
	private static int mode;
	/**
	 * Vertical step unit for the upperQuad and lowerQuad rows; each row sits a multiple of 2 *
	 * 0.325 = 0.65 from the next.
	 */
	private static float outlineScale = 0.325f; 
	private static int variant;
	/**
	 * Starts at 0.014, the same value setSizeStep picks for code 2, so an unset step behaves like
	 * code 2.
	 */
	private static float sizeStep = 0.014f;
	/**
	 * Five size presets used only by setSizeStep; relative to unitMedium they are 0.2, 0.4, 0.5, 1
	 * and 2 times as large.
	 */
	private static final float unitTiny = 0.0028000001f;
	private static final float unitSmall = 0.0056000003f;
	private static final float unitHalfSmall = 0.007f;
	private static final float unitMedium = 0.014f;
	private static final float unitLarge = 0.028f;
	/**
	 * Stored and returned unchanged by setSelection and getSelection.
	 */
	private static int selection;
	/**
	 * One entry per index accepted by the bitmap methods and toggleFlag, all false at start; an
	 * index outside 0 to 17 makes the array access throw ArrayIndexOutOfBoundsException.
	 */
	private static boolean[] flags = new boolean[18];
	
	/**
	 * Must stay declared above outlineBase: it is not final, so outlineBase is not a compile-time
	 * constant and is computed during class initialization in textual order, and moving this line
	 * below would make outlineBase and its multiples read 0.
	 */
	private static float baseUnit = 0.0005600001f;
	private static final float outlineBase = baseUnit;
	/**
	 * Derived presets for setOutline: double is 0.00112, quad is 0.00224 and half is 0.00028.
	 */
	private static final float outlineDouble = outlineBase * 2;
	private static final float outlineQuad = outlineBase * 4;
	private static final float outlineHalf = outlineBase * 0.5f;
	private static final float gridUnit = 0.014f;
	
	static {
		// Runs after the outline constants are initialized, so the default matches setOutline(1)
		// until setOutline is called.
		outlineWidth = outlineBase;
		outlineOffset = outlineBase;
	}
	
	// grid location vars
	private static float glyphHeight = 0.280f;
	/**
	 * Row pitch for the stepQuad rows is glyphHeight, used at odd multiples so adjacent rows are 2
	 * * 0.28 = 0.56 apart; glyphAdvance is each row's height and glyphInset shifts every row down.
	 */
	private static float glyphAdvance = 0.250f;		
	private static float glyphInset = 0.180f; 		
	private static float originY = -9.4f;       // X of the bars' right edge
	private static float cellWidth = 0.410f;        // Vertical step between bars
	/**
	 * Read once when cursorQuad is built; changing it later does not alter that array.
	 */
	private static float unitScale = 1.0f;
	private static float cellStride = 0.600f; // Bar height
	private static float originX = -10.4f;            // X of the bars' left edge
	/**
	 * Subtracted from every bar's lower y. Like the other grid values it must be declared above
	 * the quad arrays, because static fields initialize in textual order and a later declaration
	 * would be read as 0.
	 */
	private static float cellGap = 0.650f; 
	
	/**
	 * Draws text once in green, bold italic monospace at size 24 onto a new 48 by 48 ARGB_8888
	 * bitmap. A new bitmap and Paint are built on each call, and the caller owns the returned
	 * bitmap. Anything past the bitmap edge is clipped, so only a few characters fit.
	 */
	public static Bitmap createSmallTextBitmap(String text)
    {
        Bitmap atlasBitmap = Bitmap.createBitmap ( 48, 48, Bitmap.Config.ARGB_8888); 
		Canvas cv= new Canvas(atlasBitmap);
        cv.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        
        Typeface tf = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

        paint.setAntiAlias( true );

	    paint.setColor(Color.GREEN);
    
        paint.setTypeface(tf);

        paint.setTextSize(24);
        // The y argument of drawText is the baseline, so glyphs rise about 24 pixels above y 35
        // and descenders fall below it; x 2 leaves a small left margin.
        cv.drawText(text, 2, 35, paint);

        return atlasBitmap;
    }
	
	/**
	 * Same drawing steps at size 30 in plain bold on a 64 by 64 ARGB_4444 bitmap, but the colour
	 * comes from flags[index]: light blue when the flag is set, green otherwise. ARGB_4444 keeps 4
	 * bits per channel, so anti-aliased edges get only 16 alpha levels.
	 */
	public static Bitmap createTextBitmap(String text, int index)
    {
        Bitmap atlasBitmap = Bitmap.createBitmap ( 64, 64, Bitmap.Config.ARGB_4444); 
		Canvas cv= new Canvas(atlasBitmap);
        cv.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        
        Typeface tf = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD);

        paint.setAntiAlias( true );
		
	    // Reads the shared flag at call time only; toggling the flag later does not recolour a
	    // bitmap that has already been drawn, so the caller must redraw it.
	    paint.setColor( flags[index] ? Color.argb(255, 144, 206, 245 ) : Color.GREEN);

        paint.setTypeface(tf);

        paint.setTextSize(30);
        cv.drawText(text, 2, 35, paint);

        return atlasBitmap;
    }
	
	// Left column bars, x from originX to originY
	public static float[] bar1Quad = new float[] {
		originX, cellWidth * 11 - cellGap, 0.0f,
		originY, cellWidth * 11 - cellGap, 0.0f,
		originX, cellWidth * 11 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 11 - cellGap + cellStride, 0.0f
	};
	
	/**
	 * Each bar array holds four x, y, z vertices (12 floats, z always 0) ordered bottom-left,
	 * bottom-right, top-left, top-right, spanning x from originX to originY. Rows use odd
	 * multiples of cellWidth from 11 down to -11, so adjacent bars are 0.82 apart. For example
	 * bar1Quad runs from y 0.41 * 11 - 0.65 = 3.86 to 3.86 + 0.6 = 4.46, and bar7Quad from -1.06
	 * to -0.46.
	 */
	public static float[] bar2Quad = new float[] {
		originX, cellWidth * 9 - cellGap, 0.0f,
		originY, cellWidth * 9 - cellGap, 0.0f,
		originX, cellWidth * 9 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 9 - cellGap + cellStride, 0.0f
	};
	
	public static float[] bar3Quad = new float[] {
		originX, cellWidth * 7 - cellGap, 0.0f,
		originY, cellWidth * 7 - cellGap, 0.0f,
		originX, cellWidth * 7 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 7 - cellGap + cellStride, 0.0f
	};
	
	public static float[] bar4Quad = new float[] {
		originX, cellWidth * 5 - cellGap, 0.0f,
		originY, cellWidth * 5 - cellGap, 0.0f,
		originX, cellWidth * 5 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 5 - cellGap + cellStride, 0.0f
	};
	
	public static float[] bar5Quad = new float[] {
		originX, cellWidth * 3 - cellGap, 0.0f,
		originY, cellWidth * 3 - cellGap, 0.0f,
		originX, cellWidth * 3 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 3 - cellGap + cellStride, 0.0f
	};
	
	public static float[] bar6Quad = new float[] {
		originX, cellWidth * 1 - cellGap, 0.0f,
		originY, cellWidth * 1 - cellGap, 0.0f,
		originX, cellWidth * 1 - cellGap + cellStride, 0.0f,
		originY, cellWidth * 1 - cellGap + cellStride, 0.0f
	};
	
	public static float[] bar7Quad = new float[] {
		originX, (-1 * cellWidth - cellGap), 0.0f,
		originY, (-1 * cellWidth - cellGap), 0.0f,
		originX, (-1 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-1 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] bar8Quad = new float[] {
		originX, (-3 * cellWidth - cellGap), 0.0f,
		originY, (-3 * cellWidth - cellGap), 0.0f,
		originX, (-3 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-3 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] bar9Quad = new float[] {
		originX, (-5 * cellWidth - cellGap), 0.0f,
		originY, (-5 * cellWidth - cellGap), 0.0f,
		originX, (-5 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-5 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] bar10Quad = new float[] {
		originX, (-7 * cellWidth - cellGap), 0.0f,
		originY, (-7 * cellWidth - cellGap), 0.0f,
		originX, (-7 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-7 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] bar11Quad = new float[] {
		originX, (-9 * cellWidth - cellGap), 0.0f,
		originY, (-9 * cellWidth - cellGap), 0.0f,
		originX, (-9 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-9 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] bar12Quad = new float[] {
		originX, (-11 * cellWidth - cellGap), 0.0f,
		originY, (-11 * cellWidth - cellGap), 0.0f,
		originX, (-11 * cellWidth - cellGap + cellStride), 0.0f,
		originY, (-11 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	// Frame bars, x from -10.5
	public static float[] frameTopQuad = new float[] {
		-10.5f, cellWidth * 11 - cellGap, 0.0f,
		-9.4f,  cellWidth * 11 - cellGap, 0.0f,
		-10.5f, cellWidth * 11 - cellGap + cellStride, 0.0f,
		-9.4f,  cellWidth * 11 - cellGap + cellStride, 0.0f
	};
	
	/**
	 * Frame quads start at x -10.5, 0.1 further left than the bars. frameTopQuad ends at -9.4 and
	 * the others at -9.3. They share the y rows of bars 1, 3, 5, 7, 9 and 11, so they are spaced
	 * every fourth cellWidth, 1.64 apart.
	 */
	public static float[] frameSecondQuad = new float[] {
		-10.5f, cellWidth * 7 - cellGap, 0.0f,
		-9.3f,  cellWidth * 7 - cellGap, 0.0f,
		-10.5f, cellWidth * 7 - cellGap + cellStride, 0.0f,
		-9.3f,  cellWidth * 7 - cellGap + cellStride, 0.0f
	};
	
	public static float[] frameThirdQuad = new float[] {
		-10.5f, cellWidth * 3 - cellGap, 0.0f,
		-9.3f,  cellWidth * 3 - cellGap, 0.0f,
		-10.5f, cellWidth * 3 - cellGap + cellStride, 0.0f,
		-9.3f,  cellWidth * 3 - cellGap + cellStride, 0.0f
	};
	
	public static float[] frameFourthQuad = new float[] {
		-10.5f, (-1 * cellWidth - cellGap), 0.0f,
		-9.3f,  (-1 * cellWidth - cellGap), 0.0f,
		-10.5f, (-1 * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f,  (-1 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] frameFifthQuad = new float[] {
		-10.5f, (-5 * cellWidth - cellGap), 0.0f,
		-9.3f,  (-5 * cellWidth - cellGap), 0.0f,
		-10.5f, (-5 * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f,  (-5 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] frameSixthQuad = new float[] {
		-10.5f, (-9 * cellWidth - cellGap), 0.0f,
		-9.3f,  (-9 * cellWidth - cellGap), 0.0f,
		-10.5f, (-9 * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f,  (-9 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	// Right-column bars, x from 0.04 to 1.06
	public static float[] rightBar1Quad = new float[] {
		0.04f,  cellWidth * 11 - cellGap, 0.0f,
		1.06f,  cellWidth * 11 - cellGap, 0.0f,
		0.04f,  cellWidth * 11 - cellGap + cellStride, 0.0f,
		1.06f,  cellWidth * 11 - cellGap + cellStride, 0.0f
	};
	
	/**
	 * Right column quads use the same rows as the frame quads but span x 0.04 to 1.06, a width of
	 * 1.02.
	 */
	public static float[] rightBar2Quad = new float[] {
		0.04f,  cellWidth * 7 - cellGap, 0.0f,
		1.06f,  cellWidth * 7 - cellGap, 0.0f,
		0.04f,  cellWidth * 7 - cellGap + cellStride, 0.0f,
		1.06f,  cellWidth * 7 - cellGap + cellStride, 0.0f
	};
	
	public static float[] rightBar3Quad = new float[] {
		0.04f,  cellWidth * 3 - cellGap, 0.0f,
		1.06f,  cellWidth * 3 - cellGap, 0.0f,
		0.04f,  cellWidth * 3 - cellGap + cellStride, 0.0f,
		1.06f,  cellWidth * 3 - cellGap + cellStride, 0.0f
	};
	
	public static float[] rightBar4Quad = new float[] {
		0.04f,  (-1 * cellWidth - cellGap), 0.0f,
		1.06f,  (-1 * cellWidth - cellGap), 0.0f,
		0.04f,  (-1 * cellWidth - cellGap + cellStride), 0.0f,
		1.06f,  (-1 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] rightBar5Quad = new float[] {
		0.04f,  (-5 * cellWidth - cellGap), 0.0f,
		1.06f,  (-5 * cellWidth - cellGap), 0.0f,
		0.04f,  (-5 * cellWidth - cellGap + cellStride), 0.0f,
		1.06f,  (-5 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] rightBar6Quad = new float[] {
		0.04f,  (-9 * cellWidth - cellGap), 0.0f,
		1.06f,  (-9 * cellWidth - cellGap), 0.0f,
		0.04f,  (-9 * cellWidth - cellGap + cellStride), 0.0f,
		1.06f,  (-9 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	/**
	 * Holds exactly the same coordinates as frameTopQuad.
	 */
	public static float[] frameBottomQuad = new float[] {
		-10.5f, cellWidth * 11 - cellGap, 0.0f,
		-9.4f,  cellWidth * 11 - cellGap, 0.0f,
		-10.5f, cellWidth * 11 - cellGap + cellStride, 0.0f,
		-9.4f,  cellWidth * 11 - cellGap + cellStride, 0.0f
	};
	
	/**
	 * The side quads use fractional multiples 7.5, 4, 0.5, -3, -6.5 and finally -10 in sideQuadF,
	 * giving rows 3.5 cellWidth apart. For example sideQuadA starts at y 0.41 * 7.5 - 0.65 =
	 * 2.425.
	 */
	public static float[] sideQuadA = new float[] {
		-10.5f, cellWidth * 7.5f - cellGap, 0.0f,
		-9.3f,  cellWidth * 7.5f - cellGap, 0.0f,
		-10.5f, cellWidth * 7.5f - cellGap + cellStride, 0.0f,
		-9.3f,  cellWidth * 7.5f - cellGap + cellStride, 0.0f
	};
	
	public static float[] sideQuadB = new float[] {
		-10.5f, cellWidth * 4 - cellGap, 0.0f,
		-9.3f,  cellWidth * 4 - cellGap, 0.0f,
		-10.5f, cellWidth * 4 - cellGap + cellStride, 0.0f,
		-9.3f,  cellWidth * 4 - cellGap + cellStride, 0.0f
	};
	
	public static float[] sideQuadC = new float[] {
		-10.5f, cellWidth * 0.5f - cellGap, 0.0f,
		-9.3f,  cellWidth * 0.5f - cellGap, 0.0f,
		-10.5f, cellWidth * 0.5f - cellGap + cellStride, 0.0f,
		-9.3f,  cellWidth * 0.5f - cellGap + cellStride, 0.0f
	};
	
	public static float[] sideQuadD = new float[] {
		-10.5f, (-3 * cellWidth - cellGap), 0.0f,
		-9.3f,  (-3 * cellWidth - cellGap), 0.0f,
		-10.5f, (-3 * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f,  (-3 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	public static float[] sideQuadE = new float[] {
		-10.5f, (-6.5f * cellWidth - cellGap), 0.0f,
		-9.3f,  (-6.5f * cellWidth - cellGap), 0.0f,
		-10.5f, (-6.5f * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f,  (-6.5f * cellWidth - cellGap + cellStride), 0.0f
	};
	
	/**
	 * rightBar7Quad to rightBar12Quad mirror the side quad rows (11, 7.5, 4, 0.5, -3, -6.5) in the
	 * right column x range of 0.04 to 1.06.
	 */
	public static float[] rightBar7Quad = new float[] {
		0.04f, cellWidth * 11 - cellGap, 0.0f,
		1.06f, cellWidth * 11 - cellGap, 0.0f,
		0.04f, cellWidth * 11 - cellGap + cellStride, 0.0f,
		1.06f, cellWidth * 11 - cellGap + cellStride, 0.0f
	};

	public static float[] rightBar8Quad = new float[] {
		0.04f, cellWidth * 7.5f - cellGap, 0.0f,
		1.06f, cellWidth * 7.5f - cellGap, 0.0f,
		0.04f, cellWidth * 7.5f - cellGap + cellStride, 0.0f,
		1.06f, cellWidth * 7.5f - cellGap + cellStride, 0.0f
	};

	public static float[] rightBar9Quad = new float[] {
		0.04f, cellWidth * 4 - cellGap, 0.0f,
		1.06f, cellWidth * 4 - cellGap, 0.0f,
		0.04f, cellWidth * 4 - cellGap +  cellStride, 0.0f,
		1.06f, cellWidth * 4 - cellGap +  cellStride, 0.0f
	};

	public static float[] rightBar10Quad = new float[] {
		0.04f, (0.5f * cellWidth - cellGap), 0.0f,
		1.06f, (0.5f * cellWidth - cellGap), 0.0f,
		0.04f, (0.5f * cellWidth - cellGap +  cellStride), 0.0f,
		1.06f, (0.5f * cellWidth - cellGap +  cellStride), 0.0f
	};

	public static float[] rightBar11Quad = new float[] {
		0.04f, (-3 * cellWidth - cellGap), 0.0f,
		1.06f, (-3 * cellWidth - cellGap), 0.0f,
		0.04f, (-3 * cellWidth - cellGap +  cellStride), 0.0f,
		1.06f, (-3 * cellWidth - cellGap +  cellStride), 0.0f
	};

	public static float[] rightBar12Quad = new float[] {
		0.04f, (-6.5f * cellWidth - cellGap), 0.0f,
		1.06f, (-6.5f * cellWidth - cellGap), 0.0f,
		0.04f, (-6.5f * cellWidth - cellGap +  cellStride), 0.0f,
		1.06f, (-6.5f * cellWidth - cellGap +  cellStride), 0.0f
	};

	public static float[] sideQuadF = new float[] {
		-10.5f, (-10 * cellWidth - cellGap), 0.0f,
		-9.3f, (-10 * cellWidth - cellGap), 0.0f,
		-10.5f, (-10 * cellWidth - cellGap + cellStride), 0.0f,
		-9.3f, (-10 * cellWidth - cellGap + cellStride), 0.0f
	};
	
	// Four 2D points, the second point's v scaled by unitScale
	public static float[] cursorQuad = new float[] {
		0.0f, unitScale * 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};
	
		/**
		 * bodyQuadA to bodyQuadF repeat the coordinates of frameTopQuad through frameSixthQuad.
		 * Each is a separate array, so writing to one leaves the others unchanged.
		 */
		public static float[] bodyQuadA = new float[] {
			-10.5f, cellWidth * 11 - cellGap, 0.0f,
			-9.4f,  cellWidth * 11 - cellGap, 0.0f,
			-10.5f, cellWidth * 11 - cellGap + cellStride, 0.0f,
			-9.4f,  cellWidth * 11 - cellGap + cellStride, 0.0f
		};
		
		public static float[] bodyQuadB = new float[] {
			-10.5f, cellWidth * 7 - cellGap, 0.0f,
			-9.3f,  cellWidth * 7 - cellGap, 0.0f,
			-10.5f, cellWidth * 7 - cellGap + cellStride, 0.0f,
			-9.3f,  cellWidth * 7 - cellGap + cellStride, 0.0f
		};
		
		public static float[] bodyQuadC = new float[] {
			-10.5f, cellWidth * 3 - cellGap, 0.0f,
			-9.3f,  cellWidth * 3 - cellGap, 0.0f,
			-10.5f, cellWidth * 3 - cellGap + cellStride, 0.0f,
			-9.3f,  cellWidth * 3 - cellGap + cellStride, 0.0f
		};
		
		public static float[] bodyQuadD = new float[] {
			-10.5f, (-1 * cellWidth - cellGap), 0.0f,
			-9.3f,  (-1 * cellWidth - cellGap), 0.0f,
			-10.5f, (-1 * cellWidth - cellGap + cellStride), 0.0f,
			-9.3f,  (-1 * cellWidth - cellGap + cellStride), 0.0f
		};
		
		public static float[] bodyQuadE = new float[] {
			-10.5f, (-5 * cellWidth - cellGap), 0.0f,
			-9.3f,  (-5 * cellWidth - cellGap), 0.0f,
			-10.5f, (-5 * cellWidth - cellGap + cellStride), 0.0f,
			-9.3f,  (-5 * cellWidth - cellGap + cellStride), 0.0f
		};
		
		public static float[] bodyQuadF = new float[] {
			-10.5f, (-9 * cellWidth - cellGap), 0.0f,
			-9.3f,  (-9 * cellWidth - cellGap), 0.0f,
			-10.5f, (-9 * cellWidth - cellGap + cellStride), 0.0f,
			-9.3f,  (-9 * cellWidth - cellGap + cellStride), 0.0f
		};
		
		// Step quads: vertical grid from top to bottom, x from -10.5 to -9.5
		public static float[] stepQuad1 = new float[] {
			-10.5f, glyphHeight * 17 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 17 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 17 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 17 - glyphInset + glyphAdvance, 0.0f
		};
		
		/**
		 * Eighteen step rows at odd multiples of glyphHeight from 17 down to -17, each 0.25 high
		 * and spanning x -10.5 to -9.5. For example stepQuad1 runs from y 0.28 * 17 - 0.18 = 4.58
		 * to 4.83, and stepQuad18 from -4.94 to -4.69.
		 */
		public static float[] stepQuad2 = new float[] {
			-10.5f, glyphHeight * 15 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 15 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 15 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 15 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad3 = new float[] {
			-10.5f, glyphHeight * 13 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 13 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 13 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 13 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad4 = new float[] {
			-10.5f, glyphHeight * 11 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 11 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 11 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 11 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad5 = new float[] {
			-10.5f, glyphHeight * 9 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 9 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 9 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 9 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad6 = new float[] {
			-10.5f, glyphHeight * 7 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 7 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 7 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 7 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad7 = new float[] {
			-10.5f, glyphHeight * 5 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 5 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 5 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 5 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad8 = new float[] {
			-10.5f, glyphHeight * 3 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 3 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 3 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 3 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad9 = new float[] {
			-10.5f, glyphHeight * 1 - glyphInset, 0.0f,
			-9.5f, glyphHeight * 1 - glyphInset, 0.0f,
			-10.5f, glyphHeight * 1 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * 1 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad10 = new float[] {
			-10.5f, glyphHeight * -1 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -1 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -1 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -1 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad11 = new float[] {
			-10.5f, glyphHeight * -3 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -3 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -3 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -3 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad12 = new float[] {
			-10.5f, glyphHeight * -5 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -5 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -5 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -5 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad13 = new float[] {
			-10.5f, glyphHeight * -7 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -7 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -7 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -7 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad14 = new float[] {
			-10.5f, glyphHeight * -9 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -9 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -9 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -9 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad15 = new float[] {
			-10.5f, glyphHeight * -11 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -11 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -11 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -11 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad16 = new float[] {
			-10.5f, glyphHeight * -13 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -13 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -13 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -13 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad17 = new float[] {
			-10.5f, glyphHeight * -15 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -15 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -15 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -15 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] stepQuad18 = new float[] {
			-10.5f, glyphHeight * -17 - glyphInset, 0.0f,
			-9.5f, glyphHeight * -17 - glyphInset, 0.0f,
			-10.5f, glyphHeight * -17 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, glyphHeight * -17 - glyphInset + glyphAdvance, 0.0f
		};
		
		/**
		 * Larger than the bars: x runs from -10.4 to originY + 2 = -7.4, and y from 0.41 * 9 -
		 * 0.65 * 2 = 2.39 up to 2.39 + 0.6 + 2 = 4.99. It is 3 wide and 2.6 high, with the same
		 * vertex order as the other quads.
		 */
		public static float[] wedgeQuad = new float[] {
			originX, cellWidth * 9 - cellGap * 2.0f, 0.0f,
			originY + 2.0f, cellWidth * 9 - cellGap * 2.0f, 0.0f,
			originX, cellWidth * 9 - cellGap * 2.0f + cellStride + 2.0f, 0.0f,
			originY + 2.0f, cellWidth * 9 - cellGap * 2.0f + cellStride + 2.0f, 0.0f
		};
		
		// Outline quads, stepped by outlineScale, x from -10.5 to -9.5
		public static float[] upperQuad1 = new float[] {
			-10.5f, 14 * outlineScale - glyphInset, 0.0f,
			-9.5f, 14 * outlineScale - glyphInset, 0.0f,
			-10.5f, 14 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 14 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		/**
		 * Fifteen rows in all: eight upper rows at 14 down to 0 times outlineScale and seven lower
		 * rows at -2 down to -14, each 0.25 high. For example upperQuad1 starts at y 14 * 0.325 -
		 * 0.18 = 4.37.
		 */
		public static float[] upperQuad2 = new float[] {
			-10.5f, 12 * outlineScale - glyphInset, 0.0f,
			-9.5f, 12 * outlineScale - glyphInset, 0.0f,
			-10.5f, 12 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 12 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad3 = new float[] {
			-10.5f, 10 * outlineScale - glyphInset, 0.0f,
			-9.5f, 10 * outlineScale - glyphInset, 0.0f,
			-10.5f, 10 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 10 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad4 = new float[] {
			-10.5f, 8 * outlineScale - glyphInset, 0.0f,
			-9.5f, 8 * outlineScale - glyphInset, 0.0f,
			-10.5f, 8 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 8 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad5 = new float[] {
			-10.5f, 6 * outlineScale - glyphInset, 0.0f,
			-9.5f, 6 * outlineScale - glyphInset, 0.0f,
			-10.5f, 6 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 6 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad6 = new float[] {
			-10.5f, 4 * outlineScale - glyphInset, 0.0f,
			-9.5f, 4 * outlineScale - glyphInset, 0.0f,
			-10.5f, 4 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, 4 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad7 = new float[] {
			-10.5f, outlineScale * 2 - glyphInset, 0.0f,
			-9.5f, outlineScale * 2 - glyphInset, 0.0f,
			-10.5f, outlineScale * 2 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, outlineScale * 2 - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] upperQuad8 = new float[] {
			-10.5f, outlineScale * 0 - glyphInset, 0.0f,
			-9.5f, outlineScale * 0 - glyphInset, 0.0f,
			-10.5f, outlineScale * 0 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, outlineScale * 0 - glyphInset + glyphAdvance, 0.0f
		};
		
		/**
		 * Continues the same 0.65 spacing below zero. lowerQuad1 starts at -0.65 - 0.18 = -0.83,
		 * and lowerQuad7 at -4.55 - 0.18 = -4.73.
		 */
		public static float[] lowerQuad1 = new float[] {
			-10.5f, -2 * outlineScale - glyphInset, 0.0f,
			-9.5f, -2 * outlineScale - glyphInset, 0.0f,
			-10.5f, -2 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -2 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad2 = new float[] {
			-10.5f, -4 * outlineScale - glyphInset, 0.0f,
			-9.5f, -4 * outlineScale - glyphInset, 0.0f,
			-10.5f, -4 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -4 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad3 = new float[] {
			-10.5f, -6 * outlineScale - glyphInset, 0.0f,
			-9.5f, -6 * outlineScale - glyphInset, 0.0f,
			-10.5f, -6 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -6 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad4 = new float[] {
			-10.5f, -8 * outlineScale - glyphInset, 0.0f,
			-9.5f, -8 * outlineScale - glyphInset, 0.0f,
			-10.5f, -8 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -8 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad5 = new float[] {
			-10.5f, -10 * outlineScale - glyphInset, 0.0f,
			-9.5f, -10 * outlineScale - glyphInset, 0.0f,
			-10.5f, -10 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -10 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad6 = new float[] {
			-10.5f, -12 * outlineScale - glyphInset, 0.0f,
			-9.5f, -12 * outlineScale - glyphInset, 0.0f,
			-10.5f, -12 * outlineScale - glyphInset + glyphAdvance, 0.0f,
			-9.5f, -12 * outlineScale - glyphInset + glyphAdvance, 0.0f
		};
		
		public static float[] lowerQuad7 = new float[] {
			-10.5f, outlineScale * -14 - glyphInset, 0.0f,
			-9.5f, outlineScale * -14 - glyphInset, 0.0f,
			-10.5f, outlineScale * -14 - glyphInset + glyphAdvance, 0.0f,
			-9.5f, outlineScale * -14 - glyphInset + glyphAdvance, 0.0f
		};
				  
		  /**
		   * Same flag-driven colouring as createTextBitmap, at size 27 on a 160 by 160 ARGB_4444
		   * bitmap. The baseline is still at y 35, so text fills only the top strip while the
		   * wider canvas lets longer strings fit before clipping.
		   */
		  public static Bitmap createWideTextBitmap(String text, int index)
	    {
	        Bitmap atlasBitmap = Bitmap.createBitmap ( 160, 160, Bitmap.Config.ARGB_4444); 
			Canvas cv= new Canvas(atlasBitmap);
	        cv.drawColor(Color.TRANSPARENT);
	        Paint paint = new Paint();
	        
	        Typeface tf = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD);

	        paint.setAntiAlias( true );
			
		    paint.setColor(flags[index] ? Color.argb(255, 144, 206, 245) : Color.GREEN);

	        paint.setTypeface(tf);

	        paint.setTextSize(27);
	        cv.drawText(text, 2, 35, paint);

	        return atlasBitmap;
	    }
	
	/**
	 * Same as createTextBitmap but at size 40 on a 64 by 64 bitmap. With the baseline at 35, tall
	 * glyphs nearly reach the top edge and wide text clips at the right edge after a few
	 * characters.
	 */
	public static Bitmap createLargeTextBitmap(String text, int index)
    {
        Bitmap atlasBitmap = Bitmap.createBitmap ( 64, 64, Bitmap.Config.ARGB_4444); 
		Canvas cv= new Canvas(atlasBitmap);
        cv.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        
        Typeface tf = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD);

        paint.setAntiAlias( true );
		
	    paint.setColor(flags[index] ? Color.argb(255, 144, 206, 245) : Color.GREEN);

        paint.setTypeface(tf);

        paint.setTextSize(40);
        cv.drawText(text, 2, 35, paint);

        return atlasBitmap;
    }
	
	/**
	 * Returns false until markReady has been called once, and true from then on.
	 */
	public static boolean isReady()
    {
        return ready;
    }
	
	/**
	 * Returns the width chosen by the last valid setOutline call, or outlineBase if none has been
	 * made.
	 */
	public static float getOutlineWidth() 
	{
		return outlineWidth;
    }
	
	public static void setMode(int value)
    {
        mode = value;
    }
	
	public static float getOutlineOffset()
    {
        return outlineOffset;
    }
	
	public static void setVariant(int value)
    {
        variant = value;
    }
	
	/**
	 * Codes 1 to 4 set width and offset to the same preset (base, double, quad, half). Codes 5 and
	 * 6 set the width one step above the offset, for example case 6 gives width 0.00224 and offset
	 * 0.00112. There is no default branch, so any other code leaves both values unchanged.
	 */
	public static void setOutline(int outline)
	{
		switch (outline)
        {
            case 1:
            	outlineWidth = outlineBase;
            	outlineOffset = outlineBase;
                break;
            case 2:
            	outlineWidth = outlineDouble;
            	outlineOffset = outlineDouble;
                break;
            case 3:
            	outlineWidth = outlineQuad;
            	outlineOffset = outlineQuad;
                break;
            case 4:
            	outlineWidth = outlineHalf;
            	outlineOffset = outlineHalf;
                break;
            case 5:
            	outlineWidth = outlineDouble;
            	outlineOffset = outlineBase;
                break;
            case 6:
            	outlineWidth = outlineQuad;
            	outlineOffset = outlineDouble;
                break;
        }
	}
	
	public static int getMode()
    {
        return mode;
    }
	
	/**
	 * Maps codes 1 to 5 to 0.007, 0.014, 0.028, 0.0028 and 0.0056. Codes are not in size order, so
	 * code 4 is the smallest step. Any other value leaves sizeStep as it was.
	 */
	public static void setSizeStep(int step)
	{
		switch (step)
        {
		case 1: sizeStep = unitHalfSmall; break;
		case 2: sizeStep = unitMedium; break;
		case 3: sizeStep = unitLarge; break;
		case 4: sizeStep = unitTiny; break;
		case 5: sizeStep = unitSmall; break;
        }
	}
	
	/**
	 * Flips the shared flag read by the bitmap methods, so calling it twice restores the original
	 * state. The id must be 0 to 17.
	 */
	public static void toggleFlag(int id)
    {
        flags[id] = !flags[id];
    }
	
	public static float getSizeStep()
    {
        return sizeStep;
    }

	public static void setSelection(int value)
    {
        selection = value;
    }
	
	public static int getSelection()
    {
        return selection;
    }
	
	/**
	 * One-way switch read by isReady; calling it again has no further effect.
	 */
	public static void markReady()
    {
        ready = true;
    }
	
	public static int getVariant()
    {
        return variant;
    }
	
	/**
	 * Copies the array into a new direct buffer in the platform's byte order, whose memory native
	 * calls can reach without an extra copy. A null array throws NullPointerException on
	 * values.length, and an empty array yields a zero-capacity buffer.
	 */
	public static FloatBuffer toFloatBuffer(float[] values)
    {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect( values.length * 4); // 4 bytes per float
        // Must be set before asFloatBuffer, because the float view takes the byte order the byte
        // buffer has at that moment.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // put advances the position to the end, so the buffer is rewound to 0 next, letting
        // readers start at the first float. The cast calls position on the Buffer base type.
        floatBuffer.put(values);
        ((Buffer) floatBuffer).position(0);
        // Each call allocates fresh memory. Later changes to the source array are not reflected in
        // the buffer, so callers should cache the result rather than rebuild it every frame.
        return floatBuffer;
    }
}
