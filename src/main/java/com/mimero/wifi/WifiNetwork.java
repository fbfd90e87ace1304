package com.mimero.wifi;

import android.support.annotation.NonNull;

/**
 * compareTo casts its argument, so comparing with anything other than a WifiNetwork throws
 * ClassCastException.
 */
public class WifiNetwork implements Comparable {
    private String ssid;
    /**
     * state starts as "" so state checks on a new network do not hit null; ssid and password start
     * as null.
     */
    private String state = "";
    private String password;
    private int level = 0;

    /**
     * Compare networks by level
     *
     * @param another   another network to compare
     * @return  result of comparison
     */
    public int compareByLevel(@NonNull WifiNetwork another) {
        // Negative when this network has the lower level, so an ascending sort puts the weakest
        // first.
        return getLevel() - another.getLevel();
    }

    /**
     * get the ssid of this network
     * @return  ssid
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * set the level of this network
     * @param level    the level
     */
    public void setLevel(int level){
        this.level = level;
    }

    /**
     * set ssid to this network
     * @param ssid the network ssid
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
      * get the state of this network
     * @return  state
     */
    public String getState() {
        return state;
    }

    /**
     * set state to this network
     * @param state the state settings
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * get level of this network
     * @return  level
     */
    public int getLevel() {
        return level;
    }

    /**
     * set password to this network
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * get password of this network
     * @return password
     */
    public String getPassword() {
        return password;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        WifiNetwork another = (WifiNetwork)obj;
        return compareByLevel(another);
    }


    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }
}
