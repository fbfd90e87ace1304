package com.yolanda.health.qnblesdk.constant;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK, which no registry serves. Result codes of the SDK's checks.
 */
public enum CheckStatus {
    OK(0, "ok"),
    ERROR_NOT_SCALE(1, "not a supported scale"),
    ERROR_PARAMS(2, "bad parameters");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
