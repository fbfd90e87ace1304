/*
 * Plain mutable settings holder; its property defaults apply whenever no stored configuration is
 * found.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg

class ContecEcgConfig {

    var enabled: Boolean = true
    var retryCount = 10

    var channel: Int = 7

    var timeout: Int = 30

    var duration: Int = 33

    var threshold: Int = 17
}
