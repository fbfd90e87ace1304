/*
 * Turns device messages into presenter calls and runs an optional heartbeat that reports state
 * while a connection is up. The presenter is held weakly, so once it is collected or cleanup has
 * run, handleMessage ignores every message after its super call. Message 1002 starts the heartbeat
 * when intervalMillis is above zero, and 1004 and 1005 stop it. Any unlisted message resets
 * lastReportTime, which delays the next onPeriodic call.
 */
package cn.com.braletor.health.doctor.ui.fragment.base

import android.os.Message

import com.valvidor.android.device.dispatcher.HandlerDispatcher

import java.lang.ref.WeakReference

abstract class BaseMeasureHandler<Presenter:BaseMeasurePresenter<*, *>, View: BaseMeasureView>
constructor(presenter: Presenter): HandlerDispatcher() {

    private val presenterRef = WeakReference<Presenter>(presenter)

    protected val presenter:Presenter?
    get() = presenterRef.get()

    /**
     * 上一次上报时间，默认为0
     */
    private var lastReportTime:Long = 0

    //写一个定时任务，隔一段时间上报当前测量状态，以保持心跳连接
    private val keepConnTask = object: Runnable{
        override fun run() {
            reportPeriodically()//心跳/上报状态
            // The task reposts itself whether or not a report was made, so it keeps running until
            // removeCallbacks.
            postDelayed(this, intervalMillis)//定时任务继续
        }
    }

    /**
     * @return 定时任务轮询间隔 ms
     */
    protected open val intervalMillis:Long
    get() = 0L

    /**
     * 心跳定时触发，可在此做相关上报逻辑
     */
    protected open fun onPeriodic(presenter: Presenter?) {}

    /**
     * 开始定时上报当前状态，以保持心跳连接
     */
    private fun startKeepConn() {
        // Removing the task first keeps only one copy queued when 1002 arrives again.
        stopKeepConn()
        postDelayed(keepConnTask, intervalMillis)
    }

    /**
     * 取消心跳定时任务
     */
    private fun stopKeepConn() {
        removeCallbacks(keepConnTask)
    }

    /**
     * 距上次上报超过轮询间隔时上报一次状态
     */
    private fun reportPeriodically() {
        val currTime = System.currentTimeMillis()
        // Example: with intervalMillis 5000, a connection at 0 and another message at 3000, the
        // tick near 5000 sees about 2000 and skips. The tick near 10000 sees about 7000 and
        // reports.
        if (currTime - lastReportTime > intervalMillis && null != presenter) {
            onPeriodic(presenter)
            lastReportTime = currTime
        }
    }

    override fun cleanup() {
        super.cleanup()
        stopKeepConn()
        // Clearing the reference makes the presenter getter return null from then on.
        presenterRef.clear()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val presenter = this.presenter ?:return
        when(msg.what) {
            1001 -> {
                presenter.notifyDisconnected()
            }
            1002 -> {
                if(intervalMillis > 0) {
                    startKeepConn()
                }
                lastReportTime = System.currentTimeMillis()
                presenter.notifyConnected()
            }
            1003 -> {
                val err = (msg.obj as? Throwable)
                presenter.notifyError(err)
            }
            1004 -> {
                stopKeepConn()
                presenter.hideLoading()
            }
            1005 -> {
                stopKeepConn()
                presenter.showResultPage()
            }
            else -> {
                lastReportTime = System.currentTimeMillis()
            }
        }
    }
}
