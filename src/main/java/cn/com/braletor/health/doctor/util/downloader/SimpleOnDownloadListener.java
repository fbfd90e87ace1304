/*
 * Implements all four OnDownloadListener callbacks with empty bodies, so a subclass overrides only
 * the events it needs.
 */
package cn.com.braletor.health.doctor.util.downloader;

public class SimpleOnDownloadListener implements OnDownloadListener {


    @Override
    public void onProgress(Entry entry) {

    }

    @Override
    public void onError(Entry entry, int errorCode, String errorMessage) {

    }

    @Override
    public void onComplete(Entry entry) {

    }

    @Override
    public void onCancel(Entry entry) {

    }
}
