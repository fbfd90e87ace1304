/*
 * Home page fragment. Once its view exists, it looks up its views, adds a header holding the
 * banner, indicator and shortcut menu box to the list, and sizes the status bar spacer. It then
 * creates the presenter and banner helper on the first lazy load. The presenter reports back
 * through showAdvertisements, which refills the banner adapter and the indicator dot count; the
 * other view callbacks do nothing. presenter and bannerHelper are set only in onLazyLoad, and
 * onDestroyView relies on that having run.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.bean.Advertisement
import cn.com.braletor.health.doctor.storage.bean.MicroApp
import cn.com.braletor.health.doctor.ui.activity.MainActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.view.customize.BannerIndicator
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.ShortcutMenu

class HomePageFragment2 : MainActivity.ChildFragment(), HomePageView2 {

    private lateinit var statusBar: Space
    private lateinit var moreMenu: ShortcutMenu
    private lateinit var shortcutMenuBox: LinearLayout
    private lateinit var recyclerView: MyRecyclerView
    private lateinit var bannerView: RecyclerView
    private lateinit var bannerIndicator: BannerIndicator
    private lateinit var adapter: HomePageAdapter
    private lateinit var scanQrCodeIv: ImageView
    private lateinit var searchBar: LinearLayout

    private lateinit var presenter: HomePagePresenter;
    private lateinit var bannerHelper: BannerHelper;

    private fun initViews(view: View) {
        statusBar = view.findViewById(R.id.statusBar)
        recyclerView = view.findViewById(R.id.recyclerView)
        scanQrCodeIv = view.findViewById(R.id.scanQRCodeIv)
        searchBar = view.findViewById(R.id.searchBar)
        scanQrCodeIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, ScanQRCodeActivity::class.java)
                // The scanner is started for a result under request code 23.
                startActivityForResult(intent, 23)
            }
        })
        adapter = HomePageAdapter(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : RecyclerViewItemClickListener<String>{
            override fun onItemClick(position: Int, view: View, data: String?) {
                Timber.tag("HomePageFragment2").d("onItemClick: " + position)
                // A row click only logs the position and empties the shortcut menu box in the
                // header.
                shortcutMenuBox.removeAllViews()
            }
        })
        val inflater = LayoutInflater.from(context)
        // Inflated against the list so it gets list layout params, but not attached, because
        // addHeaderView places it.
        val headerView: View = inflater.inflate(R.layout.view_home_page_header, this.recyclerView, false)
        // The banner, indicator and menu views live in the header, so they are looked up on
        // headerView rather than on the fragment's view.
        bannerView = headerView.findViewById(R.id.bannerView)
        bannerIndicator = headerView.findViewById(R.id.bannerIndicator)
        moreMenu = headerView.findViewById(R.id.moreMenu)
        shortcutMenuBox = headerView.findViewById(R.id.shortcutMenuBox)

        this.recyclerView.addHeaderView(headerView)
    }

    private fun initShortcutMenu() {
        moreMenu.setTitle("添加更多")
        moreMenu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            }
        })
        // The shortcut box starts empty.
        shortcutMenuBox.removeAllViews()
    }

    private fun initStatusBar() {
        // Only from Lollipop on does the spacer take the status bar height. Below that it keeps
        // the height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val layoutParams = statusBar.layoutParams
            layoutParams.height = PhoneUtil.getStatusBarHeight(context)
            statusBar.layoutParams = layoutParams
        }
    }

    override fun onLazyLoad() {
        // isPrepared means onViewCreated has set up the views. isDataLoaded makes the presenter
        // and banner helper get built only once.
        if (!isDataLoaded && isPrepared) {
            isDataLoaded = true
            Timber.tag("PageToast").d("Home loadData: ")

            presenter = HomePagePresenter();
            presenter.addView(this)
            bannerHelper = BannerHelper()
            // Bound before loading starts, so bannerHelper.adapter exists if the presenter calls
            // showAdvertisements right away.
            bannerHelper.bindView(bannerView, bannerIndicator)
            presenter.loadHomePage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView();
        // Stops the banner timer so it no longer scrolls a destroyed view.
        bannerHelper.dispose()
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_page2
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view != null) {
            initViews(view)
            initStatusBar()
            initShortcutMenu()
            // Marked prepared only after all views are set up, and then the lazy load is tried at
            // once.
            isPrepared = true
            onLazyLoad()
        }}

    override fun showAdvertisements(data: List<Advertisement>) {
        // The adapter is refilled only when bannerHelper has created it, but the indicator is
        // updated either way.
        bannerHelper.adapter?.run {
            this.clear()
            this.addList(data)
            this.notifyDataSetChanged()
        }
        // The dot count equals the real number of ads, which matches the modulo index that
        // BannerHelper passes to the indicator.
        bannerIndicator.setDotCount(data.size)
        bannerIndicator.requestLayout()
    }
    override fun onCreateViewInit(view: View?) {}
    override fun showNewMsgCount(msgCount: Int) {}
    override fun showMicroApps(microApps: MutableList<MicroApp>) {}
    override fun showElectronicHealthCode(code: ElectronicHealthCode?) {}

}
