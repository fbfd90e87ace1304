/*
 * Binds the preview screen's six view fields to the views with matching ids in a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the source. Each lookup fails at construction if the view is absent or of the wrong type.
 * unbind can run only once, because it clears target and throws if it is already null. It nulls
 * these fields before handing over to the base binding.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.preview;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

import com.valvidor.android.device.R;

public class ImagePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ImagePreviewActivity target;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind hits the check above.
    this.target = null;

    target.viewPager = null;
    target.btmLayout = null;
    target.contentTv = null;
    target.avatarIv = null;
    target.nameTv = null;
    target.addressTv = null;

    super.unbind();
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
    // The base binding runs before the fields below are looked up.
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.btmLayout = Utils.findRequiredViewAsType(source, R.id.btmLayout, "field 'btmLayout'", ViewGroup.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv, "field 'addressTv'", TextView.class);
  }
}
