/*
 * Overrides only the connect timeout and scan period. Every other behaviour comes from
 * SnailBTBaseOption.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

public class SnailBTULTBloodSugarOption extends SnailBTBaseOption {

    /**
     * Same values as the other options here, with the timeout twice the scan period.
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
