/*
 * Looks up the doctor's institution and, for a given key, a stored boolean flag, then shows sync
 * tips for the two together. Each institution value from storage is saved in a field before the
 * flag for the key is observed, so tips are shown only once an institution exists.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage

class DoctorWorkRecordPresenter(view: DoctorWorkRecordFragment):LifecyclePresenter<DoctorWorkRecordFragment>(view){

    private var institutional:DoctorInstitutional? = null

    fun queryDoctorInstitutions(key: String){

        DictionaryStorage.getInstance().doctorInstitutions
                .concatMap {
                    // Saved in a field so onNext can pair it with the flag. concatMap waits for
                    // each inner flag stream to finish before it handles the next institution.
                    institutional = it
                    return@concatMap DictionaryStorage.getInstance().observeBoolean(key)
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<Boolean>(false){
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // When no institution has been stored, the flag value is dropped and no
                        // tips are shown.
                        institutional?.apply {
                            view?.showSyncTips(t, this)
                        }
                    }

                })
    }
}
