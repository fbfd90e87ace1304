/*
 * Drives one imaging session screen: the fragment shows the image files of the current BingLi in a
 * grid and forwards user actions to ChisonBScanPresenter, which calls back through the
 * ChisonBScanView methods. Rx bus events bring a new BingLi or a received image path, and the
 * presenter reports saved images and updated records. Every adapter change passes through
 * dataObserver, which switches between the empty view and the grid. Setup in onViewCreated must
 * come before any presenter callback, and onDestroyView undoes the receiver, presenter view and
 * observer in turn.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChison
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BingLiListActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.USGReportFragment
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.checkPermissions

import com.valvidor.android.device.permission.OnPermissionRequestListener

import kotlinx.android.synthetic.main.fragment_chison_bscan.*

import java.io.File

class ChisonBScanMeasureFragment : BaseFragment(), ChisonBScanView, RecyclerViewItemClickListener<String> {

    val presenter = ChisonBScanPresenter()

    private lateinit var adapter: BScanImageAdapter
    private var receiver: ReceiveBroadCast? = null

    override fun getLayoutResID(): Int = R.layout.fragment_chison_bscan

    override fun onCreateViewInit(view: View?) {

    }

    /**
     * Rebuilds the list from scratch with one absolute path per file, in listFiles order. A
     * missing directory, a non-directory or an empty directory all leave the list empty. The final
     * notifyDataSetChanged reaches dataObserver.onChanged, so the empty view is updated as well.
     */
    private fun refreshImages(li: BingLi) {
        val path = li.getUSGImgDirPath()
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            if (files.isEmpty()) {
                adapter.clear()
            } else {
                adapter.clear()
                for (imageFile in files) {
                    adapter.addItem(imageFile.absolutePath)
                }
            }
        } else {
            adapter.clear()
        }
        adapter.notifyDataSetChanged()
    }

    private fun deleteImage(image: String) {
        presenter.removePickedImage(image)
    }

    private fun onEventChangeBingLi(bingLi: BingLi) {
        // Hands the new record to the presenter first, then reloads the grid from that record's
        // image directory.
        presenter.applyBingLi(bingLi, true)
        refreshImages(bingLi)
    }

    private fun onEventReceiveImage(chisonHandle: EventChison) {
        // Rx events can arrive while the fragment is detached, so an image is saved only while it
        // is added.
        if (isAdded) {
            processImage(chisonHandle.path)
        }
    }

    //保存影像
    private fun processImage(path: String) {
        presenter.saveImage(path)
    }

    private fun toPickResident(view: View) {
        PickResidentActivity.launch(null, this)
    }

    override fun onAppNotInstalled() {
        NotInstalledAppWindow(context!!, object : OnWindowClickListener {
            override fun onConfirm() {
                onReset()
            }

            override fun onCancel() {
            }
        }).show(view)
    }

    /**
     * Starts the external app's activity by explicit component and passes the resident JSON built
     * by the presenter as the "jsonData" extra.
     */
    override fun onDataReady(userInfo: String) {
        val intent = Intent()
        val componentName = ComponentName("com.chison.android.pu", "com.chison.android.pu.View.Splash.SplashActivity")
        intent.putExtra("jsonData", userInfo)
        intent.component = componentName
        startActivity(intent)
    }

    override fun onResidentChanged(resident: HealthMeasureResident) {
        ImageLoadUtil.loadCircleImage(userIconIv, resident.avatar)
        userNameTv.text = resident.name
        sexTv.text = BaseUser.getGenderString(context, resident.gender)

        // The age is formatted as an integer followed by a suffix.
        ageTv.text = String.format("%d岁", BaseUser.getAge(resident.birthDay))
    }

    /**
     * Opens a download page in a browser through ACTION_VIEW. It is reached from the confirm
     * button of the not-installed window.
     */
    override fun onReset() {
        val uri = Uri.parse("http://app.example/download/sonoeye.html")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun onImageSaved(path: String) {
        // The new path is appended, so its position is itemCount - 1. For example, after the add
        // makes 3 items, index 2 is reported as inserted.
        adapter.addItem(path)
        adapter.notifyItemInserted(adapter.itemCount - 1)
    }

    /**
     * Child 0 of viewSwitch is shown when the list is empty and child 1 otherwise.
     */
    fun updateEmptyState() {
        if (adapter.isEmpty) {
            viewSwitch.displayedChild = 0
        } else {
            viewSwitch.displayedChild = 1
        }
    }

    /**
     * Every notification kind refreshes the empty state, so any notify call made on the adapter
     * keeps the switcher in step.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            updateEmptyState()
        }
    }

    /**
     * The type argument holds the holder's adapter position but is not used. The index comes from
     * indexOf instead, which finds the first equal path if there are duplicates. The item is
     * removed from the list and notified before the presenter deletes the image.
     */
    override fun onItemClick(type: Int, view: View, data: String?) {
        if (TextUtils.isEmpty(data)) {
            return
        }
        if (view.id == R.id.delete) {
            val index = adapter.items.indexOf(data)
            if (index > -1) {
                adapter.removeItem(index)
                adapter.notifyItemRemoved(index)
                deleteImage(data!!)
            }
        } else {
            Log.i("Chison", "onItemClick: ")
        }
    }

    override fun onBingLiUpdated(bingLi: BingLi) {
        refreshImages(bingLi)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the resident picker
        if (requestCode == 19) {
            val resident = data?.getParcelableExtra<Resident>("resident")
            if (resident != null) {
                presenter.changeResident(HealthMeasureResident(resident))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored from the arguments before the view exists, so the presenter already
        // has its data when refresh runs.
        presenter.restoreState(arguments)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The always-visible item opens the BingLi list, and returning true consumes the click.
        menu?.add("病例管理")
                ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                ?.setOnMenuItemClickListener {
                    BingLiListActivity.start(context)
                    true
                }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        receiver = ReceiveBroadCast.register(context!!)

        // The adapter is lateinit and presenter callbacks such as onImageSaved and onBingLiUpdated
        // use it, so it is created before addView and refresh.
        adapter = BScanImageAdapter(this)

        presenter.addView(this)

        adapter.registerAdapterDataObserver(dataObserver)

        adapter.setOnItemClickListener(this)

        // A landscape request gives four columns. Any other requested orientation, including
        // unspecified, gives two.
        if (activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            recyclerView.layoutManager = GridLayoutManager(context, 4)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
        }

        recyclerView.adapter = adapter

        bindRxBus(BingLi::class.java, ::onEventChangeBingLi)

        bindRxBus(EventChison::class.java, ::onEventReceiveImage)

        pickResidentTv.setOnClickListener(::toPickResident)

        goReport.setOnClickListener {
            // The report opens only once the presenter holds a BingLi; otherwise the tap does
            // nothing.
            if (presenter.bingLi != null) {
                val bingLi: BingLi = presenter.bingLi!!
                USGReportFragment.launchFromFragment(this, bingLi)
            }
        }

        collect.setOnClickListener {
            // The resident JSON is sent only when the permission request reports true.
            checkPermissions(activity!!, object : OnPermissionRequestListener<Boolean> {
                override fun onResult(t: Boolean) {
                    if (t) {
                        presenter.sendResidentJson(context!!)
                    }
                }
            })
        }

        // Runs last, after the list, listeners and bus bindings are all in place.
        presenter.refresh()
    }

    override fun onDestroyView() {
        // Undoes the registrations made in onViewCreated before the view is torn down.
        context.unregisterReceiver(receiver)
        presenter.onDestroyView()
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroyView()
    }

    override fun onPressGoBack() {
        onBackPressed()
    }
}
