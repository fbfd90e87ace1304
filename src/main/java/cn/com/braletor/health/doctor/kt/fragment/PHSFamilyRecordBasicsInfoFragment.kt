/*
 * Shows one family record's basic details in a form of input widgets and copies every edit
 * straight back into that record. A record can arrive before or after the view is inflated:
 * showFamilyRecord always stores it, and binding runs once per view, either in showFamilyRecord or
 * later from onViewCreated. Binding first fills the widgets from the record, then attaches
 * listeners; each listener writes one field and calls onFamilyRecordSaved. onFamilyRecordSaved
 * stores a draft and tells a parent FamilyRecordEditFragment about the edit, but only after
 * setCreate(true). onDestroyView clears the binding flags so the next view is filled again from
 * the kept record.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.kt.view.FamilyRecordBasicsView
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.nullToEmpty
import cn.com.braletor.health.doctor.view.customize.OnValueChangeListener
import cn.com.braletor.health.doctor.view.customize.RecordInputView

/**
 * Acts as the FamilyRecordBasicsView; region selection is delegated to the parent
 * FamilyRecordEditFragment, which later pushes the choice back through showRegionCode.
 */
class PHSFamilyRecordBasicsInfoFragment : DefaultFragment(),
    FamilyRecordBasicsView {

    /**
     * The object every listener writes into; assigning it directly, instead of through
     * showFamilyRecord, neither fills the widgets nor attaches listeners, although existing
     * listeners will write into the new object.
     */
    var record: FamilyRecord? = null

    /** When false, edits are not saved as a draft. */
    private var createFlag: Boolean = false

    /** Tracks whether onViewCreated has been called (views are ready). */
    private var viewCreated: Boolean = false

    /** Tracks whether data has already been bound to views. */
    private var dataBound: Boolean = false

    // ==================== listener setup ====================

    private fun setupInputListeners() {
        // Every lookup here dereferences view with !!, so this method must only run while a view
        // exists; showFamilyRecord ensures that by checking viewCreated. If record is null, each
        // listener skips the field write but still calls onFamilyRecordSaved.
        view!!.findViewById<RecordInputView>(R.id.customNumber)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.customNumber = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("customNumber:" + record?.customNumber)
                }
            })

        // Region is the one widget whose key and value are both kept: the key becomes regionCode
        // and the value becomes regionCodeFullName.
        view!!.findViewById<RecordInputView>(R.id.regionCode)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.regionCode = key
                    record?.regionCodeFullName = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("regionCode:" + record?.regionCode)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.address)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.familyAddress = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("familyAddress:" + record?.familyAddress)
                }
            })

        // Counts, phone, income, area and distances are kept as the widget's value string, exactly
        // as the user typed it, with no numeric parsing here.
        view!!.findViewById<RecordInputView>(R.id.numberOfPeople)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.memberCount = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("memberCount:" + record?.memberCount)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.currentNum)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.currentCount = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("currentCount:" + record?.currentCount)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.disabilitiesNum)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.disabilityCount = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("disabilityCount:" + record?.disabilityCount)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.familyTelNo)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.familyTel = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("familyTel:" + record?.familyTel)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.annualIncome)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.montyAverageIncome = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("montyAverageIncome:" + record?.montyAverageIncome)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.housingArea)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.houseArea = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("houseArea:" + record?.houseArea)
                }
            })

        // Choice widgets such as this one store the selected key, not the displayed label;
        // populateViews restores them with setKey to match.
        view!!.findViewById<RecordInputView>(R.id.housingType)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.houseType = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("houseType:" + record?.houseType)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.residentialNature)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.position = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("position:" + record?.position)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.distanceFromHealthStation)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.tohealthstation = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("tohealthstation:" + record?.tohealthstation)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.healthCenter)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.tohospitals = value
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("tohospitals:" + record?.tohospitals)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.toiletType)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.toiletType = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("toiletType:" + record?.toiletType)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.fuelType)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.fuelType = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("fuelType:" + record?.fuelType)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.refrigerator)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.haveIcebox = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("haveIcebox:" + record?.haveIcebox)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.sourceOfWater)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.waterType = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("waterType:" + record?.waterType)
                }
            })

        view!!.findViewById<RecordInputView>(R.id.rescueCrowd)
            .setValueChangeListener(object : OnValueChangeListener {
                override fun onValueChanged(key: String?, value: String?) {
                    record?.salcro = key
                    onFamilyRecordSaved()
                    Timber.tag("familyRecord").d("salcro:" + record?.salcro)
                }
            })

        // Remark text watcher
        val remarkNumTv = view!!.findViewById<TextView>(R.id.remarkNumTv)
        // Starts the counter at "0/200" before any text is restored; populateViews, which runs
        // earlier, may already have shown the restored length, and this line resets it.
        remarkNumTv.text = "%s/200".format(0)
        view!!.findViewById<EditText>(R.id.remarkEt)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Reads the current Editable from the EditText instead of using s, and the
                    // counter is rebuilt from its length on each change; a 37-character remark
                    // shows "37/200".
                    val remarkEt = view!!.findViewById<EditText>(R.id.remarkEt)
                    val text: Editable? = remarkEt.text
                    // A null Editable clears the stored remark and resets the counter, so
                    // record.remark is either null or the full current text.
                    if (text == null) {
                        record?.remark = null
                        val numTv = view!!.findViewById<TextView>(R.id.remarkNumTv)
                        numTv.text = "0/200"
                    } else {
                        val numTv = view!!.findViewById<TextView>(R.id.remarkNumTv)
                        numTv.text = "%s/200".format(text.length)
                        record?.remark = text.toString()
                    }
                    Timber.tag("familyRecord").d("remark:" + record?.remark)
                    // Unlike the other listeners, the log line comes before the save call; the
                    // remark is already written into record at this point.
                    onFamilyRecordSaved()
                }
            })
    }

    // ==================== data binding ====================

    /**
     * Populate all input views with existing [record] data.
     * Must only be called after onViewCreated (views are ready).
     */
    private fun populateViews() {
        // Without a record there is nothing to show and the widgets keep their layout defaults.
        val r = record ?: return
        view!!.findViewById<RecordInputView>(R.id.customNumber).setValue(r.customNumber)
        // The region text falls back to familyAddress when no full name was stored, and
        // nullToEmpty is applied to the chosen text; for example, with no full name and an address
        // "X", the widget shows code plus "X".
        view!!.findViewById<RecordInputView>(R.id.regionCode)
            .setValue(
                r.regionCode,
                nullToEmpty(if (r.regionCodeFullName != null) r.regionCodeFullName else r.familyAddress)
            )
        view!!.findViewById<RecordInputView>(R.id.address)
            .setValue(nullToEmpty(r.familyAddress))
        view!!.findViewById<RecordInputView>(R.id.numberOfPeople).setValue(r.memberCount)
        view!!.findViewById<RecordInputView>(R.id.currentNum).setValue(r.currentCount)
        view!!.findViewById<RecordInputView>(R.id.disabilitiesNum).setValue(r.disabilityCount)
        view!!.findViewById<RecordInputView>(R.id.familyTelNo).setValue(r.familyTel)
        view!!.findViewById<RecordInputView>(R.id.annualIncome).setValue(r.montyAverageIncome)
        view!!.findViewById<RecordInputView>(R.id.housingArea).setValue(r.houseArea)
        // Selection fields are restored by key so the widget can show its own label for that key,
        // mirroring the key-based writes in the listeners.
        view!!.findViewById<RecordInputView>(R.id.housingType).setKey(r.houseType)
        view!!.findViewById<RecordInputView>(R.id.residentialNature).setKey(r.position)
        view!!.findViewById<RecordInputView>(R.id.distanceFromHealthStation).setValue(r.tohealthstation)
        view!!.findViewById<RecordInputView>(R.id.healthCenter).setValue(r.tohospitals)
        view!!.findViewById<RecordInputView>(R.id.toiletType).setKey(r.toiletType)
        view!!.findViewById<RecordInputView>(R.id.fuelType).setKey(r.fuelType)
        view!!.findViewById<RecordInputView>(R.id.refrigerator).setKey(r.haveIcebox)
        view!!.findViewById<RecordInputView>(R.id.sourceOfWater).setKey(r.waterType)
        view!!.findViewById<RecordInputView>(R.id.rescueCrowd).setKey(r.salcro)
        // A null remark leaves the EditText and counter untouched; a stored remark of 12
        // characters shows "12/200".
        val remark = r.remark
        if (null != remark) {
            view!!.findViewById<EditText>(R.id.remarkEt).setText(remark)
            val remarkNumTv = view!!.findViewById<TextView>(R.id.remarkNumTv)
            remarkNumTv.text = "%s/200".format(remark.length)
        }
    }

    // ==================== FamilyRecordBasicsView interface ====================

    override fun showRegionCode(selectedRegionCode: RegionCode) {
        // Applies a region chosen in the picker to both the region widget (code plus neat name)
        // and the address widget, replacing any address text already shown with the neat name.
        view!!.findViewById<RecordInputView>(R.id.regionCode)
            .setValue(selectedRegionCode.regionCode, selectedRegionCode.neatName)
        view!!.findViewById<RecordInputView>(R.id.address)
            .setValue(selectedRegionCode.neatName)
    }

    // ==================== saving ====================

    override fun onFamilyRecordSaved() {
        // Edits still change the in-memory record while createFlag is false; only the draft save
        // and the parent notification are skipped.
        if (!createFlag) {
            return
        }
        // With a null record the draft save is skipped, yet the parent is still marked edited; a
        // parent of another type is not notified.
        record?.saveDraft()
        (parentFragment as? FamilyRecordEditFragment)?.markEdited()
    }

    /**
     * Returns whatever checkPhisIntegrity gives for the current record, and null when no record
     * has been set.
     */
    override fun getRecordId(): String? {
        return record?.checkPhisIntegrity()
    }

    // ==================== lifecycle ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when no inflater is supplied, in which case onViewCreated's binding has no
        // view to work on.
        return inflater?.inflate(R.layout.fragment_family_record_basicse, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marking the view ready before the re-call lets showFamilyRecord's guard pass for a
        // record that arrived early.
        viewCreated = true
        // If record was set before views were ready, bind now
        record?.let { showFamilyRecord(it) }
    }

    override fun setCreate(isCreate: Boolean) {
        createFlag = isCreate
    }

    /**
     * Stores the record every time, but binds views and attaches listeners only once per view, and only
     * after onViewCreated. A record that arrives earlier is bound later by onViewCreated; any
     * later call just swaps the record the listeners write into.
     */
    override fun showFamilyRecord(record: FamilyRecord) {
        this.record = record
        // The dataBound check keeps a second call from filling the widgets again and stacking
        // another set of listeners on the same views.
        if (!dataBound && viewCreated) {
            dataBound = true
            // Filling before listeners are attached means restoring stored values cannot reach
            // these listeners, so loading a record does not trigger a write-back or draft save.
            populateViews()
            setupInputListeners()

            // Set region code click listener
            view!!.findViewById<RecordInputView>(R.id.regionCode).setOnClickListener(object :
                View.OnClickListener {
                // The click only asks the parent to open the region picker; the result returns
                // through showRegionCode, not through this listener.
                override fun onClick(v: View) {
                    (parentFragment as? FamilyRecordEditFragment)?.showRegionPicker()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting both flags makes the next onViewCreated bind the kept record to the new view
        // and attach fresh listeners, since the old view's listeners are gone.
        viewCreated = false
        dataBound = false
    }
}
