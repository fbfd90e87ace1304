/*
 * Declares no members, so every setting is the base default.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

public class SnailBTULTVitalSignsOption extends SnailBTBaseOption {
}
