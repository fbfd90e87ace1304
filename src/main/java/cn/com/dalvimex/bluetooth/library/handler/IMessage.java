/*
 * Callback contract for receiving Android Message objects, which SnailBTHandler forwards to every
 * registered listener.
 */
package cn.com.dalvimex.bluetooth.library.handler;

import android.os.Message;

public interface IMessage {
    void handleMessage(Message msg);
}
