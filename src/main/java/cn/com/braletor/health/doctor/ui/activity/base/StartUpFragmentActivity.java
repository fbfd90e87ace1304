/*
 * Hosts a single fragment chosen by class name at launch time. The static helpers put the fragment
 * class name and a style value into an intent, along with any caller bundle, and start this
 * activity either plainly or for a result under REQUEST_CODE. onCreate then reads the name back
 * and instantiates the fragment with all intent extras as its arguments. Fragments extending
 * BaseFragment go through the base class's tagged add; others replace the content frame directly.
 */
package cn.com.braletor.health.doctor.ui.activity.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class StartUpFragmentActivity extends BaseActivity {

    /**
     * Shared by every for-result helper here; callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 18;

    public static final String EXTRA_FRAGMENT_NAME = "FragmentName";
    public static final String EXTRA_RES = "res";

    private void loadFragment(String className) {
        // All intent extras, including the name and style entries, become the fragment's
        // arguments. Fragment.instantiate throws if the class cannot be found or built.
        Fragment fragment = Fragment.instantiate(this, className, getIntent().getExtras());

        if (fragment instanceof BaseFragment) {
            addFragmentWithTag(R.id.content_frame, (BaseFragment) fragment, className, false);
        } else {
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost of that transaction being lost if the activity is restored.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, className).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
        loadFragment(className);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_fragment;
    }

    public static void launch(Context context, Class cls) {
        // Plain launches pass style 0, while the for-result bundle variants pass -1.
        launchWithStyle(context, cls, null, 0);
    }

    public static void launchForResult(Activity owner, Class cls, @StyleRes int style) {
        launchForResultWithStyle(owner, cls, null, style);
    }

    public static void launchForResultWithBundle(Activity owner, Class cls, Bundle bundle) {
        launchForResultWithStyle(owner, cls, bundle, -1);
    }

    public static void launchForResultWithStyle(Activity owner, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        // Caller extras go in first, so a bundle entry under either key is overwritten by the
        // values set below.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_FRAGMENT_NAME, cls.getName());
        intent.putExtra(EXTRA_RES, style);
        intent.setClass(owner, StartUpFragmentActivity.class);
        owner.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchForResultDefault(Activity owner, Class cls) {
        launchForResultWithBundle(owner, cls, null);
    }

    public static void launchWithBundle(Context context, Class cls, Bundle bundle) {
        launchWithStyle(context, cls, bundle, 0);
    }

    public static void launchWithStyle(Context context, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_FRAGMENT_NAME, cls.getName());
        intent.putExtra(EXTRA_RES, style);
        intent.setClass(context, StartUpFragmentActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentFromFragment(Fragment fragment, Class cls, Bundle bundle, @StyleRes int style) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_FRAGMENT_NAME, cls.getName());
        intent.putExtra(EXTRA_RES, style);
        intent.setClass(fragment.getActivity(), StartUpFragmentActivity.class);
        // Started through the fragment, so the result comes back to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFragmentFromFragmentDefault(Fragment fragment, Class cls) {
        startFragmentFromFragmentWithBundle(fragment, cls, null);
    }

    public static void startFragmentFromFragmentWithBundle(Fragment fragment, Class cls, Bundle bundle) {
        startFragmentFromFragment(fragment, cls, bundle, -1);
    }

    public static void launchFromAny(@Nullable Fragment fragment, @Nullable Context activity, @NonNull Class<? extends Fragment> cls, @Nullable Bundle bundle, @StyleRes int style) {
        // A fragment is preferred, then an Activity context, both of which get a result; any other
        // context is a plain launch. With both null, nothing happens.
        if (fragment != null) {
            startFragmentFromFragment(fragment, cls, bundle, style);
        } else if (activity instanceof Activity) {
            launchForResultWithStyle((Activity) activity, cls, bundle, style);
        } else if (activity != null) {
            launchWithStyle(activity, cls, bundle, style);
        }
    }
}
