/*
 * Appends timestamped lines to one log file per day in a fixed directory under app storage.
 * writeLog creates the directory and the day's file when they are missing, puts the current time
 * in front of the content, and opens the file in append mode on every call. The method is
 * synchronized on the class, which also keeps the two shared SimpleDateFormat instances, a class
 * not safe for concurrent use, from being used at the same time.
 */
package cn.com.braletor.health.doctor.util;

import android.annotation.SuppressLint;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogUtil {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Resolved once when the class loads, through the application instance, so
     * PiPiApplicationProxy must already hold the application the first time this class is used.
     */
    public static final String baseDir = Tools.getStorageDir(PiPiApplicationProxy.getInstance().getApplication(), "PiPiPad") + File.separator ;
    public static final String logDir = baseDir + "cn.com.braletor.health.doctor" + File.separator;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());  // 格式化时间

    public synchronized static void writeLog(String content) { // 同步方法
        BufferedWriter writer = null;
        try {
            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            Date now = new Date();
            // The pattern gives an eight-digit local date plus .log, so a new file starts whenever
            // the day changes.
            String fileName = dateFormat.format(now) + ".log"; // log日志名，使用日期命名
            File logFile = new File(file, fileName);
            if (!logFile.exists()){
                logFile.createNewFile();
                logFile.setWritable(true);
            }
            //每次都将时间写入日志
            content  = timeFormat.format(new Date()) + " "  + content ;

            // Append mode keeps earlier lines of the same day; each line ends with a newline.
            writer = new BufferedWriter(new FileWriter(logFile, true));
            writer.append(content).append("\n");

        } catch (IOException e) {
             Timber.e(e.getMessage());
        } finally {
            if (writer != null) { // 关闭通道
                try { // 关闭通道
                    writer.close();
                } catch (IOException e) {
                    Timber.e(e.getMessage());
                }
            }
        }
    }

}
