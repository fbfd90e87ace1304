/*
 * Adds to MeasureView the report fragment's callbacks for the upload outcome with returned data,
 * and for a changed signature.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.usecase.signature.Signature;
import cn.com.braletor.health.doctor.view.MeasureView;

public interface MeasureBScanView extends MeasureView {
    void onSyncResult(boolean success, boolean saveLocal, HMRBScan data);

    void onSignatureChanged(Signature signature);
}
