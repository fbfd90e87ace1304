/*
 * Runs the splash screen: it goes fullscreen, asks the presenter for the user config, and then
 * follows a consent chain. On agreement, the third-party SDKs start and location permissions are
 * requested, followed by a notification check that ends in presenter.init. On refusal, a privacy
 * popup records the user's choice, and a decline closes the screen. navigateNext, called from
 * outside this class, animates the logo away and then opens either the pre-login screen or the
 * resource-update fragment.
 */
package cn.com.braletor.health.doctor.kt.activity

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.View
import cn.com.thirdpartlib.alipush.ALiPushConstructor
import cn.com.thirdpartlib.ushare.UShareConstructor
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.popwindow.UserPrivacyAgreementWindow
import cn.com.braletor.health.doctor.kt.presenter.SplashPresenter
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.socket.handlers.ALiPushMessageHandler
import cn.com.braletor.health.doctor.ui.activity.PreLoginActivity
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.util.BuglyUtil
import cn.com.braletor.health.doctor.util.MyLocationClient
import cn.com.braletor.health.doctor.util.checkAndRequestPermissions
import cn.com.braletor.health.doctor.util.isNotificationEnabled
import cn.com.braletor.health.doctor.util.SystemAppCallUtil
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog
import com.valvidor.android.device.permission.OnPermissionRequestListener
import kotlinx.android.synthetic.main.activity_splash2.*

class SplashActivity2 : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_splash2

    internal val presenter = SplashPresenter()
    private var popupWindow: UserPrivacyAgreementWindow? = null

    // Set when the user is sent to the notification settings; checked again on resume
    private var needToCheckNotificationPermission = false

    private fun setFullscreenFlags(rootView: View) {
        // IMMERSIVE_STICKY exists only from API 19 (KitKat) onward, so older devices keep the
        // default system UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are applied to the decor view before super.onCreate, so they are in place
        // before the layout is set.
        setFullscreenFlags(window.decorView)
        super.onCreate(savedInstanceState)

        // The view is attached before the query, so the presenter has a target for its reply.
        presenter.addView(this)
        presenter.queryUserConfig()
    }

    override fun onDestroy() {
        // The presenter releases this view before the activity tears down.
        presenter.onDestroyView()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        // Runs presenter.init after the user returns from notification settings, whether or not
        // notifications were enabled there. Clearing the flag stops later resumes from running it
        // again.
        if (needToCheckNotificationPermission) {
            presenter.init(this@SplashActivity2)
            needToCheckNotificationPermission = false
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the privacy popup is visible, so the user has to answer it.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                return
            }
        }
        super.onBackPressed()
    }

    // Push, share and crash SDKs start only after privacy consent, from onAgreementChecked or the
    // popup's accept path.
    private fun initThirdPartyServices() {
        val application = PiPiApplicationProxy.getInstance().application
        ALiPushConstructor.register(PiPiApplicationProxy.getInstance(), ALiPushMessageHandler())
        UShareConstructor.init(application)
        BuglyUtil.initBugly(application)
    }

    // Agreement starts the SDKs at once; otherwise the popup asks for consent.
    fun onAgreementChecked(agreed: Boolean) {
        if (agreed) {
            initThirdPartyServices()
            requestLocationPermissions()
        } else {
            showPrivacyAgreement()
        }
    }

    private fun navigateToPreLogin() {
        ActivityNavigator.navigate(this, PreLoginActivity::class.java)
    }

    private fun requestLocationPermissions() {
        // The grant result is ignored, so the notification check follows whether or not location
        // was granted.
        checkAndRequestPermissions(this, MyLocationClient.PERMISSIONS_NEEDED, OnPermissionRequestListener { grantResult -> checkNotificationPermission() } )
    }

    private fun checkNotificationPermission() {
        if (isNotificationEnabled(this)) {
            presenter.init(this)
        } else {
            // The dialog cannot be cancelled, so one of its two buttons decides the path. Cancel
            // runs init immediately, while the positive button defers init to onResume.
            MyAlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage("为了确保您能及时收到新消息，请打开该应用的通知权限")
                    .setNegativeButton(R.string.cancel) { dialog, which -> presenter.init(this@SplashActivity2) }
                    .setPositiveButton("现在就去") { dialog, which ->
                        SystemAppCallUtil.openNotificationSettings(this@SplashActivity2)
                        needToCheckNotificationPermission = true
                    }.setCancelable(false)
                    .show()
        }
    }

    private fun showAppResUpdate() {
        startFragment(this, AppResUpdateFragment::class.java)
    }

    private fun showPrivacyAgreement() {
        // Posted to run after the window is attached, because the popup is shown against the decor
        // view. Each call builds a new popup and replaces the stored reference.
        window.decorView.post {
            popupWindow = UserPrivacyAgreementWindow(this@SplashActivity2) { agreed ->
                if (agreed) {
                    // SDKs start before consent is saved; permissions are requested only once the
                    // update callback fires.
                    initThirdPartyServices()
                    presenter.updatePrivacyAgreement(true) { requestLocationPermissions() }
                } else {
                    // Declining finishes the activity once the refusal has been recorded.
                    presenter.updatePrivacyAgreement(false) { finish() }
                }
            }
            popupWindow!!.showAtCenter(window.decorView)
        }
    }

    fun navigateNext(isLogin: Boolean) {
        // A 600 ms fade and shrink to zero size; the next screen opens only when onAnimationEnd
        // runs.
        mSplashIv.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(600)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // A true isLogin opens PreLoginActivity; false opens the resource-update
                        // fragment.
                        if (isLogin) {
                            navigateToPreLogin()
                        } else {
                            showAppResUpdate()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                }).start()
    }

}
