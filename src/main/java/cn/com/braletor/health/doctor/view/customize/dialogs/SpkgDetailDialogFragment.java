package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.ui.activity.ServicePkgDetailActivity;

/** Shows a service package's details (the package detail screen) from a signing screen. */
public class SpkgDetailDialogFragment {

    public static void show(Activity activity, long spkgId) {
        open(activity, spkgId);
    }

    public static void show(Fragment fragment, long spkgId) {
        open(fragment.getActivity(), spkgId);
    }

    private static void open(Context context, long spkgId) {
        Intent intent = new Intent(context, ServicePkgDetailActivity.class);
        intent.putExtra("extra_spkg_id", spkgId);
        context.startActivity(intent);
    }
}
