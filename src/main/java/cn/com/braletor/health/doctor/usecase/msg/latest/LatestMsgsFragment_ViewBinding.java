/*
 * Binds the fragment's two @BindView fields, the pull-to-refresh frame and the message list, from
 * its inflated view, and nulls them again on unbind. Fields of the base fragment are handled by
 * the parent binding through super.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

public class LatestMsgsFragment_ViewBinding extends BaseFragment_ViewBinding {

   private LatestMsgsFragment fragment;

   @UiThread
   public LatestMsgsFragment_ViewBinding(LatestMsgsFragment fragment, View view) {
      super(fragment, view);

      this.fragment = fragment;
      // findRequiredViewAsType fails if the layout lacks this id or the view has another type, so
      // a layout change shows up at bind time.
      fragment.myPtrFrameLayout = Utils.findRequiredViewAsType(view, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
      fragment.chatMsgListView = Utils.findRequiredViewAsType(view, R.id.chatMsgListView, "field 'chatMsgListView'", MyRecyclerView.class);
   }

   @Override
   public void unbind() {
      LatestMsgsFragment fragment = this.fragment;
      // The fragment reference is cleared below, so a second unbind call throws.
      if (fragment == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      this.fragment = null;
      fragment.myPtrFrameLayout = null;
      fragment.chatMsgListView = null;
      super.unbind();
   }
}
