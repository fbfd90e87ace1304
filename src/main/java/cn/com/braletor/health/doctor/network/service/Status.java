package cn.com.braletor.health.doctor.network.service;

/**
 * The status code of the server's response envelope (BaseResponse "status"), with the text shown
 * when the server sends no message. Codes the app does not know read as FAILURE.
 */
public enum Status {
    OK(0, "成功"),
    FAILURE(1, "操作失败"),
    ERROR_SHOW_DATA(2, "操作失败"),
    DATA_NOT_EXSIST(3, "数据不存在"),
    OVERDUE(4, "登录已失效，请重新登录"),
    UNEXPECTED_CLIENT(5, "账号已在其他设备登录"),
    ERROR_PHIS(6, "公卫系统出错"),
    NO_PHIS_HEALTH_ARCHIVES(7, "公卫系统中没有该居民的健康档案"),
    SYNCING(8, "数据正在同步，请稍后再试"),
    RELATIONSHIP_EXIST(9, "关系已存在"),
    EDIT_TEL_PHONE_NUM(10, "请修改手机号"),
    IDCARD_USERD(11, "身份证号已被使用"),
    ACCOUNT_FREEZE(12, "账号已被冻结"),
    ACCESS_DENIED(13, "没有操作权限"),
    ALERT_SYSTEM_ERROR(14, "系统错误"),
    // per-member results of a family signing (FamilySignFragment.showErrors)
    DUPLICATE_DATA(15, "已签约该服务包"),
    AGE_MIN_MISMATCH(16, "年龄低于服务包的服务范围"),
    AGE_MAX_MISMATCH(17, "年龄高于服务包的服务范围"),
    GENDER_MISMATCH(18, "性别不在服务包的服务范围");

    private final int code;
    private final String message;

    Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static Status fromCode(int code) {
        for (Status status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return FAILURE;
    }
}
