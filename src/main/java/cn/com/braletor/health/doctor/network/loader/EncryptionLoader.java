/*
 * Lets Glide load EncryptionImage models as InputStreams from local files. Glide calls handles to
 * accept models with a non-empty path, then buildLoadData, which pairs a cache key with a
 * MyDataFetcher. The fetcher opens the file in loadData and, for names starting with "pwd", reads
 * and logs a fixed header and then skips the padding it declares. The stream passed to onDataReady
 * therefore starts at the image bytes, and cleanup later closes that same stream.
 */
package cn.com.braletor.health.doctor.network.loader;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.Timber;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptionLoader implements ModelLoader<EncryptionImage, InputStream> {

    public static ModelLoader<EncryptionImage, InputStream> createLoader() {
        return new EncryptionLoader();
    }

    public static class MyDataFetcher implements DataFetcher<InputStream> {

        /**
         * Set by cancel; loadData checks it only once, before the file is opened.
         */
        private boolean cancelled = false;

        private EncryptionImage image;
        /**
         * Opened by loadData and kept here so that cleanup can close it after Glide has consumed
         * the data.
         */
        private FileInputStream stream;

        public MyDataFetcher(EncryptionImage image) {
            this.image = image;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void cleanup() {
            // Does nothing if loadData never opened a stream, for example when it returned early
            // after cancel.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                if (cancelled) {
                    return;
                }

                String path = image.getPath();
                // 文件名以"pwd"开头时：先是6字节的头，然后4字节空格数、4字节宽、4字节高，再跳过空格数个字节，之后是图片数据
                File file = new File(path);
                stream = new FileInputStream(file);

                // Header layout: 6 bytes that are logged as text, then three 4-byte
                // high-byte-first ints (padding count, width, height), then that many padding
                // bytes. For a padding count of 16, 22 bytes are consumed before the image data
                // begins.
                if (file.getName().startsWith("pwd")) {
                    // 密文
                    byte[] header = new byte[6];
                    stream.read(header);
                    Timber.tag("Glide").d("loadData: " + new String(header));

                    byte[] blankBytes = new byte[4];
                    stream.read(blankBytes);
                    // The same 4-byte array is reused for each int, so each value must be
                    // converted before the next read overwrites it.
                    int blanks = bytesToInt(blankBytes);

                    Timber.tag("Glide").d("loadData:空格数 " + blanks);

                    stream.read(blankBytes);
                    int width = bytesToInt(blankBytes);
                    Timber.tag("Glide").d("loadData:宽 " + width);

                    stream.read(blankBytes);
                    int height = bytesToInt(blankBytes);
                    Timber.tag("Glide").d("loadData:高 " + height);

                    // Width and height are only logged; skipping the padding leaves the stream at
                    // the start of the image data.
                    stream.skip(blanks);
                    Timber.tag("Glide").d("loadData:跳过空格" + blanks);
                }

                callback.onDataReady(stream);
            } catch (Exception e) {
                // Any failure, including a missing file, is reported to Glide instead of thrown.
                callback.onLoadFailed(e);
            }
        }
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull EncryptionImage image, int width, int height, @NonNull Options options) {
        // The cache key is the model object, and EncryptionImage does not override equals or
        // hashCode.
        return new LoadData<>(new ObjectKey(image), new MyDataFetcher(image));
    }

    @Override
    public boolean handles(@NonNull EncryptionImage image) {
        // Models with a null or empty path are declined, so Glide can try another loader.
        return !TextUtils.isEmpty(image.getPath());
    }

    /**
     * 将字节数组转换成int数值，高字节在前
     *
     * @param src 字节数组，长度至少为4
     * @return 整数的值
     */
    public static int bytesToInt(byte[] src) {
        // Each byte is masked into its own 8-bit slot, which stops sign extension. For example,
        // {0x00, 0x00, 0x01, 0x02} gives 258, and a first byte of 0x80 or above gives a negative
        // result.
        int value = (src[3] & 0xFF) | ((src[2] << 8) & 0xFF00) | ((src[1] << 16) & 0xFF0000) | ((src[0] << 24) & 0xFF000000);
        return value;
    }
}
