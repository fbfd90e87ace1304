/*
 * Lists service records for one service item and picks both the row layout and the view holder
 * from serviceItemId. It also passes the adapter's status into each ServiceBaseViewHolder, once
 * when the holder is created and again on every bind. An empty list is shown through a
 * GifEmptyViewHolder over item_service_record_empty.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.DiabetesViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.GifEmptyViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.HealthExaminationViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.HealthScreeningViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.HypertensionAndDiabetesHolder
import cn.com.braletor.health.doctor.kt.viewholder.HypertensionViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.ResidentHealthEducationHolder
import cn.com.braletor.health.doctor.kt.viewholder.ServiceBaseViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.TcmIdentificationViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

/**
 * serviceItemId is fixed for the adapter's life, so every row in one list shares the same layout
 * and holder type.
 */
class ServiceRecordAdapter(private val serviceItemId: Long, context: Context) : DefaultAdapter<ServiceRecord2>(context) {


    /**
     * Nullable and 0 by default. Holders receive it as their gender field, so a change reaches a
     * row the next time that row is bound.
     */
    var status : Byte? = 0

    /**
     * Must stay paired case by case with createViewHolder, because each holder finds its views in
     * the layout chosen here. For example, id 101 pairs tcm_identification with
     * ResidentHealthEducationHolder, so that holder's views must exist in that layout.
     */
    override fun getLayoutRes(): Int {
        return when (serviceItemId) {
            1L -> {
                R.layout.item_health_examination
            }
            3L -> {
                R.layout.item_service_record_blood_pressure
            }
            4L -> {
                R.layout.item_service_record_diabetes
            }
            5L -> {
                R.layout.tcm_identification
            }
            6L -> {
                R.layout.item_hypertension_and_diabetes
            }
            // These ids, together with 5, 101 and any unlisted id, all fall back to the
            // tcm_identification layout.
            7L,
            8L,
            9L,
            10L,
            20L -> {
                R.layout.tcm_identification
            }
            101L -> {
                //居民健康教育
                R.layout.tcm_identification
            }
            102L -> {
                //健康筛查
                R.layout.health_screening_identification
            }
            else -> {
                R.layout.tcm_identification
            }
        }
    }

    /**
     * Ids 5, 7, 8, 9, 10, 20 and any unlisted id get TcmIdentificationViewHolder. Only 1, 3, 4, 6,
     * 101 and 102 get their own holder types.
     */
    override fun createViewHolder(view: View): DefaultViewHolder<ServiceRecord2> {
        return when (serviceItemId) {
            1L -> {
                HealthExaminationViewHolder(view, context)
            }
            3L -> {
                HypertensionViewHolder(view, context)
            }
            4L -> {
                DiabetesViewHolder(view, context)
            }
            5L -> {
                TcmIdentificationViewHolder(view, context)
            }
            6L -> {
                HypertensionAndDiabetesHolder(view, context)
            }
            7L,
            8L,
            9L,
            10L,
            20L -> {
                TcmIdentificationViewHolder(view, context)
            }
            101L -> {
                //居民健康教育
                ResidentHealthEducationHolder(view, context)
            }
            102L -> {
                //健康筛查
                HealthScreeningViewHolder(view, context)
            }
            else -> {
                TcmIdentificationViewHolder(view, context)
            }
        }
    }

    /**
     * Copies status again before the base bind, so a recycled holder that was created under an
     * older status shows the current one.
     */
    override fun onBindViewHolder(holder: DefaultViewHolder<ServiceRecord2>, position: Int) {
        if (holder is ServiceBaseViewHolder) {
            holder.gender = status
        }
        super.onBindViewHolder(holder, position)
    }

    /**
     * Inflates with attachToRoot false, which leaves the returned view for the RecyclerView to
     * attach.
     */
    override fun createEmptyViewHolder(container: ViewGroup): DefaultViewHolder<ServiceRecord2> {
        val emptyView = LayoutInflater.from(context).inflate(getEmptyViewRes(), container, false)
        return GifEmptyViewHolder(emptyView, context)
    }

    /**
     * Sets status right after creation, so the holder already has it before its first bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<ServiceRecord2> {
        val holder = super.onCreateViewHolder(parent, viewType)
        if (holder is ServiceBaseViewHolder) {
            holder.gender = status
        }
        return holder
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.item_service_record_empty
    }
}
