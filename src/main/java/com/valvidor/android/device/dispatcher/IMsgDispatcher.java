package com.valvidor.android.device.dispatcher;

import com.valvidor.engine.ICleanup;

/**
 * Takes the messages of a client or scanner; cleanup drops what is still queued.
 */
public interface IMsgDispatcher extends ICleanup {
    void dispatchMsg(Msg msg);
}
