package cn.com.braletor.health.doctor.kt.presenter

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import cn.com.braletor.health.doctor.view.base.BaseView

/**
 * A presenter that follows its view's lifecycle: when the view (a LifecycleOwner) is destroyed,
 * the presenter's work is stopped and the view released.
 */
open class LifecyclePresenter<V : BaseView>(view: V) : JobBasePresenter<V>(view), LifecycleObserver {

    init {
        (view as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onViewDestroyed() {
        onDestroyView()
    }
}
