/*
 * Turns a RecyclerView into a paging banner that advances by itself. bindView installs a snap
 * helper, a page listener that records the selected position and the scroll state, a slowed
 * smooth-scrolling layout manager and a fresh BannerAdapter, then starts a ten-second timer. On
 * each tick, handled on the main thread, the banner scrolls one page forward only when scrolling
 * is idle and paused is false. dispose stops the timer, so bindView must run before adapter can be
 * filled or dispose has anything to stop.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE
import android.util.DisplayMetrics

import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.view.customize.BannerIndicator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BannerHelper {

    /**
     * Created by bindView and stays null until then. Callers fill it with advertisements.
     */
    var adapter: BannerAdapter? = null
    /**
     * Last selected position in the looped range, not folded into the real count. The timer
     * scrolls to one past it.
     */
    var currentPosition: Int = 0
    var bannerWidth: Int = 0
    var timerDisposable: Disposable? = null
    /**
     * Never set in this class. While it is true, timer ticks skip scrolling.
     */
    var paused = false
    var scrollState = SCROLL_STATE_IDLE

    fun bindView(banner: RecyclerView, bannerIndicator: BannerIndicator) {
        // PagerSnapHelper 滑动后会自动置于中心位置
        val pagerSnapHelper = PagerSnapHelper()
        val pageChangeListener = object : OnPageChangeListener {
            override fun onPageScrolled(positionOffset: Float) {

            }

            override fun onPageSelected(position: Int) {
                this@BannerHelper.currentPosition = position
                // The indicator gets the position folded into the real count. For example,
                // position 5 with 3 ads shows dot 2.
                bannerIndicator.setCurrentDotIndex(position % (adapter?.getRealItemCount() ?: 0))
            }

            override fun onRecyclerStateChanged(recyclerView: RecyclerView?, stat: Int) {
                this@BannerHelper.scrollState = stat
            }
        }
        val pageChangeListenerHelper = PageChangeListenerHelper(pagerSnapHelper, pageChangeListener)
        // The width is read in a posted runnable because measuredWidth is zero until the view has
        // been measured.
        banner.post(object : Runnable{
            override fun run() {
                pageChangeListenerHelper.setPageWidth(banner.measuredWidth.toFloat())
            }
        });
        banner.addOnScrollListener(pageChangeListenerHelper)
        banner.layoutManager = ScrollSpeedLinearLayoutManger(banner.context, RecyclerView.HORIZONTAL, false)
        adapter = BannerAdapter(banner.context)
        banner.adapter = adapter
        pagerSnapHelper.attachToRecyclerView(banner)

        // The initial delay is 0, so the first tick fires at once and each later tick follows ten
        // seconds after the previous one. Ticks are observed on the main thread because they
        // scroll a view.
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Long>(){

                    override fun onNext(ticks: Long) {
                        super.onNext(ticks)
                        if (scrollState == SCROLL_STATE_IDLE && !paused) {
                            banner.smoothScrollToPosition(this@BannerHelper.currentPosition + 1)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Keeps the subscription so that dispose can stop the interval. Without it
                        // the timer keeps firing and holds the banner.
                        this@BannerHelper.timerDisposable = d
                    }

                })
    }

    fun dispose() {
        this.timerDisposable?.dispose()
    }


    /**
     * Layout manager whose smooth scrolls all go through one reused scroller, with a speed derived
     * from screen density.
     */
    class ScrollSpeedLinearLayoutManger : LinearLayoutManager {

        var scrollSpeed = 25F

        private val linearSmoothScroller: LinearSmoothScroller

        constructor(context: Context?, orientation: Int, reverseLayout: Boolean) :
                super(context, orientation, reverseLayout) {
            context?.let {
                // scrollSpeed keeps its 25F default only when context is null. For example, at
                // density 3 it becomes 3 * 0.3 = 0.9.
                scrollSpeed = 1 * context.resources.displayMetrics.density * 0.3F
            }
            linearSmoothScroller = object : LinearSmoothScroller(context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // Returns milliseconds per pixel. With scrollSpeed 0.9 at density 3 this gives
                    // 0.9 / 3 = 0.3, so the speed works out to 0.3 ms per pixel at any density. It
                    // falls back to 160 when the metrics are null.
                    return this@ScrollSpeedLinearLayoutManger.scrollSpeed / (displayMetrics?.density ?: 160f)
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@ScrollSpeedLinearLayoutManger.computeScrollVectorForPosition(targetPosition);
                }
            }
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            // The single scroller is retargeted on each call rather than a new one being created.
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

    }


}
