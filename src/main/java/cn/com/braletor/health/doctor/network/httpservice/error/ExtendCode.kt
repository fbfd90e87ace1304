/*
 * Holds 3xx status codes as constants and sorts a nullable response code into two groups. Null, 0,
 * 304, 305 and 306 count as normal. Every other value counts as extended, whether it is in the 3xx
 * range or not.
 */
package cn.com.braletor.health.doctor.network.httpservice.error

class ExtendCode {

    companion object {

        //未修改（304）：从最后一次请求后，请求网页内容未经改动。服务器会返回此响应码，但不会返回网页内容。
        const val NOT_MODIFIED = 304
        //使用代理（305）：请求者只有通过代理才能对网页进行请求。如果服务器返回此响应码，则表示服务器要求建立代理。
        const val USE_PROXY = 305
        //未使用（306）：目前，该状态码已不再被 HTTP/1.1 中使用。是最新版本的规范中，过时废弃的状态码。
        const val UNUSED_306 = 306
        //多种选择（300）：针对请求，服务器可执行多种操作。服务器可根据请求者(user agent)选择一项操作，或提供操作列表供请求者选择。
        const val MULTIPLE_CHOICES = 300
        //永久移动（301）：请求的网页已永久移动到新位置。服务器返回此响应（对 GET 或 HEAD 请求的响应）时，会自动将请求者转到新位置。
        const val MOVED_PERMANENTLY = 301
        //临时移动（302）：服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来进行以后的请求。
        const val FOUND = 302
        //查看其他位置（303）：请求者应当对不同的位置使用单独的 GET 请求来检索响应时，服务器返回此代码。
        const val SEE_OTHER = 303
        //临时重定向（307）：服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来进行以后的请求。
        const val TEMPORARY_REDIRECT = 307
        //永久重定向（308）：请求的资源已永久移动到新位置。服务器返回此响应（对 GET 或 HEAD 请求的响应）时，会自动将请求者转到新位置。
        const val PERMANENT_REDIRECT = 308

        /**
         * These are bare numeric constants for 309 to 320, and isExtend treats each of them as
         * extended.
         */
        const val code309 = 309
        const val code310 = 310
        const val code311 = 311
        const val code312 = 312
        const val code313 = 313
        const val code314 = 314
        const val code315 = 315
        const val code316 = 316
        const val code317 = 317
        const val code318 = 318
        const val code319 = 319
        const val code320 = 320

        /**
         * This makes the method callable from Java as ExtendCode.isExtend, without going through
         * Companion.
         */
        @JvmStatic
        fun isExtend(integer: Int?): Boolean {

            //没有错误码 或为0 为正常
            if (integer == null) return false
            if (integer == 0) return false

            // For example, 304 returns false here, but 301 or 500 fall through and return true.
            if (integer == NOT_MODIFIED ||
                integer == USE_PROXY ||
                integer == UNUSED_306
            ) {
                return false
            }
            return true
        }
    }
}
