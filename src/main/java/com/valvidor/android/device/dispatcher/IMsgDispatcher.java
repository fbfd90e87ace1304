package com.valvidor.android.device.dispatcher;

public interface IMsgDispatcher {
    void dispatchMsg(Msg msg);
}
