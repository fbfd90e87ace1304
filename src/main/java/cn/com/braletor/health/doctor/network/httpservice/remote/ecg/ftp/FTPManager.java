/*
 * Manages one FTP session for uploading and downloading files, reporting results through a bound
 * FTPCallBack. Connect, disconnect, directory creation and downloads run as tasks on a
 * single-thread executor, so they take turns on the shared FTPClient. Login, directory and
 * disconnect results are posted to the main looper through the handler. connect() must succeed
 * before the first downFile(String) does anything, because that method returns early while isLogin
 * is false. The upload methods run on whatever thread calls or subscribes to them.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.ftp;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.braletor.health.doctor.storage.manager.FileManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPManager {
    public static final String TAG = FTPManager.class.getSimpleName();
    private String rootPath;
    private String relativePath;
    private String pwd;
    private FTPCallBack callBack;
    /**
     * Connection, directory, makeDir and disconnect results are posted through this handler, so
     * those callbacks arrive on the Android main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FTPClient ftpClient;
    private String ip;  //连接地址
    private String account; //连接账户
    /**
     * Volatile because the worker thread writes it while callers on other threads read it through
     * isLogin() and the guard in downFile.
     */
    private volatile boolean isLogin = false; //连接状态
    /**
     * With only one worker thread, queued tasks run one at a time in submission order, so commands
     * on the shared ftpClient never overlap.
     */
    private ExecutorService service = Executors.newFixedThreadPool(1);

    public FTPManager() {
        ftpClient = new FTPClient();
    }

    public void bindCallBack(FTPCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The stored password is reassigned from the argument on every call, so the trimming step
     * below only strips the raw value once per connect. Any exception, including a password
     * shorter than two characters or a null one, ends in onConnected(false).
     */
    public void connect(final String ip, final String account, String pwd) {
        this.ip = ip;
        this.account = account;
        this.pwd = pwd;
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ftpClient.connect(ip);
                    // 打印FTP命令，登录密码不输出
                    ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
                    // 去掉密码首尾各一个字符
                    FTPManager.this.pwd = FTPManager.this.pwd.substring(1, FTPManager.this.pwd.length() - 1);
                    // Trimming turns a password such as "[abc]" into "abc" before it is sent.
                    ftpClient.login(account, FTPManager.this.pwd);
                    // The reply code checked here is the one returned by the login command.
                    if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) { //服务器准备就绪
                        // On this branch ftpChangeDir itself posts onConnected(true) whenever it
                        // does not throw. No separate success callback is sent from here.
                        ftpChangeDir(relativePath);
                        isLogin = true;
                        // Binary type and passive mode are set only after a successful login, and
                        // they apply to every later transfer in this session.
                        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置存储文件类型为二进制
                        ftpClient.enterLocalPassiveMode();//使用被动模式传输数据
                    } else {
                        isLogin = false;
                        ftpClient.disconnect();//连接失败，则结束本次连接
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onConnected(false);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // If connect() or login throws, the client is not disconnected here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onConnected(false);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * 下载FTP服务器文件
     *
     * @param remoteFileName 远程文件路径
     */
    public void downFile(final String remoteFileName) {
        // Returns silently, with no callback, when there is no client or no logged-in session.
        if (ftpClient == null)
            return;
        if (!isLogin)
            return;
        service.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Every download through this overload writes to the same local file, so each
                    // call overwrites the previous result.
                    String localPath = FileManager.getDocumentsDir() + "ftp.pdf";
                    File localFile = new File(localPath);
                    if (!localFile.getParentFile().exists()) {
                        localFile.getParentFile().mkdirs();
                    }
                    is = ftpClient.retrieveFileStream(remoteFileName);
                    fos = new FileOutputStream(localFile);
                    byte[] b = new byte[1024 * 10];
                    int len = 0;
                    while ((len = is.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                    // Unlike the connection callbacks, this one is called on the executor thread
                    // and not through the handler.
                    if (callBack != null) {
                        callBack.downFile(true, localPath);
                    }
                    Log.i(TAG, "run: 文件下载成功");
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.downFile(false, null);
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                        // After a stream transfer, completePendingCommand reads the server's final
                        // reply so the control connection can accept the next command. It is
                        // skipped when no stream was opened.
                        if (is != null) {
                            ftpClient.completePendingCommand();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the executor without checking isLogin. Only failures are reported through the
     * callback; success is only logged.
     */
    public void downFile(String dir, final String fileName){
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Matching relies on listNames returning entries in the form dir/name. For
                    // example, dir "ecg" and fileName "a.pdf" must list as "ecg/a.pdf".
                    String string = dir+"/"+fileName;
                    // If listNames returns null, the loop throws and the catch reports failure.
                    for (String file : ftpClient.listNames(dir)) {
                        if (file.equals(string)) {
                            // Saves to a fixed path under external storage, so a match overwrites
                            // any earlier download.
                            String os_path = Environment.getExternalStorageDirectory()+"/TestDir/ftp.pdf";
                            File localFile = new File(os_path);
                            if (!localFile.getParentFile().exists()) {
                                localFile.getParentFile().mkdirs();
                            }
                            try (InputStream is = ftpClient.retrieveFileStream(file);
                                 FileOutputStream os = new FileOutputStream(localFile)) {
                                byte[] bytes = new byte[1024*10];
                                int c;
                                while ((c = is.read(bytes))!=-1){
                                    os.write(bytes,0,c);
                                }
                            }
                            Log.i(TAG, "run: 文件下载成功");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.downFile(false, null);
                    }
                }

            }
        });
    }

    /**
     * 切换FTP工作目录
     *
     * @param path 将创建的文件的路径(可为绝对路径或相对路径)
     */
    public boolean ftpChangeDir(final String path) {
        boolean flag = false;
        try {
            /*
             *如果指定的路径与服务器文件夹路径存在，则调用该方法，成功返回true，否则返回false
             * FTPClient.changeWorkingDirectory(String pathname)
             */
            flag = ftpClient.changeWorkingDirectory(path);
            // Posts changeDir before onConnected. The creation branch below posts them in the
            // reverse order.
            if (flag) {//（与当前位置建立联系）
                //设置为当前FTP工作目录
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.changeDir(path, true);
                        }
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onConnected(true);
                        }
                    }
                });

            } else {
                /*
                 * 否则创建FTP目录，参数为相对已建立路径的文件路径(名)，或者是绝对路径（结尾不需'/'）
                 * FTPClient.makeDirectory(String pathname)
                 */
                if (ftpClient.makeDirectory(path)) {
                    // Posted as soon as the directory is created, before the change into it is
                    // tried.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onConnected(true);
                            }
                        }
                    });
                    // Only this second change into the new directory is reported through
                    // changeDir. The method's return value still reflects only the first attempt,
                    // so it is false here even if this succeeds.
                    if (ftpClient.changeWorkingDirectory(path)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.changeDir(path, true);
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.changeDir(path, false);
                                }
                            }
                        });
                    }

                } else {
                    // When the directory can neither be entered nor created, onConnected(true) is
                    // still posted, but changeDir is not called.
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.onConnected(true);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception skips every callback and returns false.
        return flag;
    }

    /**
     * 关闭FTP连接
     */
    public void ftpDisconnect() {
        // Queued behind any pending tasks, so a disconnect waits for earlier downloads or connects
        // to finish.
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (ftpClient != null) {
                    try {
                        // Cleared first so that new downFile(String) calls are refused even if
                        // logout fails.
                        isLogin = false;
                        ftpClient.logout();
                        ftpClient.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If logout or the first disconnect throws, this forces the socket closed
                        // and ignores any second failure.
                        try {
                            ftpClient.disconnect();
                        } catch (IOException ignored) {
                        }
                    }
                    // onDisconnect is posted whenever ftpClient is non-null, whether or not logout
                    // succeeded.
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.onDisconnect();
                        }
                    });

                }
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public ExecutorService getService() {
        return service;
    }

    /**
     * 获得连接状态
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 创建FTP文件夹
     */
    public void makeDir(final String dirName) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A directory that can already be entered counts as makeDirectory(false). This
                    // check also leaves the session's working directory inside it.
                    if (ftpClient.changeWorkingDirectory(dirName)) {
                        handler.post(() -> {
                            if (callBack != null) {
                                callBack.makeDirectory(false, dirName);
                            }
                        });
                    } else {
                        if (ftpClient.makeDirectory(dirName)) {
                            handler.post(() -> {
                                if (callBack != null) {
                                    callBack.makeDirectory(true, dirName);
                                }
                            });
                        } else {
                            handler.post(() -> {
                                if (callBack != null) {
                                    callBack.makeDirectory(false, dirName);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.makeDirectory(false, dirName);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置根目录 root以及根目录下的相对路径relative
     */
    public void setWorkPath(String root, String relative) {
        // Only relativePath is used in the shown code, by connect() when choosing the working
        // directory.
        this.rootPath = root;
        this.relativePath = relative;
    }

    /**
     * 获取文件名
     */
    private String getFileDir(String filePath) {
        // Returns the first separator-led segment that contains a dot, or "" if none. For
        // "/a/b/report.pdf", the candidates "/a" and "/b" fail for lack of a dot, so "/report.pdf"
        // is returned, leading slash included.
        Matcher matcher = Pattern.compile("[/|\\\\][^(/|\\|\\\\|//)]+\\.[^(/|\\|\\\\|//)]+").matcher(filePath);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    private String getFileName(String filePath) {
        // Uses the same pattern and returns the same result as getFileDir, for example
        // "/report.pdf" for "/a/b/report.pdf".
        Matcher matcher = Pattern.compile("[/|\\\\][^(/|\\|\\\\|//)]+\\.[^(/|\\|\\\\|//)]+").matcher(filePath);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    /**
     * Nothing happens until subscription, and the upload runs on the subscribing thread unless a
     * scheduler is applied. A failed store emits false, while an IOException reaches the
     * subscriber as an error.
     */
    public Observable<Boolean> upload(final File localfile, final String remoteFolderPath){

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // A missing local file throws here, before storeFile, and becomes an onError.
                FileInputStream is = new FileInputStream(localfile);
                boolean flag;
                try {
                    flag = ftpClient.storeFile(remoteFolderPath, is);
                } finally {
                    is.close();
                }
                if (flag) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Blocks the calling thread and does not check isLogin. Any exception, including a missing
     * local file, is reported as false.
     */
    public boolean uploadFile(File file, String remoteFolderPath){
        try {
            // This buffer size stays set on the shared client and also applies to later transfers.
            ftpClient.setBufferSize(120400);
            try (FileInputStream is = new FileInputStream(file)) {
                return ftpClient.storeFile(remoteFolderPath, is);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
