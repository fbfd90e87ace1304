/*
 * Callbacks that Presenter uses to report the outcome of adding a resident back to the form.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface AddResidentView extends BaseView {
    void showNoHealthRecordDialog(String name, String idcard, String phoneNumber, String address, Runnable cancelAction);
    void showAlreadyInQueueDialog();

    void finishWithResult(int resultCode);
}
