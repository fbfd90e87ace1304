/*
 * Hosts a two-tab pager of follow-up lists. Each tab is an AdvanceNotifyThirdFragment of type 13,
 * with service package item id 3 on tab 0 and 4 on tab 1. After the view is created, the first
 * valid Spkg is queried on an IO thread, and its title sets the toolbar text on the main thread.
 * The optional csvId argument only chooses the starting tab.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify

import android.app.Fragment
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.view.customize.MyToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FollowUpsFragment : DefaultFragment() {

    companion object {
        @JvmStatic
        fun start(fragment: Fragment, csvId: Long?) {
            val bundle = Bundle().apply {
                // A null csvId is stored as -1, which onCreate also uses when the key is missing,
                // so -1 means no tab was requested.
                putLong("csvId", csvId ?: -1)
            }
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, FollowUpsFragment::class.java, bundle)
        }
    }

    private var csvId = -1L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            csvId = arguments!!.getLong("csvId", -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_follow_ups, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SpkgStorage.getInstance()
                .queryFirstValid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : EmptyObserver() {
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        // The query finishes asynchronously, and the fragment may have been
                        // detached by then. Without this check, the view!! access below would
                        // throw.
                        if (!isAdded) {
                            return
                        }
                        if (t is Spkg) {
                            (this@FollowUpsFragment.view!!.findViewById<MyToolbar>(R.id.mToolbar)).setTitle(t.title + "待随访")
                        }

                    }
                })

        val pagerAdapter = object : FragmentPagerAdapter(fragmentManager) {


            // The two tab fragments are cached in these fields, so repeated getItem calls for a
            // position return the same instance with the same arguments.
            var firstFragment:AdvanceNotifyThirdFragment? = null
            var secondFragment:AdvanceNotifyThirdFragment? = null

            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        if (firstFragment == null) {
                            val extPram = Bundle()
                            extPram.putInt("extra_tag_type", 13)
                            extPram.putLong("extra_spkg_item_id", 3L)
                            firstFragment = Fragment.instantiate(context, AdvanceNotifyThirdFragment::class.java.name, extPram) as AdvanceNotifyThirdFragment
                        }
                        firstFragment!!
                    }
                    else -> {
                        if (secondFragment == null) {
                            val extPram = Bundle()
                            extPram.putInt("extra_tag_type", 13)
                            extPram.putLong("extra_spkg_item_id", 4L)
                            secondFragment = Fragment.instantiate(context, AdvanceNotifyThirdFragment::class.java.name, extPram) as AdvanceNotifyThirdFragment
                        }
                        secondFragment!!
                    }
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0) "高血压" else "糖尿病"
            }

        }
        // The adapter is attached before setupWithViewPager, so the TabLayout can read the two
        // page titles from it.
        this.view!!.findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        this.view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this.view!!.findViewById(R.id.viewPager))

        // Only csvId 4 switches to the second tab, matching that tab's item id. Any other value,
        // including 3 and -1, leaves the pager on tab 0.
        if(csvId != -1L){
            if(csvId==4L){
                this.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem =1
            }
        }
    }
}
