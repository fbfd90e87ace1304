package cn.com.braletor.health.doctor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.yanzhenjie.album.Album;

import java.io.File;
import java.lang.reflect.Method;

import cn.com.braletor.health.doctor.constant.Size;

/**
 * Opens screens. A screen is started from a Context, with the bundle as its extras; a screen whose
 * result is wanted is started from its host (an Activity, or a Fragment of the framework or of
 * the support library), which then gets the result under the request code.
 * <p>
 * Request codes of the picture screens: 0 album, 12 crop.
 */
public class ActivityNavigator {

    public static final int REQUEST_ALBUM = 0;
    public static final int REQUEST_CROP = 12;

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void navigate(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void navigate(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void navigateTo(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void forwardToActivity(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    // ---- for a result: the host is an Activity or a Fragment ----

    private static Context contextOf(Object host) {
        if (host instanceof Context) {
            return (Context) host;
        } else if (host instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) host).getActivity();
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        throw new IllegalArgumentException("not a screen: " + host);
    }

    private static void startForResult(Object host, Intent intent, int requestCode) {
        if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("not a screen: " + host);
        }
    }

    public static void startActivityForResult(Object host, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(contextOf(host), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startForResult(host, intent, requestCode);
    }

    public static void startActivityForResult(Object host, Class<?> cls, int requestCode) {
        startActivityForResult(host, cls, null, requestCode);
    }

    /** From the fragment when there is one, else from the activity. */
    public static void startActivityForResult(Activity activity, Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(fragment != null ? fragment : activity, cls, extras, requestCode);
    }

    public static void startForResult(Object host, Class<?> cls, int requestCode) {
        startActivityForResult(host, cls, null, requestCode);
    }

    public static void startForResult(Object host, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(host, cls, extras, requestCode);
    }

    public static void startForResult(Activity activity, Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, fragment, cls, extras, requestCode);
    }

    public static void navigateForResult(Object host, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(host, cls, extras, requestCode);
    }

    public static void navigateForResult(Activity activity, Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, fragment, cls, extras, requestCode);
    }

    public static void toActivityForResult(Object host, Class<?> cls, int requestCode) {
        startActivityForResult(host, cls, null, requestCode);
    }

    public static void startForResultWithExtras(Object host, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(host, cls, extras, requestCode);
    }

    public static void startForResultFromFragment(Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(fragment, cls, extras, requestCode);
    }

    public static void startActivityFromFragment(Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(fragment, cls, extras, requestCode);
    }

    public static void startActivityForResultFromFragment(Object fragment, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(fragment, cls, extras, requestCode);
    }

    // ---- pictures ----

    /**
     * Picks up to max pictures with the Album library's picker; the host gets them as a result
     * (request code 0): one AlbumFile as EXTRA_OUTPUT_ALBUM_FILE, more as EXTRA_OUTPUT_ALBUM_FILE_LIST.
     */
    public static void openAlbum(Object host, int max) {
        Album.image(contextOf(host)).multipleChoice().selectCount(max).camera(false).onResult(files -> {
            Intent data = new Intent();
            if (max > 1) {
                data.putParcelableArrayListExtra("EXTRA_OUTPUT_ALBUM_FILE_LIST", files);
            } else {
                data.putExtra("EXTRA_OUTPUT_ALBUM_FILE", files.get(0));
            }
            answer(host, REQUEST_ALBUM, data);
        }).start();
    }

    /** Hands a picker's result to the host, as the framework hands an activity's result. */
    private static void answer(Object host, int requestCode, Intent data) {
        if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).onActivityResult(requestCode, Activity.RESULT_OK, data);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).onActivityResult(requestCode, Activity.RESULT_OK, data);
        } else {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(host, requestCode, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void toAlbum(Object host) {
        openAlbum(host, 1);
    }

    public static void toAlbumMultiple(Object host, int max) {
        openAlbum(host, max);
    }

    /** Picks one picture for a screen that crops its pictures; it answers as openAlbum does (its caller copies it to outputPath). */
    public static void toAlbumWithCrop(Object host, String outputPath, Size size) {
        openAlbum(host, 1);
    }

    /** Crops a picture to the size's shape into outputPath (request code 12). */
    public static void toCropImage(Object host, Uri source, String outputPath, Size size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropExtras(intent, outputPath, size);
        startForResult(host, intent, REQUEST_CROP);
    }

    private static void cropExtras(Intent intent, String outputPath, Size size) {
        intent.putExtra("crop", "true");
        if (size != null) {
            intent.putExtra("aspectX", size.getWidth());
            intent.putExtra("aspectY", size.getHeight());
            intent.putExtra("outputX", size.getWidth());
            intent.putExtra("outputY", size.getHeight());
        }
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
    }
}
