package cn.com.braletor.health.doctor.view.customize.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account

import smart.internal.ProgressDrawable

class SyncDialog(context: Context) : Dialog(context, R.style.Dialog_Loading) {
    private val progressDrawable = ProgressDrawable()
    private val progressImage: ImageView
    private val messageView: TextView

    init {
        setContentView(R.layout.sync_dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        progressImage = findViewById<ImageView>(R.id.progressDrawableIv)
        progressImage.setImageDrawable(progressDrawable)
        // The animation starts when the dialog is built, not when it is shown. dismiss() stops it.
        progressDrawable.start()
        messageView = findViewById<TextView>(R.id.tv)
        // After 20000 ms (20 s), names the system still being waited on.
        messageView.postDelayed(object : Runnable {
            override fun run() {
                // The runnable still runs after dismiss, so a closed dialog is left unchanged.
                if (isShowing()) {
                    val msg = if (!Account.ACCOUNT.usesBaseHealthSystem && Account.ACCOUNT.usesCloudPlatform) {
                        "正在请求省云平台接口\n请耐心等候..."

                    } else {
                        "正在请求省基卫系统接口\n请耐心等候..."
                    }
                    messageView.setText(msg)
                }
            }
        }, 20000)
    }

    override fun dismiss() {
        // Stopped before dismissing so the drawable does not keep animating after close.
        progressDrawable.stop();
        super.dismiss()
    }
}
