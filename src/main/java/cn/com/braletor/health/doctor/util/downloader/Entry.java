package cn.com.braletor.health.doctor.util.downloader;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.Timber;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * The worker thread writes the volatile fields while other threads read them through the getters.
 */
public class Entry {

    private String url;   //the link of the target file

    private String saveDirPath;   //the directory used to save the downloaded file

    volatile String saveFileName;   //the name that will be named to the downloaded file, if null, the name will be resolved in downloading progress

    volatile String saveFileSuffix;   //the suffix of the saved file, if null, the suffix will be get by resolving the url of the target file

    private Object tag;

    volatile long downloadedSize;

    volatile long fileSize;

    volatile boolean canceled;

    public Entry(String url, String saveDirPath, String saveFileName, String saveFileSuffix) {
        this(url,saveDirPath,saveFileName,saveFileSuffix,null);
    }

    public Entry(String url, String saveDirPath, String saveFileName, String saveFileSuffix,Object  tag) {
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.saveFileName = saveFileName;
        this.saveFileSuffix = saveFileSuffix;
        this.tag = tag;
        checkParams();
    }

    /**
     * Only url and saveDirPath are required; name and suffix may be null and are resolved during
     * the download.
     */
    private void checkParams(){
        if (TextUtils.isEmpty(url)){
            throw new InvalidParameterException("url must not be empty!");
        }
        if (TextUtils.isEmpty(saveDirPath)){
            throw new InvalidParameterException("saveDirPath must not be empty!");
        }
    }

    /**
     * Only sets a flag. The worker checks it before each read, so a read in progress still
     * completes and is written.
     */
    public void cancel(){
        Timber.d("download file canceled");
        canceled = true;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Name and suffix are joined directly, e.g. "report" + ".pdf" gives report.pdf inside
     * saveDirPath.
     */
    public String getSavePath(){
        return new File(saveDirPath,saveFileName + saveFileSuffix).getAbsolutePath();
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public String getSaveFileSuffix() {
        return saveFileSuffix;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Entry{\n" + "\turl:\"" + url + '\"'
                + '\n' + "\ttag:" + tag
                + '\n' + "\tsaveDirPath:\"" + saveDirPath + '\"'
                + '\n' + "\tsaveFileName:\"" + saveFileName + '\"'
                + '\n' + "\tsaveFileSuffix:\"" + saveFileSuffix + '\"'
                + '\n' + "\tdownloadedSize:" + downloadedSize
                + '\n' + "\tfileSize:" + fileSize
                + '\n' + "\tcanceled:" + canceled
                + '\n' + '}';
    }
}
