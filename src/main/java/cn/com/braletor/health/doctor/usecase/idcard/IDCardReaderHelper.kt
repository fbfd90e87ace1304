/*
 * Drives a Bluetooth ID-card reader of one of two kinds, chosen by device.type: INVS300 through a
 * BtReaderClient that also reports link changes through onBtState, and JINGLUN_IDCARD through an
 * iDRBtDev. openDevice2 connects on an IO coroutine and, on success, starts a loop that polls for
 * a card once a second. The loop posts each outcome to the view on the main thread and stops after
 * one card is read or the link drops. startReading restarts the loop, and every loop start first
 * cancels the previous one through readJob. release clears the view and then disconnects.
 */
package cn.com.braletor.health.doctor.usecase.idcard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo

import com.Routon.iDRBtLib.iDRBtDev
import com.telvetor.BtReaderClient
import com.telvetor.IClientCallBack
import com.brivitec.health.android.device.DeviceType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IDCardReaderHelper(
        var device: Device,
        var view: IDCardReaderView?) : IClientCallBack {
    
    /** 精伦读卡器 */
    private var idReader: iDRBtDev = iDRBtDev()
    /**
     * Most recent record filled by ReadBaseMsg; a fresh object replaces it each time a card is
     * found.
     */
    private var secondIdInfo: iDRBtDev.SecondIDInfo? = null

    /**
     * Parent job of the pending connect; cancelling it stops that connect coroutine but not a read
     * loop it already started, which belongs to readJob.
     */
    private var openJob: Job? = null
    private var readJob: Job? = null
    /** 是否已连接 */
    private var connected = false

    /** 中正读卡器 */
    private var client: BtReaderClient? = null

    /**
     * Registering this object as the callback lets onBtState keep connected in step with the
     * client's link state.
     */
    init {
        client = BtReaderClient(PiPiApplicationProxy.context())
        client?.setCallBack(this)
    }

    /**
     * 读取中正读卡器中的卡信息
     */
    private fun readInvsCards() {
        // Cancelling the old loop first means only one polling loop talks to the reader at a time.
        readJob?.cancel()
        readJob = Job()
        // A local flag captured by the coroutine; once set, the loop exits after its current
        // one-second delay.
        var finish = false
        GlobalScope.launch(readJob!! + Dispatchers.IO) {
            while (isActive && !finish) {
                if (connected) {
                    // A null result counts as no card: the view is told the card is gone and
                    // polling goes on.
                    val cardInfo = client?.readCard()
                    if (cardInfo == null) {
                        withContext(Dispatchers.Main) {
                            view?.onCardRemoved()
                        }
                    } else {
                        Log.i("IDCardReaderHelper", "身份证读卡成功: $cardInfo")
                        val idCardInfo = IDCardInfo(cardInfo)
                        withContext(Dispatchers.Main) {
                            view?.showIDCardInfo(idCardInfo)
                        }
                        // A single successful read ends the loop, so reading the next card needs
                        // startReading.
                        finish = true
                    }
                } else {
                    // A dropped link, whether found by onBtState or by disconnect, ends the loop
                    // after the view is reset.
                    finish = true
                    withContext(Dispatchers.Main) {
                        view?.onCardRemoved()
                        view?.hideLoading()
                    }
                }
                // Paces polling at one attempt per second, and cancelling readJob also interrupts
                // the loop here.
                delay(1000)
            }
        }
    }

    /**
     * 读取精伦读卡器中的卡信息
     */
    private fun readJingLunCards() {
        readJob?.cancel()
        readJob = Job()
        var finish = false
        GlobalScope.launch(readJob!! + Dispatchers.IO) {
            while (isActive && !finish) {
                Log.i("IDCardReaderHelper", "循环读取任务")
                // A closed device ends the loop at once, with no delay and no removal notice.
                if (!idReader.isConnected) {
                    finish = true
                    withContext(Dispatchers.Main) {
                        view?.hideLoading()
                    }
                    return@launch
                }
                // 找卡
                if (idReader.Authenticate() == 0) {
                    Log.i("IDCardReaderHelper", "找卡成功")
                    // 找到卡
                    withContext(Dispatchers.Main) {
                        view?.showWaiting()
                    }
                    secondIdInfo = idReader.SecondIDInfo()
                    // 读取基本身份信息
                    val ret: Int = idReader.ReadBaseMsg(secondIdInfo)
                    if (ret == 0) {
                        withContext(Dispatchers.Main) {
                            // The flag is set together with the result, so the loop stops once the
                            // card has been shown.
                            finish = true
                            view?.showIDCardInfo(IDCardInfo(secondIdInfo!!))
                        }
                        Log.i("IDCardReaderHelper", "读取身份证成功:名字 ${secondIdInfo?.name}")
                    } else {
                        // A failed read is reported as a removed card, and the loop tries again on
                        // the next pass.
                        withContext(Dispatchers.Main) {
                            view?.onCardRemoved()
                        }
                        Log.i("IDCardReaderHelper", "读取身份证失败:status：$ret")
                    }
                } else {
                    Log.i("IDCardReaderHelper", "找卡失败")
                    withContext(Dispatchers.Main) {
                        view?.showReading()
                    }
                }
                delay(1000)
            }
        }
    }

    /**
     * 中正读卡器更新是否已连接
     */
    private fun updateConnectedState() {
        try {
            // A null client gives false; an exception leaves the previous value unchanged.
            connected = client?.isConnected() ?: false
        } catch (e: Exception) {
            // nothing
        }
    }

    /**
     * 关闭精伦读卡器连接
     */
    private fun closeJingLunDevice() {
        try {
            if (idReader.isConnected) {
                idReader.closeDevice()
            }
        } catch (e: Exception) {
            // nothing
        }
    }

    /**
     * 连接中正设备
     */
    private fun openDeviceInvs() {
        openJob?.cancel()
        openJob = Job()
        GlobalScope.launch(openJob!! + Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                view?.showConnecting()
            }
            // The call to connect waits for its result on the IO dispatcher; false or a null
            // client counts as failure.
            val result = async {
                client?.connect(device.macAddress) ?: false
            }.await()
            if (!result) {
                connected = false
                Log.i("IDCardReaderHelper", "openDeviceInvs: 连接失败")
                withContext(Dispatchers.Main) {
                    view?.hideLoading()
                }
            } else {
                connected = true
                Log.i("IDCardReaderHelper", "openDeviceInvs: 连接成功")
                withContext(Dispatchers.Main) {
                    view?.showDeviceInfo(device)
                }
                // The read loop runs under its own readJob, so it keeps going after this connect
                // coroutine ends.
                readInvsCards()
            }
        }
    }

    /**
     * 连接精伦读卡器
     */
    private fun openDeviceJingLunIdCard() {
        // An open device is not reopened and no loop is started; call startReading to poll again.
        if (idReader.isConnected) {
            return
        }
        openJob?.cancel()
        openJob = Job()
        GlobalScope.launch(openJob!! + Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                view?.showConnecting()
            }
            val result = async {
                idReader.openDevice(device.bluetoothDevice)
            }.await()
            Log.i("IDCardReaderHelper", "openDeviceJingLunIDcard: $result")
            // openDevice returns 0 on success; any other code only hides loading.
            if (result == 0) {
                // 连接成功
                withContext(Dispatchers.Main) {
                    view?.showDeviceInfo(device)
                }
                readJingLunCards()
            } else {
                // 连接失败
                withContext(Dispatchers.Main) {
                    view?.hideLoading()
                }
                Log.i("IDCardReaderHelper", "打开设备失败: ")
            }
        }
    }

    /**
     * 连接中正设备回调
     *
     * @param success 是否连接成功
     */
    override fun onBtState(success: Boolean) {
        if (success) {
            Log.i("IDCardReaderHelper", "onBtState:连接成功 ")
            view?.showDeviceInfo(device)
        } else {
            Log.i("IDCardReaderHelper", "onBtState:连接失败 ")
            view?.hideLoading()
        }
        // Updating the flag here lets a running INVS loop stop on its next pass when the link
        // drops.
        connected = success
    }

    /**
     * Resolves the saved MAC through the default adapter; a missing MAC or adapter gives null.
     */
    val Device.bluetoothDevice: BluetoothDevice?
        get() {
            return if (macAddress != null) {
                BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress)
            } else {
                null
            }
        }

    /**
     * 断开连接资源
     */
    fun disconnect() {
        openJob?.cancel()
        readJob?.cancel()
        when (device.type) {
            DeviceType.INVS300 -> {
                // For INVS300 no close call is made; the shared flag is only refreshed from the
                // client.
                updateConnectedState()
            }
            DeviceType.JINGLUN_IDCARD -> {
                closeJingLunDevice()
            }
            else -> {
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // The view is cleared first, so coroutines still finishing after cancellation post
        // nothing.
        view = null
        disconnect()
    }

    /**
     * 连接设备
     */
    fun openDevice2() {
        when (device.type) {
            DeviceType.INVS300 -> {
                openDeviceInvs()
            }
            DeviceType.JINGLUN_IDCARD -> {
                openDeviceJingLunIdCard()
            }
            else -> {
            }
        }
    }

    /**
     * 继续读卡
     */
    fun startReading() {
        when (device.type) {
            DeviceType.INVS300 -> {
                readInvsCards()
            }
            DeviceType.JINGLUN_IDCARD -> {
                readJingLunCards()
            }
            else -> {
            }
        }
    }


    /**
     * 替换在读的读卡器
     */
    fun replaceDevice(newDevice: Device) {
        // Only swaps the target. Nothing is cancelled or reconnected, and the next openDevice2 or
        // startReading uses the new type and MAC.
        device = newDevice
    }
}
