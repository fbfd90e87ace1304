/*
 * Shows a bottom window with two swipeable pages of service items, available items on the first
 * page and unavailable ones on the second, with one tab per page. The init block binds the views,
 * makes the backdrop dismiss the window, builds the pager in initView, and then creates the two
 * item listeners that instantiateItem attaches to each page's adapter. Tapping an available item
 * reports its id through onItemSelected and closes the window. Tab clicks move the pager, and page
 * changes restyle the tabs.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.SpkgItemAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceItems
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

class GoToServiceWindow(
        val availableItems: List<ServiceItems>,
        val unAvailableItems: List<ServiceItems>,
        context: Context,
        val onItemSelected: (Long)-> Unit)
    : BottomAnimWindow(context) {

    private val availableTab: TextView
    private val unAvailableTab: TextView
    private val viewPager: ViewPager
    private val closeIcon: ImageView
    private val bgView: View
    private val contentPanel: View

    private val availableListener: RecyclerViewItemClickListener<ServiceItems>
    private val unAvailableListener: RecyclerViewItemClickListener<ServiceItems>

    init {
        // These lookups run against the base window's layout from getLayoutRes, so that layout
        // must hold all six ids; a missing id fails at the cast.
        availableTab = findViewById(R.id.availableTab) as TextView
        unAvailableTab = findViewById(R.id.unAvailableTab) as TextView
        viewPager = findViewById(R.id.viewPager) as ViewPager
        closeIcon = findViewById(R.id.closeIcon) as ImageView
        bgView = findViewById(R.id.bgView)
        contentPanel = findViewById(R.id.contentPanel)

        // getBackgroundView() returns bgView, so this must come after bgView is assigned above;
        // tapping the backdrop closes the window.
        getBackgroundView().setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        initView(context)
        availableListener = object: RecyclerViewItemClickListener<ServiceItems>{
            override fun onItemClick(position: Int, view: View, data: ServiceItems?) {
                // A null item is ignored; otherwise its id is passed out first and then the window
                // closes.
                data?.run {
                    onItemSelected.invoke(this.id)
                    dismiss()
                }
            }
        }
        unAvailableListener = object: RecyclerViewItemClickListener<ServiceItems>{
            override fun onItemClick(position: Int, view: View, data: ServiceItems?) {
                // Unavailable items never close the window or report a selection; they only show
                // the item's toastMsg.
                data?.run {
                    ToastUtil.show(view.context, this.toastMsg)
                }
            }
        }
    }

    /**
     * Hands the base window the backdrop and panel views from this layout.
     */
    override fun getBackgroundView(): View {
        return bgView
    }

    override fun getPanelView(): View {
        return contentPanel
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_go_to_servoce
    }

    override fun initView(context: Context) {

        closeIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        availableTab.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Page 0 holds available items and page 1 unavailable ones, matching the index
                // checks in instantiateItem and onPageSelected.
                viewPager.currentItem = 0
            }
        })

        unAvailableTab.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                viewPager.currentItem = 1
            }
        })

        viewPager.adapter = object: PagerAdapter() {

            // pages are created once and reused
            val viewList = mutableListOf<View>()

            override fun getCount(): Int {
                return 2
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                // The viewList index equals the page position, so a page is built only when its
                // index is not yet filled. For example, the first call for position 0 sees size 0,
                // builds the list and stores it at index 0; a later call for 0 just returns that
                // view.
                if (viewList.size <= position) {
                    val myView = MyRecyclerView(context)
                    val adapter = SpkgItemAdapter(context)
                    // isAvailable is true only for page 0 and is set on the adapter before its
                    // items are added.
                    adapter.isAvailable = position == 0

                    if (position == 0) {
                        adapter.setOnItemClickListener(availableListener)
                        adapter.addList(availableItems)
                    } else {
                        adapter.setOnItemClickListener(unAvailableListener)
                        adapter.addList(unAvailableItems)
                    }


                    myView.layoutParams = ViewPager.LayoutParams()
                    myView.layoutManager = LinearLayoutManager(context)
                    myView.adapter = adapter

                    viewList.add(myView)
                    container.addView(myView)
                }

                // The view itself is returned as the page key, which isViewFromObject compares by
                // equality.
                return viewList[position]
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }

        // Setting currentItem from a tab click also lands here, so both clicks and swipes restyle
        // the tabs through setTabSelected.
        viewPager.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    setTabSelected(true)
                } else {
                    setTabSelected(false)
                }
            }
        })

        super.initView(context)
    }

    /**
     * With true, availableTab gets its selected drawable and the text colors are swapped; false
     * mirrors this for unAvailableTab, and resource 0 clears the other tab's background.
     */
    private fun setTabSelected(isAvailable: Boolean) {
        if (isAvailable) {
            availableTab.setTextColor(Color.parseColor("#FFFFFF"))
            availableTab.setBackgroundResource(R.drawable.bg_tab_available)
            unAvailableTab.setTextColor(Color.parseColor("#228EFF"))
            unAvailableTab.setBackgroundResource(0)
        } else {
            availableTab.setTextColor(Color.parseColor("#228EFF"))
            availableTab.setBackgroundResource(0)
            unAvailableTab.setTextColor(Color.parseColor("#FFFFFF"))
            unAvailableTab.setBackgroundResource(R.drawable.bg_tab_un_available)
        }
    }
}
