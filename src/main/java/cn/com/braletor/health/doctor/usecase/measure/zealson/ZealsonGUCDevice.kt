/*
 * Wraps one Bluetooth LE meter for the measuring screen. The constructor builds the BleClient,
 * gives it a ZealsonDataParser and queues a notification on one service characteristic, so
 * incoming frames are parsed into the MSG_ codes declared here. syncClock and requestData each run
 * a fixed command frame and then the end frame through that same parser. Any message the parser
 * returns is dispatched through the client.
 */
package cn.com.braletor.health.doctor.usecase.measure.zealson

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

import java.util.UUID

class ZealsonGUCDevice(context: Context, device: BluetoothDevice) :
    BluetoothMeasureDevice<BleClient>(context, device) {
    companion object {
        private val SERVICE_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")
        private val CHARACTERISTIC_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")
        /**
         * These codes are the what values the parser returns and MyHandler switches on, so the
         * three places must stay in step.
         */
        const val MSG_BLOOD_GLUCOSE = 1
        const val MSG_URIC_ACID = 2
        const val MSG_CHOLESTEROL = 3
    }

    private val dataParser: ZealsonDataParser

    init {
        client = BleClient(context, device)
        dataParser = ZealsonDataParser()
        client.setDataParser(dataParser)

        val uuids = BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID)
        client.registerType(uuids, 1.toByte())
        client.addPendingNotification(uuids, 0)
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {

    }

    fun syncClock() {
        // One buffer serves both frames: flip is called after each write before parsing, and clear
        // is called between the two frames.
        val byteBuf = ByteBuf.allocate(1024)

        val cmd1 = byteArrayOf(
            0x01,
            0x40,
            0x32,
            0x0e,
            0x0a,
            0x01,
            0x0c,
            0x10,
            0x2c,
            0x00,
            0x00,
            0x00,
            0x46
        )

        byteBuf.writeBytes(cmd1)
        byteBuf.flip()

        var msgResult = dataParser.parse(1, byteBuf)
        msgResult?.let { client.dispatchMsg(it) }

        byteBuf.clear()

        val cmd2 = byteArrayOf(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x00)

        byteBuf.writeBytes(cmd2)
        byteBuf.flip()

        // The second frame holds the same bytes as the parser's end frame, so this parse returns
        // null and nothing is dispatched.
        msgResult = dataParser.parse(1, byteBuf)
        msgResult?.let { client.dispatchMsg(it) }
    }

    fun requestData() {
        val cmd1 = byteArrayOf(
            0x01,
            0x82.toByte(),
            0x44,
            0x0e,
            0x0a,
            0x02,
            0x05,
            0x14,
            0x28,
            0x00,
            0x00,
            0x00,
            0xf8.toByte()
        )
        val byteBuf = ByteBuf.allocate(1024)
        byteBuf.writeBytes(cmd1)
        byteBuf.flip()

        var msgResult = dataParser.parse(1, byteBuf)
        msgResult?.let { client.dispatchMsg(it) }

        byteBuf.clear()

        val cmd2 = byteArrayOf(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x00)

        byteBuf.writeBytes(cmd2)
        byteBuf.flip()

        // As in syncClock, this end frame parses to null, so only the first frame can produce a
        // dispatched message.
        msgResult = dataParser.parse(1, byteBuf)
        msgResult?.let { client.dispatchMsg(it) }
    }
}
