/*
 * Shows an ultrasound report form for one BingLi record passed in the arguments, lets the user
 * pick up to four B-scan images and set a template, doctor and signature, then captures the form
 * as a bitmap and hands it to the presenter to save. onCreate reads the record and registers with
 * the presenter. onViewCreated attaches the adapter, adds dividers, wires listeners and calls
 * fillReport, which posts the signature sizing and asks the presenter for the signature and
 * images. The view callbacks onImagesChanged, onSignatureSelected and onReportUploaded feed
 * results back in. Saving runs saveReport, then showSignatureReminder, then showResultWindow, then
 * presenter.saveUsgReport, and ends in onReportUploaded; the steps share the bingLi, adapter,
 * images and remindNoSignature state.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.print.PrintHelper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventCloseMeasure
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.activity.SensorStartActivity
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.NoSignatureRemindPopupView
import cn.com.braletor.health.doctor.kt.popwindow.OnSelectorListener
import cn.com.braletor.health.doctor.kt.presenter.USGReportPresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.fragment.ViewLargerImagesFragment
import cn.com.braletor.health.doctor.ui.fragment.base.NoToolBarFragment
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template.PickBscanTemplateActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.adapter.UprobeBscanReportAdapter
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.window.BscanResultPopWindow2
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.window.InputMessageWindow
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.KeyBoardManager
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.util.ViewUtils
import cn.com.braletor.health.doctor.view.USGReportView

import java.io.File

/**
 * US-G报告填写界面
 */
class USGReportFragment : NoToolBarFragment(), USGReportView, RecyclerViewItemClickListener<BscanImage> {

    /**
     * Created with the fragment, registered as this view's presenter in onCreate and released in
     * onDestroyView.
     */
    val presenter = USGReportPresenter()

    /**
     * Record being reported, read from the "extra_data" argument; while null, fillReport shows
     * nothing. Edits made in the form are written back into this object.
     */
    var bingLi: BingLi? = null

    /**
     * Built once in onCreate, so a recreated view reattaches the same adapter and keeps its
     * selection state.
     */
    var adapter: UprobeBscanReportAdapter? = null

    /**
     * Full image list from the last onImagesChanged call; the larger-image button opens all of
     * these, not only the selected ones.
     */
    var images: List<BscanImage>? = null

    /**
     * Whether saving without a signature shows the reminder popup. It starts from the preference
     * and is cleared in memory by deleteSign or by the reminder's "don't remind again" choice.
     */
    var remindNoSignature = true

    override fun getLayoutResID(): Int {
        // Only a requested landscape orientation picks the landscape layout; an unspecified
        // orientation or a null activity falls back to portrait.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return R.layout.uprobe_fragment_report_land
        }
        return R.layout.uprobe_fragment_report_port
    }

    override fun onCreateViewInit(view: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the view exists, so the reminder state is settled before any save can run.
        remindNoSignature = PreferenceUtil.isSignatureReminderDue()

        adapter = UprobeBscanReportAdapter(this).apply {
            setOnItemClickListener(this@USGReportFragment)
        }

        presenter.addView(this)

        // Both launch helpers in the companion put the record under "extra_data"; without
        // arguments bingLi stays null.
        if (arguments != null) {
            bingLi = arguments!!.getSerializable("extra_data") as BingLi?
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater?.inflate(R.menu.bscan_menu, menu)
    }

    override fun onDestroyView() {
        // Removes the keyboard listener set in setupListeners, so keyboard changes no longer
        // resize a destroyed view.
        KeyBoardManager.getInstance(activity).setKeyboardStateListener(activity, null)

        presenter.onDestroyView()

        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        // selectSign opens the signature list for a result. deleteSign empties the stored path and
        // the image and turns the reminder off. Because the path becomes "" rather than null,
        // saveReport's null check then lets the save go on.
        if (id == R.id.selectSign) {
            SignatureListFragment.startForResult(this@USGReportFragment)
        } else if(id == R.id.deleteSign) {
            remindNoSignature = false
            bingLi?.approvalDoctorSignPath = ""
            // Resource id 0 clears the image.
            view!!.findViewById<ImageView>(R.id.signatureImage).setImageResource(0)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).fitViewForStatusBarIfNecessary(mToolbar)

        // Attaches the adapter created in onCreate to the list.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@USGReportFragment.adapter
        }

        setupItemDecoration()
        setupListeners()

        fillReport(bingLi)
    }

    /**
     * Toggles one image's selection, capped at four. With four selected, tapping an unselected
     * image only shows a toast, while tapping a selected one still deselects it.
     * bingLi.pickedImgPaths is not touched here; it is updated on save or on return from the
     * larger-image screen.
     */
    override fun onItemClick(position: Int, item: View, data: BscanImage?) {
        if (data == null) return

        val selectedCount = adapter?.selectedCount ?: 0
        if (selectedCount >= 4 && !data.isSelected) {
            showToast("最多选择4张报告图片")
            return
        }

        data.isSelected = !data.isSelected

        // Rebinds the item to show its new state, then redraws the preview grid from the adapter's
        // selected paths.
        adapter?.onItemBound(data)

        showPickedImages(adapter?.selectedPaths)
    }

    /**
     * Appends the delivered images to the adapter and keeps the list for the larger-image button.
     */
    override fun onImagesChanged(value: List<BscanImage>) {
        adapter?.apply {
            addList(value)
            notifyDataSetChanged()
        }

        this@USGReportFragment.images = value
    }

    private fun setupItemDecoration() {
        // A landscape layout gets vertical dividers and any other orientation gets horizontal
        // ones, each spaced by its own transparent 5dp drawable.
        if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.divider_linearlayout_vertical_transparent_5dp)
            if (drawable != null) decoration.setDrawable(drawable)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        } else {
            val decoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.divider_linearlayout_horizon_transprent_5dp)
            if (drawable != null) decoration.setDrawable(drawable)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        }
    }

    /**
     * 填写报告
     */
    private fun fillReport(b: BingLi?) {
        // A null record leaves every field at its layout default.
        if (b == null) return

        // id
        view!!.findViewById<TextView>(R.id.idTv).text = String.format("ID:%s", b.id)

        // 姓名
        view!!.findViewById<TextView>(R.id.nameTv).text = String.format("姓名:%s", b.name)

        // 性别
        view!!.findViewById<TextView>(R.id.sexTv).text = String.format("性别:%s", BaseUser.getGenderString(context, b.gender))

        // 出生日期
        view!!.findViewById<TextView>(R.id.birthdayTv).text = String.format("出生日期:%s", TimeDate.from(b.birthday).format("yyyy/MM/dd"))

        // 设置报告标题
        view!!.findViewById<EditText>(R.id.reportTitle).setText(PreferenceUtil.getUprobeReportTitle())

        // 设置诊断医生
        var doctorName = PreferenceUtil.getUprobeReportDoctor()
        // The doctor name comes from the preference. When that is empty, the current account's
        // display name is used and stored so later reports are prefilled. If the account has no
        // name, the field stays empty and saveReport will ask for one.
        if (TextUtils.isEmpty(doctorName)) {
            val accountName = Account.Companion.currentUser().displayName()
            if (accountName != null) {
                PreferenceUtil.edit().setUprobeReportDoctor(accountName).commit2()
                doctorName = accountName
            }
        }
        view!!.findViewById<TextView>(R.id.bscan_report_et7).text = doctorName

        // 设置报告时间
        view!!.findViewById<TextView>(R.id.bscan_report_et5).text = TimeDate.from(b.createDate).format("yyyy-MM-dd")

        // 描述
        if (!TextUtils.isEmpty(b.desc)) {
            // Only a non-empty stored description overwrites the editor; the same rule applies to
            // tips below.
            view!!.findViewById<EditText>(R.id.des).setText(b.desc)
        }

        // 注意事项
        if (!TextUtils.isEmpty(b.tips)) {
            view!!.findViewById<EditText>(R.id.tips).setText(b.tips)
        }

        // 加载签名
        view!!.findViewById<LinearLayout>(R.id.contentView).post(Runnable {
            //显示签名
            val imageSign = view!!.findViewById<ImageView>(R.id.signatureImage)
            // Runs inside post so contentView has been measured. The signature box is 17.1% of the
            // content width, and half that in height. For example, 1000 px gives 171 × 85.
            val params = imageSign.layoutParams
            params.width = (view!!.findViewById<LinearLayout>(R.id.contentView).measuredWidth * 0.171).toInt()
            params.height = (params.width / 2.0).toInt()
            imageSign.layoutParams = params
            imageSign.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A stored signature path is used only if its file still exists. Otherwise the path is
            // reset to null and the default signature is requested. An empty path also requests
            // the default.
            if (!TextUtils.isEmpty(b.approvalDoctorSignPath)) {
                if (FileUtil.fileExists(File(b.approvalDoctorSignPath!!))) {
                    applySignature(b.approvalDoctorSignPath!!)
                } else {
                    b.approvalDoctorSignPath = null
                    presenter.loadDefaultSignature()
                }
            } else {
                presenter.loadDefaultSignature()
            }
            // Image loading starts in the same posted runnable, after the signature request.
            presenter.loadBscanImages(b)
        })

        // Previews are drawn at once from the record's saved paths, before the image list arrives.
        showPickedImages(b.pickedImgPaths)
    }

    /**
     * 显示选中的图片
     */
    private fun showPickedImages(pickedImgPaths: List<String>?) {
        // A null or empty list just clears the grid.
        if (ArrayUtil.isEmpty(pickedImgPaths)) {
            view!!.findViewById<GridLayout>(R.id.picContent).removeAllViews()
            return
        }

        view!!.findViewById<GridLayout>(R.id.picContent).removeAllViews()

        // At most four previews are drawn, even if more paths are given.
        val count = if (pickedImgPaths!!.size <= 4) pickedImgPaths.size else 4

        view!!.findViewById<GridLayout>(R.id.picContent).apply {
            // A single image gets one column; two to four images share two columns.
            columnCount = if (count == 1) 1 else 2
        }

        for (i in 0 until count) {
            val bitmapSize = FileEncryptionUtil.getImageSize(pickedImgPaths[i])
            // Paths whose size can't be read, or whose width is zero or less, are skipped. A
            // skipped path still uses its index, so the column each image lands in stays tied to
            // its position in the list.
            if (bitmapSize != null && bitmapSize.size >= 2) {
                if (bitmapSize[0] <= 0) continue

                // Each preview is a third of the screen width, with its height scaled to the
                // image's aspect ratio. For example, on a 1080 px screen w is 360, so an 800×600
                // image gets h = 600×360/800 = 270.
                var w = resources.displayMetrics.widthPixels / 3
                var h = bitmapSize[1] * w / bitmapSize[0]

                val frameLayout = FrameLayout(context)

                val params = GridLayout.LayoutParams()
                // Width 0 with column weight 1 makes the cells split the grid width evenly.
                params.width = 0
                params.height = h
                params.columnSpec = GridLayout.spec(i % 2, 1f)
                params.setGravity(Gravity.CENTER_VERTICAL)
                frameLayout.layoutParams = params

                val padding = Tools.dp2px(context, 4f)
                frameLayout.setPadding(padding, padding, padding, padding)

                view!!.findViewById<GridLayout>(R.id.picContent).addView(frameLayout)

                val image = ImageView(context)
                val imageParams = FrameLayout.LayoutParams(w, h)
                imageParams.gravity = Gravity.CENTER
                image.layoutParams = imageParams

                // Images are read through FileEncryptionUtil rather than decoded directly from the
                // path.
                FileEncryptionUtil.loadEncryptedImage(image, pickedImgPaths[i])

                frameLayout.addView(image)
            }
        }
    }

    /**
     * 设置点击事件及软键盘监听
     */
    private fun setupListeners() {
        // 选择诊断模版
        view!!.findViewById<Button>(R.id.selectTemplate).setOnClickListener {
            // The template result comes back to onActivityResult under bscanRequestCode.
            PickBscanTemplateActivity.start(fragment = this@USGReportFragment, requestCode = bscanRequestCode)
        }

        // 保存报告
        view!!.findViewById<Button>(R.id.save).setOnClickListener {
            saveReport()
        }

        // 打印报告
        view!!.findViewById<Button>(R.id.println).setOnClickListener {
            // The button stays disabled until the print callback finishes, so repeated taps can't
            // queue another job meanwhile.
            it.isEnabled = false

            // Prints a snapshot of the whole report content, scaled to fit the page.
            val srcBitmap = ViewUtils.captureView(view!!.findViewById<LinearLayout>(R.id.contentView))

            PrintHelper(context).apply {
                scaleMode = PrintHelper.SCALE_MODE_FIT
                printBitmap("打印报告", srcBitmap, object : PrintHelper.OnPrintFinishCallback {
                    override fun onFinish() {
                        it.isEnabled = true
                    }

                })
            }
        }

        // 选择诊断医生
        view!!.findViewById<LinearLayout>(R.id.selectDoctor).setOnClickListener {
            // The current doctor text prefills the input, which is limited to 8 characters. Each
            // change updates the label and bingLi.diagnosisDoctor.
            var preDoctor = ""
            if (view!!.findViewById<TextView>(R.id.bscan_report_et7).text != null) {
                preDoctor = view!!.findViewById<TextView>(R.id.bscan_report_et7).text.toString()
            }

            InputMessageWindow.Builder.create()
                    .setText(preDoctor)
                    .setMaxLength(8)
                    .setTitle("请输入诊断医生")
                    .setHint("请输入诊断医生")
                    .setOnMessageChangeListener(object : InputMessageWindow.OnMessageChangeListener {
                        override fun onMessageChanged(message: String?) {
                            view!!.findViewById<TextView>(R.id.bscan_report_et7).text = message

                            if (bingLi != null) {
                                bingLi!!.diagnosisDoctor = message
                            }
                        }
                    }).show(view)
        }

        // 查看超声报告大图
        view!!.findViewById<Button>(R.id.largerImage).setOnClickListener {
            // Opens every loaded image, while tapping the preview grid below opens only the
            // selected ones.
            if (ArrayUtil.isNotEmpty(images)) {
                openLargerImages(images!!)
            }
        }

        view!!.findViewById<GridLayout>(R.id.picContent).setOnClickListener {
            val list = adapter?.selectedItems

            if (ArrayUtil.isNotEmpty(list)) {
                openLargerImages(list!!)
            }
        }

        // Shrinks the fragment's root view by the keyboard height when it shows and grows it back
        // when it hides. For example, 1800 px with a 700 px keyboard becomes 1100, then 1100 + 700
        // = 1800 again.
        KeyBoardManager.getInstance(activity).setKeyboardStateListener(activity, object : KeyBoardManager.OnSoftKeyboardStateChangedListener {
            override fun onKeyboardStateChanged(show: Boolean, height: Int) {
                val contentView = view

                if (contentView != null) {
                    val params = contentView.layoutParams

                    if (show) {
                        params.height = contentView.height - height
                    } else {
                        params.height = contentView.height + height
                    }

                    contentView.layoutParams = params
                }
            }
        })
    }

    /**
     * Opens the larger-image viewer through ActivityResultProxy. On return, the "list" extra
     * replaces the adapter's selection, and the previews and bingLi.pickedImgPaths are refreshed.
     * A null or empty result changes nothing, and a result that arrives after the fragment is
     * detached is ignored.
     */
    private fun openLargerImages(imageList: List<BscanImage>) {
        ViewLargerImagesFragment.start(this, object : ActivityProxyListener {
            override fun onResult(resultCode: Int, data: Intent?) {
                val imaList = data?.getParcelableArrayListExtra<BscanImage>("list")

                if (!isAdded) return

                if (ArrayUtil.isNotEmpty(imaList)) {
                    adapter?.syncSelection(imaList!!)
                    showPickedImages(adapter?.selectedPaths)

                    bingLi?.pickedImgPaths = adapter?.selectedPaths?.toMutableList()
                }
            }

            override fun createIntent(): Intent {
                val bundle = Bundle()
                // Copies into an ArrayList because the bundle needs one for
                // putParcelableArrayList.
                val newList = ArrayList<BscanImage>()
                newList.addAll(imageList)
                bundle.putParcelableArrayList("list", newList)
                // setClass makes SensorStartActivity the intent's target; the fragment class and
                // bundle given to createIntent ride along in the intent.
                return ActivityResultProxy.createIntent(activity, ViewLargerImagesFragment::class.java, bundle).setClass(activity, SensorStartActivity::class.java)
            }

        })
    }

    /**
     * A null signature is ignored.
     */
    override fun onSignatureSelected(signature: Signature?) {
        if (signature != null) {
            applySignature(signature.path)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results under request code 18 carry a Signature in "extra_data", which is applied as the
        // current signature.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val signature: Signature? = data.getSerializableExtra("extra_data") as Signature
                if (signature != null) {
                    applySignature(signature.path)
                }
            }
        } else if (requestCode == bscanRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Template results arriving after detach are dropped. Only non-empty description
                // or tips from the template overwrite the editors.
                if (!isAdded) return

                val bscanDesc = data.getStringExtra("extra_output_bscan_des")
                val bscanTips = data.getStringExtra("extra_output_bscan_tips")

                if (!TextUtils.isEmpty(bscanDesc)) {
                    view!!.findViewById<EditText>(R.id.des).setText(bscanDesc)
                }

                if (!TextUtils.isEmpty(bscanTips)) {
                    view!!.findViewById<EditText>(R.id.tips).setText(bscanTips)
                }
            }
        }
    }

    /**
     * Records the path in the record before decoding, then reads the bounds first. Images wider
     * than 600 px decode at a sample size of 6, so a 1200 px-wide file becomes 200 px wide.
     */
    private fun applySignature(signPath: String) {
        if (!isAdded) return

        bingLi?.approvalDoctorSignPath = signPath

        val bitmapSizeOptions = BitmapFactory.Options()
        bitmapSizeOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(signPath, bitmapSizeOptions)
        if (bitmapSizeOptions.outWidth > 600) {
            bitmapSizeOptions.inSampleSize = 6
        }
        bitmapSizeOptions.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeFile(signPath, bitmapSizeOptions)
        view!!.findViewById<ImageView>(R.id.signatureImage).apply {
            setImageBitmap(bitmap)
        }
    }

    private fun saveReport() {
        // Returns only when both are null; the lines below assume both are non-null.
        if (bingLi == null && adapter == null) return

        // Focus is cleared before the editors are read.
        view!!.findViewById<EditText>(R.id.tips).clearFocus()
        view!!.findViewById<EditText>(R.id.des).clearFocus()
        view!!.findViewById<EditText>(R.id.reportTitle).clearFocus()

        // 判断报告标题
        val editableReportTitle = view!!.findViewById<EditText>(R.id.reportTitle).text
        if (TextUtils.isEmpty(editableReportTitle)) {
            showToast("请输入报告标题")
            return
        }
        // The title is written to the preference only when it changed, and fillReport prefills it
        // next time.
        val oldReportTitle = PreferenceUtil.getUprobeReportTitle()
        if (!TextUtils.equals(editableReportTitle.toString(), oldReportTitle)) {
            PreferenceUtil.edit().setUprobeReportTitle(editableReportTitle.toString()).commit2()
        }

        // 拼装UI数据
        bingLi?.desc = view!!.findViewById<EditText>(R.id.des).text.toString()
        // Checks run in order: title, description, tips, doctor, signature, and the first failure
        // shows a toast and stops. Description and tips are written into bingLi before their
        // checks, so earlier values stay on the record even if a later check fails.
        if (TextUtils.isEmpty(bingLi!!.desc)) {
            showToast("超声描述不能为空")
            return
        }

        bingLi?.tips = view!!.findViewById<EditText>(R.id.tips).text.toString()
        if (TextUtils.isEmpty(bingLi!!.tips)) {
            showToast("超声提示不能为空")
            return
        }

        // The current selection replaces the record's picked paths on each save attempt that gets
        // this far.
        bingLi!!.pickedImgPaths = adapter!!.selectedPaths.toMutableList()

        if (TextUtils.isEmpty(view!!.findViewById<TextView>(R.id.bscan_report_et7).text)) {
            showToast("请输入诊断医生")
            return
        }
        bingLi!!.diagnosisDoctor = view!!.findViewById<TextView>(R.id.bscan_report_et7).text.toString()

        // A null path, whether never set or reset by fillReport, routes through the reminder
        // before the result window.
        if (bingLi?.approvalDoctorSignPath == null) {
            showSignatureReminder()
            return
        }

        showResultWindow()
    }

    /**
     * 提示未添加签名
     */
    private fun showSignatureReminder() {
        // With the reminder off, this goes straight to the result window. Confirm continues to the
        // result window and can turn the reminder off for this fragment; cancel opens the
        // signature list instead.
        if (remindNoSignature) {
            val remindNoSignatureWindow = NoSignatureRemindPopupView(context).apply {
                listener = object : OnSelectorListener {
                    override fun onConfirm(notRemindAgais: Boolean) {
                        if (notRemindAgais) {
                            remindNoSignature = false
                        }

                        showResultWindow()
                    }

                    override fun onCancel() {
                        SignatureListFragment.startForResult(this@USGReportFragment)
                    }
                }
            }

            remindNoSignatureWindow.show(view)

            return
        }

        showResultWindow()
    }

    /**
     * 显示测量结果选择窗口
     */
    private fun showResultWindow() {
        // The record's idcard, its health-record id via the HMRBase cast, and its checkResult (0
        // when absent) set up the result popup.
        val idcard = bingLi?.idcard
        var healthRecordId = (bingLi as HMRBase?)?.healthRecordId
        val resultValue = bingLi?.checkResult ?: 0
        BscanResultPopWindow2(resultValue, context, idcard, healthRecordId).apply {
            setOnListener(object : BscanResultPopWindow2.OnListener {
                // Focus is cleared and the editor backgrounds removed just for the capture, so the
                // snapshot shows no cursor or field borders. The backgrounds are restored right
                // after.
                override fun onResultSelected(checkResult: Int, markAsAbnomality: Boolean, doctorMatchResult: SpkgWorkNode?, asAuditRequest: Boolean) {
                    view?.apply {
                        findFocus()?.clearFocus()
                    }

                    //隐藏备注、提示background
                    val desBack = view!!.findViewById<EditText>(R.id.des).background
                    val tipsBack = view!!.findViewById<EditText>(R.id.tips).background

                    view!!.findViewById<EditText>(R.id.des).setBackgroundResource(0)
                    view!!.findViewById<EditText>(R.id.tips).setBackgroundResource(0)

                    val srcBitmap = ViewUtils.captureView(view!!.findViewById<LinearLayout>(R.id.contentView))

                    view!!.findViewById<EditText>(R.id.des).background = desBack
                    view!!.findViewById<EditText>(R.id.tips).background = tipsBack

                    // The tips length limit applies only when the report is marked abnormal and
                    // checkResult is 1. The limit is 44 characters for short-tips accounts, 60 for
                    // medium ones, and unlimited otherwise. For example, 50 characters on a
                    // short-tips account shows a toast and the captured bitmap is not saved.
                    if (markAsAbnomality && checkResult == 1) {
                        val maxLength = if (Account.ACCOUNT.isShortTipsAccount()) {
                            44
                        } else if (Account.ACCOUNT.isMediumTipsAccount()) {
                            60
                        } else {
                            Int.MAX_VALUE
                        }

                        val tips = bingLi!!.tips!!
                        if (tips.length > maxLength) {
                            showToast(String.format("超声提示内容不能超过%s个字", maxLength))
                            return
                        }
                    }

                    // The presenter saves the snapshot with the chosen result; its outcome returns
                    // through onReportUploaded.
                    presenter.saveUsgReport(srcBitmap, markAsAbnomality, doctorMatchResult, bingLi!!, checkResult, asAuditRequest)
                }
            })
        }.showAtLocation(view!!, Gravity.CENTER, 0, 0)
    }

    /**
     * Marks the record as uploaded only on success, but saves it either way, then deletes the
     * report file. A normal result posts the result and close-measure events; an abnormal one
     * posts the record itself. Both cases finish the activity.
     */
    override fun onReportUploaded(isSuccessed: Boolean, isNormal: Boolean, mBScan: HMRBScan, message: String?) {
        if (!isAdded) return

        if (bingLi != null) {
            if (isSuccessed) {
                bingLi?.uploadedToPhs = true
            }
            // subscribe() starts the storage save without waiting for it before the activity
            // finishes.
            BingLiStorage.getInstance().save(bingLi!!).subscribe()
        }

        FileUtil.deleteRecursively(mBScan.reportfile)

        if (isNormal) { //正常
            RxBus.post(MeasureResultEvent(mBScan, message))
            RxBus.post(EventCloseMeasure(0))
            activity!!.finish()
        } else { //异常
            RxBus.post(bingLi)
            activity!!.finish()
        }
    }

    companion object {
        /**
         * Request code for the template picker, matched in onActivityResult.
         */
        const val bscanRequestCode = 0x7d8

        @JvmStatic
        fun launchFromActivity(activity: Activity, bingli: BingLi) {
            val bundle = Bundle()
            bundle.putSerializable("extra_data", bingli)
            StartUpFragmentActivity.launchForResultWithBundle(activity, USGReportFragment::class.java, bundle)
        }

        @JvmStatic
        fun launchFromFragment(fragment: Fragment, bingli: BingLi) {
            val bundle = Bundle()
            bundle.putSerializable("extra_data", bingli)
            StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, USGReportFragment::class.java, bundle)
        }
    }
}
