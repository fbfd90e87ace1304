/*
 * Shows the doctor's signed residents in a sticky-header list, with a letter sidebar, a side
 * drawer of filters, removable filter tags and a count line. The fragment is the view of a
 * presenter created in onCreate. The presenter pushes lists, service packages, regions and
 * statistics back through the view methods, and it can read the drawer's condition through
 * readFilterCondition. The fragment keeps a separate applied condition in filterCondition. When
 * the drawer closes, it compares the two and, only if they differ, updates the menu marker,
 * rebuilds the tags and asks the presenter to query again. Removing a tag follows the same path.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.event.EventRenewSuccess
import cn.com.braletor.health.doctor.kt.fragment.ResidentHomePageFragment
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.ui.activity.SearchLocalContactActivity
import cn.com.braletor.health.doctor.view.customize.FilterTagView
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener
import cn.com.braletor.health.doctor.view.customize.Tag

import io.reactivex.functions.Consumer

class ResidentSignedListFragment : DefaultFragment(), ResidentSignedListView, OnTagRemoveListener {

    /**
     * Created in onCreate and used only through safe calls, so calls made before creation are
     * skipped.
     */
    var presenter: ResidentSignedListPresenter? = null

    /**
     * Built in onViewCreated; the item decoration there dereferences it with !!, so it must be
     * created first.
     */
    var stickyAdapter: ResidentStickyAdapter? = null

    /**
     * Marker icon inside the filter menu's action view; it stays null until onCreateOptionsMenu,
     * so marker updates made earlier are skipped.
     */
    var filterMarkView: ImageView? = null

    /**
     * Last applied filter, kept apart from the drawer's own condition object so that closing the
     * drawer can compare the two.
     */
    var filterCondition: FilterCondition = FilterCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ResidentSignedListPresenter()
        // The view is registered before any presenter call, so later callbacks have a target.
        presenter?.addView(this)

        // A renewal event reloads the whole page, not just the filtered query.
        bindEvent(EventRenewSuccess::class.java, Consumer {
            presenter?.initPage()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_filter_tag, menu)
        val searchMenuItem = menu!!.findItem(R.id.action_tag_filter)

        // The action view takes the click itself, so the drawer is opened here;
        // onOptionsItemSelected opens it for the same id as well.
        val menuItem = searchMenuItem.actionView as FrameLayout
        menuItem.setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END)
        }

        filterMarkView = menuItem.findViewById(R.id.menuFilterMarkIv)
        // When the menu is recreated, the marker is restored from the applied condition rather
        // than from the drawer.
        filterMarkView?.visibility = if (filterCondition.hasAnyCondition()) View.VISIBLE else View.GONE

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_resident_signed_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_tag_filter -> {
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END)
            }
            R.id.syncItem -> {
                presenter?.syncSignList()
            }
        }

        // The parent's result is returned even when the item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stickyAdapter = createStickyAdapter()
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context) // the letter bar scrolls it through this manager
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).adapter = stickyAdapter
        // The decoration takes the adapter, so the adapter must exist before this line.
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).addItemDecoration(StickItemDecoration(stickyAdapter!!))
        stickyAdapter?.setOnItemClickListener(this)

        // The page is loaded only after the adapter is attached, so the presenter's list callbacks
        // have an adapter to fill.
        presenter?.initPage()

        requireView().findViewById<FilterTagView>(R.id.filterTagView).setOnTagRemoveListener(this)

        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).setOnCompleteListener(View.OnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
        })

        // Locked closed, so a swipe cannot open the drawer; only the menu opens it,
        // programmatically.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

            override fun onDrawerClosed(drawerView: View) {
                val newFilterCondition: FilterCondition = requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).filterCondition

                // Nothing to do when the condition was left unchanged
                if (newFilterCondition == filterCondition) {
                    return
                }

                if (newFilterCondition.hasAnyCondition()) {
                    filterMarkView?.visibility = View.VISIBLE
                } else {
                    filterMarkView?.visibility = View.GONE
                }

                // The applied condition is brought in line before the tags are rebuilt and the
                // query runs.
                newFilterCondition.copyTo(filterCondition)

                refreshFilterTags()

                presenter?.queryDoctorSignedResidentList()
            }

        })

        // The floating header shows the letter chosen on the sidebar.
        requireView().findViewById<QuickIndexBar2>(R.id.sidebar).setFloatView(requireView().findViewById<TextView>(R.id.floating_header))
        requireView().findViewById<QuickIndexBar2>(R.id.sidebar).listener = (object : OnSlideListener {

            override fun onLetterSelected(letter: String) {
                // -1 means no adapter or no position for the letter; for example, a letter with no
                // residents leaves the list where it is.
                val position = stickyAdapter?.getPositionForLetter(letter) ?: -1
                if (position == -1) {
                    return
                }

                val manager = requireView().findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                // An offset of 0 puts the found position at the top of the list.
                manager.scrollToPositionWithOffset(position, 0)
            }

        })

        requireView().findViewById<TextView>(R.id.searchTv).setOnClickListener {
            ActivityNavigator.startActivity(context, SearchLocalContactActivity::class.java)
        }

    }

    /**
     * Returns the drawer's live condition, not the applied copy, so it can include edits made
     * while the drawer is still open.
     */
    override fun readFilterCondition(): FilterCondition? {
        return requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).filterCondition
    }

    private fun createStickyAdapter() = ResidentStickyAdapter(this)

    override fun showSpkgs(spkgs: List<Spkg>?) {
        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).setServicePackages(spkgs)
    }

    override fun showRegions(regionCodes: List<RegionCode>?) {
        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).setRegionCodes(regionCodes)
    }

    /**
     * Replaces all items. The count comes from the adapter's getResidentCount, not from the list
     * passed in.
     */
    override fun updateResidentList(twoList: List<SignResident2>) {
        stickyAdapter?.clear()
        stickyAdapter?.addAll(twoList)
        stickyAdapter?.notifyDataSetChanged()

        updateCountText(stickyAdapter?.getResidentCount() ?: 0)
    }

    /**
     * A null list is ignored. Unlike updateResidentList, this also rebuilds the filter tags.
     */
    override fun updateResidentListWithTags(twoList: List<SignResident2>?) {
        if (twoList == null) {
            return
        }

        stickyAdapter?.clear()
        stickyAdapter?.addAll(twoList)
        stickyAdapter?.notifyDataSetChanged()

        refreshFilterTags()

        updateCountText(stickyAdapter?.getResidentCount() ?: 0)
    }

    private fun updateCountText(numberOfResidents: Int) {
        // The wording follows the drawer's condition: "filtered" when any condition is set,
        // "total" otherwise.
        val hasAnyCondition = requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).filterCondition.hasAnyCondition()
        val format = if (hasAnyCondition) {
            "筛选出 %d 位居民"
        } else {
            "总共有 %d 位居民"
        }
        val s = String.format(format, numberOfResidents)
        val ss = SpannableString(s)
        val yellow = Color.parseColor("#ff9966")
        // Example: 12 residents with no filter gives "总共有 12 位居民". indexOf("12") is 4 and end is
        // 6, so only the number gets the #ff9966 colour and 1.5× size.
        val start = s.indexOf(numberOfResidents.toString())
        val end = start + numberOfResidents.toString().length
        ss.setSpan(ForegroundColorSpan(yellow), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.residentCountTv).text = ss
    }

    override fun showStatistics(numberOfPeople: FilterNumberOfPeople) {
        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).setStatistics(numberOfPeople)
    }

    override fun onItemClick(position: Int, item: View, twoResident: SignResident2?) {
        // Clicks on rows without data are ignored.
        if (twoResident == null) return

        when (item.id) {
            // An icon click previews the image only if there is a URL. Any other view in the row
            // opens the resident's home page, and context!! throws if the fragment is detached.
            R.id.residentSignIcon -> {
                if (!TextUtils.isEmpty(twoResident.imageUrl)) {
                    BigImagePreviewActivity.startPreview(context, twoResident.imageUrl)
                }
            }
            else -> {
                ResidentHomePageFragment.launchFromContext(context!!, twoResident.residentId)
            }
        }
    }

    override fun onTagRemove(tag: Tag?) {
        // The removal is applied to the drawer first and then copied to the applied condition. The
        // two stay equal, so a later drawer close with no edits is a no-op.
        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).applyFilterTag(tag)
        requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).filterCondition.copyTo(filterCondition)
        filterMarkView?.visibility = if (filterCondition.hasAnyCondition()) View.VISIBLE else View.GONE

        refreshFilterTags()

        presenter?.queryDoctorSignedResidentList()
    }

    /**
     * 把筛选的结果显示在[FilterTagView]中
     */
    private fun refreshFilterTags() {
        // The tags are cleared and rebuilt from the drawer's condition on every call, in a fixed
        // order: the 512 entry, presenter tags, statuses, regions, other region, packages, then
        // owner and team.
        requireView().findViewById<FilterTagView>(R.id.filterTagView).clearTags()

        val tags = presenter?.tags
        val spkgs = presenter?.spkgs
        val filterCondition: FilterCondition = requireView().findViewById<ResidentSignedFilterView>(R.id.filterView).filterCondition
        // Id 512 gets a fixed label before the presenter's tags are scanned.
        if (filterCondition.selectedIds != null && filterCondition.selectedIds.contains(512L)) {
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag("一般人群", 4, 512L)
        }

        tags?.apply {

            // A null or empty presenter tag list adds no tags.
            if (this.isEmpty()) return@apply

            for (tag in tags) {
                if (filterCondition.selectedIds.contains(tag.id)) {
                    requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag(tag.name, 4, tag.id)
                }
            }

        }

        for (i in filterCondition.statusCodes) {
            // Each status code becomes a tag; codes without a known name get an empty label.
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag(getResidentStatusName(i), 8, i)
        }

        for (code in filterCondition.regions) {
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag(code.showName, 9, code.id)
        }

        if (filterCondition.filterByOwner) {
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag("其他地区", 10, -1L)
        }

        spkgs?.apply {

            if (this.isEmpty()) return@apply

            for (spkg in spkgs) {
                // Service packages are matched against labelIds, not selectedIds.
                if (filterCondition.labelIds.contains(spkg.id)) {
                    requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag(spkg.title, 2, spkg.id)
                }
            }

        }

        if (filterCondition.filterByTag) {
            // These two tags carry a null id and share the same group number.
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag("我自己", 3, null)
        }

        if (filterCondition.filterByVisit) {
            requireView().findViewById<FilterTagView>(R.id.filterTagView).addTag("我的团队", 3, null)
        }

    }

    /**
     * Display name of a resident status code, empty for unknown codes
     */
    private fun getResidentStatusName(status: Long): String {
        // Only codes 0 to 4 have names; any other code maps to an empty string.
        return when (status) {
            0L -> "活动"
            1L -> "迁出"
            2L -> "死亡"
            3L -> "居民状态-其他"
            4L -> "失访"
            else -> ""
        }
    }

}
