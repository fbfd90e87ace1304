/*
 * Shows a user agreement prompt with focus and outside touches turned off. It passes true to block
 * for agree or false for refuse, then dismisses. The statement string gets two clickable spans
 * over its bracketed agreement titles. Each span opens WebViewBasedActivity with a title and with
 * a URL built from the stored server config. All setup happens in the init block, and the
 * overridden initView is left empty.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity

class UserPrivacyAgreementWindow(activity: Activity, block: (isAgree: Boolean) -> Unit) : KTBasePopupWindow(activity) {
    private val agreementText = findViewById<TextView>(R.id.agreement)
    private val refuseButton =  findViewById<Button>(R.id.refuse)
    private val agreeButton = findViewById<Button>(R.id.agree)

    init {
        // Both flags are turned off before any view setup, so outside taps are not delivered to
        // the window. The two buttons close it by calling dismiss.
        this.isFocusable = false
        this.isOutsideTouchable = false

        initView(activity)

        // block receives the choice before dismiss is called.
        refuseButton.setOnClickListener {
            block(false)
            dismiss()
        }
        agreeButton.setOnClickListener {
            block(true)
            dismiss()
        }

        val spannableStringBuilder = SpannableStringBuilder(activity.getString(R.string.str_statement))
        // Each span starts at the first occurrence of its title and ends ten characters later,
        // which is the length of the bracketed title searched for.
        val userAgreementIndex = spannableStringBuilder.indexOf("《掌上卫健用户协议》", 0)
        val userAgreementClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openUserAgreement(activity)
            }

            // Both spans draw as colored text without the default link underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#228EFF")
                ds.isUnderlineText = false
            }
        }
        spannableStringBuilder.setSpan(userAgreementClickSpan, userAgreementIndex, userAgreementIndex+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyIndex = spannableStringBuilder.indexOf("《云杉科技隐私政策》", 0)
        val privacyClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyPolicy(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#228EFF")
                ds.isUnderlineText = false
            }
        }
        spannableStringBuilder.setSpan(privacyClickSpan, privacyIndex, privacyIndex+10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.text = spannableStringBuilder
        // LinkMovementMethod is needed so that tapping the text fires the ClickableSpan onClick
        // calls.
        agreementText.movementMethod = LinkMovementMethod()
    }

    private fun openPrivacyPolicy(context: Context) {
        val intent = Intent(context, WebViewBasedActivity::class.java)
        intent.putExtra("extra_input_title", "隐私政策")
        // The URL base is read from the server config at click time, so each tap uses the setting
        // current at that moment.
        val serverConfig = PreferenceUtil.getServerConfig()
        intent.putExtra("extra_input_url", "${serverConfig.getAgreementServerHttpUrlApi()}/agreement/doctor-agreement/views/health_input/common.html#/rivacyPolicy")
        context.startActivity(intent)
    }

    private fun openUserAgreement(context: Context) {
        val intent = Intent(context, WebViewBasedActivity::class.java)
        intent.putExtra("extra_input_title", "用户协议")
        val serverConfig = PreferenceUtil.getServerConfig()
        intent.putExtra("extra_input_url", "${serverConfig.getAgreementServerHttpUrlApi()}/agreement/doctor-agreement/views/health_input/common.html#/userAgreement")
        context.startActivity(intent)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_user_privacy_agreement
    }

    override fun initView(context: Context) {

    }
}
