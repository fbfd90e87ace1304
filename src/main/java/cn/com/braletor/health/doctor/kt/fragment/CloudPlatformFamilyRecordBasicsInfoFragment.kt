/*
 * Shows one family record's basic household details in a form of input views and writes every user
 * edit straight back into that record. The host hands the record over through showFamilyRecord,
 * either before or after the view exists, and onViewCreated replays any record it already holds.
 * The viewCreated and initialized flags make sure filling the views and binding the listeners
 * happen once for each created view. Each listener changes one field of the shared FamilyRecord
 * and then calls onFamilyRecordSaved, which saves a draft and marks the parent editor as edited
 * only in create mode. Choosing a region is handed to the parent's picker, and the result comes
 * back through showRegionCode.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.OnCheckChangeListener
import cn.com.braletor.health.doctor.kt.custom.UICheckBoxGroup
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.kt.view.FamilyRecordBasicsView
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.toDisplayText
import cn.com.braletor.health.doctor.view.customize.OnValueChangeListener
import cn.com.braletor.health.doctor.view.customize.RecordInputView

class CloudPlatformFamilyRecordBasicsInfoFragment : DefaultFragment(), FamilyRecordBasicsView {

    /**
     * Record being shown and edited; while it is null, fillViews returns at once and every
     * listener's safe call skips the update.
     */
    private var familyRecord: FamilyRecord? = null
    /**
     * Set through setCreate; when false, edits still change the in-memory record but no draft is
     * saved and the parent is not marked as edited.
     */
    private var createMode = false
    /**
     * Becomes true in onViewCreated and is never reset, so a record passed in later is shown at
     * once.
     */
    private var viewCreated = false
    /**
     * Reset in every onViewCreated so a recreated view is filled and bound again, while repeated
     * showFamilyRecord calls on the same view do not add a second set of listeners such as a
     * duplicate text watcher.
     */
    private var initialized = false

    /**
     * Needs the view to exist; it uses setValue for fields that keep the entered value and setKey
     * for fields chosen from a set of options, matching how the listeners store value or key.
     */
    private fun fillViews() {
        val fr = familyRecord ?: return
        view!!.findViewById<RecordInputView>(R.id.customNumber).setValue(fr.customNumber)
        // Falls back to the family address when no full region name is stored
        view!!.findViewById<RecordInputView>(R.id.regionCode).setValue(
                fr.regionCode, (fr.regionCodeFullName ?: fr.familyAddress).toDisplayText()
        )
        view!!.findViewById<RecordInputView>(R.id.familyTelNo).setValue(fr.familyTel)
        view!!.findViewById<RecordInputView>(R.id.housingArea).setValue(fr.houseArea)
        view!!.findViewById<RecordInputView>(R.id.housingType).setKey(fr.houseType)
        view!!.findViewById<RecordInputView>(R.id.houseSituation).setKey(fr.houseSituation)
        view!!.findViewById<RecordInputView>(R.id.houseLighting).setKey(fr.houseDaylighting)
        view!!.findViewById<RecordInputView>(R.id.toMarket).setValue(fr.tomarket)
        view!!.findViewById<RecordInputView>(R.id.toHealthStation).setValue(fr.tohealthstation)
        view!!.findViewById<RecordInputView>(R.id.toPoliceStation).setValue(fr.policeStation)
        view!!.findViewById<RecordInputView>(R.id.policeNumber).setValue(fr.policeNumber)
        // The record keeps salcro as a string, but the check box group takes an int from
        // getSalcroInt; the listener turns the checked id back into a string.
        view!!.findViewById<UICheckBoxGroup>(R.id.salcro).setKey(fr.getSalcroInt())
        view!!.findViewById<RecordInputView>(R.id.kitchenExhaust).setKey(fr.kitchenExhaust)
        view!!.findViewById<RecordInputView>(R.id.fuelType).setKey(fr.fuelType)
        view!!.findViewById<RecordInputView>(R.id.waterType).setKey(fr.waterType)
        view!!.findViewById<RecordInputView>(R.id.toilet).setKey(fr.toiletType)
        view!!.findViewById<RecordInputView>(R.id.livestockColumn).setKey(fr.livestockColumn)

        // When the remark is null, both the edit text and its counter are left as they are.
        fr.remark?.let { remark ->
            view!!.findViewById<EditText>(R.id.remarkEt).setText(remark)
            // For example, a 37-character remark shows "37/200".
            view!!.findViewById<TextView>(R.id.remarkNumTv).text = String.format("%s/200", remark.length)
        }
    }

    /**
     * Runs after fillViews in showFamilyRecord, so the values fillViews sets are in place before
     * any of these listeners are attached.
     */
    private fun bindListeners() {
        view!!.findViewById<RecordInputView>(R.id.customNumber).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.customNumber = value
                onFamilyRecordSaved()
            }
        })
        // The region input gives the code as key and the display name as value; the name goes into
        // both the full name and the family address, so after a pick the address equals the region
        // name.
        view!!.findViewById<RecordInputView>(R.id.regionCode).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.regionCode = key
                familyRecord?.regionCodeFullName = value
                familyRecord?.familyAddress = value
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.familyTelNo).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.familyTel = value
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.housingArea).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.houseArea = value
                onFamilyRecordSaved()
            }
        })
        // Option fields store the selected key, not the text shown, and fillViews restores them
        // with setKey.
        view!!.findViewById<RecordInputView>(R.id.housingType).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.houseType = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.houseSituation).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.houseSituation = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.houseLighting).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.houseDaylighting = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.toMarket).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.tomarket = value
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.toHealthStation).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.tohealthstation = value
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.toPoliceStation).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.policeStation = value
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.policeNumber).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.policeNumber = value
                onFamilyRecordSaved()
            }
        })
        // The checked id is stored as decimal text, so id 2 becomes "2".
        view!!.findViewById<UICheckBoxGroup>(R.id.salcro).setOnCheckedChangeListener(object : OnCheckChangeListener {
            override fun onCheckChanged(checkedId: Int) {
                familyRecord?.salcro = checkedId.toString()
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.kitchenExhaust).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.kitchenExhaust = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.fuelType).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.fuelType = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.waterType).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.waterType = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.toilet).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.toiletType = key
                onFamilyRecordSaved()
            }
        })
        view!!.findViewById<RecordInputView>(R.id.livestockColumn).setValueChangeListener(object : OnValueChangeListener {
            override fun onValueChanged(key: String?, value: String?) {
                familyRecord?.livestockColumn = key
                onFamilyRecordSaved()
            }
        })
        // Fires on every keystroke, so each character typed updates the remark and the counter and
        // may save a draft.
        view!!.findViewById<EditText>(R.id.remarkEt).addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Reads the current content of the edit text rather than the changed sequence
                        val text = view!!.findViewById<EditText>(R.id.remarkEt).text
                        if (text == null) {
                            familyRecord?.remark = null
                            view!!.findViewById<TextView>(R.id.remarkNumTv).text = "0/200"
                        } else {
                            view!!.findViewById<TextView>(R.id.remarkNumTv).text = String.format("%s/200", text.length)
                            familyRecord?.remark = text.toString()
                        }
                        Timber.tag("familyRecord").d("remark:${familyRecord?.remark}")
                        onFamilyRecordSaved()
                    }
                }
        )
    }

    override fun showRegionCode(regionCode: RegionCode) {
        // Only updates the region input's display; this method itself writes nothing into
        // familyRecord.
        view!!.findViewById<RecordInputView>(R.id.regionCode).setValue(regionCode.regionCode, regionCode.neatName)
    }

    // Saves a draft only while creating and notifies the parent editor
    override fun onFamilyRecordSaved() {
        // Outside create mode, edits stay in memory only, with no draft and no edited mark.
        if (!createMode) return
        // If the parent is another type or absent, the safe cast gives null and only the draft
        // save takes place.
        val edit = parentFragment as? FamilyRecordEditFragment
        familyRecord?.saveDraft()
        edit?.markEdited()
    }

    override fun getRecordId(): String? {
        // Gives null when no record has been set; otherwise it returns whatever the record's
        // checkCloudPlatform produces.
        return familyRecord?.checkCloudPlatform()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container, which the fragment host does itself; a null
        // inflater gives a null view.
        return inflater?.inflate(R.layout.fragment_family_record_basicse_cloud_platform, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // Makes the next showFamilyRecord fill and bind this new view even if an earlier view was
        // already set up.
        initialized = false
        // Shows a record that arrived before the view existed; without this it would stay unseen
        // until showFamilyRecord is called again.
        familyRecord?.let { showFamilyRecord(it) }
    }

    override fun setCreate(isCreate: Boolean) {
        this.createMode = isCreate
    }

    override fun showFamilyRecord(record: FamilyRecord) {
        // The record is always stored, so listeners bound earlier write into the newest record
        // even when the views are not refilled.
        this.familyRecord = record
        // Filling and binding happen only once the view exists and only once for it; later calls
        // on the same view just swap the stored record.
        if (viewCreated && !initialized) {
            initialized = true
            fillViews()
            bindListeners()
            // The click handler is set up in the same one-time step, so tapping the region field
            // opens the parent's picker, and nothing happens when the parent is not a
            // FamilyRecordEditFragment.
            view!!.findViewById<RecordInputView>(R.id.regionCode).setOnClickListener {
                val edit = parentFragment as? FamilyRecordEditFragment
                edit?.showRegionPicker()
            }
        }
    }
}
