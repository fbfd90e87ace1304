/*
 * Uses the same fragment-hosting scheme as StartUpFragmentActivity, with its own launch helpers
 * that target this class. The fragment class name and a style value travel as intent extras under
 * the literal keys FragmentName and res. onCreate instantiates the named fragment with the intent
 * extras as arguments. Only fragments extending BaseFragment are added to the content frame; any
 * other class is instantiated and then dropped.
 */
package cn.com.braletor.health.doctor.ui.activity.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class StartUpFragmentActivityLand extends BaseActivity {

    /**
     * Same value as StartUpFragmentActivity.REQUEST_CODE, so a caller's onActivityResult sees 18
     * from either host.
     */
    public static final int REQUEST_CODE = 18;

    private void loadFragment(String className) {
        Fragment fragment = Fragment.instantiate(this, className, getIntent().getExtras());

        if (fragment instanceof BaseFragment) {
            addFragmentWithTag(R.id.content_frame, (BaseFragment) fragment, className, false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This literal key must match the one every launch helper below writes.
        String className = getIntent().getStringExtra("FragmentName");
        loadFragment(className);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_fragment;
    }

    public static void launch(Context context, Class cls) {
        // Plain launches send style 0, while the for-result and fragment helpers without an
        // explicit style send -1.
        launchWithStyle(context, cls, null, 0);
    }

    public static void launchForResultWithBundle(Activity owner, Class cls, Bundle bundle) {
        launchForResultWithStyle(owner, cls, bundle, -1);
    }

    public static void launchWithBundle(Context context, Class cls, Bundle bundle) {
        launchWithStyle(context, cls, bundle, 0);
    }

    public static void launchWithStyle(Context context, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        if (bundle != null) {
            // Caller extras go in first, so a bundle entry under FragmentName or res is
            // overwritten by the values set below.
            intent.putExtras(bundle);
        }
        intent.putExtra("FragmentName", cls.getName());
        intent.putExtra("res", style);
        intent.setClass(context, StartUpFragmentActivityLand.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchForResultWithStyle(Activity owner, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("FragmentName", cls.getName());
        intent.putExtra("res", style);
        intent.setClass(owner, StartUpFragmentActivityLand.class);
        // The result returns to the owner's onActivityResult with REQUEST_CODE.
        owner.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchForResult(Activity owner, Class cls) {
        launchForResultWithBundle(owner, cls, null);
    }

    public static void launchForResultWithRes(Activity owner, Class cls, @StyleRes int style) {
        launchForResultWithStyle(owner, cls, null, style);
    }

    public static void startFragmentFromFragmentWithStyle(Fragment fragment, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("FragmentName", cls.getName());
        intent.putExtra("res", style);
        intent.setClass(fragment.getActivity(), StartUpFragmentActivityLand.class);
        // Starting through the fragment routes the result to that fragment's own onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFragmentFromFragment(Fragment fragment, Class cls) {
        startFragmentFromFragmentWithBundle(fragment, cls, null);
    }

    public static void startFragmentFromFragmentWithBundle(Fragment fragment, Class cls, Bundle bundle) {
        startFragmentFromFragmentWithStyle(fragment, cls, bundle, -1);
    }

}
