/*
 * Runs text recognition on images through the OCR SDK and turns the result into a string map.
 * recognize passes an image file to recognizeGeneral, which first makes sure a valid access token
 * exists and then requests basic general recognition; the raw JSON goes to OcrLis for analysis and
 * the map or error goes to a BiConsumer. InnerOnResultListener moves SDK callbacks onto the looper
 * of the thread that started the request, when that thread has one. preprocessBitmap is a separate
 * step that sharpens, levels, greys, adjusts saturation and thresholds a bitmap.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cn.woniu.ocr.IAnalysis;
import cn.woniu.ocr.lis.OcrLis;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OcrUtil {

    /**
     * A missing or expired token triggers initialization from the bundled license file; otherwise
     * the cached token is passed on at once, on the calling thread.
     */
    private static void ensureAccessToken(final Context context, final OnResultListener<AccessToken> listener) {
        AccessToken token = OCR.getInstance(context).getAccessToken();
        if (token == null || token.hasExpired()) {
            OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken result) {
                    listener.onResult(result);
                }

                @Override
                public void onError(OCRError error) {
                    error.printStackTrace();
                    listener.onError(error);
                }
            }, "baidu/ocr-release.license", context);
        } else {
            listener.onResult(token);
        }
    }

    public static void recognize(Context context, File imgFile, BiConsumer<Map<String, String>, Throwable> biConsumer) {
        OcrUtil.recognizeText(context, imgFile, biConsumer);
    }

    private static void recognizeText(Context context, File imgFile, BiConsumer<Map<String, String>, Throwable> biConsumer) {
        GeneralBasicParams params = new GeneralBasicParams();
        // Direction detection is on, and the detected direction is logged in recognizeGeneral.
        params.setDetectDirection(true);
        params.setImageFile(imgFile);
        recognizeGeneral(context, params, new Consumer<GeneralResult>() {
            @Override
            public void accept(GeneralResult result) throws Exception {
                // A JSON parse failure here is outside the try and propagates out of accept. If
                // analyze throws, json is still null, so the BiConsumer gets (null, exception); on
                // success it gets (map, null).
                IAnalysis analysis = new OcrLis(new JSONObject(result.getJsonRes()));
                Map<String, String> json = null;
                try {
                    json = (HashMap<String, String>) analysis.analyze();
                    Timber.d(String.valueOf(json));
                } catch (Exception e) {
                    Timber.e(e, null);
                    biConsumer.accept(json, e);
                    return;
                }
                biConsumer.accept(json, null);
            }
        }, new Consumer<OCRError>() {
            @Override
            public void accept(OCRError error) throws Exception {
                biConsumer.accept(null, error);
            }
        });
    }

    /**
     * The result listener is built before the token check so its Handler captures the caller's
     * looper; a token failure goes through the same listener's onError and reaches errorConsumer
     * the same way.
     */
    public static void recognizeGeneral(final Context context, final GeneralBasicParams params, final Consumer<GeneralResult> consumer,
                                        final Consumer<OCRError> errorConsumer) {
        final OnResultListener<GeneralResult> listener = new InnerOnResultListener<GeneralResult>(consumer, errorConsumer) {
            @Override
            public void onResult(GeneralResult result) {
                Timber.d("direction = %d, wordsResultNumber = %d, wordList = %s",
                        result.getDirection(),
                        result.getWordsResultNumber(),
                        result.getWordList());
                super.onResult(result);
            }
        };

        ensureAccessToken(context, new OnResultListener<AccessToken>() {
            @Override
            public void onError(OCRError error) {
                listener.onError(error);
            }

            @Override
            public void onResult(AccessToken result) {
                OCR.getInstance(context).recognizeGeneralBasic(params, listener);
            }
        });
    }

    /**
     * Reads all pixels and then recycles the input bitmap, so the caller must not use it
     * afterwards; the result is a new ARGB_8888 bitmap of the same size. Auto levels and greyscale
     * always run, while sharpening needs grey in 0 to 100, saturation needs saturationCold in 0 to
     * 100 and thresholding needs binaryzation in 0 to 255, so a negative value skips that step.
     */
    public static Bitmap preprocessBitmap(Bitmap bitmap, int grey, int saturationCold, int binaryzation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (grey >= 0 && grey <= 100) {
            pix = RGBAlgorithmUtil.sharpenPixels(pix, width, height, grey);
        }
        pix = RGBAlgorithmUtil.autoLevels(pix);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row-major index: with width 4, the pixel at row 2, column 1 is 4 * 2 + 1 = 9.
                final int index = width * i + j;
                final int color = pix[index];
                RGB rgb2 = RGBAlgorithmUtil.toGrayscale(new RGB(Color.red(color), Color.green(color), Color.blue(color)));
                if (saturationCold >= 0 && saturationCold <= 100) {
                    rgb2 = RGBAlgorithmUtil.adjustSaturation(rgb2, saturationCold);
                }
                if (binaryzation >= 0 && binaryzation <= 255) {
                    // Binarize on the red channel: below the threshold becomes black, otherwise white
                    double value = rgb2.red < binaryzation ? 0.0 : 255.0;
                    rgb2.blue = value;
                    rgb2.green = value;
                    rgb2.red = value;
                }
                pix[index] = Color.rgb((int) rgb2.red, (int) rgb2.green, (int) rgb2.blue);
            }
        }

        Bitmap zoomedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        zoomedBitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return zoomedBitmap;
    }

    /**
     * Adapts a pair of consumers to the SDK listener, posting each call to the creating thread's
     * looper when there is one and calling directly on the SDK's callback thread otherwise. A null
     * consumer means that outcome is dropped.
     */
    private static class InnerOnResultListener<T> implements OnResultListener<T> {

        private Handler handler;
        private Consumer<T> consumer;
        private Consumer<OCRError> errorConsumer;

        public InnerOnResultListener(Consumer<T> consumer, Consumer<OCRError> errorConsumer) {
            final Looper looper = Looper.myLooper();
            if (looper != null) {
                handler = new Handler(looper);
            }

            this.consumer = consumer;
            this.errorConsumer = errorConsumer;
        }

        /**
         * Checked exceptions from a consumer are rethrown unchecked; when posted through the
         * handler they surface on the looper thread.
         */
        private <T> void dispatch(Consumer<T> consumer, T t) {
            try {
                consumer.accept(t);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onError(OCRError error) {
            if (errorConsumer == null) {
                return;
            }
            Timber.e(error, null);

            if (handler == null) {
                dispatch(errorConsumer, error);
            } else {
                handler.post(() -> dispatch(errorConsumer, error));
            }
        }

        @Override
        public void onResult(T result) {
            if (consumer == null) {
                return;
            }

            if (handler == null) {
                dispatch(this.consumer, result);
            } else {
                handler.post(() -> dispatch(this.consumer, result));
            }
        }
    }
}
