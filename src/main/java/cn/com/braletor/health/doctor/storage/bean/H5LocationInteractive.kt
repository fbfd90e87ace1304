/*
 * Wraps a list of locations with a state flag that onFail sets to 0 and onSuccess sets to 1.
 */
package cn.com.braletor.health.doctor.storage.bean

class H5LocationInteractive {
    var state: Int = 0 /*0 失败，1 成功*/
    var data: List<H5Location>? = null

    fun onFail() {
        state = 0
    }

    fun onSuccess() {
        state = 1
    }

}
