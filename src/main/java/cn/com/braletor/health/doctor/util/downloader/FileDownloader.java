package cn.com.braletor.health.doctor.util.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.OkHttpManager;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;

public class FileDownloader {

    /**
     * 1024 * 1024 = 1,048,576 bytes, allocated once per download.
     */
    public final static int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    @Nullable
    private EventHandler handler;

    private Context context;

    private OnDownloadListener listener;

    /**
     * user confirm the Wifi connection for downloading files
     * {@code false} means do not confirm
     * {@code true} means confirm
     */
    private volatile boolean confirmOnWifi = false;

    /**
     * user confirm the Mobile connection for downloading files
     * {@code false} means do not confirm
     * {@code true} means confirm
     */
    private volatile boolean confirmOnMobile = true;

    /**
     * whether to download to a new name if the target file already exists
     */
    private volatile boolean renameIfExists = true;

    /**
     * the buffer size the file downloader used
     */
    private volatile int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Callbacks go to the creating thread's looper if it has one, otherwise to the main looper.
     */
    public FileDownloader(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        if (looper != null){
            handler = new EventHandler(context,looper);
        } else if ((looper = Looper.getMainLooper()) != null){
            handler = new EventHandler(context,looper);
        }else {      //without any looper, listeners are called directly on the worker thread
            handler = null;
        }
    }

    /**
     * The send methods synchronize on this downloader, so direct listener calls from several
     * worker threads do not interleave.
     */
    private synchronized void sendError(Entry entry,int errorCode,int desResId){
        if (handler != null){
            handler.obtainMessage(EventHandler.MSG_ERROR,errorCode,desResId,entry).sendToTarget();
        }else {
            if (listener != null){
                listener.onError(entry,errorCode,context.getString(desResId));
            }
        }
    }

    private synchronized void sendCanceled(Entry entry){
        if (handler != null){
            handler.obtainMessage(EventHandler.MSG_CANCEL,entry).sendToTarget();
        }else {
            if (listener != null){
                listener.onCancel(entry);
            }
        }
    }

    private synchronized void sendProgress(Entry entry){
        Timber.d("download progress: " + Math.ceil(entry.getDownloadedSize() * 100F / entry.getFileSize()) + "%");
        if (handler != null){
            handler.obtainMessage(EventHandler.MSG_PROGRESS,entry).sendToTarget();
        }else {
            if (listener != null){
                listener.onProgress(entry);
            }
        }
    }

    private synchronized void sendComplete(Entry entry){
        if (handler != null){
            handler.obtainMessage(EventHandler.MSG_COMPLETE,entry).sendToTarget();
        }else {
            if (listener != null){
                listener.onComplete(entry);
            }
        }
    }

    public void cancel(Entry entry){
        entry.cancel();
    }

    /**
     * Fails fast on the calling thread; the worker checks the connection type again before
     * reading.
     */
    public void download(Entry entry){
        if (!PhoneUtil.isNetworkConnected(context,0,1)){
            sendError(entry,OnDownloadListener.ERROR_CONNECTION,R.string.network_unavailable);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new DownloadRunnable(entry));
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isRenameIfExists() {
        return renameIfExists;
    }

    /**
     * Read when each download starts, so it affects only later downloads. Must be greater than 0:
     * a zero-length buffer makes read return 0 and the loop never ends.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * The handler keeps its own listener reference. Both copies are set so events arrive whether
     * or not a handler exists.
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        if (handler != null){
            handler.setListener(listener);
        }
    }

    public void setRenameIfExists(boolean renameIfExists) {
        this.renameIfExists = renameIfExists;
    }

    public void setConfirmOnMobile(boolean confirmOnMobile) {
        this.confirmOnMobile = confirmOnMobile;
    }

    public void setConfirmOnWifi(boolean confirmOnWifi) {
        this.confirmOnWifi = confirmOnWifi;
    }

    private class DownloadRunnable implements Runnable{

        private Entry entry;

        /**
         * Guarded by lock. The dialog buttons set it; waitForConfirm clears it.
         */
        private volatile boolean confirmed = false;

        private final Object lock = new Object();

        public DownloadRunnable(Entry entry) {
            this.entry = entry;
        }

        /**
         * May block the worker until the user answers the dialog. With no network it cancels the
         * entry and reports an error, so callers must check entry.canceled afterwards. An empty
         * size string shows the unknown-size text.
         */
        private void checkNetworkAndConfirm(@Nullable String formatFileSize){
            String connDesString = TextUtils.isEmpty(formatFileSize)?
                    FileDownloader.this.context.getString(R.string.unknown_file_size) + "," :  //if the file size is empty
                    String.format(FileDownloader.this.context.getString(R.string.format_file_size_string),formatFileSize) + ",";  //including the file size
            if (PhoneUtil.isNetworkConnected(context,1)){    //if the device is connected to wifi
                if (confirmOnWifi){
                    showConfirmDialog(true,connDesString);
                    waitForConfirm();
                }
            }else if (PhoneUtil.isNetworkConnected(context,0)){    //if the device is connected to mobile
                if (confirmOnMobile){
                    showConfirmDialog(false,connDesString);
                    waitForConfirm();
                }
            }else {    //cancel it if the device is not connected to any network
                entry.cancel();
                sendError(entry,OnDownloadListener.ERROR_CONNECTION,R.string.network_unavailable);
            }
        }

        /**
         * Priority: the entry's own name (plus suffix) first, then the Content-Disposition
         * filename, then the last URL segment, then a random UUID. Except on the two early
         * returns, the result is split back into entry.saveFileName and entry.saveFileSuffix.
         */
        private String resolveFileName(Response connection){
            if (!TextUtils.isEmpty(entry.getSaveFileName())){    //if the saving name has been set
                if (!TextUtils.isEmpty(entry.getSaveFileSuffix())){    //if the saving suffix has been set
                    return entry.getSaveFileName() + entry.getSaveFileSuffix();
                }else {
                    return entry.getSaveFileName();
                }
            }
            String fileName = null;
            //try to parse the file name using the "Content-Disposition" prop of the http response's header
            // example: "Content-Disposition: attachment;filename=FileName.txt"
            Headers headers = connection.headers();
            for (String key : headers.names()){
                String value = headers.get(key);
                if (!TextUtils.isEmpty(value)
                        && "content-disposition".equalsIgnoreCase(key)){
                    Pattern pattern = Pattern.compile(".*filename=\"?([^\";]*)\"?", Pattern.CASE_INSENSITIVE);
                    // The value after "filename=" is captured without surrounding quotes, up to any
                    // ';', keeping its case. For example, "attachment;filename=\"Report.PDF\"" yields
                    // "Report.PDF".
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.find()){
                        fileName = matcher.group(1);
                    }
                }
            }

            //if the file name not found from the "Content-Disposition" prop， resolve it from the url of the target file
            // example url:"http://server/path/to/filename.txt"
            if (TextUtils.isEmpty(fileName)){
                try {
                    String url = URLDecoder.decode(entry.getUrl(),"UTF-8");
                    if (url.contains("/")){
                        fileName = url.substring(url.lastIndexOf("/") + 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //keep only the last path segment of the resolved name so the file stays in the save directory
            fileName = lastPathSegment(fileName);

            //if the file name has not been resolved, create a temporary file using the saveFileSuffix,
            //if the saveFileSuffix is empty, use the default suffix ".tmp"
            if (TextUtils.isEmpty(fileName)){
                if (!TextUtils.isEmpty(entry.getSaveFileSuffix())){
                    // Returned as is; entry.saveFileName is not updated on this path.
                    return UUID.randomUUID() + entry.getSaveFileSuffix();
                }else {
                    fileName = UUID.randomUUID() + ".tmp";
                }
            }

            //resolve file suffix from the confirmed file name
            int pos = fileName.lastIndexOf(".");
            // Splits at the last dot: "a.tar.gz" gives name "a.tar" and suffix ".gz". With a
            // trailing dot, "file." keeps the whole name and leaves the suffix unchanged. ".cfg"
            // gives an empty name and suffix ".cfg".
            if (pos >= 0){
                entry.saveFileName = fileName.substring(0,pos);
                if (pos < fileName.length() - 1){
                    entry.saveFileSuffix = fileName.substring(pos);
                }else {
                    entry.saveFileName = fileName;
                }
            }else {        //if the file name has no suffix, use the file name as whole
                entry.saveFileName = fileName;
            }
            return fileName;
        }

        /**
         * Strips both '/' and '\' so a name like "../../x" becomes "x". "." and ".." are rejected
         * so the file cannot resolve outside saveDir. A trailing slash yields "", which callers
         * treat as unresolved.
         */
        private String lastPathSegment(String name){
            if (name == null){
                return null;
            }
            int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            String segment = name.substring(pos + 1);
            if (".".equals(segment) || "..".equals(segment)){
                return null;
            }
            return segment;
        }

        /**
         * Sets confirmed only once until waitForConfirm resets it. notify wakes the single worker
         * thread waiting on lock.
         */
        private final boolean notifyConfirmed(){
            synchronized (lock){
                if (confirmed){
                    return false;
                }
                confirmed = true;
                lock.notify();
                return true;
            }
        }

        /**
         * Needs a non-null handler. The dialog is posted to the handler's looper thread because
         * this method runs on the worker thread.
         */
        private void showConfirmDialog(boolean isWifiConn,String sizeString){
            //format message
            final String connTypeString = isWifiConn? "WIFI" : context.getString(R.string.mobile);
            final String message = String.format(context.getString(R.string.format_description_download_file_confirm_dialog),
                    connTypeString,sizeString);
            //show dialog
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new MyAlertDialog.Builder(context)
                            .setTitle(R.string.tip)
                            .setMessage(message)
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                //cancel task
                                entry.cancel();
                                // entry.cancel() runs before waking the worker, so the worker sees
                                // canceled at its check after checkNetworkAndConfirm.
                                notifyConfirmed();
                                sendError(entry,OnDownloadListener.ERROR_CANCELED,R.string.download_task_canceled);
                            })
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                //notify the waiting thread to continue
                                notifyConfirmed();
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        }

        /**
         * The loop guards against spurious wakeups and returns at once if the answer came before
         * the wait. An interrupt does not end the wait. Resetting confirmed afterwards consumes
         * the answer so a later wait blocks again.
         */
        private void waitForConfirm(){
            synchronized (lock){
                while (!confirmed){
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                confirmed = false;
            }
        }

        @Override
        public void run() {
            //create dir to store the file if not exists
            File saveDir = new File(entry.getSaveDirPath());
            if (!saveDir.exists() && (!saveDir.mkdirs())){
                sendError(entry,OnDownloadListener.ERROR_FILE,R.string.failed_to_create_file_directory);
                return;
            }
            //try to connect the server for downloading the target file
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            okhttp3.Request request = builder
                    .url(entry.getUrl())
                    .build();
            Response response = null;
            try {
                response = OkHttpManager.getClient().newCall(request).execute();
            } catch (IOException e) {
                Timber.e(e,"Server connection ERROR!");
                sendError(entry,OnDownloadListener.ERROR_CONNECTION,R.string.failed_connection);
                return;
            }
            // && binds tighter than ||, so this fails on a code other than 200 or 206, or on a
            // missing body.
            if ((response == null) ||(response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_PARTIAL
                    || response.body() == null)){
                if (response != null){
                    Timber.e("Response from download server:\nResponse Code = " + response.code() + "\n" +
                            "Response Message = " + response.message());
                    if (response.body() != null) response.body().close();
                }
                sendError(entry,OnDownloadListener.ERROR_SERVER,R.string.server_exception);
                return;
            }
            File originFile = null;   //the file path resolved for the target file
            File file = null;         //the file actually written, may differ from originFile when renamed
            RandomAccessFile saveFile = null;
            InputStream is = null;
            boolean completed = false;   //whether the read loop reached the end of the stream
            try {
                //instance the file to be saved
                originFile = new File(saveDir.getAbsolutePath() + "/" + resolveFileName(response));
                file = originFile;
                entry.fileSize = response.body().contentLength();  //get the file size from the Response headers
                //rename the file to nonrepetitive one if its name is repetitive
                if (originFile.exists()){
                    // If the existing file is at least as large and renaming is off, nothing is
                    // written and the outcome is reported through onCancel.
                    if (originFile.length() >= entry.getFileSize() && (!renameIfExists)){    //if the file exists and the file size is larger than the downloading one, do not download it again
                        // the file size of the existing file may be larger than the actual size when the file is dirty
                        sendCanceled(entry);
                        return;
                    }else if (renameIfExists){   //else download to a new name and remove any stale file with that name
                        // The temporary name is the original plus "(1)", e.g. report.pdf becomes
                        // report.pdf(1). Any stale file there is deleted first because
                        // RandomAccessFile does not truncate, and old bytes beyond the new length
                        // would stay.
                        file = new File(originFile.getParent(),originFile.getName() + "(1)");
                        FileUtil.deleteRecursively(file);
                    }
                }
                //start download file
                //create file access to save the downloading file
                try {
                    // "rwd" writes file content to storage synchronously on each write.
                    saveFile = new RandomAccessFile(file, "rwd");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    sendError(entry,OnDownloadListener.ERROR_FILE,R.string.failed_to_create_file);
                    return;
                }
                //show the size of the target file for confirming
                checkNetworkAndConfirm(FileUtil. formatFileSize(entry.getFileSize()));
                // Set by the dialog's cancel button or by a lost connection in
                // checkNetworkAndConfirm.
                if (entry.canceled){
                    return;
                }
                byte[] buffer = new byte[bufferSize];
                is = response.body().byteStream();
                if (is == null){
                    Timber.e("cannot open the inputstream of the connection!");
                    sendError(entry,OnDownloadListener.ERROR_DOWNLOAD,R.string.failed_access_server);
                    return;
                }
                Timber.d("start download " + entry.getUrl() + " to " + file.getPath());
                // onComplete fires here, before any bytes are read, as the start signal; a
                // finished file is reported later through onCancel in the finally block.
                sendComplete(entry);
                int realRead = 0;
                try {
                    // canceled is checked before each read, so after a cancel realRead keeps its
                    // last value (0 if no read happened) instead of -1. The check after the loop
                    // relies on that.
                    while ((!entry.canceled) && (realRead = is.read(buffer)) != -1){
                        saveFile.write(buffer,0,realRead);
                        // One progress event per read, i.e. per chunk of at most bufferSize bytes.
                        entry.downloadedSize += realRead;
                        sendProgress(entry);
                    }
                    if (realRead != -1){    //the loop stopped because the task was canceled
                        sendError(entry,OnDownloadListener.ERROR_CANCELED,R.string.download_task_canceled);
                    }else {
                        completed = true;
                    }
                } catch (IOException e) {
                    Timber.e(e,"io exception when read and write bytes");
                    sendError(entry,OnDownloadListener.ERROR_DOWNLOAD,R.string.failed_download);
                }
            } finally {
                // Runs after every return once the response exists, including cancels before the
                // read loop. A download counts as finished when the read loop reached the end of
                // the stream and downloadedSize >= fileSize; a temporary file then replaces the
                // original by delete-then-rename.
                try {
                    if (saveFile != null) saveFile.close();
                    //check the progress of the downloaded file
                    if (file != null){
                        if (completed && entry.getDownloadedSize() >= entry.getFileSize()){
                            if (!file.equals(originFile)){     //if file name is different, delete the origin and rename the file as origin name
                                if (!FileUtil.deleteRecursively(originFile)){
                                    Timber.e(context.getString(R.string.old_file_delete_failed));
                                    sendError(entry,OnDownloadListener.ERROR_FILE,R.string.old_file_delete_failed);
                                }else if (!file.renameTo(originFile)){     //rename the file
                                    Timber.e(context.getString(R.string.new_file_rename_failed));
                                    sendError(entry,OnDownloadListener.ERROR_FILE,R.string.new_file_rename_failed);
                                }else {   //rename success
                                    sendCanceled(entry);
                                }
                            }else {
                                sendCanceled(entry);
                            }
                        }else {      //if not finish download, delete the downloading file
                            // An unfinished download written under the original name is left on
                            // disk; only the temporary copy is removed.
                            if (!file.equals(originFile)){     //if the downloading file has been named by new name, delete it
                                FileUtil.deleteRecursively(file);
                            }
                        }
                    }
                    if (is != null) is.close();
                } catch (IOException e) {
                    Timber.e(e,"IOException when close saved file or inputstream!");
                }
                response.close();
            }
        }
    }
}
