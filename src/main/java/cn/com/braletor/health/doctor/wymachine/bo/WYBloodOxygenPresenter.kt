/*
 * Specializes the measurement presenter for the blood-oxygen fragment and BloodOxygen records,
 * starting with no record.
 */
package cn.com.braletor.health.doctor.wymachine.bo

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.wymachine.WYPresenter

class WYBloodOxygenPresenter : WYPresenter<WYMeasureBloodOxygenFragment, BloodOxygen>() {
    override var hmrBase: BloodOxygen? = null

}
