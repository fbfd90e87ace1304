/*
 * Screen shown while app resources are checked and updated: onViewCreated registers the fragment
 * with UpdateAppResPresenter and starts the check, and the AppResUpdateView callbacks below then
 * drive the UI. They switch the message, progress bar, retry and skip buttons by state, show
 * download progress, or open MainActivity when no update is needed. View references are bound in
 * onCreateView and stay nullable, so every update uses safe calls. The spinning drawable runs only
 * between onResume and onPause.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.view.AppResUpdateView
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.presenter.UpdateAppResPresenter
import cn.com.braletor.health.doctor.ui.activity.MainActivity
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.view.customize.NumberProgressBar

import smart.internal.ProgressDrawable

class AppResUpdateFragment : DefaultFragment(), AppResUpdateView {

    /**
     * Created with the fragment but attached as a view only in onViewCreated, just before
     * checkResUpdate is called.
     */
    private val presenter = UpdateAppResPresenter()
    private var progressIv: ImageView? = null
    private var messageTv: TextView? = null
    private var retryBtn: Button? = null
    private var progressBar: NumberProgressBar? = null
    private var skipBtn: Button? = null
    /**
     * A single drawable instance, animated while the fragment is resumed and set on progressIv
     * once the view exists.
     */
    private val progressDrawable = ProgressDrawable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns null when no inflater is given; bindViews runs here so the fields are set before
     * onViewCreated adds the click listeners.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) = inflater?.let {
        it.inflate(R.layout.fragment_app_res_update, container, false)?.apply { bindViews(this) }
    }

    override fun onPause() {
        super.onPause()
        progressDrawable.stop()
    }

    override fun onResume() {
        super.onResume()
        progressDrawable.start()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The literal 0xFF666666 exceeds Int range, so it is a Long, and toInt() turns it into the
        // opaque grey ARGB color int.
        progressDrawable.setColor(0xFF666666.toInt())
        progressIv?.setImageDrawable(progressDrawable)

        retryBtn?.setOnClickListener {
            // Retry resubmits the resource held by the presenter; with none, a toast says the
            // resource is empty and nothing is retried.
            presenter.getUpdateRes()?.let {
                presenter.updateRes(it)
            } ?: run {
                showToast("资源为空，无法重试")
            }

        }
        skipBtn?.setOnClickListener {
            presenter.skip()
        }

        presenter.addView(this)
        presenter.checkResUpdate()
    }

    override fun showNoUpdate() {
        ActivityNavigator.startActivity(activity, MainActivity::class.java)
    }

    override fun showForceUpdate(state: Int, forced: Boolean) {
        Timber.tag("AppResUpdateFragment").d("changeViewState: $state")
        // 1: checking, 2: updating, 3: loading, 5: failed
        when (state) {
            // Only the failure state offers skipping: state 5 with forced=true shows retry alone,
            // with forced=false retry and skip; values not matched below, such as 4, leave the
            // views unchanged.
            5 -> {
                showMessage2("资源更新失败，点击重试")
                progressBar?.visibility = View.GONE

                retryBtn?.apply {
                    visibility = View.VISIBLE
                }
                if (forced) {
                    skipBtn?.visibility = View.GONE
                } else {
                    skipBtn?.visibility = View.VISIBLE
                }
            }
            1 -> {
                showMessage2("正在检查资源更新...")
                retryBtn?.visibility = View.GONE
                skipBtn?.visibility = View.GONE
                progressBar?.visibility = View.GONE
            }
            3 -> {
                showMessage2("正在加载资源...")
                retryBtn?.visibility = View.GONE
                skipBtn?.visibility = View.GONE
                progressBar?.visibility = View.VISIBLE
            }
            2 -> {
                retryBtn?.visibility = View.GONE
                skipBtn?.visibility = View.GONE
                showMessage2("正在更新资源...")
                progressBar?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the given text and hides the bar with its progress reset to 0, until a later updating
     * or loading state shows it again.
     */
    override fun showDownloadUrl(msg: String) {
        showMessage2(msg)
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0
    }

    /**
     * Writes the value straight to the bar without scaling or bounds checks.
     */
    override fun showUpdateProgress(p: Int) {
        progressBar?.apply {
            progress = p
        }
    }

    private fun showMessage2(msg: String) {
        messageTv?.text = msg
        // The message view is made visible on first use and left as is afterwards.
        if (messageTv?.visibility != View.VISIBLE) {
            messageTv?.visibility = View.VISIBLE
        }
    }

    private fun bindViews(root: View) {
        progressIv = root.findViewById(R.id.progressDrawableIv)
        messageTv = root.findViewById(R.id.messageTv)
        progressBar = root.findViewById(R.id.progressBar)
        skipBtn = root.findViewById(R.id.skipBtn)
        retryBtn = root.findViewById(R.id.retryBtn)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
