/*
 * Describes the BLE thermometer. Its init builds a BleClient for the Bluetooth device, installs
 * DataParser, and passes the same service and characteristic UUID pair to both registerType and
 * addPendingNotification. The companion holds the what codes that DataParser sets and MyHandler
 * reads. It also holds the type codes that DataParser stores in results and the fragment maps to
 * labels.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice
import java.util.UUID

class TiDaBodyTempDevice(context: Context, bluetoothDevice: BluetoothDevice) :
    BluetoothMeasureDevice<BleClient>(context, bluetoothDevice) {

    companion object {
        /**
         * Message codes shared by DataParser and MyHandler, so they must stay distinct from one
         * another.
         */
        const val resultWhat = 1
        const val promptWhat = 2
        const val dataErrorWhat = 3

        private val serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        private val characteristicUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")


        /**
         * Result type codes. The default of 0 in TiDaBodyTempMeasureResult matches none of them.
         */
        const val bodyTempType = 4
        const val surfaceTempType = 5
        const val roomTempType = 6
        fun getCharacteristicUuid(): UUID {
            return characteristicUuid
        }

        fun getServiceUuid(): UUID {
            return serviceUuid
        }
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {

    }

    init {
        client = BleClient(context, bluetoothDevice)
        client.setDataParser(DataParser())
        client.registerType(
            BleUuids(
                serviceUuid,
                characteristicUuid
            ), 0
        )
        client.addPendingNotification(
            BleUuids(
                serviceUuid,
                characteristicUuid
            ), 0
        )
    }
}
