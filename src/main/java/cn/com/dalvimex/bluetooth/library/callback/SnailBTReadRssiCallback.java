/*
 * Optional hook that is handed an RSSI value once it is read; by default it ignores it.
 */
package cn.com.dalvimex.bluetooth.library.callback;

public abstract class SnailBTReadRssiCallback<T> {

    public void onReadRssiSuccess(int rssi){};
}
