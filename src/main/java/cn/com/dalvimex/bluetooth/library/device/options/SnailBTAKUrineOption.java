package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

import java.util.UUID;

/**
 * Same service and characteristic UUIDs as SnailBTAKBloodFatOption. Reads and writes share one
 * characteristic.
 */
public class SnailBTAKUrineOption extends SnailBTBaseOption {

    public static UUID uuid_service = UUID.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631");
    public static UUID uuid_write_cha = UUID.fromString("81eb77bd-89b8-4494-8a09-7f83d986ddc7");
    public static UUID uuid_read_cha = UUID.fromString("81eb77bd-89b8-4494-8a09-7f83d986ddc7");

}
