/*
 * Feeds a ListView with rows for sign applications and signed contracts, laid out with
 * item_advance_notify_third_view. Each row view gets a ViewHolder on first inflation, and only
 * then are the adapter's expired flag and click listener copied into it. Later calls to setExpired
 * or setItemClickListener therefore reach only rows inflated afterwards. On each getView the
 * holder records the position, hides sideView on the last row and binds by runtime type. Expired
 * contracts show the end date, a gray icon and no operating area; live contracts show the start
 * date and a sync button unless already synced.
 */
package cn.com.braletor.health.doctor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SignApplyAdapter<T> constructor(private val context: Context) : BaseAdapter() {

    private var expired = false
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Starts empty, so getCount is 0 before setItems; setItems stores the given list reference as
     * it is.
     */
    private var items: List<T> = ArrayList()

    fun setExpired(expired: Boolean) {
        this.expired = expired
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setItems(list: List<T>) {
        this.items = list
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        lateinit var viewHolder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                R.layout.item_advance_notify_third_view, parent, false
            )
            viewHolder = ViewHolder(view)
            viewHolder.setItemClickListener(itemClickListener)
            viewHolder.setExpired(expired)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        // last is true only for the final row: with 5 items, position 4 hides sideView while
        // positions 0 to 3 show it.
        viewHolder.bind(position, getItem(position), position == count - 1)
        return view!!
    }

    private class ViewHolder constructor(private val itemView: View) {
        private var itemClickListener: OnItemClickListener? = null
        private var expired = false
        /**
         * Updated on each bind so the click handlers installed once in init report the row's
         * current position.
         */
        private var position = 0
        /**
         * Read by the sync click handler at click time, so it passes whichever contract
         * bindContract stored last, or null if none was stored.
         */
        private var contract: ApiSignContract2? = null
        private val shortDateFormat: DateFormat =
            SimpleDateFormat("MM月dd日", Locale.getDefault())
        private val longDateFormat: DateFormat =
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        private val calendar: Calendar = Calendar.getInstance()
        /**
         * Taken once from the calendar when the holder is built; setDate compares each date's year
         * with it.
         */
        private val currentYear: Int = calendar.get(Calendar.YEAR)

        private val operatingLayout = itemView.findViewById<View>(R.id.operatingFL)
        private val syncedIcon = itemView.findViewById<ImageView>(R.id.syncedIv)
        private val syncText = itemView.findViewById<TextView>(R.id.syncTv)
        private val sketchpadIcon = itemView.findViewById<ImageView>(R.id.sketchpadIv)
        private val sideView = itemView.findViewById<View>(R.id.sideView)
        private val userIcon = itemView.findViewById<ImageView>(R.id.userIconIv)
        private val userNameText = itemView.findViewById<TextView>(R.id.userNameTv)
        private val sexText = itemView.findViewById<TextView>(R.id.sexTv)
        private val ageText = itemView.findViewById<TextView>(R.id.ageTv)
        private val spkgNameText = itemView.findViewById<TextView>(R.id.spkgNameTv)
        private val timeText = itemView.findViewById<TextView>(R.id.timeTv)
        private val spkgText = itemView.findViewById<TextView>(R.id.spkgTv)
        private val timeTitleText = itemView.findViewById<TextView>(R.id.timeTitleTv)

        init {
            // These handlers are installed once per holder and read the listener and fields only
            // when clicked, so they follow later binds.
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(position)
            }
            syncText.setOnClickListener {
                itemClickListener?.onSync(contract)
            }
            userIcon.setOnClickListener {
                itemClickListener?.onIconClick(position)
            }
        }

        private fun bindApply(apply: ApiSignApply?) {
            if (apply == null) {
                return
            }
            spkgNameText.text = apply.spkgName
            spkgText.text = "签约服务包："
            timeTitleText.text = "申请时间："
            // The let block ends in an assignment, which yields Unit and never null, so clearUser
            // runs only when user is null.
            apply.user?.let { user ->
                ImageLoadUtil.loadCircleImage(userIcon, user.profilePhoto)
                userNameText.text = user.name
                setAge(user.birthDay)
                sexText.text = BaseUser.getGenderString(itemView.context, user.gender)
            } ?: clearUser()
            setDate(apply.applyTime)
        }

        private fun bindContract(u: ApiSignContract2?) {
            if (u == null) {
                return
            }
            this.contract = u
            u.user?.let { user ->
                ImageLoadUtil.loadCircleImage(userIcon, user.profilePhoto)
                userNameText.text = user.name
                sexText.text = BaseUser.getGenderString(sexText.context, user.gender)
                setAge(user.birthDay)
            } ?: clearUser()
            spkgNameText.text = u.title
            // Live contracts show the service start date; expired ones convert serviceEndTime
            // through TimeDate and show it as the expiry date.
            if (!expired) {
                timeTitleText.text = "签约时间："
                setDate(u.serviceStartTime)
            } else {
                val td = TimeDate.of(u.serviceEndTime)
                setDate(td.toDate())
                spkgText.text = "签约服务包："
                timeTitleText.text = "过期时间："
            }
            // Both branches set both sync views, so a recycled contract row never keeps the other
            // sync state.
            if (u.hasSynced()) {
                syncedIcon.visibility = View.VISIBLE
                syncText.visibility = View.GONE
            } else {
                syncedIcon.visibility = View.GONE
                syncText.visibility = View.VISIBLE
            }
        }

        private fun clearUser() {
            ImageLoadUtil.loadCircleImage(userIcon, null)
            userNameText.text = null
            sexText.text = null
            setAge(null)
        }

        private fun setAge(date: Date?) {
            if (date == null) {
                ageText.text = null
            } else {
                val age = BaseUser.getAge(date)
                // Age text is filled only for an age above 0 from getAge; null or 0 leaves it
                // blank.
                if (age != null && age > 0) {
                    val format = ageText.context.getString(R.string.format_age)
                    ageText.text = String.format(Locale.getDefault(), format, age)
                } else {
                    ageText.text = null
                }
            }
        }

        private fun setDate(date: Date?) {
            if (date == null) {
                timeText.text = null
            } else {
                // The shared calendar is used only to read the year of date; formatting works on
                // date itself.
                calendar.time = date
                // dates of the current year omit the year
                if (calendar.get(Calendar.YEAR) == currentYear) {
                    timeText.text = shortDateFormat.format(date)
                } else {
                    timeText.text = longDateFormat.format(date)
                }
            }
        }

        fun bind(position: Int, o: Any?, last: Boolean) {
            // A null item returns before anything is set, so a recycled row keeps the previous
            // item's content and position.
            if (o == null) {
                return
            }
            this.position = position
            if (last) {
                // INVISIBLE rather than GONE, so the last row keeps sideView's space but does not
                // draw it.
                sideView.visibility = View.INVISIBLE
            } else {
                sideView.visibility = View.VISIBLE
            }
            when (o) {
                is ApiSignContract2 -> {
                    // Expired contracts get the gray icon and operatingFL is hidden; live
                    // contracts get the green icon with it shown.
                    if (expired) {
                        sketchpadIcon.setImageResource(R.drawable.icon_sign_sketchpad_gray)
                        operatingLayout.visibility = View.GONE
                    } else {
                        sketchpadIcon.setImageResource(R.drawable.icon_sign_sketchpad_green)
                        operatingLayout.visibility = View.VISIBLE
                    }
                    bindContract(o)
                }
                is ApiSignApply -> {
                    bindApply(o)
                    // Applications get the green icon whatever the expired flag is.
                    sketchpadIcon.setImageResource(R.drawable.icon_sign_sketchpad_green)
                }
            }
        }

        fun isExpired(): Boolean = expired

        fun setExpired(expired: Boolean) {
            this.expired = expired
        }

        fun setItemClickListener(itemClickListener: OnItemClickListener?) {
            this.itemClickListener = itemClickListener
        }
    }

    /**
     * Extends OnSyncListener with Any? as the item type, so onSync receives the holder's contract,
     * which may be null.
     */
    interface OnItemClickListener : SignAdapter.OnSyncListener<Any?> {
        fun onIconClick(pos: Int)
        fun onItemClick(pos: Int)
    }

}
