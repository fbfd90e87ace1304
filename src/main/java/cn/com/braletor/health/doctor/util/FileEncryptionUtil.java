/*
 * Wraps image files in a small header and strips it again: a 6-byte marker, a 4-byte padding
 * count, 4-byte original width and height, then 1 to 110 space bytes, followed by the image bytes
 * copied unchanged. The writers (encryptFile, encryptImageFile, saveEncryptedBitmap and the
 * saveBitmap variants) build this header through writeHeader and intToBytes. The readers
 * (skipHeader, getImageSize) walk the same layout with bytesToInt. Copies with the header removed,
 * and plain copies made before a header is added, go into the directory from getCacheDir under
 * names built from the current millisecond time. The Rx methods do that work on the io scheduler
 * and deliver their results on the main thread.
 */
package cn.com.braletor.health.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.network.loader.EncryptionImage;
import cn.com.braletor.health.doctor.storage.manager.FileManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class FileEncryptionUtil {

    private static final String logTag  = "File";

    public static final String flagD = "D";
    public static final String flagW = "W";
    public static final String flagH = "H";
    public static final String flagR = "R";


    /**
     * Reads a 4-byte big-endian field in the order intToBytes writes it, with bytes[3] as the
     * lowest byte; the masks strip the sign bits a byte gets when it is promoted to int. For
     * example {0, 0, 1, 44} gives 256 + 44 = 300. The array must hold at least 4 bytes.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[3] & 0xff) | ((bytes[2] << 8) & 0xff00) // | 表示按位或
                | ((bytes[1] << 16) & 0xff0000) | ((bytes[0] << 24) & 0xff0000));
    }


    /**
     * Moves a source past the header that writeHeader produces: 6 marker bytes, then the padding
     * count, width and height (read and discarded), then the padding itself, so the next read
     * starts at the image bytes. Any exception is swallowed and the source stays wherever reading
     * stopped; the method returns normally either way.
     */
    public static void skipHeader(BufferedSource file) {
        //6个字节的文件头
        try {
            byte[] temp = new byte[6];
            file.read(temp);
            //填充长度
            byte[] reStr = new byte[4];
            file.read(reStr);
            int length = bytesToInt(reStr);

            //原图片的宽度
            file.read(reStr);

            //原图片的长度
            file.read(reStr);

            //需要跳过的字节数,也就是填充字节的个数
            file.skip(length);
        } catch (Exception e){
             //出错了, 视为没有头部信息
        }



    }

    /**
     * Writes destFile as a header followed by every byte of srcFile, taking width and height from
     * the image bounds of srcFile. Header and source both go into the sink's own buffer, so the
     * whole file is held in memory until closing toFile flushes it. On any exception the partial
     * destFile is deleted, and errors while closing are ignored.
     */
    public static void encryptFile(String srcFile, String destFile) {

        BufferedSink toFile = null;
        Source fromFile = null;
        try {
            int[] imgSize = FileEncryptionUtil.getBitmapSize(srcFile);
            int originWidth = imgSize[0];
            int originHeight = imgSize[1];
            int padding = FileEncryptionUtil.randomPadding();

            File destination = new File(destFile);
            toFile = Okio.buffer(Okio.sink(destination));

            Buffer buffer = toFile.buffer();
            FileEncryptionUtil.writeHeader(buffer, originWidth, originHeight, padding);

            fromFile = Okio.source(new File(srcFile));
            buffer.writeAll(fromFile);

        } catch (Exception e){
            Log.e(logTag, "encryptFile: " + srcFile, e);
            new File(destFile).delete();

        } finally {
            if (toFile != null) {
                try {
                    toFile.close();
                } catch (Exception e){

                }
            }
            if (fromFile != null) {
                try {
                    fromFile.close();
                } catch (Exception e){

                }
            }
        }

    }


    /**
     * Fills the layout that skipHeader and getImageSize read back: marker, padding count, width
     * and height, each int as 4 big-endian bytes, then the padding. With padding 5 the header is 6
     * + 12 + 5 = 23 bytes. Readers skip exactly 6 marker bytes, so the two marker characters must
     * encode to 6 bytes in the default charset, as they do under UTF-8.
     */
    private static void writeHeader(Buffer toFile, int width, int height, int padding) {
        //************* 先写入头信息 *********************//
        //添加6个字节的文件头
        toFile.write("\u8717\u725b".getBytes(Charset.defaultCharset()));
        //写入填充字节的长度, 占4个字节
        toFile.write(FileEncryptionUtil.intToBytes(padding));
        //写入原图片的宽度
        toFile.write(FileEncryptionUtil.intToBytes(width));
        //写入原图片的长度
        toFile.write(FileEncryptionUtil.intToBytes(height));
        //添加填充字节
        for (int i = 0; i < padding; i++ ) {
            // Readers only use the stored count of padding bytes, so the value written here does
            // not matter to them.
            toFile.writeByte(' ');
        }
    }

    /**
     * Callers stop and report failure as soon as this returns false.
     */
    private static boolean prepareOutputFile(String outputFilePath, boolean reset) {
        return FileUtil.createFile(new File(outputFilePath), reset);
    }

    /***
     * 解码zc_图片文件为内部存储文件
     */
    public static String decryptImageFile(String zcFile) {
        try {
            return decryptToCache(zcFile);
        } catch (Exception e){

        }
        // Any failure, a missing file included, returns the input path unchanged, so a caller
        // always gets a path but cannot tell whether the header was removed.
        return zcFile;

    }

    /** Writes the image without its header to a new file in the cache and returns its path. */
    private static String decryptToCache(String zcFile) throws IOException {
        BufferedSource file = null;
        BufferedSink writer = null;
        try {
            file = Okio.buffer(Okio.source(new File(zcFile)));
            FileEncryptionUtil.skipHeader(file);

            // The name is unique only to the millisecond, so two calls in the same millisecond
            // write to the same file.
            String targetFileName = FileEncryptionUtil.getCacheDir() + "/ZC" + System.currentTimeMillis() + ".jpg";
            File targetFile = new File(targetFileName);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            writer = Okio.buffer(Okio.sink(targetFile));
            Buffer buffer = writer.buffer();
            // Each read moves up to 1024 bytes into the writer's buffer until the source returns
            // -1 at its end; nothing reaches the disk until writer is closed.
            while (file.read(buffer, 1024) != -1) {

            }
            // The explicit closes inside try let a close failure reach the caller as an
            // IOException; the quiet closes in finally cover the paths that threw earlier.
            file.close();
            writer.close();
            return targetFileName;
        } finally {
            closeQuietly(file);
            closeQuietly(writer);
        }
    }

    /**
     * Nothing is read until subscription. Then decryptToCache runs on the io scheduler, and one
     * File followed by completion arrives on the main thread; an IOException arrives as onError
     * instead.
     */
    public static Observable<File> decryptFileObservable(String zcFile) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emmiter) throws Exception {
                emmiter.onNext(new File(decryptToCache(zcFile)));
                emmiter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Memory and disk caching are both turned off, so every call goes back to the EncryptionImage
     * model instead of reusing an earlier result.
     */
    public static void loadEncryptedImage(ImageView target, String src) {
        EncryptionImage zc = new EncryptionImage(src);
        RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideApp.with(target).load(zc).apply(requestOptions).into(target);
    }


    /**
     * Works like decryptFileObservable, but also decodes the cached copy into a full Bitmap and
     * reads its EXIF through ImageExifUtilKt.readExif, emitting both as one Pair.
     * BitmapFactory.decodeFile returns null when the copy cannot be decoded, so the first value of
     * the pair can be null.
     */
    public static Observable<Pair<Bitmap, Map<String, String>>> decodeEncryptedBitmap(String zcFile) {
        return Observable.create(new ObservableOnSubscribe<Pair<Bitmap, Map<String, String>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Bitmap, Map<String, String>>> emmiter) throws Exception {
                String targetFileName = decryptToCache(zcFile);
                Bitmap image = BitmapFactory.decodeFile(targetFileName, new BitmapFactory.Options());
                emmiter.onNext(new Pair<>(image, ImageExifUtilKt.readExif(targetFileName)));
                emmiter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 获得蜗牛图片文件的原图宽高
     * @return width, height
     */
    public static int[] getImageSize(String zcFile) {
        // Reads the header fields straight from the stream: it skips the marker and the padding
        // count, then returns width and height. The marker is only logged, never compared, so a
        // file without a header gives numbers taken from its first bytes. Any exception gives {0,
        // 0}.
        FileInputStream file = null;
        try {
            file = new FileInputStream(new File(zcFile));
            //6个字节的文件头
            byte[] temp = new byte[6];
            byte[] reStr = new byte[4];
            file.read(temp);
            Log.i(logTag, "是否含有蜗牛字样: " + new String(temp, Charset.defaultCharset()));

            //填充长度
            file.read(reStr);

            //原图片的宽度
            file.read(reStr);
            int width = bytesToInt(reStr);

            //原图片的长度
            file.read(reStr);
            int height = bytesToInt(reStr);
            Log.i(logTag, "getImageSize: " + String.format("宽%s,高%s", width, height));
            file.close();
            return new int[]{width, height};
        }catch (Exception e){

        } finally {
            closeQuietly(file);
        }
        return new int[]{0,0};

    }

    /***
     * 在不返回bitmap的情况下
     * 获得原图片的宽和高
     */
    public static int[] getBitmapSize(String imagePath) {
        // With inJustDecodeBounds only the image header is parsed and no pixels are allocated. If
        // the file cannot be decoded, BitmapFactory sets outWidth and outHeight to -1, and those
        // values then go into the header.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options); // 此时返回bm为空

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Math.random() lies in [0, 1), so range lies in [0, 110) and the result runs from 1 to 110.
     * For example 0.5 gives 55.0, truncated to 55, plus 1 is 56. Every header therefore has at
     * least one padding byte.
     */
    public static int randomPadding(){
        Double range = Math.random() * (110);
        return range.intValue() + 1;
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 directly after the header, storing the bitmap's
     * current size as width and height. Returns the result of compress. It returns false for a
     * null, recycled or empty argument, for a failed createFile, or for any exception.
     */
    public static boolean saveEncryptedBitmap(Bitmap bitmap, String dstFile) {

        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(dstFile)) {
            return false;
        }

        if (!prepareOutputFile(dstFile, true)) {
            return false;
        }

        BufferedSink outFile = null;
        try {
            File targetFile = new File(dstFile);
            outFile = Okio.buffer(Okio.sink(targetFile));
            Buffer buffer = outFile.buffer();
            boolean result;

            //先写入头信息
            writeHeader(buffer, bitmap.getWidth(), bitmap.getHeight(), randomPadding());

            //再写入图片数据
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer.outputStream());

            // Closing outFile flushes the in-memory buffer to disk; without this no image bytes
            // would reach dstFile.
            buffer.close();
            outFile.close();
            return result;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeQuietly(outFile);
        }

        return false;
    }

    public static String saveBitmap(Bitmap image, String dstFile) {
        return saveBitmapWithExif(image, dstFile, null);
    }


    /**
     * First writes a plain JPEG to the cache directory, scaled by BitmapUtil.scaleAndSave to fit
     * maxSize and maxWidth. It then adds the EXIF data and writes the copy with a header to
     * dstFile. It returns the plain cache path, not dstFile, and drops the result of
     * encryptImageFile, whatever happened to dstFile.
     */
    public static String saveBitmapCompressed(Bitmap image, String dstFile, long maxSize, int maxWidth, @Nullable Map<String, String> exifInfo) {
        if (image == null || image.isRecycled() || TextUtils.isEmpty(dstFile)) {
            return null;
        }
        String targetFileName = "ZC_" + System.currentTimeMillis() + ".jpg";
        String targetFilePath = getCacheDir() + File.separator + targetFileName;
        BitmapUtil.scaleAndSave(image, targetFilePath, maxSize, maxWidth);
        ImageExifUtilKt.writeExif(targetFilePath, exifInfo);
        encryptImageFile(targetFilePath, dstFile);
        return targetFilePath;
    }

    /**
     * Follows the same steps as saveBitmapCompressed without scaling: a full-size JPEG at quality
     * 100, then exifInfo (possibly null) passed to writeExif as it is, then the copy with a
     * header.
     */
    public static String saveBitmapWithExif(Bitmap image, String dstFile, @Nullable Map<String, String> exifInfo) {
        if (image == null || image.isRecycled() || TextUtils.isEmpty(dstFile)) {
            return null;
        }
        String targetFileName = "ZC_" + System.currentTimeMillis() + ".jpg";
        String targetFilePath = getCacheDir() + File.separator + targetFileName;
        BitmapUtil.saveBitmap(image, targetFilePath, Bitmap.CompressFormat.JPEG, 100);
        ImageExifUtilKt.writeExif(targetFilePath, exifInfo);
        encryptImageFile(targetFilePath, dstFile);
        return targetFilePath;
    }

    /***
     * 加密文件
     */
    public static String encryptImageFile(String srcFile, String dstFile) {
        // Three results are possible: dstFile on success, null when an argument is empty or
        // dstFile cannot be prepared, and srcFile when copying throws. Only a result equal to
        // dstFile means the copy with a header was written.
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(dstFile)) {
            return null;
        }

        if (!prepareOutputFile(dstFile, true)) {
            return null;
        }

        BufferedSink out = null;
        BufferedSource inFile = null;

        try {
            int[] imgSize = FileEncryptionUtil.getBitmapSize(srcFile);

            File targetFile = new File(dstFile);
            out = Okio.buffer(Okio.sink(targetFile));
            Buffer buffer = out.buffer();

            //先写入头信息
            writeHeader(buffer, imgSize[0], imgSize[1], randomPadding());

            //再把文件中的原数据添入
            inFile = Okio.buffer(Okio.source(new File(srcFile)));

            // Copies srcFile 2048 bytes at a time into the sink's buffer after the header; the
            // data reaches disk only when out is closed.
            while (inFile.read(buffer, 2048) != -1) {

            }
            inFile.close();
            buffer.close();
            out.close();

            return dstFile;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeQuietly(inFile);
            closeQuietly(out);
        }
        return srcFile;
    }


    //****************************** 以下是复制到Cache目录 *******************************//
    public static String getCacheDir() {
        // The leading dot hides the directory from listings that follow the Unix convention.
        // Decrypted copies and the plain JPEGs made before a header is added both go here.
        return FileManager.getRootDir(null) + "/" + ".ZcDir";
    }

    /**
     * Copies originFile byte for byte into a new file in the cache directory, named from the
     * current time, and returns that file, or null on any exception. The first read happens before
     * the loop, and the count of each later read, -1 at the end, is logged.
     */
    private static File copyToCache(String originFile) {

        try {
            String targetFileName = "ZC_" + System.currentTimeMillis() + ".jpg";
            File targetFile = new File(getCacheDir(), targetFileName);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            BufferedSource inFile = Okio.buffer(Okio.source(new File(originFile)));
            BufferedSink out = Okio.buffer(Okio.sink(targetFile));
            Buffer buffer = out.buffer();
            long temp = inFile.read(buffer, 2048);
            while (temp != -1) {
                temp = inFile.read(buffer, 2048);
                Log.i(logTag, "zcFile: " + temp);
            }
            inFile.close();
            buffer.close();
            out.close();

            return targetFile;
        } catch (Exception e){

        }
        return null;
    }

    /**
     * Logs close failures only as warnings, so a close in a finally block cannot hide an earlier
     * exception or return value; null is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.w(logTag, "close failed", e);
            }
        }
    }

    /**
     * Writes the value big-endian, so 300 becomes {0, 0, 1, 44}, the order bytesToInt reads back.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF); // 最高位
        src[1] = (byte) ((value >> 16) & 0xFF); // 次高位
        src[2] = (byte) ((value >> 8) & 0xFF); // 次低位
        src[3] = (byte) (value & 0xFF); // 最低位
        return src;
    }

}
