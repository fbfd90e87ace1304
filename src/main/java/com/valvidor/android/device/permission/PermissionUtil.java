package com.valvidor.android.device.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks, and requests that answer a listener instead of the activity: a
 * headless fragment asks and takes the result.
 */
public final class PermissionUtil {
    private static final String FRAGMENT_TAG = "com.valvidor.permission";
    private static int nextRequestCode = 1;

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Either location permission is enough for scans. */
    public static boolean hasLocationPermissions(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Answers at once when all permissions are held (or on Android before M), else asks the user
     * and answers when the result arrives.
     */
    public static void requestPermissions(Activity activity, OnPermissionRequestListener<Boolean> listener,
                                          String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(activity, permissions)) {
            listener.onResult(Boolean.TRUE);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // not commitNow: callers may ask from inside a running fragment transaction
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }
        int requestCode = nextRequestCode++ & 0xFF;
        fragment.listeners.put(requestCode, listener);
        if (fragment.isAdded()) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            fragment.pending.put(requestCode, permissions);
        }
    }

    public static class RequestFragment extends Fragment {
        final android.util.SparseArray<OnPermissionRequestListener<Boolean>> listeners =
                new android.util.SparseArray<>();
        /** Requests made before the fragment was added, asked once it is created. */
        final android.util.SparseArray<String[]> pending = new android.util.SparseArray<>();

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            for (int i = 0; i < pending.size(); i++) {
                requestPermissions(pending.valueAt(i), pending.keyAt(i));
            }
            pending.clear();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnPermissionRequestListener<Boolean> listener = listeners.get(requestCode);
            listeners.remove(requestCode);
            if (listener == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            listener.onResult(granted);
        }
    }
}
