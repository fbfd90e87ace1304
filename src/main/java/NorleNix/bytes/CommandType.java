package NorleNix.bytes;

/**
 * 上位机发给硬件的命令
 */
public enum CommandType {
    /**
     * Arguments are (code, description): getCode returns the key, and description is a display
     * label. CommandQueue uses OBROFEN_CMD_EXTEND to mark a free slot.
     */
    OBROFEN_CMD_EXTEND("extend", "扩展"),
    OBROFEN_CMD_AUTH("auth", "认证信息"),
    OBROFEN_CMD_STATUS("status", "读状态"),
    OBROFEN_CMD_CONTROL("control", "控制命令"),
    OBROFEN_CMD_STOP("stop", "终止命令"),
    OBROFEN_CMD_INFOMATION("information", "固件信息"),
    OBROFEN_CMD_RECORDLIST("recordList", "记录列表"),
    OBROFEN_CMD_RECORDDATA("recordData", "记录数据"),
    OBROFEN_CMD_ERRORDATA("errorData", "错误数据"),
    OBROFEN_CMD_FIRMWARE("firmwareUpdate", "固件升级"),
    OBROFEN_CMD_DTM("dtm", "定频测试"),
    OBROFEN_CMD_RECORDMARK("recordMark", "记录读取标记"),
    OBROFEN_CMD_CONFIG("config", "硬件配置"),
    OBROFEN_CMD_RECORDDATA2("recordData2", "记录数据2");
    public String description;
    public String code;

    CommandType(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }
}
