/*
 * Declares the callbacks a micro app container implements, one per app or device event; device
 * events receive DeviceParameters and app events receive MicroAppJsParameters.
 */
package cn.com.braletor.health.doctor.micro.app.view

import cn.com.braletor.health.doctor.micro.app.parameters.DeviceParameters
import cn.com.braletor.health.doctor.micro.app.parameters.MicroAppJsParameters

/**
 * 说明：微应用交互接口
 */
interface InteractiveContainer {

    /**
     * Device callbacks (connect, disconnect, update) take DeviceParameters, while every other
     * callback takes the micro app's MicroAppJsParameters.
     */
    fun onDeviceConnect(parameters: DeviceParameters)

    fun onAppOpen(parameters: MicroAppJsParameters)

    fun onAppClose(parameters: MicroAppJsParameters)

    fun onDeviceDisconnect(parameters: DeviceParameters)

    fun onAppShare(parameters: MicroAppJsParameters)

    fun onAppPay(parameters: MicroAppJsParameters)

    fun onAppLogin(parameters: MicroAppJsParameters)

    fun onAppScan(parameters: MicroAppJsParameters)

    fun onAppNavigate(parameters: MicroAppJsParameters)

    fun onDeviceUpdate(parameters: DeviceParameters)

    fun onAppRefresh(parameters: MicroAppJsParameters)

    fun onAppSetting(parameters: MicroAppJsParameters)

    fun onAppSave(parameters: MicroAppJsParameters)

    fun onAppCancel(parameters: MicroAppJsParameters)

}
