/*
 * Runs the splash screen's startup. After app initialization it looks for a saved auth token, logs
 * in with it over the network, and tells the view which way to go next. It also reads and writes
 * the privacy-agreement flag in the user config file on an IO coroutine. Those results reach the
 * view on the main thread only while the job is still active.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.content.Context
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.kt.activity.SplashActivity2
import cn.com.braletor.health.doctor.manager.FunctionManager
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.readBoolean
import cn.com.braletor.health.doctor.util.writeBoolean
import cn.com.braletor.health.doctor.util.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

class SplashPresenter : JobBasePresenter<SplashActivity2>() {

    private val apiModel = ApiBaseModel()

    /**
     * 检查有没有保存的token，有的话就进行登录，没有的话就跳登录界面
     */
    private fun checkSavedToken() {
        val token = PreferenceUtil.getAuthToken()
        if (token.isNullOrEmpty()) {
            // No token means there is nothing to log in with, so the view takes the same path as a
            // rejected login (true).
            view?.navigateNext(true)
            return
        }

        loginWithToken(token)
    }

    /**
     * 使用token登录
     */
    private fun loginWithToken(token: String) {
        // Runs the request on the IO scheduler and delivers the callbacks on the main thread, so
        // the view can be touched directly in them.
        apiModel.loginWithToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<AccountInfo>(true) {
                    override fun onSuccess(t: AccountInfo?) {
                        super.onSuccess(t)
                        view?.navigateNext(false)
                    }

                    override fun onFail(e: Throwable) {
                        when (e) {
                            is ResponseException -> {
                                // A server-side rejection shows a status-specific message. Any
                                // other status shows nothing, but every ResponseException still
                                // ends in navigateNext(true).
                                when (e.status) {
                                    Status.DATA_NOT_EXSIST -> view.showToast(R.string.account_not_exists)
                                    Status.FAILURE -> view?.showToast(R.string.long_time_not_login)
                                    Status.OVERDUE -> view?.showToast(R.string.password_changed_to_login_again)
                                    else -> {}
                                }

                                view?.navigateNext(true)
                            }
                            else -> {
                                // Errors that are not a ResponseException get the default handling
                                // and do not block entry. The last user id is restored if it is
                                // positive (0 or less skips the switch), then the view proceeds as
                                // on success (false).
                                super.onFail(e)
                                val latestUserId = PreferenceUtil.getLatestUserId()
                                if (latestUserId > 0) {
                                    Account.instance.switchUser(latestUserId)
                                }

                                view?.navigateNext(false)
                            }
                        }
                    }
                })
    }

    fun init(context: Context) {
        // Must run before the token check, since the login path depends on the application being
        // initialized.
        PiPiApplicationProxy.getInstance().initApp()
        checkSavedToken()
    }

    /**
     * 获取用户配置信息
     */
    fun queryUserConfig() {
        Timber.tag("SplashPresenter").d("queryUserConfig: ")
        // With the function switch off, the agreement counts as accepted and the config file is
        // never read.
        if (!FunctionManager.enabled) {
            view.onAgreementChecked(true)
            return
        }

        launch(Dispatchers.IO) {
            val dataFile = File(FileManager.getUserConfigPath())
            // A missing config file means the user has never answered, which is reported as not
            // agreed.
            if (!dataFile.exists()) {
                widthMainThread {
                    // Skips the view callback if the coroutine was cancelled before reaching the
                    // main thread.
                    if (isActive) {
                        view.onAgreementChecked(false)
                    }
                }
                return@launch
            }
            // Falls back to false when the key is absent from the file.
            val isAgreeAgreement = readBoolean(dataFile, "isAgreeAgreement", false)

            widthMainThread {
                if (isActive) {
                    view.onAgreementChecked(isAgreeAgreement)
                }
            }
        }
    }

    /**
     * 保存用户配置信息
     */
    fun updatePrivacyAgreement(isAgreeAgreement: Boolean, block: () -> Unit) {
        launch(Dispatchers.IO) {
            val dataFile = File(FileManager.getUserConfigPath())
            // The flag is persisted before the callback runs. If the job is cancelled after
            // writing, the value stays saved but the block is not called.
            writeBoolean(dataFile, "isAgreeAgreement", isAgreeAgreement)
            widthMainThread {
                if (isActive) {
                    block()
                }
            }
        }
    }
}
