/*
 * Uploads an ECG record to the cloud. It zips the record's directory into one file, hashes the zip
 * bytes with MD5, and stores the size and hash in the upload-state table. It then sends the file
 * in 512 KB chunks, resuming from the stored uploaded byte count. start runs the setup on its own
 * thread, and database access goes through worker.runAndWait. Each chunk step is posted to
 * backgroundHandler and posts the next one, and after the last chunk a completion request carrying
 * the MD5 is sent. State and progress go to the event bus and, on the main thread, to a weakly
 * held listener.
 */
package NorleNix.ecg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.AtomicFile;

import com.obrofen.ecg.sdk.OfflineRecordUploadListener;
import com.obrofen.ecg.sdk.OfflineRecordUploadState;
import com.obrofen.ecg.sdk.OfflineRecordUploader;
import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.SdkException;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.event.OfflineRecordUploadProgressEvent;
import com.obrofen.ecg.sdk.event.OfflineRecordUploadStateChangeEvent;

import app.database.dao.UploadStateDao;
import app.entity.OfflineRecordUploadStateEntity;
import app.http.HttpException2;
import app.http.Request2;
import app.http.Response2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class OfflineRecordUploadTask implements OfflineRecordUploader {
  public static final String TAG = "r";
  /**
   * ZIP压缩文件切块大小512KB
   */
  public static final int CHUNK_SIZE = 512 * 1024;
  public final RecordInfo recordInfo;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Held weakly, so a listener that nothing else references stops getting callbacks; null until
   * setListener is called, in which case only event bus posts happen.
   */
  public WeakReference<OfflineRecordUploadListener> listenerRef = null;
  public final File file;
  public final EventBus eventBus;
  public final RecordManager storage;
  public final CloudUploader uploadApi;
  public final UploadStateDao recordDao;
  public final ThreadExecutor worker;
  public final Handler backgroundHandler;
  /**
   * Null until runStart makes its first setState call.
   */
  public OfflineRecordUploadState state;
  /**
   * Null until runStart builds it, so until then getProgress returns 0 and abort does nothing.
   */
  public ChunkUploader uploader;

  public OfflineRecordUploadTask(RecordInfo recordInfo) {
    this.recordInfo = recordInfo;
    this.eventBus = ObrofenEcg.getInstance().getEventBus();
    this.storage = ObrofenEcg.getInstance().getRecordStore();
    this.uploadApi = ObrofenEcg.getInstance().getClient();
    this.recordDao = ObrofenEcg.getInstance().getRecordStore().database.uploadStateDao;
    this.worker = ObrofenEcg.getInstance().getStateExecutor();
    this.backgroundHandler = ObrofenEcg.getInstance().getBgHandler();
    // The same path is both the output of createZip and the source the chunks are read from.
    this.file = storage.getUploadFile(recordInfo.getRecordId());
  }

  @Override
  public void start() {
    // A separate thread is used because runStart blocks on runAndWait calls and on zip creation.
    new Thread(this::runStart).start();
  }

  private void runStart() {
    Bundle recordMeta = recordInfo.getMeta();
    AtomicBoolean needsCompress = new AtomicBoolean(true);
    try {
      // A missing key reads as 0, which triggers the reuse check; any other value skips it, so
      // needsCompress stays true and the zip is rebuilt.
      int uploadState = recordMeta.getInt("offlineUploadState", 0);
      if (uploadState == 0) {
        worker.runAndWait(() -> checkAlreadyUploaded(needsCompress));
      }
      setState(OfflineRecordUploadState.Started);
      // When the existing zip is reused, saveRecordMeta is not called, so the stored uploadedBytes
      // is kept and the upload resumes where it stopped.
      if (needsCompress.get()) {
        createZip();
      }
      AtomicReference<OfflineRecordUploadStateEntity> holder = new AtomicReference<>();
      worker.runAndWait(() -> loadRecordMeta(holder));
      // The row is read again because createZip may have just inserted or reset it; if no row
      // exists, the constructor dereferences null and the catch below reports Failed.
      this.uploader = new ChunkUploader(new RandomAccessFile(file, "r"), holder.get());
      backgroundHandler.post(uploader::uploadNext2);
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, "error starting offline record upload", e);
      setState(OfflineRecordUploadState.Failed);
    }
  }

  private void checkAlreadyUploaded(AtomicBoolean needsCompress) {
    final OfflineRecordUploadStateEntity stateInfo =
      recordDao.findByRecordId(recordInfo.getRecordId());
    // Reuse needs all four: a row, the zip on disk, a length equal to the stored totalBytes, and a
    // stored MD5.
    if (stateInfo != null && file.exists() && stateInfo.totalBytes == file.length() && stateInfo.md5 != null) {
      needsCompress.set(false);
    }
  }

  private void loadRecordMeta(AtomicReference<OfflineRecordUploadStateEntity> holder) {
    holder.set(this.recordDao.findByRecordId(recordInfo.getRecordId()));
  }

  private void reportState(OfflineRecordUploadListener l, OfflineRecordUploadState state) {
    l.onUploadStateChanged(this.recordInfo, state);
  }

  private void reportProgress(OfflineRecordUploadListener l, int progress) {
    l.onUploadProgress(this.recordInfo, progress);
  }
  private void reportFullProgress(OfflineRecordUploadListener l) {
    l.onUploadProgress(this.recordInfo, 100);
  }

  @Override
  public int getProgress() {
    return uploader == null ? 0 : uploader.getPercent();
  }

  @Override
  public OfflineRecordUploadState getState() {
    return state;
  }

  private void setState(OfflineRecordUploadState state) {
    Logger.debugf(TAG, "setting offline record upload state to %s", state);
    final OfflineRecordUploadListener l = listenerRef == null ? null : listenerRef.get();
    this.state = state;
    // For Completed, a 100 percent progress event is posted before the state event, so progress
    // observers reach 100 before they see Completed.
    if(state == OfflineRecordUploadState.Completed) {
      eventBus.post(new OfflineRecordUploadProgressEvent(recordInfo, 100));
      if(l != null) {
        mainHandler.post(() -> reportFullProgress(l));
      }
    }
    eventBus.post(new OfflineRecordUploadStateChangeEvent(recordInfo, state));
    if(l != null)mainHandler.post(() -> this.reportState(l, state));
  }

  private void notifyProgress() {
    int progress = getProgress();
    Logger.debugf(TAG, "setting offline record upload progress to %d", progress);
    final OfflineRecordUploadListener l = listenerRef == null ? null : listenerRef.get();
    eventBus.post(new OfflineRecordUploadProgressEvent(recordInfo, progress));
    if(l != null)mainHandler.post(() -> this.reportProgress(l, progress));
  }

  @Override
  public void setListener(OfflineRecordUploadListener l) {
    this.listenerRef = new WeakReference<>(l);
  }

  /**
   * 压缩记录目录下的文件生成zip文件并计算MD5
   */
  private void createZip() throws NoSuchAlgorithmException, IOException, InterruptedException, ExecutionException {
    // The DigestOutputStream hashes the zip bytes as they are written, so the MD5 matches the file
    // without reading it back.
    final MessageDigest md = MessageDigest.getInstance("MD5");
    final AtomicFile atomicFile = new AtomicFile(file);
    String recordId = recordInfo.getRecordId();
    FileOutputStream upLoadOs = null;
    Logger.debugf(TAG, ">>>>>>>>prepare(): creating zip file for record %s", recordId);
    try{
        upLoadOs = atomicFile.startWrite();
        try (DigestOutputStream digestOs = new DigestOutputStream(upLoadOs, md)) {
            ZipOutputStream zip = new ZipOutputStream(digestOs);
            File[] fileList = storage.getRecordDir(recordId).listFiles();
            // An empty or unreadable directory throws here, and the catch below calls failWrite to
            // abandon the write.
            if(fileList == null || fileList.length == 0) {
                throw new IOException("No file found for record " + recordId);
            }
            final byte[] buf = new byte[8 * 1024];
            for(File recordFile : fileList) {
                Logger.debugf(TAG, ">>>>>>>>prepare(): adding %s", recordFile.getName());
                zip.putNextEntry(new ZipEntry(recordFile.getName()));
                try (InputStream is = new FileInputStream(recordFile)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        zip.write(buf, 0, len);
                    }
                }
                zip.closeEntry();
            }
            // finish writes the zip's central directory before finishWrite commits, so the
            // committed file is a complete archive.
            zip.finish();
            atomicFile.finishWrite(upLoadOs);
            zip.close();
        }
        // Length is taken after the commit, so it is the size of the finished zip that chunking
        // will divide.
        long totalLength = file.length();
        byte[] md5Digest = md.digest();
        String md5 = ByteUtils2.toHexString(md5Digest);
        Logger.debugf(TAG, ">>>>>>>>>>prepare(): md5=[%s]", md5);
        worker.runAndWait(() -> saveRecordMeta(recordId, totalLength, md5));
    } catch(IOException e) {
      if(upLoadOs != null) {
        atomicFile.failWrite(upLoadOs);
      }
      throw e;
    }
  }

  /**
   * Inserts a row or overwrites the existing one, resetting uploadedBytes and uploadState to 0
   * because a freshly built zip cannot continue an earlier partial upload.
   */
  private void saveRecordMeta(String recordId, long totalBytes, String md5) {
    OfflineRecordUploadStateEntity stateInfo = recordDao.findByRecordId(recordId);
    if(stateInfo == null) {
        stateInfo = new OfflineRecordUploadStateEntity();
        stateInfo.recordId = recordId;
        stateInfo.totalBytes = totalBytes;
        stateInfo.md5 = md5;
        stateInfo.uploadState = 0;
        stateInfo.uploadedBytes = 0L;
        recordDao.insert(stateInfo);
    }else {
        stateInfo.totalBytes = totalBytes;
        stateInfo.md5 = md5;
        stateInfo.uploadState = 0;
        stateInfo.uploadedBytes = 0L;
        recordDao.updateProgress(stateInfo);
    }
  }

  @Override
  public void abort() {
      // Only sets a flag; a chunk request already in flight still finishes, and the stop happens
      // at the next uploadNext2 step.
      if(uploader != null) {
          uploader.markAborted();
      }
  }

  public class ChunkUploader {
    public final OfflineRecordUploadStateEntity uploadMeta;
    /**
     * 总块数
     * */
    public final int chunkCount;
    /**
     * 失败重试次数
     * */
    public int retryCount = 0;
    public volatile boolean aborted = false;
    public final RandomAccessFile zipFile;

    public ChunkUploader(RandomAccessFile zipFile, OfflineRecordUploadStateEntity uploadMeta) {
      this.uploadMeta = uploadMeta;
      this.zipFile = zipFile;
      // Ceiling division: totalBytes 1,100,000 gives (1,100,000 + 524,287) / 524,288 = 3 chunks,
      // the last one partial.
      this.chunkCount = (int) ((uploadMeta.totalBytes + CHUNK_SIZE - 1) / CHUNK_SIZE);
    }

    /**
     * Persists the new byte count right away, so a later start resumes after this chunk.
     */
    private void addSentBytes(final int sentBytes) {
      uploadMeta.uploadedBytes += sentBytes;
      recordDao.updateUploadedBytes(uploadMeta);
    }

    private void markAborted() {
      Logger.debug(TAG, ">>>>>>>>abort()");
      this.aborted = true;
    }

    /**
     * Sent once every byte is acknowledged; the server is given the record id and the zip's MD5.
     */
    private void complete2() {
      Logger.debug(TAG, ">>>>>>>>complete()");
      uploadApi.markZipBlockUploaded(recordInfo.getRecordId(), uploadMeta.md5)
          .setResponseListener(this::onCompleteResponse)
          .setErrorListener(this::onCompleteError)
          .execute();
    }

    private void onCompleteResponse(Request2 req, Response2 resp) {
      Logger.debugf(TAG, "response: %s", resp);
      try {
        final KeyedValue keyedValue = CloudUploader.parseResponse(resp);
        if(keyedValue.code != 0) {
          final CloudUploader.UploadError error = CloudUploader.createCloudError(keyedValue.code, keyedValue.name);
          Logger.infof(TAG, "%s", error);
          fail2();
        }else {
          // The state flag is written asynchronously on worker, then Completed is reported; the
          // zip is closed and deleted only after a successful completion response.
          worker.post(this::markCompleted);
          setState(OfflineRecordUploadState.Completed);
          try {
            zipFile.close();
          }catch (IOException ex) {
          }
          if (!file.delete()) {
            Logger.warnf(TAG, "Failed to delete %s", file.getAbsolutePath());
          }
        }
      }catch(SdkException ex) {
        Logger.errorWithThrowable(TAG, "Error", ex);
        fail2();
      }
    }

    private void onCompleteError(Request2 req, HttpException2 ex) {
      Logger.debugWithThrowable(TAG, "Request Error! httpStatus="+ex.getHttpStatusCode()+", errorCode="+ex.getErrorCode(), ex);
      fail2();
    }

    private void fail2() {
      Logger.debug(TAG, ">>>>>>>>fail()");
      setState(OfflineRecordUploadState.Failed);
      try {
        zipFile.close();
      }catch (IOException ex) {
      }
    }

    private void markCompleted() {
      uploadMeta.uploadState = 1;
      recordDao.updateUploadState(uploadMeta);
    }

    /**
     * With 1,048,576 of 1,100,000 bytes sent, 104,857,600 / 1,100,000 gives 95 through integer
     * division.
     */
    public int getPercent() {
      return (int) ((uploadMeta.uploadedBytes * 100) / uploadMeta.totalBytes);
    }

    public void uploadNext2() {
      Logger.debug(TAG, ">>>>>>>>uploadNext()");
      // Completion is checked before the abort flag, so an abort requested after the last chunk
      // still ends in completion.
      if(!hasMoreChunks()) {
        Logger.debug(TAG, "Upload completed");
        complete2();
        return;
      }
      if(aborted) {
        Logger.debug(TAG, "Upload aborted");
        setState(OfflineRecordUploadState.Aborted);
        try {
          zipFile.close();
        }catch (IOException ex) {
        }
        return;
      }
      try {
        // Every chunk is full except the last: with 1,100,000 total and 1,048,576 sent, 51,424
        // bytes are read and chunkIndex is 1,048,576 / 524,288 = 2.
        int num_bytes = (int) Math.min(uploadMeta.totalBytes - uploadMeta.uploadedBytes, CHUNK_SIZE);
        final byte[] buffer = new byte[num_bytes];
        final int chunkIndex = (int) (uploadMeta.uploadedBytes / CHUNK_SIZE);
        // Seeking to the acknowledged byte count means a retry or a resumed upload rereads the
        // same chunk.
        zipFile.seek(uploadMeta.uploadedBytes);
        int nread = zipFile.read(buffer);
        // One read call must fill the whole buffer; a short read is treated as an I/O failure.
        if (nread != num_bytes) {
          throw new IOException("Incomplete read!");
        }
        uploadApi.uploadZipBlock(uploadMeta.recordId, chunkIndex, chunkCount, buffer)
          .setResponseListener((req, resp) -> onUploadResponse(chunkIndex, num_bytes, req, resp))
          .setErrorListener((req, ex) -> this.onUploadError(req, ex))
          .execute();
      }catch (IOException ex) {
        fail2();
      }
    }

    private void onUploadError(Request2 req, HttpException2 ex) {
      Logger.debugWithThrowable(TAG, "Request Error! httpStatus="+ex.getHttpStatusCode()+", errorCode="+ex.getErrorCode(), ex);
      CloudUploader.UploadError cloudError = CloudUploader.toUploadError(ex);
      CloudUploader.ErrorAnalysis uploadErrorAnalysis = uploadApi.analyzeError(cloudError);
      if(!uploadErrorAnalysis.retryable) {
        fail2();
      }else {
        // The counter is shared across chunks and reset on success; values 0, 1 and 2 pass, so a
        // chunk gets three retries and the fourth error fails the upload.
        if (retryCount++ < 3) {
          Logger.warnf(TAG, "retry #%d", retryCount);
          backgroundHandler.post(this::uploadNext2);
        }else {
          fail2();
        }
      }
    }

    private void onUploadResponse(final int chunkIndex, final int num_bytes, Request2 req, Response2 resp) {
      Logger.debugf(TAG, "response: %s", resp);
      try {
        final KeyedValue keyedValue = CloudUploader.parseResponse(resp);
        if(keyedValue.code != 0) {
          final CloudUploader.UploadError cloudError = CloudUploader.createCloudError(keyedValue.code, keyedValue.name);
          Logger.infof(TAG, "%s", cloudError);

          CloudUploader.ErrorAnalysis uploadErrorAnalysis = uploadApi.analyzeError(cloudError);
          if(!uploadErrorAnalysis.retryable) {
            fail2();
          }else {
            // Same retry rule as for transport errors; the retried step rereads this chunk because
            // uploadedBytes has not moved.
            if (retryCount++ < 3) {
              Logger.warnf(TAG, "retry #%d", retryCount);
              backgroundHandler.post(this::uploadNext2);
            }else {
              fail2();
            }
          }
        }else {
          Logger.debugf(TAG, "ZIP block #%d uploaded successfully", chunkIndex);
          retryCount = 0;
          // Waits for the byte count to be stored before reporting progress and moving on, so the
          // next step reads the updated offset.
          worker.runAndWait(() -> this.addSentBytes(num_bytes));
          notifyProgress();
          backgroundHandler.post(this::uploadNext2);
        }
      }catch(SdkException | ExecutionException | InterruptedException ex) {
        Logger.errorWithThrowable(TAG, "Error", ex);
        fail2();
      }
    }

    public boolean hasMoreChunks() {
      // A totalBytes of 0 counts as nothing to send, so uploadNext2 goes straight to the
      // completion request.
      return uploadMeta.totalBytes > 0 && uploadMeta.uploadedBytes < uploadMeta.totalBytes;
    }
  }
}
