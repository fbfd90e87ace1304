package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;

import cn.com.braletor.health.doctor.kt.popwindow.SearchDoctorWindow;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;

import kotlin.Unit;

/**
 * Picks a doctor of the public-health system (PHIS): the doctor search window opens over the
 * activity and the chosen doctor goes to the listener.
 */
public class GetPhisDoctorDialogFragment {

    public interface OnPhisDoctorGetListener {
        void onPhisDoctorGet(PhisDoctor doctor);
    }

    public static void show(Activity activity, OnPhisDoctorGetListener listener) {
        new SearchDoctorWindow(activity, doctor -> {
            listener.onPhisDoctorGet(doctor);
            return Unit.INSTANCE;
        }).showAtCenter(activity.getWindow().getDecorView());
    }
}
