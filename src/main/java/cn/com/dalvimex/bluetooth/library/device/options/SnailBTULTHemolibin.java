/*
 * Overrides just the connect timeout and scan period, keeping all other base behaviour.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

public class SnailBTULTHemolibin extends SnailBTBaseOption {

    /**
     * Twice the scan period returned below.
     */
    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }
}
