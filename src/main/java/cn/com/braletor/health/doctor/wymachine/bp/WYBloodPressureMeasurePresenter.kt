/*
 * Reads and writes one integer setting that the dictionary storage keeps as text, and passes the
 * loaded value to the fragment through onChangeConfig. queryConfig parses the stored text on an IO
 * thread and delivers the number on the main thread. saveConfig stores the number as its decimal
 * string, so saveConfig(2) writes "2", which queryConfig later reads back as 2.
 */
package cn.com.braletor.health.doctor.wymachine.bp

import android.text.TextUtils
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Dictionary
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.wymachine.WYPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the cuff choice under the key "wy_bp_config".
 */
class WYBloodPressureMeasurePresenter : WYPresenter<WYBloodPressureMeasureFragment, BloodPressure>() {
    /**
     * Starts as null, and nothing in this class assigns it.
     */
    override var hmrBase: BloodPressure? = null


    fun queryConfig() {
        DictionaryStorage.getInstance().observeValue("wy_bp_config")
                .map {
                    // A missing or empty value becomes 0, so a setting that was never saved reads
                    // as 0.
                    if (TextUtils.isEmpty(it)) {
                        0
                    } else {
                        // Text that is not an integer, such as "abc", also falls back to 0 instead
                        // of ending the stream with an error.
                        try {
                            Integer.parseInt(it)
                        } catch (e: Exception) {
                            0
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Int>(false) {
                    override fun onNext(t: Int) {
                        super.onNext(t)
                        // This runs on the main thread, so the view can update its widgets
                        // directly.
                        view.onChangeConfig(t)
                    }
                })

    }

    fun saveConfig(value: Int) {
        val dictionary = Dictionary("wy_bp_config", value.toString(), "")
        // The save result is discarded by EmptyObserver, so callers get no confirmation that it
        // succeeded.
        DictionaryStorage.getInstance().save(dictionary)
                .subscribe(object : EmptyObserver() {

                })
    }

}
