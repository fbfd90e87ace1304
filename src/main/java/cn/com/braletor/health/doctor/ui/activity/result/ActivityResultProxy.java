package cn.com.braletor.health.doctor.ui.activity.result;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;

/**
 * Starts an activity for a result from anywhere: a headless fragment is added to the activity,
 * starts the listener's intent and hands the result (with the expected result code, or any when
 * setAcceptAnyResult) to the listener, then removes itself.
 */
public class ActivityResultProxy extends Fragment {

    private static final String TAG = "ActivityResultProxy";

    private int requestCode = 1;
    private int resultCode = Activity.RESULT_OK;
    private boolean acceptAnyResult;
    private ActivityProxyListener listener;
    private boolean started;

    public static ActivityResultProxy newInstance() {
        return new ActivityResultProxy();
    }

    /** An intent that opens the fragment class in StartUpFragmentActivity, with args as arguments. */
    public static Intent createIntent(Context context, Class<?> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, StartUpFragmentActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        return intent;
    }

    public static Intent createIntent(Fragment fragment, Class<?> fragmentClass, Bundle args) {
        return createIntent(fragment.getActivity(), fragmentClass, args);
    }

    public ActivityResultProxy setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ActivityResultProxy setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public ActivityResultProxy setAcceptAnyResult(boolean acceptAnyResult) {
        this.acceptAnyResult = acceptAnyResult;
        return this;
    }

    public ActivityResultProxy setListener(ActivityProxyListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public void start(Fragment fragment) {
        start(fragment.getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!started && listener != null) {
            started = true;
            startActivityForResult(listener.createIntent(), requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.requestCode) {
            return;
        }
        if (listener != null && (acceptAnyResult || resultCode == this.resultCode)) {
            listener.onResult(resultCode, data);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
