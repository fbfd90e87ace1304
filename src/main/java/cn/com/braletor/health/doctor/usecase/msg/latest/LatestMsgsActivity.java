/*
 * Shows the latest-messages screen by hosting one LatestMsgsFragment in the container layout's
 * content frame.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class LatestMsgsActivity extends BaseActivity {

   private LatestMsgsFragment fragment;

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onContentReady() {
      // Reuses a fragment already attached to the frame, as after the activity is recreated, so a
      // second copy is not added.
      fragment = (LatestMsgsFragment) fragmentManager.findFragmentById(R.id.content_frame);
      if (fragment == null) {
         fragment = new LatestMsgsFragment();
         addFragment(R.id.content_frame, fragment, false);
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_container;
   }
}
