/*
 * Starts the health record flow from a context or a fragment, and hosts the web-based record page.
 * From an Activity context it goes straight to HealthRecordFragment2. Otherwise it first shows a
 * family picker and, once a family is chosen, opens the resident detail screen with that family
 * and the user info.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment;
import cn.com.braletor.health.doctor.kt.hp.ContextHelper;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

/**
 * 健康档案
 */
public class HealthRecordActivity extends WebViewBasedActivity {

	/**
	 * Argument key under which HealthRecordFragment reads its user info.
	 */
	public static final String EXTRA_INPUT_USER_INFO = "extra_input_user_info";

	/**
	 * 健康档案
	 */
	public static void open(Context context, WioUserInfo wioUserInfo) {
		if (context instanceof Activity){
			HealthRecordFragment2.start((Activity) context, wioUserInfo);
			return;
		}
		// A non-Activity context is searched for its Activity, and if none is found nothing opens.
		Activity activity = ContextHelper.INSTANCE.findActivity(context);
		if (activity == null){
			return;
		}
		FamilyRecordListFragment.Companion.launchSelected(activity, mFamily -> {
			ResidentHealthRecordDetailFragment.Companion.startFromActivity(activity, mFamily, wioUserInfo);
			// The picker callback's result is unused, and null only satisfies its return type.
			return null;
		});
	}

	/**
	 * 健康档案
	 */
	public static void openFromFragment(Fragment fragment, WioUserInfo wioUserInfo) {
		FamilyRecordListFragment.Companion.launchSelected(fragment.getActivity(), mFamily -> {
			// Unlike open, this path always goes through the family picker and starts the detail
			// screen from the fragment.
			ResidentHealthRecordDetailFragment.Companion.startFromFamilyV2(fragment, mFamily, wioUserInfo);
			return null;
		});
	}

	@Override
	protected WebViewBasedFragment createFragment(Bundle extras) {
		return new HealthRecordFragment();
	}
}
