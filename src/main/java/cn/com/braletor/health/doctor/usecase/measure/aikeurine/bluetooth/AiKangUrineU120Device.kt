/*
 * Wraps a classic Bluetooth urine analyser. On construction it creates a BluetoothClient, passing
 * 10240 and null, and attaches DataParser so incoming bytes are turned into urine messages.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.classic.BluetoothClient
import com.brivitec.health.android.device.BluetoothMeasureDevice

class AiKangUrineU120Device constructor(context: Context, bluetoothDevice: BluetoothDevice)
    : BluetoothMeasureDevice<BluetoothClient>(context, bluetoothDevice) {

    init {
        client = BluetoothClient(context, bluetoothDevice, 10240, null)
        client.setDataParser(DataParser())
    }

    /**
     * Both measuring hooks do nothing, so results come in only through the parser.
     */
    override fun startMeasuring() {
    }

    override fun stopMeasuring() {
    }
}
