/*
 * Handler that calls the presenter's initPage for every delivered message and holds the presenter
 * only weakly. After release removes pending messages and drops the reference, messages do
 * nothing.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

class MHandler(presenter: ResidentSignedListPresenter) : Handler() {

    private val presenterRef: WeakReference<ResidentSignedListPresenter> = WeakReference(presenter)

    fun release() {
        removeCallbacksAndMessages(null)
        presenterRef.clear()
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        presenterRef.get()?.initPage()
    }
}
