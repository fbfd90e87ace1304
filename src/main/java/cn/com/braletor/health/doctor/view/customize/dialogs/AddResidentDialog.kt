/*
 * Shows a dialog that cannot be cancelled and collects a resident's name and ID card number, then
 * hands both to onConfirm once they pass checks. The OCR link fills the fields in one of two ways.
 * A hardware card reader is started as a separate activity with request code 16; otherwise a photo
 * picker returns the recognised card front in a callback. The reader sends its result to the host
 * activity, so the fields are filled only when that activity passes the result on to
 * fillFromIdCardResult.
 */
package cn.com.braletor.health.doctor.view.customize.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity2
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.util.ToastUtil
import kotlinx.android.synthetic.main.dialog_add_resident.*

/**
 * 输入名字与身份证号
 *
 */
class AddResidentDialog(activity: Activity, var onConfirm: (name: String, idCard: String) -> Unit) : Dialog(activity) {

    private val containerView: View? = View.inflate(context, R.layout.dialog_add_resident, null)


    init {
        val displayMetrics = activity.resources.displayMetrics

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes?.let {
            it.gravity = Gravity.CENTER
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Half the screen width, e.g. 1080 px gives 540 px, is used for both the window and
            // the content.
            it.width = displayMetrics.widthPixels / 2
            window?.attributes = it
        }
        setContentView(containerView, ViewGroup.LayoutParams(displayMetrics.widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Back presses and outside taps do not close the dialog; cancelBtn calls cancel()
        // explicitly.
        setCancelable(false)

        // The label strings are parsed as HTML so markup in the resources renders styled.
        nameTv.text = Html.fromHtml(activity.getString(R.string.name1))
        idCardTv.text = Html.fromHtml(activity.getString(R.string.idcard1))

        ocrTv.setOnClickListener {
            if (DeviceUtils.hasIdCardReader()) {
                if (activity is PickResidentActivity2) {
                    // Only PickResidentActivity2 is told a read is in progress; other hosts just
                    // launch the reader.
                    activity.setReadingIdCard(true)
                }
                ActivityNavigator.startActivityForResult(activity, IDCardReaderActivity::class.java, 16)
            } else {
                GetPictureFragment.showPicker(
                        activity,
                        1,
                        1,
                        FileManager.getImageFileOcrIdCard().absolutePath,
                        true,
                        object : GetPictureFragment.OnResultListener {

                            override fun onResult(path: String?, idCardFrontInfo: GetPictureFragment.IdCardFrontInfo?) {
                                val name = idCardFrontInfo?.name
                                val idCard = idCardFrontInfo?.idNumber

                                // Recognition counts as failed only when both fields come back
                                // empty; if just one is found, it is filled and the other field
                                // keeps its current text.
                                if (name.isNullOrEmpty() && idCard.isNullOrEmpty()) {
                                    ToastUtil.show(context, "身份证识别失败")
                                    return
                                }

                                if (!name.isNullOrEmpty()) nameEt.setText(name)
                                if (!idCard.isNullOrEmpty()) idCardEt.setText(idCard)

                            }
                        }
                )
            }
        }

        cancelBtn.setOnClickListener {
            cancel()
        }
        confirmBtn.setOnClickListener {
            val name = nameEt.text.toString()
            val idCard = idCardEt.text.toString()

            // An empty field shows its own hint as the message; whitespace-only text is not empty
            // and goes on to the next check.
            if (name.isEmpty()) {
                ToastUtil.show(context, nameEt.hint)
                return@setOnClickListener
            }

            if (idCard.isEmpty()) {
                ToastUtil.show(context, idCardEt.hint)
                return@setOnClickListener
            }

            if (!IdcardValidator().isValidIdCard(idCard)) {
                ToastUtil.show(context, "身份证号输入错误")
                return@setOnClickListener
            }

            // The dialog closes before onConfirm runs, so the callback sees it already dismissed.
            dismiss()
            onConfirm(name, idCard)
        }

    }

    fun fillFromIdCardResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code must match the 16 used when launching IDCardReaderActivity; other
        // codes, failed results and missing data are ignored.
        if (requestCode == 16
                && resultCode == Activity.RESULT_OK
                && data != null) {

            val idCard = data.getParcelableExtra<IDCardInfo>("IdCardInfo")
            idCard?.let {
                // As on the photo path, only non-empty values overwrite the fields.
                if (!it.name.isNullOrEmpty()) {
                    nameEt.setText(it.name)
                }
                if (!it.idNum.isNullOrEmpty()) {
                    idCardEt.setText(it.idNum)
                }
            }

        }
    }
}
