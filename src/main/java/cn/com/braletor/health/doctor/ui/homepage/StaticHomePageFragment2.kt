/*
 * Drives the doctor app's home screen: it binds the layout's views, wires each shortcut to a
 * fragment or activity, and builds a scan menu that finds a resident by QR code, health code, ID
 * card photo or ID card reader. Once the view exists, onLazyLoad creates a HomePagePresenter and a
 * BannerHelper and asks the presenter to load the page. The presenter then calls back the show
 * methods to fill the banner, the unread count and the micro app grid. The isPrepared and
 * isDataLoaded flags make that setup run once. The banner's paused flag follows pause, resume and
 * view teardown.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.AverageGridLayout
import cn.com.braletor.health.doctor.kt.fragment.BasicPublicHealthFragment
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordFragment
import cn.com.braletor.health.doctor.kt.fragment.SearchResidentHealthRecordFragment
import cn.com.braletor.health.doctor.kt.fragment.SigningRecordsFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.micro.app.MicroAppFragment
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.bean.Advertisement
import cn.com.braletor.health.doctor.storage.bean.MicroApp
import cn.com.braletor.health.doctor.ui.activity.MainActivity
import cn.com.braletor.health.doctor.ui.fragment.MoreShortCutMenuFragment
import cn.com.braletor.health.doctor.ui.fragment.resident.ResidentSignedListFragment
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.cooperate.choose_group.ChooseGroupActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_index.PickIndexActivity
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.view.SearchBar2
import cn.com.braletor.health.doctor.view.customize.BannerIndicator
import cn.com.braletor.health.doctor.view.customize.ShortcutMenu
import com.baidu.ocr.sdk.exception.OCRError

/**
 * Acts as the HomePageView2 that the presenter reports to, so every show method must only touch
 * views already bound in initViews.
 */
class StaticHomePageFragment2 : MainActivity.ChildFragment(), HomePageView2 {

    /**
     * Assigned only in onLazyLoad, so the scan menu's health code branch and onDestroyView depend
     * on lazy loading having run.
     */
    private lateinit var presenter: HomePagePresenter
    private lateinit var bannerHelper: BannerHelper

    private lateinit var bannerView: RecyclerView
    private lateinit var bannerIndicator: BannerIndicator
    private lateinit var moreMenu: ShortcutMenu
    private lateinit var searchBar: SearchBar2
    private lateinit var shortcutMenuMsg: ShortcutMenu
    private lateinit var microAppTitle: TextView
    private lateinit var microAppBox: AverageGridLayout

    override fun getLayoutResID() = R.layout.fragment_static_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Requires a non-null root view; views are bound first because adjustSearchBarMargin reads
     * searchBar.
     */
    override fun onCreateViewInit(view: View?) {
        initViews(view!!)
        adjustSearchBarMargin()
    }

    private fun initViews(view: View) {
        searchBar = view.findViewById(R.id.searchBar)
        bannerView = view.findViewById(R.id.bannerView)
        bannerIndicator = view.findViewById(R.id.bannerIndicator)
        moreMenu = view.findViewById(R.id.moreMenu)
        shortcutMenuMsg = view.findViewById(R.id.shortcutMenuMsg)
        microAppTitle = view.findViewById(R.id.microAppTitle)
        microAppBox = view.findViewById(R.id.microAppBox)

        searchBar.setNavigateIconPadding(resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp))
        searchBar.setOnViewClickListener(R.id.scanQRCodeIv) { clickScanMenu() }

        shortcutMenuMsg.setOnClickListener {
            ActivityNavigator.start(activity, LatestMsgsActivity::class.java)
        }

        moreMenu.setOnClickListener {
            startFragment(this, MoreShortCutMenuFragment::class.java)
        }

        // Inside this block this is the View, so the fragment has to be named as
        // this@StaticHomePageFragment2 when it is passed to startFragment.
        with(view) {
            //已签约居民
            findViewById<ShortcutMenu>(R.id.signedResident).setOnClickListener {
                startFragment(this@StaticHomePageFragment2, ResidentSignedListFragment::class.java)
            }

            findViewById<ShortcutMenu>(R.id.equipmentManagementAmount).setOnClickListener {
                ActivityNavigator.start(activity, PickIndexActivity::class.java)
            }

            //基本公共卫生
            findViewById<View>(R.id.basicPublicHealthBtn).setOnClickListener {
                startFragment(this@StaticHomePageFragment2, BasicPublicHealthFragment::class.java)
            }

            //协同管理
            findViewById<View>(R.id.cooperationBtn).setOnClickListener {
                ActivityNavigator.start(mActivity, ChooseGroupActivity::class.java)
            }
        }

        // 搜索
        searchBar.setOnClickListener {
            SearchResidentHealthRecordFragment.start(activity)
        }

        //单人签约
        view.findViewById<View>(R.id.individualSigning).setOnClickListener {
            // Each signing entry goes ahead only when judgeOfflineMode returns true; otherwise the
            // click does nothing here.
            if (judgeOfflineMode()) {
                ResidentHealthRecordFragment.startSign(activity)
            }
        }
        //家庭签约
        view.findViewById<View>(R.id.familySign).setOnClickListener {
            if (judgeOfflineMode()) {
                FamilyRecordListFragment.startSign(activity)
            }
        }
        //签约记录
        view.findViewById<View>(R.id.signRecord).setOnClickListener {
            if (judgeOfflineMode()) {
                startFragment(context, SigningRecordsFragment::class.java)
            }
        }
    }

    /**
     * Only on API 21 and above, the search bar's top margin becomes status bar height plus the
     * dimen offset, so the bar sits below the status bar. For example, a 63 px status bar and a 12
     * px offset give a topMargin of 75.
     */
    private fun adjustSearchBarMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = searchBar.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
                val margin = resources.getDimensionPixelOffset(R.dimen.dimen_value_4dp)
                params.topMargin = statusBarHeight + margin
            }
            // Setting layoutParams again makes the view lay itself out with the changed margin,
            // even though params was edited in place.
            searchBar.layoutParams = params
        }
    }

    /**
     * 显示扫码的菜单
     */
    private fun clickScanMenu() {
        // The menu's callbacks pick the search source. Position 1 is a resident QR code and
        // position 2 is a health code URL, and other positions do nothing. onDismiss starts ID
        // card photo recognition and onCancel starts the card reader.
        val menu = ScanMenuBottomWindow(context)
        menu.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemSelected(position: Int) {
                when (position) {
                    1 -> {
                        // The scan result is searched by ID number, falling back to the name when
                        // the ID number is null.
                        ActivityResultProxyHelper.scanResidentQRCode(activity, position) { idNum, name ->
                            SearchResidentHealthRecordFragment.start(activity, idNum
                                    ?: name)
                        }
                    }
                    2 -> {
                        // The health code branch is gated by the offline check. The query result
                        // comes back through showElectronicHealthCode.
                        if (judgeOfflineMode()) {
                            ActivityResultProxyHelper.scanHealthCodeUrl(activity) {
                                presenter.queryElectronicHealthCode(it)
                            }
                        }
                    }
                }
            }

            override fun onDismiss() {
                ActivityResultProxyHelper.captureIdCardFront(activity) {
                    // The spinner stays up until OCR reports a result or an error; both callbacks
                    // close it.
                    showLoading()
                    ActivityResultProxyHelper.recognizeGeneralText(it, context, object : BaiduOcrListener() {
                        override fun onIdCardParsed(info: GetPictureFragment.IdCardFrontInfo) {
                            super.onIdCardParsed(info)
                            // Recognition finishes asynchronously, so the fragment may already be
                            // detached; UI calls and navigation are skipped then.
                            if (isAdded) {
                                closeLoading()
                                SearchResidentHealthRecordFragment.start(activity, info.idNumber
                                        ?: info.name)
                            }
                        }

                        override fun onError(e: OCRError?) {
                            super.onError(e)
                            if (isAdded) {
                                closeLoading()
                                showToast("识别失败")
                            }
                        }
                    })
                }
            }

            override fun onCancel() {
                ActivityResultProxyHelper.startIdCardReader(activity) {
                    SearchResidentHealthRecordFragment.start(activity, it.idNum ?: it.name)
                }
            }
        })
        // Uses the fragment's root view as the anchor for centering the window.
        menu.showAtCenter(view)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the view as ready before onLazyLoad so its guard lets setup through.
        isPrepared = true
        onLazyLoad()
    }

    override fun onLazyLoad() {
        // isDataLoaded is set before the work so any later call skips the body instead of creating
        // a second presenter and banner binding.
        if (!isDataLoaded && isPrepared) {
            isDataLoaded = true

            presenter = HomePagePresenter()
            // The view is attached and the banner bound before loadHomePage, because load results
            // call showAdvertisements, which reads bannerHelper.adapter.
            presenter.addView(this)

            bannerHelper = BannerHelper()
            bannerHelper.bindView(bannerView, bannerIndicator)

            presenter.loadHomePage()
        }
    }

    override fun showAdvertisements(data: List<Advertisement>) {
        // With no adapter the list is not updated, but the indicator below is still resized.
        bannerHelper.adapter?.run {
            clear()
            addList(data)
            notifyDataSetChanged()
        }

        // One dot per advertisement, so three ads give three dots and an empty list gives zero.
        // requestLayout makes the indicator measure again at the new count.
        bannerIndicator.dotCount = data.size
        bannerIndicator.requestLayout()

    }

    override fun showNewMsgCount(count: Int) {
        shortcutMenuMsg.setUnreadNum(count)
    }

    override fun showElectronicHealthCode(code: ElectronicHealthCode?) {
        if (isAdded) {
            // A null code or null userInfo leads to no navigation; the ID number is preferred over
            // the name.
            code?.userInfo?.run {
                SearchResidentHealthRecordFragment.start(activity, idNo
                        ?: name)
            }
        }
    }

    override fun showMicroApps(t: MutableList<MicroApp>) {
        if (isAdded) {
            // An empty list hides both the title and the grid and clears any tiles left from an
            // earlier call.
            if (t.isEmpty()) {
                microAppTitle.visibility = View.GONE
                microAppBox.removeAllViews()
                microAppBox.visibility = View.GONE
            } else {
                microAppTitle.visibility = View.VISIBLE
                microAppBox.visibility = View.VISIBLE
                // The grid is cleared before the loop so repeated calls rebuild the tiles instead
                // of adding duplicates.
                microAppBox.removeAllViews()
                for (app in t) {
                    val menu = ShortcutMenu(context)
                    // The placeholder title is used when the app has no name.
                    menu.setTitle(app.getAppName() ?: "未知名字")
                    menu.setImageUrl(app.getAppIcon())
                    menu.setOnClickListener {
                        MicroAppFragment.launch(activity, app)
                    }
                    microAppBox.addView(menu)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The banner is marked paused while the fragment is out of the foreground and unpaused
        // again in onResume.
        bannerHelper.paused = true
    }

    override fun onResume() {
        super.onResume()
        bannerHelper.paused = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerHelper.paused = true
        // Stops the auto-advance timer, which would otherwise keep ticking against the destroyed
        // bannerView; a recreated view binds a new one in onLazyLoad.
        bannerHelper.dispose()
        // Hands teardown to the presenter that was bound to this view in onLazyLoad.
        presenter.onDestroyView()
    }
}
