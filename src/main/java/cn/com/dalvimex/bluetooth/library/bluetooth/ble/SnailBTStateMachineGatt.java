package cn.com.dalvimex.bluetooth.library.bluetooth.ble;

import cn.com.dalvimex.bluetooth.library.result.SnailBTResultFromTurg;

/**
 * Resolver of results for a GATT connection; results go to the callback given at construction.
 */
public class SnailBTStateMachineGatt {
    private final SnailBTGATTConnModel connModel;
    private final ResolveResultCallback callback;

    public interface ResolveResultCallback {
        void onResolveResult(SnailBTResultFromTurg result);
    }

    public SnailBTStateMachineGatt(SnailBTGATTConnModel connModel, ResolveResultCallback callback) {
        this.connModel = connModel;
        this.callback = callback;
    }
}
