package com.mimero.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiHelper {

    public class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                String [] sl = ssid.split(" ");
                String ssidPrefix = sl[0];

                if (NetworkInfo.State.DISCONNECTED == info.getState())
                {
                    for (String s : watchedSsids)
                    {
                        if (s.equals(ssidPrefix)) {
                            updateStatus(ssid, "wifi_not_connected");
                        }
                    }
                }
                else if (NetworkInfo.State.CONNECTED == info.getState())
                {
                    for (String s : watchedSsids)
                    {
                        if (s.equals(ssidPrefix)) {
                            updateStatus(ssid, "wifi_connecting");
                        }
                    }
                }
                else if (NetworkInfo.State.CONNECTING == info.getState())
                {
                    for (String s : watchedSsids)
                    {
                        if (s.equals(ssidPrefix)) {
                            updateStatus(ssid, "wifi_connecting");
                        }
                    }
                }
                else if (NetworkInfo.State.DISCONNECTING == info.getState())
                {

                } else if (NetworkInfo.State.UNKNOWN == info.getState()) {

                }
            }
            else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
            {
                List<WifiNetwork> networks = buildNetworkList(getFilteredScanResults());
                WifiListAdapter.getInstance(null).setNetworks(networks);
            }
        }
    }

    private ScanReceiver scanReceiver;
    private WifiManager wifiManager;
    private final int permissionRequestCode = 111;

    private static WifiHelper instance = null;
    private static Activity hostActivity = null;

    private ArrayList<String> watchedSsids = new ArrayList<String>();

    public static int getSignalLevel(int rssi) {
        if (Math.abs(rssi) < 50) return 1;
        if (Math.abs(rssi) < 75) return 2;
        if (Math.abs(rssi) < 90) return 3;
        return 4;
    }

    private WifiHelper(Activity activity) {
        hostActivity = activity;
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerScanReceiver(activity);
    }

    private int addAndEnableNetwork(WifiConfiguration wcg) {

        int wcgID = wifiManager.addNetwork(wcg);
        if (wcgID >= 0) {
            wifiManager.disconnect();
            boolean retval = wifiManager.enableNetwork(wcgID, true);
            wifiManager.saveConfiguration();
            wifiManager.reconnect();
            return retval ? wcgID : -1;
        }

        return -1;
    }

    public synchronized static WifiHelper getInstance(Activity activity) {
        if (instance == null) {
            if (null == activity) {
                return null;
            } else {
                instance = new WifiHelper(activity);
            }
        } else if (null != activity && hostActivity != activity) {
            instance = new WifiHelper(activity);
        }

        return instance;
    }

    private void registerScanReceiver(Context context) {
        scanReceiver = new ScanReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        context.registerReceiver(scanReceiver, intentFilter);
    }

    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    // 根据SSID中的型号前缀和序列号生成wifi密码
    private String derivePassword(String ssid) {

        String result = null;

        String[] prefixes1 = {"SV-1", "SV-1S", "SV-1A", "SV-1SA", "SV-2", "HD-1A"};
        String[] prefixes2 = {"SS-1S", "SS-1A", "SS-1"};
        String[] prefixes3 = {"SS-3S", "SS-3C", "SS-3T", "SS-5C", "SS-3H", "SS-3HS", "SS-2", "SS-5H", "SA-1C", "SS-2S"};
        String[] prefixes4 = {"SC-1S", "SC-2S", "SC-2C"};
        String[] prefixes5 = {"SL-1", "SL-2", "SL-1S", "SL-2S", "SL-2C", "SL-2T", "SL-2H", "SL-5C", "SL-5V"};
        String[] prefixes6 = {"SL-3", "SL-3S", "SL-3V", "SL-3T", "SL-3C"};
        String[] prefixes7 = {"SX-1T", "SX-1C", "SX-1", "SX-2C", "SX-3C", "SX-4C", "SX-5C", "SX-1CS", "SX-2CS", "SX-1CT", "SX-8CT"};
        String[] prefixes8 = {"KC-3C", "KC-1C", "KC-2C", "KC-3CS"};
        String pre = null;

        for (String s : prefixes1)
            if (ssid.startsWith(s + " ")) {
                pre = "WMP";
                break;
            }

        for (String s : prefixes2)
            if (ssid.startsWith(s + " ")) {
                pre = "WSP";
                break;
            }

        for (String s : prefixes3)
            if (ssid.startsWith(s + " ")) {
                pre = "WAP";
                break;
            }

        for (String s : prefixes4)
            if (ssid.startsWith(s + " ")) {
                pre = "WCP";
                break;
            }

        for (String s : prefixes5)
            if (ssid.startsWith(s + " ")) {
                pre = "WLP";
                break;
            }

        for (String s : prefixes6)
            if (ssid.startsWith(s + " ")) {
                pre = "WHP";
                break;
            }

        for (String s : prefixes7)
            if (ssid.startsWith(s + " ")) {
                pre = "WXP";
                break;
            }

        for (String s : prefixes8)
            if (ssid.startsWith(s + " ")) {
                pre = "KCB";
                break;
            }

        if (ssid.startsWith("KL-3C ")) {
            pre = "KLB";
        } else if (ssid.startsWith("KL-1 ")) {
            pre = "KLA";
        } else if (ssid.startsWith("KL-2 ")) {
            pre = "KHA";
        } else if (ssid.startsWith("KC-1 ")) {
            pre = "KCA";
        } else if (ssid.startsWith("KL-4C ")) {
            pre = "KHB";
        } else if (ssid.startsWith("SF-1 ") || ssid.startsWith("SF-1A") || ssid.startsWith("SF-1B ")) {
            pre = "WFP";
        } else if (ssid.startsWith("SU-1 ") || ssid.startsWith("SU-2 ")) {
            pre = "WUP";
        } else if (ssid.startsWith("SR-1C ")) {
            pre = "WRP";
        } else if (ssid.startsWith("DM-1L ")) {
            pre = "DMA";
        } else if (ssid.startsWith("SW-1C ")) {
            pre = "WWP";
        } else if (ssid.startsWith("KW-1C ")) {
            pre = "KWA";
        } else if (ssid.startsWith("ST-1C ")) {
            pre = "WTP";
        }

        if (ssid.startsWith("WMScanner-A") || ssid.startsWith("WSScanner") || ssid.startsWith("WSScanner-A") || ssid.startsWith("KCScanner-A")) {

            result = "password_placeholder";

        } else if (ssid.startsWith("WTScanner")) {

            result = "bj_password_placeholder";

        } else {

            String sn = ssid.substring(ssid.indexOf(" ") + 3, ssid.length());
            result = (pre + sn).toLowerCase();
        }

        return result;
    }

    private WifiConfiguration findConfiguredNetwork(String ssid) {

        List<WifiConfiguration> configuration = wifiManager.getConfiguredNetworks();

        if (null != configuration && configuration.size() >= 1) {
            for (WifiConfiguration cfg : configuration) {
                if (cfg.SSID.equals("\"" + ssid + "\"")) {
                    return cfg;
                }
            }
        }

        return null;
    }

    private boolean isHexKey(String key) {
        int len = key.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHexString(key);
    }

    private static boolean isHexString(String s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }
        return true;
    }

    public WifiConfiguration createConfiguration(String ssid, String pw, WifiNetwork.WifiCipherType cipherType) {
        WifiConfiguration newConfig = new WifiConfiguration();
        newConfig.allowedAuthAlgorithms.clear();
        newConfig.allowedGroupCiphers.clear();
        newConfig.allowedKeyManagement.clear();
        newConfig.allowedPairwiseCiphers.clear();
        newConfig.allowedProtocols.clear();
        newConfig.SSID = "\"" + ssid + "\"";
        if (cipherType == WifiNetwork.WifiCipherType.WIFICIPHER_NOPASS) {
            newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (cipherType == WifiNetwork.WifiCipherType.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(pw)) {
                if (isHexKey(pw)) {
                    newConfig.wepKeys[0] = pw;
                } else {
                    newConfig.wepKeys[0] = "\"" + pw + "\"";
                }
            }
            newConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            newConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            newConfig.wepTxKeyIndex = 0;
        } else if (cipherType == WifiNetwork.WifiCipherType.WIFICIPHER_WPA) {
            newConfig.preSharedKey = "\"" + pw + "\"";
            newConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            newConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            newConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            newConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            newConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            newConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            newConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return newConfig;
    }

    public List<WifiNetwork> buildNetworkList(List<ScanResult> lst) {

        ArrayList<WifiNetwork> networks = new ArrayList<>();

        if (lst.isEmpty()) return networks;

        for (int k = 0; k < lst.size(); k++) {

            WifiNetwork net = new WifiNetwork();

            net.setSsid(lst.get(k).SSID);
            net.setState("wifi_not_connected");
            net.setPassword(lst.get(k).capabilities);
            net.setLevel(WifiHelper.getSignalLevel(lst.get(k).level));

            for (WifiNetwork wn : networks) {
                if (wn.getSsid().equals(net.getSsid())) {
                    networks.remove(wn);
                    break;
                }
            }

            String current = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
            if (net.getSsid().equals(current)) {
                net.setState("wifi_connected");
                net.setLevel(0);
            }

            networks.add(net);
            Collections.sort(networks);
        }

        return networks;
    }

    public void enableWifi() {

        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
    }

    public void connect(String ssid) {

        if (ssid == null || ssid.isEmpty()) return;

        String connectedSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

        wifiManager.disconnect();

        new Thread() {

            @Override
            public void run() {
                super.run();

                String password = derivePassword(ssid);
                Log.e("TTTT", "wifi password derived");

                WifiConfiguration existedWifiConfig = findConfiguredNetwork(ssid);
                if (existedWifiConfig != null) {
                    int id = existedWifiConfig.networkId;
                    boolean result = wifiManager.enableNetwork(id, true);
                    if (!result) {
                        wifiManager.removeNetwork(id);
                        wifiManager.saveConfiguration();
                    } else {
                        return;
                    }
                }

                WifiConfiguration wc = createConfiguration(ssid, password, getCipherFor(ssid));
                int id = addAndEnableNetwork(wc);
            }
        }.start();
    }

    public void updateStatus(String ssid, String status) {

        List<WifiNetwork> presentNetworks = buildNetworkList(getFilteredScanResults());
        WifiNetwork newWifi = new WifiNetwork();

        if (presentNetworks.size() <= 0) return;

        // 首先清除列表，将所有wifi都标记为“wifi_not_connected“
        for (int k = 0; k < presentNetworks.size(); k++) {
            presentNetworks.get(k).setState("wifi_not_connected");
        }

        // 将匹配的wifi状态更新为传入的状态
        Collections.sort(presentNetworks);
        for (int k = 0; k < presentNetworks.size(); k++) {

            WifiNetwork wifi = presentNetworks.get(k);

            if (wifi.getSsid().equals(ssid)) {

                newWifi.setLevel(wifi.getLevel());
                newWifi.setSsid(wifi.getSsid());
                newWifi.setPassword(wifi.getPassword());

                if (status.equals("wifi_connected"))
                    newWifi.setState("wifi_connected");
                else if (status.equals("wifi_connecting"))
                    newWifi.setState("wifi_connecting");
                else if (status.equals("wifi_not_connected"))
                    newWifi.setState("wifi_not_connected");
                else
                    newWifi.setState("wifi_connection_failed");

                presentNetworks.remove(k);
                presentNetworks.add(status.equals("wifi_connected") ? 0 : k, newWifi);

                WifiListAdapter.getInstance(null).setNetworks(presentNetworks);
                break;
            }
        }

    }

    public void setWatchedSsids(ArrayList<String> ssids) {
        watchedSsids.clear();
        watchedSsids.addAll(ssids);
    }

    public boolean hasGpsProvider(Context context) {
        LocationManager lM = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lM == null)
            return false;
        List<String> providers = lM.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public void forgetNetwork(String ssid) {

        if (!wifiManager.isWifiEnabled())
            return;

        removeSavedNetwork(ssid);
    }

    public boolean checkPermissions(Activity activity) {

        if (activity == null) return false;

        if (hasGpsProvider(activity)) {
            if (!isLocationEnabled(activity)) {
                Toast.makeText(activity, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, 1315);
            }
        }

        String[] permissions = new String[2];

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
        }

        if (permissions[0] != null || permissions[1] != null) {
            ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
            return false;
        }

        return true;
    }

    public List<ScanResult> getFilteredScanResults() {

        List<ScanResult> filteredResults = new ArrayList<ScanResult>();

        if (watchedSsids == null || watchedSsids.size() < 1) return filteredResults;

        List<ScanResult> available = wifiManager.getScanResults();

        for (ScanResult sr : available) {
            for (String s : watchedSsids) {

                boolean startsWithWatchedSSID = (!s.isEmpty() && sr.SSID.startsWith(s + " "));
                if (s.equals("WMScanner-A"))
                    startsWithWatchedSSID = startsWithWatchedSSID || sr.SSID.startsWith(s);
                else if (s.equals("WTScanner"))
                    startsWithWatchedSSID = startsWithWatchedSSID || sr.SSID.startsWith(s);
                else if (s.equals("WSScanner"))
                    startsWithWatchedSSID = startsWithWatchedSSID || sr.SSID.startsWith(s);
                else if (s.equals("WSScanner-A"))
                    startsWithWatchedSSID = startsWithWatchedSSID || sr.SSID.startsWith(s);
                else if (s.equals("KCScanner-A"))
                    startsWithWatchedSSID = startsWithWatchedSSID || sr.SSID.startsWith(s);

                if (startsWithWatchedSSID) {
                    filteredResults.add(sr);
                    break;
                }
            }
        }

        return filteredResults;
    }

    public void removeSavedNetwork(String ssid) {
        WifiConfiguration cfg = findConfiguredNetwork(ssid);
        if (cfg != null) {
            boolean result = wifiManager.removeNetwork(cfg.networkId);
            if (!result) {
                wifiManager.disableNetwork(cfg.networkId);
            }
        }
    }

    public WifiNetwork.WifiCipherType getCipherFor(String ssid) {

        if (wifiManager == null)
            return null;

        List<ScanResult> lst = wifiManager.getScanResults();
        if (lst == null || lst.size() < 1) return null;

        for (ScanResult scanResult : lst) {

            if (TextUtils.isEmpty(scanResult.SSID)) {
                continue;
            }

            if (!scanResult.SSID.equals(ssid))
                continue;

            String cap = scanResult.capabilities;

            if (TextUtils.isEmpty(cap)) {
                continue;
            }

            if (cap.contains("WPA") || cap.contains("wpa")) {
                return WifiNetwork.WifiCipherType.WIFICIPHER_WPA;
            } else if (cap.contains("WEP") || cap.contains("wep")) {
                return WifiNetwork.WifiCipherType.WIFICIPHER_WEP;
            }

            return WifiNetwork.WifiCipherType.WIFICIPHER_NOPASS;
        }

        return WifiNetwork.WifiCipherType.WIFICIPHER_INVALID;
    }

    public void release() {
        unregister();
        instance = null;
    }

    public void unregister() {

        try {
            hostActivity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {

        }
    }
}
