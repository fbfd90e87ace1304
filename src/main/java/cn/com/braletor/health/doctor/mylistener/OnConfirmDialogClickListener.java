package cn.com.braletor.health.doctor.mylistener;

/**
 * The confirm button of a one-button dialog (DialogUtil).
 */
public interface OnConfirmDialogClickListener {

    void onConfirm();
}
