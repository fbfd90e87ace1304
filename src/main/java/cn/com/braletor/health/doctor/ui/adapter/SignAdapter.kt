/*
 * Feeds a ListView with rows for sign applications (ApiSignApply) and signed contracts
 * (ApiSignContract2) held in one list of type T. getView inflates list_item_spkg_application once
 * per row view and keeps a SpkgSignViewHolder in the view's tag for reuse. It then hands the
 * holder the adapter's current sync listener and binds the item at that position. The holder picks
 * its binding by the item's runtime type and blanks the row for any other type. Contracts not yet
 * synced show a sync button, whose click passes the contract back through OnSyncListener.
 */
package cn.com.braletor.health.doctor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_spkg_application.view.*

class SignAdapter<T> constructor(
    private val context: Context
) : BaseAdapter() {

    // Null until setItems is called; getCount then reports 0, and the !! in getItem would throw
    // for any position.
    private var items: List<T>? = null
    private var syncListener: OnSyncListener<T>? = null

    fun setItems(items: List<T>?) {
        this.items = items
    }

    fun setSyncListener(syncListener: OnSyncListener<T>?) {
        this.syncListener = syncListener
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): T {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v = convertView
        lateinit var holder: SpkgSignViewHolder<T>
        if (v == null) {
            v = LayoutInflater.from(context)
                .inflate(R.layout.list_item_spkg_application, parent, false)
            holder = SpkgSignViewHolder<T>(v)
            (v.tag) = holder
        } else {
            // Views this adapter inflated carry the holder set in the branch above; the generic
            // cast is unchecked.
            holder = v.tag as SpkgSignViewHolder<T>
        }
        // Set on every bind, not just on inflation, so recycled rows pick up a listener that was
        // replaced after they were created.
        holder.setSyncListener(syncListener)
        holder.bind(getItem(position))
        return v!!
    }

    class SpkgSignViewHolder<T> constructor(override val containerView: View) : LayoutContainer {
        private val shortDateFormat: DateFormat =
            SimpleDateFormat("MM/dd", Locale.getDefault())
        private val longDateFormat: DateFormat =
            SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        /**
         * setDate uses this calendar only to read a date's year; currentYear is taken from it
         * once, when the holder is built.
         */
        private val calendar: Calendar = Calendar.getInstance()
        private val currentYear: Int = calendar.get(Calendar.YEAR)
        private var syncListener: OnSyncListener<T>? = null

        private fun bindApply(apply: ApiSignApply) {
            ImageLoadUtil.loadCircleImage(containerView.avatarIv, apply.user?.profilePhoto)
            containerView.nameTv.text = apply.user?.name
            containerView.genderTv.text = BaseUser.getGenderString(containerView.genderTv.context, apply.user?.gender)
            setAge(apply.user?.birthDay)
            setAddress(apply.user?.address)
            containerView.spkgNameTv.text = apply.spkgName
            setDate(apply.applyTime)
            // Application rows hide both sync views, which a recycled row may still show from a
            // contract bound earlier.
            containerView.syncedIv.visibility = View.GONE
            containerView.syncTv.visibility = View.GONE
        }

        private fun bindContract(b: ApiSignContract2){
            ImageLoadUtil.loadCircleImage(containerView.avatarIv, b.user?.profilePhoto)
            containerView.nameTv.text = b.user?.name
            containerView.genderTv.text = BaseUser.getGenderString(containerView.genderTv.context, b.user?.gender)
            setAge(b.user?.birthDay)
            containerView.spkgNameTv.text = b.title
            setDate(b.serviceStartTime)
            setAddress(b.user?.address)
            if (b.hasSynced()) {
                containerView.syncedIv.visibility = View.VISIBLE
                containerView.syncTv.visibility = View.GONE
            } else {
                containerView.syncedIv.visibility = View.GONE
                containerView.syncTv.visibility = View.VISIBLE
                // The listener is looked up at click time, and each bind replaces this click
                // handler, so a click reports the contract bound last, cast unchecked to T.
                containerView.syncTv.setOnClickListener {
                    getSyncListener()?.onSync(b as T)
                }
            }
        }

        /**
         * Blanks the photo, texts, date, age and address for items of neither known type,
         * including null.
         */
        private fun clear() {
            ImageLoadUtil.loadCircleImage(containerView.avatarIv, null)
            containerView.nameTv.text = null
            containerView.genderTv.text = null
            containerView.spkgNameTv.text = null
            setDate(null)
            setAge(null)
            setAddress(null)
        }

        private fun setAddress(address: String?) {
            containerView.addressTv.text = address
        }

        private fun setAge(date: Date?) {
            if (date == null) {
                containerView.ageTv.text = null
            } else {
                // Age appears only when getAge returns a value above 0; null or 0 blanks the
                // field, the same as a missing birthday.
                val age = BaseUser.getAge(date)
                if (age != null && age > 0) {
                    val format = containerView.ageTv.context.getString(R.string.format_age)
                    containerView.ageTv.text = String.format(Locale.getDefault(), format, age)
                } else {
                    containerView.ageTv.text = null
                }
            }
        }

        private fun setDate(date: Date?) {
            if (date == null) {
                containerView.dateTv.text = null
            } else {
                // Setting the shared calendar is needed only to read the year; the formatting
                // itself works on date directly.
                calendar.time = date
                // dates of the current year omit the year
                if (calendar.get(Calendar.YEAR) == currentYear) {
                    containerView.dateTv.text = shortDateFormat.format(date)
                } else {
                    containerView.dateTv.text = longDateFormat.format(date)
                }
            }
        }

        fun getSyncListener(): OnSyncListener<T>? = syncListener

        /**
         * Takes Any? and dispatches on the runtime class, so the adapter's T plays no part in
         * choosing the binding.
         */
        fun bind(o: Any?) {
            when (o) {
                is ApiSignApply -> bindApply(o)
                is ApiSignContract2 -> bindContract(o)
                else -> clear()
            }
        }

        fun setSyncListener(syncListener: OnSyncListener<T>?) {
            this.syncListener = syncListener
        }
    }

    // A fun interface, so a Kotlin lambda can be passed to setSyncListener.
    fun interface OnSyncListener<T> {
        fun onSync(item: T)
    }

}
