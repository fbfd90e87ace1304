package cn.com.braletor.health.doctor.kt.hp

/**
 * Which pull gesture a list request comes from.
 */
enum class RequestType {

    // 上拉
    UP,
    // 下拉
    DOWN
}
