/*
 * Tests whether every bit of a flag is set: hasFlag(17, 1) is true and hasFlag(17, 4) is false.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

fun hasFlag(value: Int, flag: Int): Boolean {
    return value.containsFlag(flag)
}

private fun Int.containsFlag(flag:Int ):Boolean {
    return (this and flag) == flag
}
