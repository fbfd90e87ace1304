package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.view.base.BaseView
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as launchIn

/**
 * A presenter whose coroutines run on the main thread by default and are cancelled when its view
 * is destroyed.
 */
open class JobBasePresenter<V : BaseView>(view: V? = null) : BasePresenter<V>(view), CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
            launchIn(context, block = block)

    suspend fun <T> widthMainThread(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

    suspend fun <T> asynchronous(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

    /** A job under this presenter's job whose failure does not cancel its siblings. */
    fun newChildSupervisorJob(): Job = SupervisorJob(job)

    fun rxIo(): Scheduler = Schedulers.io()

    fun rxUI(): Scheduler = AndroidSchedulers.mainThread()

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }
}
