package cn.com.drarinor.hsbscan.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the ultrasound screens: display units and resources, text, toasts and dialogs,
 * preferences, files, media thumbnails, background tasks, wake lock, language and permissions.
 */
public final class Utils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static final class Display {
        public static float getDensity(Context context) {
            return context.getResources().getDisplayMetrics().density;
        }

        public static int dpToPx(Context context, float dp) {
            return Math.round(dp * getDensity(context));
        }

        /** unit is a TypedValue unit (5 is millimetres). */
        public static float toPixels(Context context, int unit, float value) {
            return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        }

        public static int getColor(Context context, int res) {
            return ContextCompat.getColor(context, res);
        }

        public static String getStringRes(Context context, int res) {
            return context.getString(res);
        }

        public static String[] getStringArrayRes(Context context, int res) {
            return context.getResources().getStringArray(res);
        }

        public static Drawable getDrawable(Context context, int res) {
            return ContextCompat.getDrawable(context, res);
        }

        /** A tablet has a smallest width of 600 dp or more. */
        public static boolean isTablet(Context context) {
            return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }

        public static boolean isPhone(Context context) {
            return !isTablet(context);
        }

        public static int getScreenHeightByOrientation(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }

        /** True when the screen is in one of the orientations asked for. */
        public static boolean isOrientationMatch(Context context, boolean portrait, boolean landscape) {
            int orientation = context.getResources().getConfiguration().orientation;
            return (portrait && orientation == Configuration.ORIENTATION_PORTRAIT)
                    || (landscape && orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        public static void setImmersive(Activity activity, boolean showStatusBar, boolean showNavigationBar) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (!showStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (!showNavigationBar) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        public static void setBrightness(Activity activity, float screen, float buttons) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = screen;
            lp.buttonBrightness = buttons;
            activity.getWindow().setAttributes(lp);
        }

        /** Aligns horizontally 0 left, 1 centre, 2 right and vertically 0 top, 1 centre, 2 bottom. */
        public static void drawText(Canvas canvas, String text, float x, float y, Paint paint, int alignH, int alignV) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float width = paint.measureText(text);
            float left = alignH == 1 ? x - width / 2 : alignH == 2 ? x - width : x;
            float height = fm.descent - fm.ascent;
            float top = alignV == 1 ? y - height / 2 : alignV == 2 ? y - height : y;
            canvas.drawText(text, left, top - fm.ascent, paint);
        }
    }

    public static final class Str {
        public static boolean isBlank(String text) {
            return text == null || text.trim().isEmpty();
        }

        public static String format3(String format, Object... args) {
            return String.format(Locale.ENGLISH, format, args);
        }
    }

    public static final class Toast {
        private static final int INFO = 0xFF1E88E5, SUCCESS = 0xFF43A047, WARNING = 0xFFFB8C00, ERROR = 0xFFE53935;

        private static void show(Context context, CharSequence text, int color, int duration) {
            android.widget.Toast toast = android.widget.Toast.makeText(context, text, duration);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundColor(color);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        public static void showInfo(Context context, int res, int duration) {
            show(context, context.getString(res), INFO, duration);
        }

        public static void showSuccess(Context context, int res, int duration) {
            show(context, context.getString(res), SUCCESS, duration);
        }

        public static void showWarning(Context context, int res, int duration) {
            showWarningText(context, context.getString(res), duration);
        }

        public static void showWarningText(Context context, String text, int duration) {
            show(context, text, WARNING, duration);
        }

        public static void showFailed(Context context, int res, int duration) {
            showErrorText(context, context.getString(res), duration);
        }

        public static void showError(Context context, int res, int duration) {
            showErrorText(context, context.getString(res), duration);
        }

        public static void showErrorText(Context context, String text, int duration) {
            show(context, text, ERROR, duration);
        }
    }

    public static final class DialogProgress {
        private static ProgressDialog dialog;

        public static void showProgress(Context context, boolean indeterminate, int message, boolean showNumber, int max, boolean cancelable) {
            dismiss();
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(indeterminate);
            dialog.setMessage(context.getString(message));
            dialog.setProgressNumberFormat(showNumber ? "%1d/%2d" : null);
            dialog.setMax(max);
            dialog.setCancelable(cancelable);
            dialog.show();
        }

        public static void setProgress(int value) {
            if (dialog != null) {
                dialog.setProgress(value);
            }
        }

        public static void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    public static final class DialogConfirm {
        /** Buttons whose text is 0 are left out. */
        public static AlertDialog showConfirm(Context context, int message, int positive, int negative, int neutral,
                                              boolean cancelable, boolean cancelOnTouchOutside, boolean showTitle,
                                              DialogInterface.OnClickListener onPositive,
                                              DialogInterface.OnClickListener onNegative,
                                              DialogInterface.OnClickListener onNeutral) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
            if (showTitle) {
                builder.setTitle(message);
            } else {
                builder.setMessage(message);
            }
            if (positive != 0) {
                builder.setPositiveButton(positive, onPositive);
            }
            if (negative != 0) {
                builder.setNegativeButton(negative, onNegative);
            }
            if (neutral != 0) {
                builder.setNeutralButton(neutral, onNeutral);
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }

    public static final class DialogInput {
        public interface OnInputListener {
            void onInput(boolean confirmed, String text);
        }

        public static AlertDialog showInput(Context context, String text, int title, int positive, int negative,
                                            boolean cancelable, boolean cancelOnTouchOutside, boolean singleLine,
                                            OnInputListener listener, DialogInterface.OnDismissListener onDismiss) {
            EditText edit = new EditText(context);
            edit.setSingleLine(singleLine);
            edit.setText(text);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(edit)
                    .setCancelable(cancelable)
                    .setPositiveButton(positive, (d, w) -> {
                        if (listener != null) listener.onInput(true, edit.getText().toString());
                    })
                    .setNegativeButton(negative, (d, w) -> {
                        if (listener != null) listener.onInput(false, edit.getText().toString());
                    })
                    .setOnDismissListener(onDismiss)
                    .create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }

    public static final class SharedPreferences {
        private static android.content.SharedPreferences prefs;

        public static void init(Context context, String name) {
            prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public static int getInt(String key, int def) {
            return prefs == null ? def : prefs.getInt(key, def);
        }

        public static void putInt(String key, int value) {
            if (prefs != null) prefs.edit().putInt(key, value).apply();
        }

        public static boolean getBoolean(String key, boolean def) {
            return prefs == null ? def : prefs.getBoolean(key, def);
        }

        public static void putBoolean(String key, boolean value) {
            if (prefs != null) prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static final class IO {
        public static File getExternalStorageDir() {
            return Environment.getExternalStorageDirectory();
        }

        public static String getStoragePath() {
            return getExternalStorageDir().getAbsolutePath();
        }

        public static String getFilesDirPath(Context context) {
            return context.getFilesDir().getAbsolutePath();
        }

        public static boolean hasSuffix(String path, String... suffixes) {
            String lower = path.toLowerCase(Locale.ENGLISH);
            for (String suffix : suffixes) {
                if (lower.endsWith(suffix)) return true;
            }
            return false;
        }

        /**
         * Deletes path with everything under it; with removeEmptyParents, the folders above it that
         * are left empty go too. True when path no longer exists.
         */
        public static boolean deleteWithParents(String path, boolean removeEmptyParents) {
            File file = new File(path);
            deleteTree(file);
            if (removeEmptyParents) {
                File parent = file.getParentFile();
                while (parent != null) {
                    String[] left = parent.list();
                    if (left == null || left.length > 0 || !parent.delete()) break;
                    parent = parent.getParentFile();
                }
            }
            return !file.exists();
        }

        private static void deleteTree(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteTree(child);
            }
            file.delete();
        }

        /** Files under path, sorted; depth 0 means no limit. */
        public static List<String> listPaths(String path, int depth, boolean includeFolders) {
            List<String> out = new ArrayList<>();
            listInto(new File(path), depth, 1, includeFolders, out);
            return out;
        }

        private static void listInto(File dir, int depth, int level, boolean includeFolders, List<String> out) {
            File[] children = dir.listFiles();
            if (children == null) return;
            java.util.Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    if (includeFolders) out.add(child.getAbsolutePath());
                    if (depth == 0 || level < depth) listInto(child, depth, level + 1, includeFolders, out);
                } else {
                    out.add(child.getAbsolutePath());
                }
            }
        }

        /** Copies an assets folder (or file) into dest, recursively. */
        public static boolean copyAssets(AssetManager assets, String from, String dest) {
            try {
                String[] children = assets.list(from);
                if (children == null || children.length == 0) {
                    File out = new File(dest);
                    out.getParentFile().mkdirs();
                    try (InputStream in = assets.open(from); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                    return true;
                }
                new File(dest).mkdirs();
                for (String child : children) {
                    if (!copyAssets(assets, from + "/" + child, dest + "/" + child)) return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /** Flushes the files of a folder to the storage. */
        public static void syncFolder(String folder) {
            for (String path : listPaths(folder, 0, false)) {
                try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                    f.getFD().sync();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static final class Disk {
        public static String getAvailableSizeText() {
            StatFs stat = new StatFs(IO.getStoragePath());
            double gb = stat.getAvailableBytes() / (1024.0 * 1024 * 1024);
            return gb >= 1 ? Str.format3("%.1fG", gb) : Str.format3("%.0fM", gb * 1024);
        }
    }

    public static final class DateTime {
        public static String formatNow(String pattern) {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
        }
    }

    public static final class Image {
        /** A thumbnail: type 0 picture, 1 movie, 2 pdf. */
        public static class Container {
            public Bitmap bitmap;
            public int type;

            public Container(Bitmap bitmap, int type) {
                this.bitmap = bitmap;
                this.type = type;
            }

            public int getSize() {
                return bitmap == null ? 1 : bitmap.getByteCount();
            }
        }

        public interface MovieThumb {
            Bitmap getThumb(String path);
        }

        public static Container loadMedia(Context context, String path, int size, boolean exact, MovieThumb movieThumb) {
            if (IO.hasSuffix(path, ".avi", ".mp4")) {
                return new Container(movieThumb == null ? null : movieThumb.getThumb(path), 1);
            }
            if (IO.hasSuffix(path, ".pdf")) {
                return new Container(Pdf.renderPage(context, path, 0, size), 2);
            }
            return new Container(Picture.decodeScaled(path, size, exact), 0);
        }

        public static final class Picture {
            /** Decodes a picture whose longer side is at most maxSize (0: full size). */
            public static Bitmap decodeScaled(String path, int maxSize, boolean exact) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int longer = Math.max(opts.outWidth, opts.outHeight);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                while (maxSize > 0 && longer / (opts.inSampleSize * 2) >= maxSize) opts.inSampleSize *= 2;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null || !exact || maxSize <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
                    return bitmap;
                }
                float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
        }

        public static final class Pdf {
            public static int getPageCount(String path) {
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    return renderer.getPageCount();
                } catch (Exception e) {
                    return 0;
                }
            }

            /** Renders a page on white; width is the screen width when 0. Null on failure. */
            public static Bitmap renderPage(Context context, String path, int page, int width) {
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd);
                     PdfRenderer.Page p = renderer.openPage(page)) {
                    int w = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
                    int h = Math.max(1, w * p.getHeight() / Math.max(1, p.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    return bitmap;
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    /** One background job: onPreExecute3 and onPostExecute3 on the main thread. */
    public static class Thread<P, R> {
        public interface OnThreadListener {
            void onPreExecute3(Object[] params);

            Object doInBackground3(Object[] params);

            void onPostExecute3(Object result, Object[] params);
        }

        private final OnThreadListener listener;
        private final P[] params;
        private volatile boolean cancelled;

        @SafeVarargs
        public Thread(OnThreadListener listener, P... params) {
            this.listener = listener;
            this.params = params;
        }

        @SuppressWarnings("rawtypes")
        public Thread execute() {
            listener.onPreExecute3(params);
            new java.lang.Thread(() -> {
                Object result = listener.doInBackground3(params);
                MAIN.post(() -> {
                    if (!cancelled) listener.onPostExecute3(result, params);
                });
            }).start();
            return this;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public interface TaskPreExecute<P> {
        void onPreExecute2(P... params);
    }

    public interface TaskPublishProgress<G> {
        void publish(G... values);
    }

    public interface TaskDoInBackground<P, G, R> {
        R doInBackground2(TaskPublishProgress<G> publishProgress, P... params);
    }

    public interface TaskProgressUpdate<G> {
        void onProgressUpdate2(G... values);
    }

    public interface TaskPostExecute<R, P> {
        void onPostExecute2(R result, P... params);
    }

    /**
     * A background task: the pre step runs at once on the calling thread, the work on a pool of the
     * given size, progress and the result go back to the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final class Task {
        private static final Map<Integer, ExecutorService> POOLS = new HashMap<>();
        private TaskPreExecute pre;
        private TaskDoInBackground background;
        private TaskProgressUpdate progress;
        private TaskPostExecute post;

        public static Task builder() {
            return new Task();
        }

        public <P> Task setPreExecute(TaskPreExecute<P> pre) {
            this.pre = pre;
            return this;
        }

        public <P, G, R> Task setBackground(TaskDoInBackground<P, G, R> background) {
            this.background = background;
            return this;
        }

        public <G> Task setProgressUpdate(TaskProgressUpdate<G> progress) {
            this.progress = progress;
            return this;
        }

        public <R, P> Task setPostExecute(TaskPostExecute<R, P> post) {
            this.post = post;
            return this;
        }

        public void executeWithPoolSize(int poolSize, Object... params) {
            ExecutorService pool;
            synchronized (POOLS) {
                pool = POOLS.get(poolSize);
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(Math.max(1, poolSize));
                    POOLS.put(poolSize, pool);
                }
            }
            if (pre != null) pre.onPreExecute2(params);
            pool.execute(() -> {
                TaskPublishProgress publish = values -> {
                    if (progress != null) MAIN.post(() -> progress.onProgressUpdate2(values));
                };
                Object result = background == null ? null : background.doInBackground2(publish, params);
                if (post != null) MAIN.post(() -> post.onPostExecute2(result, params));
            });
        }
    }

    /** Lets a click through at most once per interval. */
    public static class ClickProxy implements View.OnClickListener {
        private final View.OnClickListener origin;
        private final long interval;
        private long last;

        public ClickProxy(View.OnClickListener origin, long interval) {
            this.origin = origin;
            this.interval = interval;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (last == 0 || now - last >= interval) {
                last = now;
                origin.onClick(v);
            }
        }
    }

    public static final class WakeLock {
        private static PowerManager.WakeLock lock;

        @SuppressLint("WakelockTimeout")
        public static void setHeld(Context context, boolean held) {
            if (!held) {
                release();
                return;
            }
            if (lock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "hsbscan:scan");
            }
            if (!lock.isHeld()) lock.acquire();
        }

        public static void release() {
            if (lock != null && lock.isHeld()) lock.release();
        }
    }

    public static final class Vibrator {
        public static void vibrate(Context context, long millis) {
            android.os.Vibrator v = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(millis);
        }
    }

    public static final class Share {
        public static void shareFile(Context context, String path) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.setType(IO.hasSuffix(path, ".pdf") ? "application/pdf" : IO.hasSuffix(path, ".avi", ".mp4") ? "video/*" : "image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(android.content.Intent.createChooser(intent, new File(path).getName()));
        }
    }

    public static final class Intent {
        public static boolean getBooleanExtra(Context context, android.content.Intent intent, String key, boolean def) {
            return intent == null ? def : intent.getBooleanExtra(key, def);
        }

        public static String getStringExtra(Context context, android.content.Intent intent, String key, String def) {
            String value = intent == null ? null : intent.getStringExtra(key);
            return value == null ? def : value;
        }

        public static int getIntExtra(Context context, android.content.Intent intent, String key, int def) {
            return intent == null ? def : intent.getIntExtra(key, def);
        }
    }

    public static final class Permission {
        private static final int REQUEST_CODE = 0x4853;

        /** True when all are granted already; otherwise asks for the missing ones. */
        public static boolean requestPermissions(Activity activity, String... permissions) {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) return true;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            return false;
        }

        public static boolean isPermissionGranted(int requestCode, String[] permissions, int[] results) {
            if (requestCode != REQUEST_CODE || results.length == 0) return false;
            for (int r : results) {
                if (r != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        }
    }

    public static final class Language {
        private static Locale current;
        private static Locale fallback = Locale.ENGLISH;
        private static Locale[] supported = new Locale[0];

        /** locale is the one asked for; when it is not supported, def is used. */
        public static void setLocales(Locale locale, Locale def, Locale... supportedLocales) {
            supported = supportedLocales;
            fallback = def;
            current = isSupported(locale) ? locale : def;
        }

        private static boolean isSupported(Locale locale) {
            if (locale == null) return false;
            for (Locale l : supported) {
                if (l.equals(locale)) return true;
            }
            return supported.length == 0;
        }

        public static Locale getCurrentLocale(Context context) {
            if (current != null) return current;
            Configuration c = context.getResources().getConfiguration();
            return Build.VERSION.SDK_INT >= 24 ? c.getLocales().get(0) : c.locale;
        }

        public static boolean isLocale(Context context, Locale locale) {
            Locale now = getCurrentLocale(context);
            return now.getLanguage().equals(locale.getLanguage())
                    && (locale.getCountry().isEmpty() || now.getCountry().equals(locale.getCountry()));
        }

        public static Context wrapContext(Context base) {
            if (current == null) return base;
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(current);
            return base.createConfigurationContext(config);
        }

        public static void applyLocale(Activity activity) {
            if (current == null) return;
            Configuration config = activity.getResources().getConfiguration();
            config.setLocale(current);
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }
    /** Finds a USB mass-storage stick and asks for the right to use it. */
    public static class UsbStoragePermission {
        private static final String ACTION = "cn.com.drarinor.hsbscan.USB_PERMISSION";
        private final Context context;
        private final UsbManager manager;
        private UsbMassStorageDevice device;

        public UsbStoragePermission(Context context) {
            this.context = context;
            this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }

        public boolean findDevice() {
            UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(context);
            device = devices.length > 0 ? devices[0] : null;
            return device != null;
        }

        public boolean hasPermission() {
            return device != null && manager.hasPermission(device.getUsbDevice());
        }

        /** onGranted runs once the user grants the right. */
        public void requestPermission(Runnable onGranted) {
            if (device == null) return;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, android.content.Intent intent) {
                    c.unregisterReceiver(this);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && onGranted != null) {
                        onGranted.run();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ACTION));
            manager.requestPermission(device.getUsbDevice(),
                    PendingIntent.getBroadcast(context, 0, new android.content.Intent(ACTION).setPackage(context.getPackageName()),
                            Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
        }

        /** True when the stick carries a partition with a file system that can be read. */
        public boolean hasStorageDevice() {
            UsbStorageReadWrite rw = new UsbStorageReadWrite(context);
            boolean ready = rw.isReady();
            rw.close();
            return ready;
        }
    }

    /** The root folder of the first partition of the first USB stick. */
    public static class UsbStorageReadWrite {
        private UsbMassStorageDevice device;
        private UsbFile root;

        public UsbStorageReadWrite(Context context) {
            UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(context);
            if (devices.length == 0) return;
            device = devices[0];
            try {
                device.init();
                root = device.getPartitions().get(0).getFileSystem().getRootDirectory();
            } catch (Exception e) {
                root = null;
            }
        }

        public boolean isReady() {
            return root != null;
        }

        /** The file of that name in the root folder, or null. */
        public UsbFile getRootChild(String name) {
            try {
                for (UsbFile f : root.listFiles()) {
                    if (f.getName().equals(name)) return f;
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        /** The file of that name in the root folder, made when missing; null when that fails. */
        public UsbFile findFile(String name) {
            UsbFile f = getRootChild(name);
            try {
                return f != null ? f : root.createFile(name);
            } catch (Exception e) {
                return null;
            }
        }

        public void close() {
            if (device != null) device.close();
        }
    }
}
