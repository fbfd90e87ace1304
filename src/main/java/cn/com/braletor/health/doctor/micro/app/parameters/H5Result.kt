/*
 * Holds the reply sent back to an H5 page: a status code, an optional message and any data
 * payload. Status starts at CODE_SUCCESS, so a new instance reports success until the caller sets
 * another code.
 */
package cn.com.braletor.health.doctor.micro.app.parameters

/**
 * H5 接口返回的数据
 * */
class H5Result {
    /**
     * Code 0 means success, and 1001 to 1005 each name one kind of failure.
     */
    companion object {
        /**
         * 成功
         * */
        const val CODE_SUCCESS = 0

        /**
         * 身份认证失败
         * */
        const val CODE_UNAUTHORIZED = 1001

        /**
         * 用户拒绝
         * */
        const val CODE_USER_REJECT = 1002

        /**
         * 未知错误
         * */
        const val CODE_UNKNOWN_ERROR = 1003

        /**
         * 参数非法
         * */
        const val CODE_ILLEGAL_PARAMETER = 1004

        /**
         * 超时
         * */
        const val CODE_TIME_OUT = 1005
    }

    /**
     * 错误码
     * */
    var status = CODE_SUCCESS

    /**
     * 错误信息
     * */
    var msg: String? = null

    /**
     * 接口返回的数据
     * */
    var data: Any? = null

}
