/*
 * Keeps one process-wide handle to a bound UartService and turns device actions into commands
 * written through it. bindService starts and binds the service, and the connection callback stores
 * the binder's service in uartService and clears it on disconnect. Every action and both listener
 * helpers go through uartService with safe calls, so any call made before the connection completes
 * or after a disconnect does nothing.
 */
package cn.com.braletor.health.doctor.wymachine

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import cn.com.braletor.health.doctor.wymachine.service.UartService
import kotlin.jvm.JvmStatic

class ServiceManage private constructor() {
    /**
     * Set only by the connection callbacks; null until onServiceConnected has run.
     */
    var uartService: UartService? = null
    private val uartServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast assumes the binder is UartService's LocalBinder; any other binder type
            // would throw ClassCastException here.
            uartService = (service as UartService.LocalBinder).service
            Log.d(TAG, "onServiceConnected: uartService 启动完成")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            uartService = null
        }
    }

    fun bindService(application: Application) {
        val intent = Intent(application, UartService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running; binding completes
        // asynchronously, so uartService is still null right after this returns.
        application.bindService(intent, uartServiceConnection, Context.BIND_AUTO_CREATE)
    }

    fun offAll() {
        uartService?.writeCmd2Mcu("AA55090109")
    }

    //开启血压仪
    fun openBp() {
        uartService?.writeCmd2Mcu("AA551302081C")
    }

    //开启血氧仪
    fun openBo() {
        uartService?.writeCmd2Mcu("AA5513020216")
    }

    //开始测量血压
    fun startMeasureBp(cmd: String) {
        uartService?.writeCmd2Mcu(cmd)
    }

    //关闭血压仪
    fun offBp() {
        uartService?.writeCmd2Mcu("AA551502586E")
    }

    //开启测温
    fun openTemp() {
        uartService?.writeCmd2Mcu("AA55050105")
        // Two commands are written back to back in this order on each call.
        uartService?.writeCmd2Mcu("AA5513028094")
    }

    //开启心电
    fun openEcg() {
        // The PL12 switch is called with true and then false, both with value 1; offEcg repeats
        // the same pair with value 0.
        uartService?.iOEcgSwitch("PL12", true, 1)
        uartService?.iOEcgSwitch("PL12", false, 1)
    }

    //关闭心电
    fun offEcg() {
        uartService?.iOEcgSwitch("PL12", true, 0)
        uartService?.iOEcgSwitch("PL12", false, 0)
    }

    fun startReadIdCard() {
        uartService?.writeCmd2Mcu("AA55E501E5")
    }

    /**
     * A Kotlin object is initialized on first access, so the single ServiceManage is created
     * lazily and only once, when instance is first read.
     */
    private object SingletonHolder {
        val holder: ServiceManage = ServiceManage()
    }

    companion object {
        private const val TAG = "ServiceManage"
        @JvmStatic
        val instance: ServiceManage
            get() = SingletonHolder.holder
        const val ADULT = "AA5515020117"
        const val CHILDREN = "AA5515020319"
        const val NEWBORN = "AA5515020319"
        /**
         * A listener passed before the service connects is dropped, because uartService is null at
         * that point.
         */
        fun addUartMcuListener(listener: UartMcuListener) {
            instance.uartService?.addUartMcuListener(listener)
        }

        fun removeUartMcuListener(listener: UartMcuListener) {
            instance.uartService?.removeUartMcuListener(listener)
        }
    }
}
