/*
 * Wraps the AMap location SDK client in a lazily created singleton and passes each location
 * callback on to registered listeners. The client normally runs in continuous mode with a
 * 30-minute interval; requestOnceLocation switches it to single-shot mode, and every callback
 * switches it back and starts continuous mode again. Starts that go through requestLocation first
 * ask the foreground activity for permissions, and permissionPending keeps those requests from
 * overlapping. Listeners receive Location copies that also offer converted coordinates, or null on
 * failure, and every callback's error code is logged through handleErrorCode.
 */
package cn.com.braletor.health.doctor.util;

import android.Manifest;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.manager.BackgroundManager2;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyLocationClient {


    private final boolean                           serviceEnabled    = true;
    /**
     * Chooses between single-shot and continuous options; createLocationOption reads it, so a
     * change takes effect only once setLocationOption is called again, as requestOnceLocation and
     * restartLocation do.
     */
    private final AtomicBoolean                     onceLocation      = new AtomicBoolean(false);
    /**
     * Plain list with no duplicate check: a listener added twice is called twice per callback.
     */
    private final List<OnLocationListener>          listeners         = new ArrayList<>();

    /**
     * True while a permission dialog started by requestLocation is unresolved; further
     * requestLocation calls return at once instead of stacking dialogs.
     */
    private       boolean                           permissionPending = false;
    /**
     * SDK callback: logs the outcome, notifies listeners, then restores continuous mode.
     */
    private       AMapLocationListener              locationListener  = location -> {

        if (null == location) {
            Timber.e("location == null");
        } else {
            handleErrorCode(location.getErrorCode());
        }

        for (OnLocationListener listener : listeners) {
            // Listeners get null both when the SDK passes null and when the error code is
            // non-zero, and each listener gets its own Location copy.
            listener.onLocation(location != null && location.getErrorCode() == 0 ? new Location(location) : null);
        }

        // Runs after every callback, so a single-shot request made by requestOnceLocation lasts
        // for one result before continuous mode and its start resume.
        resetLocation(false);
    };

    private static        MyLocationClient instance;
    private               AMapLocationClient locationClient;

    /**
     * Field initializers run before this body, so onceLocation is already false here and the first
     * options are continuous; the client is configured but not started.
     */
    private MyLocationClient() {
        locationClient = new AMapLocationClient(PiPiApplicationProxy.getInstance().getApplication());
        Timber.d("高德定位SDK版本：" + locationClient.getVersion());
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(createLocationOption());
    }

    private void requestLocation() {
        // A dialog is already open, and its callback will start location itself.
        if (permissionPending) {
            return;
        }
        BaseActivity baseActivity = MyActivityManager.getInstance().getTopActivity();
        // With no top activity, or with the app in the background, no dialog can be shown, so
        // location starts without asking.
        if (baseActivity != null && !BackgroundManager2.isAppInBackground()) {
            permissionPending = true;
            // The callback ignores the allowed and rejected lists and starts location in either
            // case.
            baseActivity.checkAndRequestPermissions((allow, reject) -> {
                permissionPending = false;
                locationClient.startLocation();
            }, PERMISSIONS_NEEDED);
        } else {
            locationClient.startLocation();
        }
    }

    /**
     * Builds a fresh options object from onceLocation: 30 * 60 * 1000 = 1,800,000 ms (30 minutes)
     * between fixes in continuous mode, and 20 * 1000 = 20,000 ms as the network timeout.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        //可选，设置定位模式
        //Hight_Accuracy：高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(onceLocation.get());
        //单次定位时同时开启 onceLocationLatest
        mLocationOption.setOnceLocationLatest(onceLocation.get());
        //设置定位间隔
        mLocationOption.setInterval(30 * 60 * 1000);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20 * 1000);
        //设置是否开启缓存
        mLocationOption.setLocationCacheEnable(true);

        return mLocationOption;
    }

    /**
     * Static synchronized, so it holds the same class lock that destroy takes when clearing the
     * instance.
     */
    public static synchronized MyLocationClient getInstance() {
        if (null == instance) {
            instance = new MyLocationClient();
        }
        return instance;
    }

    private void resetLocation(boolean startLocation) {
        restartLocation(startLocation);
    }

    /**
     * instance is cleared here, so the next getInstance call creates a new object and client.
     */
    public void destroy() {
        // The SDK client is torn down first; calling any other method on this object afterwards
        // still uses this client.
        locationClient.onDestroy();
        synchronized (MyLocationClient.class) {
            // The check keeps an older, already replaced object from clearing a newer instance.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Nullable
    public Location getLastLocation() {
        // Has a side effect: switches back to continuous mode and starts location, before the
        // cached fix is read.
        resetLocation(false);
        AMapLocation mapLocation = locationClient.getLastKnownLocation();
        // The last known fix is wrapped without checking its error code, and may be null.
        return mapLocation == null ? null : new Location(mapLocation);
    }

    public void requestOnceLocation() {
        // Reconfigures only on the switch from continuous to single-shot; repeated calls skip the
        // option rebuild and just request a start.
        if (!onceLocation.get()) {
            onceLocation.set(true);
            locationClient.setLocationOption(createLocationOption());
            // Stops the running session, so the start issued by requestLocation uses the new
            // single-shot options.
            locationClient.stopLocation();
        }
        requestLocation();
    }

    /**
     * Logs a readable description and suggested remedy for an SDK error code; 0 means success.
     * Codes not listed, such as 17 or negative values, leave both strings null, so the message
     * prints them as "null".
     */
    public void handleErrorCode(int errorCode) {
        String description = null;
        String solution    = null;

        switch (errorCode) {
            case 0:
                description = "定位成功。";
                solution = "可以在定位回调里判断定位返回成功后再进行业务逻辑运算。";
                break;
            case 1:
                description = "一些重要参数为空，如context；";
                solution = "请对定位传递的参数进行非空判断。";
                break;
            case 2:
                description = "定位失败，由于仅扫描到单个wifi，且没有基站信息。";
                solution = "请重新尝试。";
                break;
            case 3:
                description = "获取到的请求参数为空，可能获取过程中出现异常。";
                solution = "请对所连接网络进行全面检查，请求可能被篡改。";
                break;
            case 4:
                description = "请求服务器过程中的异常，多为网络情况差，链路不通导致";
                solution = "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。";
                break;
            case 5:
                description = "请求被恶意劫持，定位结果解析失败。";
                solution = "您可以稍后再试，或检查网络链路是否存在异常。";
                break;
            case 6:
                description = "定位服务返回定位失败。";
                solution = "请获取errorDetail（通过getLocationDetail()方法获取）信息并参考定位常见问题进行解决。";
                break;
            case 7:
                description = "KEY鉴权失败。";
                solution = "请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法。";
                break;
            case 8:
                description = "Android exception常规错误";
                solution = "请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们。";
                break;
            case 9:
                description = "定位初始化时出现异常。";
                solution = "请重新启动定位。";
                break;
            case 10:
                description = "定位客户端启动失败。";
                solution = "请检查AndroidManifest.xml文件是否配置了APSService定位服务";
                break;
            case 11:
                description = "定位时的基站信息错误。";
                solution = "请检查是否安装SIM卡，设备很有可能连入了伪基站网络。";
                break;
            case 12:
                description = "缺少定位权限。";
                solution = "请在设备的设置中开启app的定位权限。";
                break;
            case 13:
                description = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。";
                solution = "建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限。";
                break;
            case 14:
                description = "GPS 定位失败，由于设备当前 GPS 状态差。";
                solution = "建议持设备到相对开阔的露天场所再次尝试。";
                break;
            case 15:
                description = "定位结果被模拟导致定位失败";
                solution = "如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟";
                break;
            case 16:
                description = "当前POI检索条件、行政区划检索条件下，无可用地理围栏";
                solution = "建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等。";
                break;
            case 18:
                description = "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式";
                solution = "建议手机关闭飞行模式，并打开WIFI开关";
                break;
            case 19:
                description = "定位失败，由于手机没插sim卡且WIFI功能被关闭";
                solution = "建议手机插上sim卡，打开WIFI";
                break;
        }
        String message = String.format("响应码：%d, 问题说明：%s, 问题排查策略：%s", errorCode, description, solution);

        // Success is logged at debug level and every other code at error level.
        if (errorCode == 0) {
            Timber.d(message);
        } else {
            Timber.e(message);
        }
    }

    public void addOnLocationListener(OnLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Leaves single-shot mode if it is active, then starts location. true goes through
     * requestLocation and its permission check; false calls startLocation directly with no
     * permission request.
     */
    public void restartLocation(boolean startLocation) {
        if (onceLocation.get()) {
            onceLocation.set(false);
            locationClient.setLocationOption(createLocationOption());
            locationClient.stopLocation();
        }
        if (startLocation) {
            requestLocation();
        } else {
            locationClient.startLocation();
        }
    }

    public void stopLocation(){
        locationClient.stopLocation();
    }

    public void removeOnLocationListener(OnLocationListener listener) {
        // Removes only the first occurrence, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    /**
     * AMapLocation copy handed to listeners, adding converted coordinates.
     */
    public static class Location extends AMapLocation {

        public Location(String location) {
            super(location);
        }

        public Location(android.location.Location location) {
            super(location);
        }

        public Location(AMapLocation location) {
            // The cast selects the constructor taking an android.location.Location; the setters
            // below then copy the AMap-specific fields one by one.
            this((android.location.Location) location);

            setAdCode(location.getAdCode());
            setAddress(location.getAddress());
            setAoiName(location.getAoiName());
            setBuildingId(location.getBuildingId());
            setCity(location.getCity());
            setCityCode(location.getCityCode());
            setCountry(location.getCountry());
            setDistrict(location.getDistrict());
            setErrorCode(location.getErrorCode());
            setErrorInfo(location.getErrorInfo());
            setFloor(location.getFloor());
            setFixLastLocation(location.isFixLastLocation());
            setOffset(location.isOffset());
            setLocationDetail(location.getLocationDetail());
            setLocationType(location.getLocationType());
            setMock(location.isMock());
            // The street number is copied through setNumber.
            setNumber(location.getStreetNum());
            setPoiName(location.getPoiName());
            setProvince(location.getProvince());
            setRoad(location.getRoad());
            setSatellites(location.getSatellites());
            setGpsAccuracyStatus(location.getGpsAccuracyStatus());
            setStreet(location.getStreet());
            setDescription(location.getDescription());
            setExtras(location.getExtras());
            setLocationQualityReport(location.getLocationQualityReport());
        }

        /**
         * convertCoordinate is called as (longitude, latitude) and its result is read with
         * longitude at index 0 and latitude at index 1; each getter converts again, so reading
         * both runs the conversion twice.
         */
        public double getConvertedLatitude() {
            double[] doubles = LocationUtil.convertCoordinate(this.getLongitude(), this.getLatitude());
            return doubles[1];
        }

        public double getConvertedLongitude() {
            double[] doubles = LocationUtil.convertCoordinate(this.getLongitude(), this.getLatitude());
            return doubles[0];
        }

        /**
         * This and the overrides below only delegate to AMapLocation.
         */
        @Override
        public float getAccuracy() {
            return super.getAccuracy();
        }

        @Override
        public String getAdCode() {
            return super.getAdCode();
        }

        @Override
        public String getAddress() {
            return super.getAddress();
        }

        @Override
        public double getAltitude() {
            return super.getAltitude();
        }

        @Override
        public String getAoiName() {
            return super.getAoiName();
        }

        @Override
        public float getBearing() {
            return super.getBearing();
        }

        @Override
        public String getBuildingId() {
            return super.getBuildingId();
        }

        @Override
        public String getCity() {
            return super.getCity();
        }

        @Override
        public String getCityCode() {
            return super.getCityCode();
        }

        @Override
        public String getCountry() {
            return super.getCountry();
        }

        @Override
        public String getDescription() {
            return super.getDescription();
        }

        @Override
        public String getDistrict() {
            return super.getDistrict();
        }

        @Override
        public int getErrorCode() {
            return super.getErrorCode();
        }

        @Override
        public String getErrorInfo() {
            return super.getErrorInfo();
        }

        @Override
        public String getFloor() {
            return super.getFloor();
        }

        @Override
        public int getGpsAccuracyStatus() {
            return super.getGpsAccuracyStatus();
        }

        @Override
        public double getLatitude() {
            return super.getLatitude();
        }

        @Override
        public String getLocationDetail() {
            return super.getLocationDetail();
        }

        @Override
        public AMapLocationQualityReport getLocationQualityReport() {
            return super.getLocationQualityReport();
        }

        @Override
        public int getLocationType() {
            return super.getLocationType();
        }

        @Override
        public double getLongitude() {
            return super.getLongitude();
        }

        @Override
        public String getPoiName() {
            return super.getPoiName();
        }

        @Override
        public String getProvider() {
            return super.getProvider();
        }

        @Override
        public String getProvince() {
            return super.getProvince();
        }

        @Override
        public String getRoad() {
            return super.getRoad();
        }

        @Override
        public int getSatellites() {
            return super.getSatellites();
        }

        @Override
        public float getSpeed() {
            return super.getSpeed();
        }

        @Override
        public String getStreet() {
            return super.getStreet();
        }

        @Override
        public String getStreetNum() {
            return super.getStreetNum();
        }

        @Override
        public boolean isFixLastLocation() {
            return super.isFixLastLocation();
        }

        @Override
        public boolean isMock() {
            return super.isMock();
        }

        @Override
        public boolean isOffset() {
            return super.isOffset();
        }
    }

    public interface OnLocationListener {
        /**
         * Receives null when the callback location was null or its error code was non-zero.
         */
        void onLocation(@Nullable Location location);
    }

    /**
     * The whole array is requested together whenever requestLocation asks through an activity, so
     * the dialog covers storage, phone state, camera and audio as well as location.
     */
    public static final  String[] PERMISSIONS_NEEDED = {Manifest.permission.ACCESS_COARSE_LOCATION,
                                                 Manifest.permission.ACCESS_FINE_LOCATION,
                                                 Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                 Manifest.permission.READ_EXTERNAL_STORAGE,
                                                 Manifest.permission.READ_PHONE_STATE,
                                                 Manifest.permission.CAMERA,
                                                 Manifest.permission.RECORD_AUDIO};
}
