package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import android.bluetooth.BluetoothSocket

import com.creative.base.InputStreamReader
import com.creative.base.OutputStreamSender
import com.creative.ecg.ECG
import com.creative.ecg.IECGCallBack

class KrkSocket(val socket: BluetoothSocket, val callback: IECGCallBack) {

    val reader = InputStreamReader(socket.inputStream)
    val sender = OutputStreamSender(socket.outputStream)
    val ecg = ECG(reader, sender, callback)

    fun close() {
        // Exceptions are ignored silently, and each step runs even if an earlier one fails,
        // so socket.close() is always reached.
        try {
            runCatching { reader.close() }
            runCatching { sender.close() }
            runCatching { ecg.Stop() }
            socket.close()
        } catch (e: Exception) {
        }

    }

    fun start() = ecg.Start()

    fun stop() = ecg.Stop()
}
