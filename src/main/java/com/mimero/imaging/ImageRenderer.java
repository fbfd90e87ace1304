/*
 * Turns scan data into Bitmaps for named views and maps points between view pixels and scan
 * geometry. A static map holds one renderer per name. initialize supplies the shared RenderScript
 * objects and configureSize fixes the view size, and both must come first: each new converter is
 * built with the RenderScript objects, the reduced size and the mode. Every render call first
 * picks a cached converter through setSource and then hands it the payload. scaleRatio links view
 * pixels to the reduced converter grid in the point conversions and getResolution.
 */
package com.mimero.imaging;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageRenderer {
	private static Map<String, ImageRenderer> renderers = new HashMap<>();

	/**
	 * A null name gives null. Otherwise a renderer is created on first request, and later requests
	 * with the same name return that same instance.
	 */
	public static ImageRenderer getInstance(String renderName) {
		if (renderName == null) return null;

		ImageRenderer ir = renderers.get(renderName);
		if (ir == null) {
			ir = new ImageRenderer();
			renderers.put(renderName, ir);
		}
		return ir;
	}

	/**
	 * Renderers stay in the map after reset and keep their view size, because reset clears only
	 * converters.
	 */
	public static void releaseAll() {
		if (renderers.size() > 0) {
			for (String key : renderers.keySet()) {
				renderers.get(key).reset();
			}
		}
	}

	protected int width;
	protected int height;
	protected int scaledHeight;
	protected int scaledWidth;
	protected float scaleRatio; // height/scaledHeight
	protected ScanConverter3 processor;
	protected int mode;

	/**
	 * Converters are keyed by model key plus "_" plus settings index, so each model and settings
	 * pair is built once.
	 */
	protected Map<String, ScanConverter3> processorCache = new HashMap<>();
	protected Map<String, Bitmap> bitmapCache = new HashMap<>();

	protected static ScanConvertScript scriptHolder;
	protected static RenderScript renderScript;
	protected static Bitmap colorMapBitmapA  = null;
	protected static Bitmap colorMapBitmapB  = null;
	public static void initialize(RenderScript renderScript, ScanConvertScript rsController) {
		ImageRenderer.renderScript = renderScript;
		ImageRenderer.scriptHolder = rsController;
	}

	public void setSource(ScanRecord source) {
		processor = getProcessor(source.info, source.index);
	}

	public ImageRenderer() {

	}

	protected ScanConverter3 getProcessor(ExamModel model, int imageSettingsIndex) {
		String settingsKey = model.getModelKey() + "_" + imageSettingsIndex;
		ScanConverter3 converter = processorCache.get(settingsKey);

		// The converter is built with the reduced size, not the view size, so configureSize must
		// already have run.
		if (converter == null) {
			converter = new ScanConverter3();
			converter.setup(renderScript, scriptHolder);
			ExamModel.ImageSettings settings = model.getImageSettings(imageSettingsIndex);

			converter.configure(settings.attenuation, settings.sampleScale,
					settings.computeRatio(imageSettingsIndex),
					settings.zoomLevels,
					settings.gainLevels,
					scaledWidth, scaledHeight, settings.gainTable[imageSettingsIndex],
					settings.lookupTable, mode);
			if (model.hasRawData()) converter.initRotationBuffers();
			processorCache.put(settingsKey, converter);

			String currentModelKey = model.getModelKey() + "_";
			// Once more than four converters are cached, every entry whose key lacks this model's
			// prefix is dropped. Converters of the current model are kept even if there are more
			// than four.
			if (processorCache.size() > 4) {
				for (Iterator<Map.Entry<String, ScanConverter3>> i = processorCache.entrySet().iterator(); i.hasNext();) {
					Map.Entry<String, ScanConverter3> e = i.next();
					String k = e.getKey();
					ScanConverter3 v = e.getValue();
					if (!k.startsWith(currentModelKey)) {
						i.remove();
					}
				}
			}
		}
		return converter;
	}

	public boolean tryInitSize(int vpWidth, int vpHeight) {
		return configureSize(vpWidth, vpHeight, 0);
	}

	/**
	 * Only the first call with a positive size takes effect, and later calls return true without
	 * changing it. Areas above 640*480 are shrunk by the square root of the area ratio. For
	 * example, 1280x960 has four times that area, so scaleRate is 2, the reduced size is 640x480
	 * and scaleRatio is 2.
	 */
	public boolean configureSize(int vpwidth, int vpHeight, int mode) {
		final float maxCore = 640.0f*480.0f;
		if (width > 0 && height > 0) return true;
		if (vpwidth > 0 && vpHeight > 0) {
			width = vpwidth;
			height = vpHeight;
			float scaleRate = 1.0f;
			int vpArea = vpwidth * vpHeight;

			if (vpArea > maxCore) {
				scaleRate = (float)Math.sqrt((float)vpwidth * vpHeight/maxCore);
				scaledWidth = (int)(((float)width/scaleRate) + 0.5);
				scaledHeight = (int)(((float)height/scaleRate) + 0.5);
			} else {
				scaledWidth = width;
				scaledHeight = height;
			}

			// scaleRatio comes from the heights and is set before the width is rounded up to an
			// even number, for example 641 becomes 642.
			scaleRatio = (float)height/(float)scaledHeight;

			// make scaledWidth a multiple of 2
			scaledWidth = scaledWidth % 2 == 0 ? scaledWidth : scaledWidth + 1;
			this.mode = mode;
			return true;
		}
		return false;
	}

	public void reset() {
		processor = null;
		processorCache.clear();
	}

	public Bitmap renderRaw(ScanRecord source) {
		setSource(source);
		return processor.convertFrame(source.payload);
	}

	public Bitmap renderRgb(ScanFrame2 source) {
		setSource(source);
		ScanFrame2.ScanFrameData data = source.frameData;
		return processor.convertUnsignedPhase4(data.sampleBytes, data.width, data.height, data.sampleCount, data.frameIndex, data.depth);
	}

	public Bitmap renderPlanar(ColorPacket packet) {
		setSource(packet);
		ColorPacket.Builder builder = packet.params;
		return processor.convertSignedPhase1(builder.data, builder.lineStart, builder.startPoint, builder.lineEnd,
				builder.endPoint, builder.steerAngle);
	}

	public Bitmap renderPacked(FrameDataD packet) {
		setSource(packet);
		FrameDataD.SpectrumParams params = packet.params;
		return processor.convertSignedPhase4(params.data, params.start, params.end, params.stride, params.sampleCount, params.depth);
	}

	public Bitmap renderPlanarPacket(BcPacket packet) {
		setSource(packet);
		BcPacket.Builder builder = packet.params;
		return processor.convertUnsignedPhase1(builder.data, builder.lineStart, builder.startPoint, builder.lineEnd,
				builder.endPoint, builder.steerAngle);
	}

	/**
	 * The view point is divided by scaleRatio to reach converter pixels, then converted to polar
	 * form with the given rotation. The result holds the angle in x and the radius in y.
	 */
	public Vector2 toScreenPointAt(Vector2 rawPoint, int rotation) {
		ScanConverter3.CartesianPoint cp = new ScanConverter3.CartesianPoint();
		cp.x = rawPoint.x/scaleRatio;
		cp.y = rawPoint.y/scaleRatio;
		ScanConverter3.PolarPoint point = processor.c2pB(cp, rotation);

		Vector2 vec2 = new Vector2();
		vec2.x = (float)point.angle;
		vec2.y = (float)point.radius;
		return vec2;
	}

	public Vector2 toScreenPoint(Vector2 rawPoint) {
		ScanConverter3.CartesianPoint cp = new ScanConverter3.CartesianPoint();
		cp.x = rawPoint.x / scaleRatio;
		cp.y = rawPoint.y / scaleRatio;
		ScanConverter3.PolarPoint pp = processor.c2p(cp);

		Vector2 vec2 = new Vector2();
		vec2.x = (float) pp.angle;
		vec2.y = (float) pp.radius;
		return vec2;
	}

	/**
	 * This is the inverse of toScreenPoint: x is read as the angle and y as the radius, and the
	 * Cartesian result is multiplied by scaleRatio to return to view pixels.
	 */
	public Vector2 convertPoint(Vector2 raw) {
		ScanConverter3.PolarPoint pp = new ScanConverter3.PolarPoint();
		pp.angle = raw.x;
		pp.radius = raw.y;
		ScanConverter3.CartesianPoint point = processor.p2c(pp);

		Vector2 vec2 = new Vector2();
		vec2.x = (float)(point.x*scaleRatio);
		vec2.y = (float)(point.y*scaleRatio);
		return vec2;
	}

	public Vector2 convertPointAt(Vector2 raw, int rotation) {
		ScanConverter3.PolarPoint pp = new ScanConverter3.PolarPoint();
		pp.angle = raw.x;
		pp.radius = raw.y;
		ScanConverter3.CartesianPoint point = processor.p2cB(pp, rotation);

		Vector2 vec2 = new Vector2();
		vec2.x = (float)(point.x*scaleRatio);
		vec2.y = (float)(point.y*scaleRatio);
		return vec2;
	}

	/**
	 * The converter's centre is scaled up by scaleRatio to view pixels. For example, a centre of
	 * (320, 0) with scaleRatio 2 gives (640, 0).
	 */
	public Vector2 getOrigin() {
		ScanConverter3.CartesianPoint point = processor.getCenter();

		Vector2 vec2 = new Vector2();
		vec2.x = (float)(point.x*scaleRatio);
		vec2.y = (float)(point.y*scaleRatio);
		return vec2;
	}

	public float getScale() {
		return scaleRatio;
	}

	public static class Vector2 implements Serializable {
		public float x, y;
		public Vector2() {
			x = 0.0f;
			y = 0.0f;
		}

		public Vector2(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public int getHeight() {
		return height;
	}

	public float getMaxDepth() {
		return (float) processor.depthScale;
	}

	/**
	 * Builds a single 128-pixel column once and stores it in a static field shared by all
	 * renderers; the argument is not read. Rows 0 to 63 take the fine table from entry 63 down to
	 * 0, and rows 64 to 127 take the coarse table in order.
	 */
	public Bitmap colorMapBitmap(ColorMapSource ignored) {
		if (colorMapBitmapA == null) {
			int[][] fineTable = ScanConverter3.lowLUTspecial;
			int[][] coarseTable = ScanConverter3.lowLUT0;
			int[] pixels = new int[256/2];

			// first half: fine table reversed, second half: coarse table
			for (int i = 0; i < 64; i++) {
				pixels[i] = (255 << 24) | (fineTable[63 - i][0] << 16) | (fineTable[63 - i][1] << 8) | fineTable[63 - i][2];
			}
			for (int i = 0; i < 64; i++) {
				pixels[i + 64] = (255 << 24) | (coarseTable[i][0] << 16) | (coarseTable[i][1] << 8) | coarseTable[i][2];
			}

			colorMapBitmapA = Bitmap.createBitmap(pixels, 1, 256/2, Bitmap.Config.ARGB_8888);
		}
		return colorMapBitmapA;
	}

	public Bitmap alternateColorMapBitmap(ColorMapSource ignored) {
		if (colorMapBitmapB == null) {
			int[][] pwrTable = ScanConverter3.highLUT;
			int[] pixels = new int[256/2];

			for (int i = 0; i < 128; i++) {
				// The power table is written in reverse, so row 0 shows entry 127 and row 127
				// shows entry 0.
				pixels[i] = (255 << 24) | (pwrTable[127 - i][0] << 16) | (pwrTable[127 - i][1] << 8) | pwrTable[127 - i][2];
			}

			colorMapBitmapB = Bitmap.createBitmap(pixels, 1, 256/2, Bitmap.Config.ARGB_8888);
		}
		return colorMapBitmapB;
	}

	/**
	 * A 256-pixel gray column is cached per model name. Row 0 holds the last lookup entry, so the
	 * brightest end is at the top.
	 */
	public Bitmap renderProbeColorBar(ExamModel model) {
		String key = model != null ? model.modelName : "UNKOWN_PROBE";
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap == null) {
			int[] pixels = new int[256];

            if (model == null) {
                for (int i = 0; i < 256; i++) {
                    pixels[255 - i] = (255 << 24) + (i << 16) + (i << 8) + i;
                }
            } else {
                for (int i = 0; i < 256; i++) {
                    // Each lookup value is divided by 256 to give one gray level, which is used
                    // for red, green and blue alike.
                    int pixelInt = model.imageSettings.lookupTable[i]/256;
                    pixels[255 - i] = (255 << 24) + (pixelInt << 16) + (pixelInt << 8) + pixelInt;
                }
            }

			bitmap = Bitmap.createBitmap(pixels, 1, 256, Bitmap.Config.ARGB_8888);
			bitmapCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Converter pixel size divided by scaleRatio gives the size of one view pixel. For example,
	 * 0.4 with ratio 2 gives 0.2. With no converter yet, 0.2 is returned.
	 */
	public float getResolution() {
		ScanConverter3 processor = this.processor;
		if (processor != null) {
			return (float)processor.pixelScale/scaleRatio;
		}
		return 0.2f;
	}
}
