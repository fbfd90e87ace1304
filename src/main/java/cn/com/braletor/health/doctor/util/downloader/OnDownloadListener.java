/*
 * Callback contract for download events, each given the affected Entry; onError also receives one
 * of five integer codes and a message string.
 */
package cn.com.braletor.health.doctor.util.downloader;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnDownloadListener {

    int ERROR_CONNECTION = 0;

    int ERROR_SERVER = 1;

    int ERROR_DOWNLOAD = 2;

    int ERROR_FILE = 3;
    
    int ERROR_CANCELED = 4;

    void onProgress(Entry entry);

    void onError(Entry entry, @ErrorCode int errorCode, String errorMessage);

    void onComplete(Entry entry);

    void onCancel(Entry entry);
    
    /**
     * Source retention limits ErrorCode to compile-time lint checks; nothing enforces the range at
     * runtime.
     */
    @IntDef({ERROR_CONNECTION,ERROR_SERVER,ERROR_DOWNLOAD,ERROR_FILE,ERROR_CANCELED})
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode{}
    
}
