/*
 * Lists hardware control actions, each pairing an English code returned by getCode with a Chinese
 * display description.
 */
package NorleNix.bytes;

public enum ControlCommand {
    /**
     * The entry meaning no control action.
     */
    COMMAND_CONTROL_EXEND("None", "无"),
    COMMAND_CONTROL_RESET("Hard Reset", "硬件重启"),
    COMMAND_CONTROL_CLRAR_USB("Clear USB", "清除通信数据"),
    COMMAND_CONTROL_CLEAR_RECORD("Clear Record", "清除记录列表");
    public String description;
    public String code;

    ControlCommand(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }
}
