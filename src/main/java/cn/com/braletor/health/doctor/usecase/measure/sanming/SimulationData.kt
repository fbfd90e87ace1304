/*
 * Replays two fixed byte frames through DataParser and a MyHandler, so the measurement flow can
 * run without a device.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import android.os.Message

class SimulationData {

    // Feeds two canned device frames (blood fat, then blood glucose) through the handler.
    fun sendSimulatedData(handler: MyHandler) {
        val dataParser = DataParser()
        val messageData1 = byteArrayOf(
            0x55,
            0xAA.toByte(),
            0xF1.toByte(),
            0x08,
            0x01,
            0x03,
            0x00,
            0x27,
            0x00,
            0x33,
            0x00,
            0xC5.toByte(),
            0xD5.toByte(),
            0x16
        )
        // The !! throws a NullPointerException if the parser returns null for a frame.
        val message1 = dataParser.parseMessage(messageData1)
        val msg1: Message = message1!!.let { it1Msg ->
            handler.obtainMessage(
                it1Msg.what, it1Msg.obj
            )
        }

        // handleMessage is called directly instead of sending the message. The frame is therefore
        // handled synchronously on the calling thread before the second frame is parsed.
        handler.handleMessage(msg1)


        val messageData2 = byteArrayOf(
            0x55,
            0xAA.toByte(),
            0xF2.toByte(),
            0x02,
            0x02,
            0x94.toByte(),
            0x99.toByte(),
            0x16
        )
        val message2 = dataParser.parseMessage(messageData2)
        val msg2: Message = message2!!.let { it1Msg ->
            handler.obtainMessage(
                it1Msg.what, it1Msg.obj
            )
        }
        handler.handleMessage(msg2)
    }
}
