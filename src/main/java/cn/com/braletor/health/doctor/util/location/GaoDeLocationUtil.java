package cn.com.braletor.health.doctor.util.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.mylistener.OnPioSearchListener;
import cn.com.braletor.health.doctor.util.Tools;

/**
 * The screens' location: one AMap client that reports a fix every 30 minutes to the listener of
 * the last startLocation call. The permission request uses request code 1.
 */
public class GaoDeLocationUtil {

    public static final int REQUEST_CODE_LOCATION = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static GaoDeLocationUtil instance;

    private final AMapLocationClient client;

    private GaoDeLocationUtil(Context context) {
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(30 * 60 * 1000);
        client.setLocationOption(option);
    }

    public static synchronized GaoDeLocationUtil getInstance() {
        if (instance == null) {
            instance = new GaoDeLocationUtil(PiPiApplicationProxy.context());
        }
        return instance;
    }

    public static boolean hasLocationPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestLocationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    /** Location can be had: permitted and switched on. */
    public static boolean isLocationAvailable(Context context) {
        return hasLocationPermission(context) && Tools.isLocationEnabled(context);
    }

    public void startLocation(AMapLocationListener listener) {
        client.stopLocation();
        client.setLocationListener(listener);
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    /**
     * Places near the current position: one fix from the client, whose coordinates Android's
     * Geocoder turns into nearby addresses. A failed fix or lookup ends in onError.
     */
    public void searchNearbyPoi(OnPioSearchListener listener) {
        startLocation(location -> {
            stopLocation();
            if (location == null || location.getErrorCode() != 0) {
                listener.onError();
                return;
            }
            try {
                ArrayList<PoiItem> items = new ArrayList<>();
                List<Address> addresses = new Geocoder(PiPiApplicationProxy.context())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                if (addresses == null) {
                    listener.onError();
                    return;
                }
                for (Address address : addresses) {
                    items.add(new PoiItem(address.getFeatureName(), address.getAdminArea(), address.getLocality(),
                            address.getSubLocality(), address.getThoroughfare()));
                }
                listener.onPoiSearched(items);
            } catch (IOException | IllegalArgumentException e) {
                listener.onError();
            }
        });
    }
}
