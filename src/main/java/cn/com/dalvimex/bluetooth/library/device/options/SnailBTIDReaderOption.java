package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

/**
 * IDReader
 */
public class SnailBTIDReaderOption extends SnailBTBaseOption {
}
