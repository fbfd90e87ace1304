/*
 * Shows a single-choice list in a bottom popup, built from a string resource that holds a JSON
 * object of key-to-label pairs. initView parses the resource, sizes and fills the RecyclerView,
 * and posts the show animation, which fades in the background and slides the panel up. A tapped
 * item goes to SelectedListener.onSelected. Every close, whether from an item, the cancel button,
 * the background or dismiss, runs the hide animation, and its end listener calls the base dismiss.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.anim.SimpleAnimatorListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorDataAdapter
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import com.google.gson.Gson

/**
 * titleResId is the string read and parsed as the item data in initView.
 */
class SelectItemWindow2(@StringRes private val titleResId: Int, context: Context, private val listener: SelectedListener) : KTBasePopupWindow(context), RecyclerViewItemClickListener<SelectorData> {

    /**
     * Rebuilt on every run; the last set is kept so a running one can be cancelled before a new
     * one starts.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    private val recyclerView: MyRecyclerView = findViewById<MyRecyclerView>(R.id.mRecyclerView)
    private val cancelButton: Button = findViewById<Button>(R.id.cancelButton)
    private val backgroundView: View = findViewById<View>(R.id.backgroundView)
    private val contentPanel: LinearLayout = findViewById<LinearLayout>(serial.jni.R.id.contentPanel)

    init {
        isClippingEnabled = true
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_select_data
    }

    override fun initView(context: Context) {
        // Starts fully transparent so the background does not flash before the show animation
        // fades it in.
        backgroundView.alpha = 0f
        // Keep the panel off-screen until the show animation moves it in
        contentPanel?.translationY = 9999f

        // No selected key is passed, so no item starts checked.
        val selectorDatas = loadSelectorData(context, titleResId, null)

        // With six or more items, the list gets the fixed height from dimen_value_324dp; fewer
        // items keep the layout's own height.
        if (selectorDatas.size >= 6) {
            val layoutParams = recyclerView.layoutParams
            layoutParams.height = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_324dp)
            recyclerView.layoutParams = layoutParams
        }

        val adapter: DefaultAdapter<SelectorData> = SelectorDataAdapter(context, true)
        adapter.addList(selectorDatas)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The divider drawable must exist; the !! throws if getDrawable returns null.
        dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(context, R.drawable.divider_family_record)!!
        )
        recyclerView.addItemDecoration(dividerItemDecoration)

        recyclerView.layoutManager = LinearLayoutManager(context)

        // Posted so contentPanel has been measured when runShowAnimation reads its height.
        contentPanel.post {
            runShowAnimation()
        }

        cancelButton.setOnClickListener {
            runHideAnimation()
        }

        backgroundView.setOnClickListener {
            runHideAnimation()
        }
    }

    override fun dismiss() {
        runHideAnimation()
    }

    /**
     * Gson fills a LinkedHashMap, which keeps the JSON key order, so items appear in the order
     * written in the resource. For example, {"1":"A","2":"B"} gives two items with key 1 first.
     */
    private fun loadSelectorData(context: Context, resId: Int, selectedKey: String?): MutableList<SelectorData> {
        val dataStr = context.getString(resId)
        val selectorDataObj = Gson().fromJson<LinkedHashMap<String, String>>(dataStr, LinkedHashMap::class.java)

        return buildSelectorData(selectorDataObj, selectedKey)
    }

    private fun buildSelectorData(selectorDataObj: LinkedHashMap<String, String>, selectedKey: String?): MutableList<SelectorData> {
        val list = mutableListOf<SelectorData>()

        selectorDataObj?.run {
            keys.forEach {
                // Each key must map to a non-null value, or the !! throws. An item is checked only
                // when its key equals selectedKey.
                SelectorData(it, selectorDataObj[it]!!).run {
                    if (selectedKey != null && selectedKey == it) {
                        isChecked = true
                    }

                    list.add(this)
                }
            }
        }

        return list
    }

    /**
     * The item is reported before the hide animation starts; a null item just closes the popup.
     */
    override fun onItemClick(position: Int, item: View, t: SelectorData?) {
        t?.run {
            listener.onSelected(this)
        }

        dismiss()
    }


    private fun runShowAnimation() {
        // A show set still running from an earlier call is cancelled before a new one is built.
        showAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }

        showAnimator = AnimatorSet()

        // Slides from the panel's own height, which replaces the 9999 start set in initView. For
        // example, a 400 px panel moves from 400 to 0 while the background alpha goes from 0 to 1,
        // both over 250 ms.
        val translationY = contentPanel.measuredHeight * 1f
        val backgroundEnd = 1f

        val backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0f, backgroundEnd)
        val contentViewAnimator = ObjectAnimator.ofFloat(contentPanel, View.TRANSLATION_Y, translationY, 0f)

        showAnimator?.run {
            duration = 250
            interpolator = AccelerateDecelerateInterpolator()
            play(backgroundAnimator).with(contentViewAnimator)
        }

        showAnimator?.start()
    }

    private fun runHideAnimation() {
        // A repeated close cancels the running hide set. cancel also delivers onAnimationEnd, so
        // the cancelled set still calls the base dismiss.
        hideAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }

        hideAnimator = AnimatorSet()

        // Moves the panel down by its own measured height, for example from 0 to 400 px, while the
        // background fades from 1 to 0.
        val translationY = contentPanel.measuredHeight * 1f
        val backgroundEnd = 0f

        val backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 1f, backgroundEnd)
        val contentViewAnimator = ObjectAnimator.ofFloat(contentPanel, View.TRANSLATION_Y, 0f, translationY)

        hideAnimator?.run {
            duration = 250
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The popup is really closed only once the hide animation is over
                    super@SelectItemWindow2.dismiss()
                }
            })
            interpolator = AccelerateDecelerateInterpolator()
            play(backgroundAnimator).with(contentViewAnimator)
        }

        hideAnimator?.start()
    }

}
