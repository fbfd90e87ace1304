/*
 * Static helpers that answer connectivity questions through ConnectivityManager. Most methods take
 * the application context from PiPiApplicationProxy, and several return false or -1 when it is
 * null; hasInternet and getConnectionType use a caller context instead. hasInternet checks the
 * validated capability of the active network, the NetworkInfo based methods check availability or
 * connection, and pingHost tests reachability by running the system ping command and passing the
 * result to a listener.
 */
package cn.com.braletor.health.doctor.util;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.InputStream;

public class NetworkUtil {

    /**
     * Host given to the ping command in pingHost.
     */
    public static final String PING_HOST = "www.ping-host.example";

    public enum ConnectionType {
        WIFI, DATA, NO_NETWORK
    }

    /**
     * Filled on the first getConnectionType call from that call's context and reused afterwards;
     * only getConnectionType reads it.
     */
    private static ConnectivityManager connectivityManager;

    private NetworkUtil() {
    }


    /**
     * True only when the active network is marked validated by the system, meaning it was
     * confirmed to reach the internet, not just connected. With no active network,
     * getNetworkCapabilities returns null and the result is false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        boolean retVal = false;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
        if (networkCapabilities != null) {
            retVal = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return retVal;
    }


    /**
     * Returns the ConnectivityManager TYPE_ constant of the active network, such as TYPE_WIFI, or
     * -1 when there is no context, no active network, or the network is not available.
     */
    public static int getNetworkType() {

        int type = -1;
        Context applicationContext = PiPiApplicationProxy.getInstance().getApplication();
        if (applicationContext != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                type = activeNetworkInfo.getType();
            }
        }
        return type;
    }

    /**
     * An active network of any type other than Wi-Fi or mobile, for example Ethernet, is reported
     * as NO_NETWORK.
     */
    public static ConnectionType getConnectionType(Context context) {
        ConnectionType result = ConnectionType.NO_NETWORK;
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aActiveInfo = connectivityManager.getActiveNetworkInfo();
        if (aActiveInfo != null) {
            if (aActiveInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = ConnectionType.WIFI;
            } else if (aActiveInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = ConnectionType.DATA;
            }
        }
        return result;
    }

    /**
     * Checks the mobile network entry whether or not it is the active one, so this can be true
     * while Wi-Fi is in use.
     */
    public static boolean isMobileDataAvailable() {
        boolean result = false;
        Context applicationContext = PiPiApplicationProxy.getInstance().getApplication();
        if (applicationContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetwork != null) {
                result = mMobileNetwork.isAvailable();
            }
        }
        return result;
    }

    /**
     * No scheduler is applied, so the ping and the listener call both run on the thread that calls
     * pingHost, which can block it up to the 15 second deadline. The ping is skipped and false
     * emitted when isNetworkAvailable is false; each path inside subscribe emits one value and
     * completes.
     */
    public static void pingHost(OnNetWorkConnectListener listener) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                InputStream input;
                try {
                    if (isNetworkAvailable()) {
                        // Sends one echo request with a 15 second deadline. The result is true
                        // when the process exits with status zero.
                        Process p = Runtime.getRuntime().exec("ping -c 1 -w 15 " + PING_HOST);
                        input = p.getInputStream();
                        boolean reachable;
                        try {
                            // waitFor blocks until ping exits; the finally block closes the stream
                            // and destroys the process even if the wait is interrupted.
                            reachable = p.waitFor() == 0;
                        } finally {
                            input.close();
                            p.destroy();
                        }
                        e.onNext(reachable);
                        e.onComplete();
                    } else {
                        e.onNext(false);
                        e.onComplete();
                    }
                } catch (Exception er) {
                    e.onNext(false);
                    e.onComplete();
                }
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                listener.onResult(aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                listener.onResult(false);
            }
        });
    }

    public static boolean isNetworkAvailable() {
        boolean result = false;
        Context applicationContext = PiPiApplicationProxy.getInstance().getApplication();
        if (applicationContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                result = activeNetworkInfo.isAvailable();
            }
        }
        return result;
    }

    /**
     * Scans every network the system knows, not only the active one, and returns true at the first
     * connected one whose type is among the given TYPE_ values. With no arguments it returns
     * false.
     */
    public static boolean isConnectedToAnyType(int... networkType) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) PiPiApplicationProxy.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infoGroup = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo info : infoGroup) {
            if (info != null && info.isConnected()) {
                for (int networkTypeId : networkType) {
                    if (info.getType() == networkTypeId) {
                        return true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the Wi-Fi entry directly, so the answer does not depend on which network is active.
     */
    public static boolean isWifiConnected() {
        boolean result = false;
        Context applicationContext = PiPiApplicationProxy.getInstance().getApplication();
        if (applicationContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetworkInfo != null) {
                result = activeNetworkInfo.isConnected();
            }
        }
        return result;
    }

    public interface OnNetWorkConnectListener {
        void onResult(boolean result);
    }


}
