package NorleNix.bytes;

/**
 * The reader maps a control byte to this enum by ordinal, so the declaration order must stay
 * fixed.
 */
public enum RespondCommand {
    CMD_RESPOND_EXTEND, // 扩展
    CMD_RESPOND_ACCEPT, // 接受
    CMD_RESPOND_REFUSE, // 拒绝
    CMD_RESPOND_LARGE, // 数据过大
    CMD_RESPOND_FULL, // 空间已满
    CMD_RESPOND_END
}
