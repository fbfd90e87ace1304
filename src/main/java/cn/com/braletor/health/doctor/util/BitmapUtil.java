/*
 * Loads, resizes, reshapes, watermarks and saves Android bitmaps, and compresses image files to
 * fit a byte limit and a longest-edge limit. compressImage shows the main path: readImageSize
 * reads the dimensions, decodeSampledFile decodes at a reduced sample size from computeSampleSize,
 * getExifRotation and rotateBitmap turn the pixels upright, and compressToSize writes JPEG through
 * saveBitmap at falling quality. Most transforms recycle their input bitmap when they create a new
 * one, so callers must use only the returned bitmap afterwards. No state is kept between calls;
 * every method is static.
 */
package cn.com.braletor.health.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public static File addWatermark(File file, String watermark, @Nullable Typeface typeface, float textSize,
            int color, float alpha, int space, int vspace, int angle) {
        // Stays null when decoding fails or runs out of memory, and the check below then leaves
        // the file as it was.
        Bitmap image = null;

        try {
            image = BitmapFactory.decodeFile(file.getPath());
        } catch (OutOfMemoryError e) {
            // 报out of memory，image是null，所以无需处理
        }

        if (image == null || image.isRecycled()) {
            return file;
        }

        // drawTextWatermark recycles image, so only watermarkedImage is valid from here on.
        Bitmap watermarkedImage = drawTextWatermark(
                image, watermark, typeface, textSize, color, alpha, space, vspace, angle);

        // Overwrites the source path as JPEG at full quality, whatever format the file had before.
        // The same File is returned in every case, so the result does not show whether the
        // watermark was written.
        saveBitmap(watermarkedImage, file.getPath(), Bitmap.CompressFormat.JPEG, 100);

        return file;
    }

    /**
     * 根据最长边缩放大小，并压缩到指定大小
     */
    public static void scaleAndSave(Bitmap image, String filePath, long sizeLimit, int maxEdge) {
        // Apart from this early return, the caller's bitmap ends up recycled: scaleToMaxSize
        // recycles it when it makes a copy, and the recycle below covers the case where no copy
        // was made.
        if (image == null || image.isRecycled()) {
            return;
        }
        image = BitmapUtil.scaleToMaxSize(image, maxEdge);
        BitmapUtil.compressToSize(image, new File(filePath), sizeLimit);
        image.recycle();
    }

    /**
     * 压缩文件
     */
    public static File compressImage(File inputFile, File outputFile, long sizeLimit, int maxEdge) {
        // A missing or unreadable input produces no output, but the output File is still returned,
        // so callers should check that it exists.
        if (!inputFile.exists()) {
            return outputFile;
        }
        Size imageSize = readImageSize(inputFile);
        if (imageSize == null) {
            return outputFile;
        }

        // 是否符合目标大小
        boolean sizeMatch = inputFile.length() <= sizeLimit;
        // 是否符合最长边尺寸
        boolean dimensMatch = maxEdge <= 0 || (imageSize.getWidth() <= maxEdge && imageSize.getHeight() <= maxEdge);

        // When the input already meets both limits it is copied byte for byte, with no
        // re-encoding, and nothing is done when input and output are the same file.
        if (sizeMatch && dimensMatch) {
            // 补充一个优化项，如果图片目标大小大于原始大小，并且路径相同，则不保存文件。
            if (!inputFile.equals(outputFile)) {
                FileUtil.copyFileByPath(inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
            }
            return outputFile;
        }

        // Decoding at a reduced sample size only brings the image near maxEdge. The longest edge
        // may still exceed it, because nothing scales the result further.
        Bitmap image = decodeSampledFile(inputFile, maxEdge);

        if (image == null) {
            return outputFile;
        }

        // The decoder does not apply the EXIF orientation, so the pixels are rotated here.
        // Otherwise a portrait photo stored sideways would be saved sideways.
        int rotation = getExifRotation(inputFile.getAbsolutePath());

        if (rotation > 0) {
            image = BitmapUtil.rotateBitmap(image, rotation);
        }

        BitmapUtil.compressToSize(image, outputFile, sizeLimit);
        image.recycle();

        return outputFile;
    }

    /**
     * 压缩到指定大小
     */
    private static boolean compressToSize(Bitmap image, File outputFile, long sizeLimit) {
        if (image != null) {
            for (int quality = 100; quality >= 0; quality -= 10) {
                boolean ok = BitmapUtil.saveBitmap(image, outputFile.getPath(), Bitmap.CompressFormat.JPEG, quality);
                if (!ok || sizeLimit <= 0 || outputFile.length() <= sizeLimit) {
                    return ok;
                }
            }
        }
        return false;
    }

    /**
     * 从文件加载（根据最长边缩放大小）
     *
     * @param imageFile 文件
     * @param maxEdge   最长边的边长
     * @return 缩放后的图片
     */
    private static Bitmap decodeSampledFile(File imageFile, int maxEdge) {
        try {
            Size imageSize = BitmapUtil.readImageSize(imageFile);

            if (imageSize == null) {
                return null;
            }

            // RGB_565 uses two bytes per pixel instead of four, which halves the memory of the
            // decoded bitmap; it has no alpha channel.
            BitmapFactory.Options opt = new BitmapFactory.Options();

            // 计算缩放比例
            opt.inSampleSize =
                    BitmapUtil.computeSampleSize(imageSize.getWidth(), imageSize.getHeight(), maxEdge);
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            InputStream IS = null;
            Bitmap image = null;
            try {
                IS = new FileInputStream(imageFile);
                image = BitmapFactory.decodeStream(IS, null, opt);
                return image;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (IS != null) {
                    try {
                        IS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks a decoder sample size from the ratio of each side to maxSize, rounded up. Example:
     * 4000x3000 with maxSize 1000 gives ceil values 4 and 3, so 4. A ratio of 3 rounds up to the
     * power of two 4, and ratios above 8 round up to a multiple of 8, for example 10 becomes 16. A
     * maxSize of zero or less gives 1, which means no downsampling.
     */
    private static int computeSampleSize(double width, double height, int maxSize) {
        int initialSize;
        if (maxSize <= 0) {
            initialSize = 1;
        } else {
            double wSampleSize = Math.ceil(width / maxSize);
            double hSampleSize = Math.ceil(height / maxSize);
            initialSize = (int) Math.max(wSampleSize, hSampleSize);
        }

        int roundedSize;

        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算缩放比例
     *
     * @param preferredWidth  缩放后的图片宽
     * @param preferredHeight 缩放后的图片高
     * @return 缩放比例
     */
    private static int calculateSampleSize(int actualWidth, int actualHeight, int preferredWidth,
            int preferredHeight) {
        int sampleSize = 1;
        // 在内存中计算图片目标尺寸
        if (preferredWidth > 0 && preferredHeight > 0) {
            if (actualWidth > preferredWidth || actualHeight > preferredHeight) {
                int heightRatio = Math.round((float) actualHeight / (float) preferredHeight);
                final int widthRatio = Math.round((float) actualWidth / (float) preferredWidth);
                sampleSize = Math.max(heightRatio, widthRatio);
            }
        }
        return sampleSize;
    }

    /**
     * 功能:按照给定矩形对Bitmap进行裁剪
     *
     * @param origin 原始Bitmap数据
     * @param rect   需要裁剪成的矩形
     */
    public static Bitmap crop(Bitmap origin, Rect rect) {
        // createBitmap may return origin itself when the rectangle covers the whole bitmap. The
        // identity check prevents recycling the bitmap that is returned.
        Bitmap cropped = Bitmap.createBitmap(origin,
                rect.left,
                rect.top,
                rect.width(),
                rect.height());
        if (cropped != origin) {
            origin.recycle();
        }

        return cropped;
    }


    /**
     * 从文件加载（根据指定 宽、高）
     *
     * @param imagePath 文件路径
     * @return 缩放后的图片
     */
    public static Bitmap decodeScaledFile(String imagePath, int preferredWidth, int preferredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass reads only the dimensions into outWidth and outHeight without allocating
        // pixels. The second pass below does the real decode with the computed sample size.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        final int actualWidth = options.outWidth;
        final int actualHeight = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize =
                calculateSampleSize(actualWidth, actualHeight, preferredWidth, preferredHeight);

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 从字节数组加载（根据指定 宽、高）
     *
     * @param bytes binary data
     * @return 缩放后的图片
     */
    public static Bitmap decodeScaledBytes(byte[] bytes,
            int offset,
            int length,
            int preferredWidth,
            int preferredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The same two-pass decode as decodeScaledFile, reading only the given offset and length
        // of the array.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bytes, offset, length, options);

        final int actualWidth = options.outWidth;
        final int actualHeight = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize =
                calculateSampleSize(actualWidth, actualHeight, preferredWidth, preferredHeight);

        return BitmapFactory.decodeByteArray(bytes, offset, length, options);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is returned as is, with width and height ignored, so
        // recycling the result also affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Intrinsic sizes take precedence. The arguments are used only when the drawable reports
        // no size, which gives a value of -1 or less. If both are missing, the method returns
        // null.
        w = w > 0 ? w : width;
        h = h > 0 ? h : height;

        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        return null;
    }

    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.TRANSPARENT);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final RectF rectf = new RectF(rect);

        // The rounded rectangle acts as a mask. With SRC_IN, the source pixels are kept only where
        // the mask was drawn, so the corners outside it stay transparent.
        canvas.drawRoundRect(rectf, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        // The source is recycled, so callers must switch to the returned bitmap.
        source.recycle();

        return output;
    }

    public static Bitmap cropCircle(Bitmap source, boolean resizeToMin) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.TRANSPARENT);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        // The output keeps the source's size and is not cut to a square. For a 200x100 source,
        // resizeToMin gives radius 50, a full circle of diameter 100. Otherwise the radius is 100,
        // so the circle is clipped by the top and bottom edges and only the corners are cut.
        float r = resizeToMin ? Math.min(cx, cy) : Math.max(cx, cy);

        canvas.drawCircle(cx, cy, r, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        source.recycle();

        return output;
    }

    /**
     * Returns a clockwise angle for rotateBitmap. An unreadable file, a missing tag (read as -1)
     * and the flip or transpose orientations all give 0.
     */
    public static int getExifRotation(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }

        return 0;
    }

    public static Bitmap toGrayscale(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];

        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels have already been copied into the array, so the source can be recycled before
        // the output is built.
        source.recycle();

        int s = pixels.length;

        for (int i = 0; i < s; ++i) {
            int color = pixels[i];
            int B = Color.blue(color);
            int G = Color.green(color);
            int R = Color.red(color);
            // Weighted luma with weights .299, .587 and .114, which add up to 1, so a white pixel
            // maps to 255. Color.rgb makes every pixel opaque, so any transparency in the source
            // is lost.
            double result = (B * .114 + G * .587 + R * .299);
            if (result < 0) {
                result = 0;
            }
            if (result > 255) {
                result = 255;
            }
            result = Math.round(result);
            color = Color.rgb((int) result, (int) result, (int) result);
            pixels[i] = color;
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public static Bitmap drawTextWatermark(Bitmap source,
            String watermark,
            @Nullable Typeface typeface,
            float textSize,
            int color,
            float alpha,
            int hspace,
            int vspace,
            int angle) {

        int width = source.getWidth();
        int height = source.getHeight();
        // The diagonal is the longest line across the image at any angle. Tiling from -diagonal to
        // +diagonal on both axes therefore covers the whole image after rotation. Example: 300x400
        // gives 500.
        int padding = (int) Math.sqrt(width * width + height * height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setAlpha((int) (255 * alpha));

        Rect bound = new Rect();
        paint.getTextBounds(watermark, 0, watermark.length(), bound);

        int textWidth = bound.width();
        int textHeight = bound.height();

        // RGB_565 has no alpha, so transparent areas of the source come out black in the
        // watermarked result.
        Bitmap watermarkImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(watermarkImage);
        canvas.drawBitmap(source, 0, 0, null);
        source.recycle();

        // 画布旋转指定角度，并画上添加的文字
        canvas.translate(-width / 2.f, height / 2.f); //平移画布
        canvas.rotate(-angle);
        int design = 0;
        for (int y = -padding; y <= padding; ) {
            // Every other row starts hspace further right, which staggers the text in a brick
            // pattern. Each row's step adds the text's measured width and hspace, and each
            // column's step adds the text height and vspace.
            int x = (design % 2 == 0) ? -padding + hspace : -padding;
            while (x <= padding) {
                canvas.drawText(watermark, x, y, paint);
                x += textWidth + hspace;
            }
            y += textHeight + vspace;
            design++;
        }

        return watermarkImage;
    }

    /**
     * 读取图片的宽高
     */
    public static Size readImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The file is passed to FileEncryptionUtil.decryptImageFile before the header is read.
        // compressImage and decodeSampledFile both reach this call through readImageSize.
        FileEncryptionUtil.decryptImageFile(file.getAbsolutePath());

        InputStream IS = null;

        try {
            IS = new FileInputStream(file);
            BitmapFactory.decodeStream(IS, null, options);

            // An outWidth or outHeight of -1 means the header could not be decoded. That case, and
            // a missing file, return null.
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                return new Size(options.outWidth, options.outHeight);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (IS != null) {
                try {
                    IS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        Bitmap rotated = null;

        try {
            // With filter off, rotations that are not multiples of 90 degrees produce jagged
            // edges. The bitmap grows to the bounding box of the rotated image.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            if (rotated != bitmap) {
                bitmap.recycle();
                return rotated;
            } else {
                return bitmap;
            }
        } catch (OutOfMemoryError ex) {
        } catch (IllegalArgumentException e) {
        }
        // On memory failure or bad arguments, the input is returned still valid and unrecycled.
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat compressFormat,
            int quality) {
        // If the target file cannot be prepared, the method returns false without opening a
        // stream.
        boolean isPrepareOk = FileUtil.createFile(new File(filePath), true);

        if (!isPrepareOk) {
            return false;
        }

        FileOutputStream OS = null;
        try {
            OS = new FileOutputStream(filePath);
            // The result reports whether encoding succeeded. The finally block still flushes and
            // closes the stream before the method returns.
            return bitmap.compress(compressFormat, quality, OS);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (OS != null) {
                try {
                    OS.flush();
                    OS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 将图片缩放到最长边不大于maxEdge
     *
     * @param image   图片
     * @param maxEdge 最大长度
     * @return 缩放后的图片
     */
    public static Bitmap scaleToMaxSize(Bitmap image, int maxEdge) {
        if (image == null || image.isRecycled()) {
            return image;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        boolean maxSizeOk = maxEdge <= 0 || (width <= maxEdge && height <= maxEdge);

        if (maxSizeOk) {
            return image;
        }

        int targetWidth;
        int targetHeight;

        // The longer side becomes maxEdge and the shorter side keeps the ratio, with integer
        // division rounding down. Example: 4000x3000 with maxEdge 1000 becomes 1000x750. A square
        // image takes the else branch, so both sides become maxEdge.
        if (width > height) {
            targetWidth = maxEdge;
            targetHeight = height * maxEdge / width;
        } else {
            targetHeight = maxEdge;
            targetWidth = width * maxEdge / height;
        }

        Bitmap scaledImage = Bitmap.createScaledBitmap(image, targetWidth, targetHeight, true);

        if (image != scaledImage) {
            image.recycle();
        }

        return scaledImage;
    }

    /**
     * Resize bitmap,（recycle origin bitmap）
     */
    public static Bitmap resizeBitmap(Bitmap origin, int w, int h) {
        // Ignores the aspect ratio and stretches the bitmap to exactly w by h.
        Bitmap scaledImage = Bitmap.createScaledBitmap(origin, w, h, true);
        if (scaledImage != origin) {
            origin.recycle();
        }
        return scaledImage;
    }

    public static Bitmap scaleByFactor(Bitmap origin, float scaleFactor) {
        if (origin == null)
            return null;
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix m = new Matrix();
        // Scales both sides by the same factor, so 800x600 at 0.5 becomes 400x300. The original is
        // recycled only when a distinct bitmap was created.
        m.preScale(scaleFactor, scaleFactor);
        Bitmap scaledImage = Bitmap.createBitmap(origin, 0, 0, width, height, m, false);
        if (scaledImage.equals(origin)) {
            return scaledImage;
        }
        origin.recycle();

        return scaledImage;
    }
}
