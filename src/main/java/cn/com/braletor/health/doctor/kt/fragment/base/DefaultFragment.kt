/*
 * Base screen logic shared by the app's fragments, plus top-level helpers that open a fragment
 * class inside KotlinFragmentUnFoldActivity. The fragment forwards its own lifecycle callbacks
 * into a LifecycleRegistry so lifecycle observers can follow it. Once the view exists, it looks
 * for a MyToolbar, SnailTitleBar or SearchBar2 in the layout and stretches it by the status-bar
 * height. Toasts and loading are passed on to the host BaseActivity, which is captured in
 * onAttach, so those calls do nothing until attachment. Sync, offline-mode, third-party binding
 * and missing-record prompts are built here; syncDialog is the one piece of state shared between
 * showing and dismissing.
 */
package cn.com.braletor.health.doctor.kt.fragment.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.AuthPushAccountFragment
import cn.com.braletor.health.doctor.ui.popwindow.SyncErrorWindowHelper
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.isNotEmptyText
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.StatusBarCompat
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.SearchBar2
import cn.com.braletor.health.doctor.view.base.BaseView
import cn.com.braletor.health.doctor.view.customize.MyToolbar
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingDialog
import cn.com.braletor.health.doctor.view.customize.dialogs.SyncDialog

import io.reactivex.functions.Consumer

/**
 * Subclasses change its behaviour by overriding onBackPressed, onNavigationOnClickListener,
 * initStatusBar, translucentStatusBar and judgeOfflineMode.
 */
open class DefaultFragment : Fragment(), BaseView,
        LifecycleOwner {


    /**
     * Holds the lifecycle state reported to observers; it moves forward in onCreate, onStart,
     * onPause, onStop and onDestroyView.
     */
    private var mLifecycleRegistry: LifecycleRegistry? = null

    override fun getLifecycle(): Lifecycle {

        // Created on demand so getLifecycle never returns null, even when it is called before
        // onCreate.
        if (mLifecycleRegistry == null) {
            mLifecycleRegistry = LifecycleRegistry(this)
        }

        return mLifecycleRegistry!!
    }

    /**
     * Set at most once, in onAttach, and only when the host is a BaseActivity; while it is null,
     * showToast, showLoading and closeLoading do nothing.
     */
    var mActivity: BaseActivity? = null

    /**
     * The sync dialog currently owned by this fragment, or null when none is open.
     */
    var syncDialog: SyncDialog? = null

    /**
     * Fragment.getContext() 仅在 API 23 及以上可用, 低版本使用所属 Activity
     */
    override fun getContext(): Context? {
        return if (Build.VERSION.SDK_INT >= 23) super.getContext() else activity
    }

    /**
     * By default a tap on the navigation icon finishes the whole host activity, not just this
     * fragment.
     */
    open fun onNavigationOnClickListener(view: View) {
        finish()
    }

    /**
     * The Boolean returned by onBackPressed is not used here.
     */
    override fun back() {
        // 返回键处理
        onBackPressed()
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the layout has no R.id.toolbar, in which case both toolbar blocks below are
        // skipped.
        val toolbar = view?.findViewById<MyToolbar>(R.id.toolbar)
        // The toolbar shows the options menu when the screen has no action bar yet; its title (or none) stays.
        val host = activity as? BaseActivity
        if (toolbar != null && host != null && host.supportActionBar == null) {
            val title = toolbar.title
            host.setSupportActionBar(toolbar)
            host.supportActionBar?.title = title
        }
        // Only a toolbar with a navigation icon gets the click handler and the status-bar padding;
        // a toolbar without an icon keeps its layout height.
        if (toolbar?.navigationIcon != null) {
            toolbar.setNavigationOnClickListener { onNavigationOnClickListener(it) }
            initToolbar(toolbar)
        }
        // Runs on every view creation, so a recreated view is padded again from its fresh layout
        // params.
        initStatusBar()

    }


    /**
     * Hook for status-bar handling; by default it pads a SnailTitleBar or SearchBar2, and
     * subclasses can replace it, for example with initStatusBarSpace.
     */
    protected open fun initStatusBar() {
        initTitleBar()
    }

    /**
     * Sizes a placeholder view with id R.id.statusBar to the status-bar height on API 21 and
     * above; it does nothing when that view is absent or the fragment has no view yet.
     */
    protected fun initStatusBarSpace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBar = findViewById<View>(R.id.statusBar)
            if (statusBar != null) {
                val lp = statusBar.layoutParams
                lp.height = PhoneUtil.getStatusBarHeight(statusBar.context)
                statusBar.layoutParams = lp
            }
        }
    }

    /**
     * 为标题栏预留状态栏高度
     */
    fun initTitle(title: View) {
        // Only a positive layout height is enlarged; match_parent or wrap_content keeps its value
        // and just gets the top padding. Example: a 48px bar with a 24px status bar becomes 72px
        // with 24px padding, so its content stays 48px tall.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarCompat.setTranslucentStatus(activity)
            if (Build.VERSION.SDK_INT > 21) {
                StatusBarCompat.setLightStatusBar(activity, true)
                StatusBarCompat.setTransparentStatusBar(activity)
            }
            val params = title.layoutParams
            val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
            if (params.height > 0) {
                params.height += statusBarHeight
            }
            title.setPadding(0, statusBarHeight, 0, 0)
            title.layoutParams = params
        }
    }

    /**
     * 沉浸式标题栏处理
     */
    protected fun initTitleBar() {
        // Same status-bar treatment as initToolbar, but for the custom title bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val titleBar = view?.findViewById<SnailTitleBar>(R.id.snailTitleBar)
            val searchBar = view?.findViewById<SearchBar2>(R.id.searchBar)

            // When both bars are present, the SnailTitleBar is chosen and the SearchBar2 is left
            // unpadded.
            val actBar: ViewGroup? = titleBar ?: searchBar
            if (actBar != null) {
                val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
                // 获取配置的高度
                val params = actBar.layoutParams
                val currentHeight = params.height
                // Zero, match_parent (-1) and wrap_content (-2) all fall back to the
                // R.dimen.dimen_value_52dp resource. Example: if that resource resolves to 156px
                // and the status bar is 72px, the height becomes 228px.
                if (currentHeight <= 0) {

                    // 如果高度无效, 直接使用配置的高度
                    val height = resources.getDimensionPixelOffset(R.dimen.dimen_value_52dp)
                    params.height = height + statusBarHeight
                } else {

                    params.height = currentHeight + statusBarHeight
                }

                actBar.layoutParams = params
                actBar.setPadding(0, statusBarHeight, 0, 0)

                // Both bars send navigation taps to the same overridable handler as the toolbar.
                titleBar?.setNavigateIconClickListener { onNavigationOnClickListener(it) }
                searchBar?.setNavigateClickListener { onNavigationOnClickListener(it) }
            }

        }
    }

    /**
     * 设置顶部状态栏
     */
    protected fun initToolbar(toolbar: MyToolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = PhoneUtil.getStatusBarHeight(context)

            // 获取配置的ToolBar高度
            val params = toolbar.layoutParams
            val currentHeight = params.height
            // resolveAttribute returns false when the theme does not define actionBarSize; then
            // 56dp converted by Tools.dip2px is used.
            if (currentHeight <= 0) {
                // 如果Toolbar高度无效, 直接使用?attr/actionBarSize配置的高度
                val tv = TypedValue()
                val actionBarSize = context!!.theme.resolveAttribute(R.attr.actionBarSize, tv, true)
                if (actionBarSize) {
                    val height = resources.getDimensionPixelSize(tv.resourceId)
                    params.height = height + statusBarHeight
                } else {
                    val height = Tools.dip2px(56f, context)
                    params.height = height + statusBarHeight
                }
            } else {

                params.height = currentHeight + statusBarHeight
            }

            toolbar.layoutParams = params
            // The top padding pushes the toolbar content below the status bar, while the toolbar
            // background extends up under it.
            toolbar.setPadding(0, statusBarHeight, 0, 0)
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the host activity exists, because StatusBarCompat changes that activity's
        // window.
        translucentStatusBar()
    }

    open fun translucentStatusBar() {
        // Requires API 22 or above (greater than 21), so on API 21 initTitleBar still pads the
        // bars but the status bar is not made light or transparent here.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            StatusBarCompat.setLightStatusBar(activity, true)
            StatusBarCompat.setTransparentStatusBar(activity)
        }
    }

    /**
     * Both onAttach overloads can fire depending on platform level; the null check keeps the first
     * assignment.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (mActivity == null && activity is BaseActivity) {
            mActivity = activity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (mActivity == null && context is BaseActivity) {
            mActivity = context
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Installs a new registry, replacing any one getLifecycle created earlier, and sends
        // ON_CREATE after the platform's own onCreate has finished.
        mLifecycleRegistry = LifecycleRegistry(this)
        // Lets a toolbar installed as the support action bar show this fragment's options menu.
        setHasOptionsMenu(true)
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()

        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onPause() {
        super.onPause()
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers get ON_DESTROY when the view is torn down, not in onDestroy. The loading
        // dialog is dismissed through LoadingDialog's static call, not through the host activity.
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        LoadingDialog.dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does nothing when the fragment is detached or the activity is already finishing, so repeated
     * navigation taps finish only once.
     */
    fun finish() {
        val activity = activity
        if (activity != null && !activity.isFinishing) {

            activity.finish()
        }
    }

    fun requireView(): View = view

    /**
     * Returns null before onCreateView has produced a view, or when the id is not in it; the
     * caller picks T.
     */
    fun <T : View> findViewById(id: Int): T? {
        return if (view != null) {
            view!!.findViewById(id)
        } else null
    }

    /**
     * Returns 0 instead of throwing when the fragment has no context.
     */
    protected fun getDimension(id: Int): Float {
        val context = context
        if (context != null) {
            val resources = context.resources
            if (resources != null) {
                return resources.getDimension(id)
            }
        }
        return 0f
    }

    protected fun getDimensionPixelOffset(id: Int): Int {
        val context = context
        if (context != null) {
            val resources = context.resources
            if (resources != null) {
                return resources.getDimensionPixelOffset(id)
            }
        }
        return 0
    }

    /**
     * Despite the parameter name, this converts with the SP unit, so the user's font scale
     * applies. The result is truncated: 14sp at density 3 with scale 1 gives 42.
     */
    fun sp2px(dipValue: Float): Int {
        val r = resources

        val fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dipValue, r.displayMetrics)
        return fpx.toInt()
    }

    /**
     * Truncates toward zero: 0.5dp at density 1.5 is 0.75px, which becomes 0.
     */
    fun dip2px(dipValue: Float): Int {
        val r = resources

        val fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.displayMetrics)
        return fpx.toInt()
    }

    /**
     * Throws when detached, because the context is forced non-null.
     */
    fun getColor(res: Int): Int {
        return ContextCompat.getColor(context!!, res)
    }

    fun getColorStateList(res: Int): ColorStateList? {
        return ContextCompat.getColorStateList(context!!, res)
    }

    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun isEmpty(string: CharSequence?): Boolean {
        return string == null || string.isEmpty()
    }


    /**
     * Skips resource ids that are not positive, fragments that are not added, and hosts that are
     * not a BaseActivity.
     */
    override fun showToast(msgResId: Int) {
        if (msgResId <= 0) {
            return
        }
        if (!isAdded) {
            return
        }

        if (mActivity != null) {
            mActivity!!.showToast(msgResId)
        }
    }


    /**
     * Reports closed whenever the fragment is not added to an activity, including before its first
     * attach.
     */
    override fun isClosed(): Boolean {
        return !isAdded
    }

    override fun showToast(msg: String?) {
        if (msg == null || msg.isEmpty()) {
            return
        }

        if (!isAdded) {
            return
        }

        if (mActivity != null) {
            mActivity!!.showToast(msg)
        }
    }


    override fun showLoading() {
        if (mActivity != null) {
            mActivity!!.showLoading()
        }
    }

    override fun closeLoading() {
        if (mActivity != null) {
            mActivity!!.closeLoading()
        }
    }


    /**
     * The subscription is bound to this fragment through bind(this); events that arrive while the
     * fragment is not added are dropped before function runs.
     */
    fun <T> bindRxBus(eventClass: Class<out T>, function: (T) -> Unit) {
        RxBus.getInstance()
                .bind(this)
                .threadMode(0)
                .eventClass(eventClass)
                .subscribe(Consumer {
                    if (!isAdded) {
                        return@Consumer
                    }

                    function.invoke(it)
                })
    }

    /**
     * 设置输入法模式
     */
    fun setInputSoftMode(softInputMode: Int) {
        if (activity != null) {
            if (activity?.window != null) {
                val window: Window? = activity?.window
                if (window != null) {
                    window.setSoftInputMode(softInputMode)
                }
            }
        }
    }

    /**
     * Changes the soft-input mode by editing the window attributes and assigning them back, which
     * is what makes the window apply the change.
     */
    fun setInputSoftMode2(softInputMode: Int) {
        if (activity != null) {
            val window = activity!!.window
            val attrs = window.attributes
            attrs.softInputMode = softInputMode
            activity!!.window.attributes = attrs
        }
    }


    /**
     * Needs the fragment to be added, since the dialog is built from the forced non-null context.
     */
    override fun showSyncDialog() {
        if (!isAdded) {
            return
        }

        // Each call closes any previous dialog before creating a new one, so dismissSyncDialog
        // reaches the only open one.
        if (syncDialog?.isShowing == true) {
            syncDialog!!.dismiss()
        }
        syncDialog = SyncDialog(context!!)
        syncDialog!!.show()
    }

    /**
     * Clears the reference even when the dialog was already hidden, so the next showSyncDialog
     * starts fresh.
     */
    override fun dismissSyncDialog() {
        if (!isAdded) {
            return
        }

        if (syncDialog != null) {
            if (syncDialog!!.isShowing) {
                syncDialog!!.dismiss()
            }
            syncDialog = null
        }
    }

    /**
     * Throws when called while detached, because the context is forced non-null.
     */
    override fun showSyncErrorMsg(state: Int, msg: String?) {
        SyncErrorWindowHelper.show(context!!, state, msg)
    }

    /**
     * Status 0 and 2 produce a message plus a bind button, status 3 produces a message only, and
     * any other status leaves messageFormat null, so the check below returns without showing
     * anything.
     */
    protected fun showNoBindThirdPartySystemAccountWindow(institutional: DoctorInstitutional?) {
        if (institutional == null || !institutional.hasThirdPartySystem()) {
            return
        }


        val bindStatus = Account.getInstance().getThirdPartyAccountStatus()
        var messageFormat: String? = null
        var hasNavigateButton = false

        val basicHealthSystem = institutional.isBasicHealthSystem()
        // The cloud-platform icon is used only when the institution is not a basic health system
        // and is a cloud platform; otherwise the basic-health icon stays.
        var iconId = R.drawable.img_basic_health_system
        if (!basicHealthSystem && institutional.isCloudPlatform()) {
            iconId = R.drawable.img_cloud_platform
        }

        when (bindStatus) {
            0 -> {
                messageFormat = "您的%s帐号绑定失败，请重新绑定"
                hasNavigateButton = true
            }
            3 -> messageFormat = "您绑定的%s帐号正在审核中"

            2 -> {
                messageFormat = "请绑定%s帐号"
                hasNavigateButton = true
            }

            else -> {
            }
        }

        if (!messageFormat.isNotEmptyText()) {
            return
        }

        // The single %s is filled with the third-party system's full name, for example for status
        // 3 a window whose only button is the cancel button.
        val message = String.format(messageFormat!!, institutional.getTheFullNameOfTheThirdPartySystem())
        val window = CommonTipsWindow.create(context!!)
        window
                .setErrorIconVisible(true)
                .setTitle("提示")
                .setMessage(message)
                .setIcon(iconId)
                .setPrimaryButton("取消")

        if (hasNavigateButton) {
            window.setSecondaryButton("去绑定") {
                AuthPushAccountFragment.launch(context)
            }
        }


        window.showAtDecorView()
    }


    /**
     * Returns true when online so callers go ahead; when offline it shows the shared prompt and
     * returns false so callers stop.
     */
    protected open fun judgeOfflineMode(): Boolean {
        if (!OfflineModeManager.isOfflineMode()) {
            return true
        }

        DialogUtil.showOfflineUnsupportedPrompt(context)
        return false
    }


    /**
     * 判断是否在离线模式
     */
    protected open fun judgeOfflineMode(clickWhenOffline: DialogInterface.OnClickListener?): Boolean {
        // Same check, but offline users get a dialog whose positive button runs clickWhenOffline;
        // a null listener leaves that button only closing the dialog.
        if (!OfflineModeManager.isOfflineMode()) {
            return true
        }

        showOfflineNotSupportDialog(clickWhenOffline)
        return false
    }

    /**
     * 显示离线模式离线功能提示框
     */
    private fun showOfflineNotSupportDialog(listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context).setTitle("提示")
                .setMessage("您当前处于离线模式，为保证数据实时上传，请前往切换至在线模式")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去设置", listener).show()
    }

    /**
     * Does nothing for a null record; a null name becomes an empty prefix in the message.
     */
    protected fun showNoRecordWindow(record: HealthRecord?) {
        if (record == null) {
            return
        }


        CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setErrorIconVisible(true)
                .setMessage(StringBuilder()
                        .append(record.name ?: "")
                        .append("还没有创建健康档案，是否去创建？\n")
                        .append("温馨提醒：")
                        .append("无档案居民的体检或随访数据将无法同步至其他系统，")
                        .append("包括省基层系统和省档案云平台")
                        .toString())
                .setPrimaryButton("稍后创建")
                .setSecondaryButton("去建档") {
                    val recordId = record.healthRecordId
                    // Opens the record detail from this fragment using the record's
                    // healthRecordId.
                    ResidentHealthRecordDetailFragment.startWithRecordId(this, recordId)
                }
                .showAtDecorView()
    }
}

/**
 * 用于启动Fragment的顶层函数
 * */
fun startFragmentForResult(activity: Activity, fragmentClass: Class<*>, requestCode: Int, bundle: Bundle? = null) {
    // Each of these helpers opens fragmentClass inside KotlinFragmentUnFoldActivity; the ForResult
    // variants pass requestCode so the result comes back to the given activity or fragment.
    KotlinFragmentUnFoldActivity.startFromActivity(activity, fragmentClass, bundle, requestCode = requestCode)
}

fun startFragment(activity: Activity, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromActivity(activity, fragmentClass, bundle)
}

fun startFragmentForResult(fragment: Fragment, fragmentClass: Class<*>, requestCode: Int, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromFragment(fragment, fragmentClass, bundle, requestCode = requestCode)
}

fun startFragment(fragment: Fragment, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromFragment(fragment, fragmentClass, bundle)
}

/**
 * Starts from a plain Context, so this variant has no request code and cannot return a result.
 */
fun startFragment(activity: Context, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromContext(activity, fragmentClass, bundle)
}
