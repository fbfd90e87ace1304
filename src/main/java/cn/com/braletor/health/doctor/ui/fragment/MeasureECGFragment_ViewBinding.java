/*
 * Binds the ECG measuring fragment's fields to views found in a source view, and sends clicks on
 * two buttons to fragment methods. The superclass binds first, then each required view is looked
 * up by id and cast to its field type. The two clickable views are also kept in private fields so
 * unbind can detach their listeners after nulling the fragment fields. A second unbind throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

public class MeasureECGFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null only until unbind. Null means the bindings were cleared.
   */
  private MeasureECGFragment target;

  private View viewMeasureAgain;

  private View viewMeasureFinish;

  /**
   * Must run on the main thread. A missing id or a view of the wrong type makes a required lookup
   * throw IllegalStateException with the quoted field description.
   */
  @UiThread
  public MeasureECGFragment_ViewBinding(final MeasureECGFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mToolBar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The avatar must be a RoundImageView. If the layout holds any other view type under this id,
    // the cast fails.
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", RoundImageView.class);
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    // The debouncing listener drops a second click that arrives before it re-enables itself, so
    // measureBtnClicked runs once per quick tap.
    view = Utils.findRequiredView(source, R.id.measureAgainBtn, "field 'measureAgainBtn' and method 'measureBtnClicked'");
    target.measureAgainBtn = Utils.castView(view, R.id.measureAgainBtn, "field 'measureAgainBtn'", Button.class);
    viewMeasureAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureBtnClicked();
      }
    });
    // The fragment has a field and a method both named measureFinishBtn. Java keeps them apart:
    // the assignment sets the field and the listener calls the method.
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishBtn'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    viewMeasureFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishBtn();
      }
    });
    // The remaining views are display-only and get no listener.
    target.ecgHeartRateTv = Utils.findRequiredViewAsType(source, R.id.ecgHeartRateTv, "field 'ecgHeartRateTv'", TextView.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    target.ecgWaveTypeTv = Utils.findRequiredViewAsType(source, R.id.ecgWaveTypeTv, "field 'ecgWaveTypeTv'", TextView.class);
    target.ecgResultStatusTv = Utils.findRequiredViewAsType(source, R.id.ecgResultStatusTv, "field 'ecgResultStatusTv'", TextView.class);
    target.ecgImageTv = Utils.findRequiredViewAsType(source, R.id.ecgImageTv, "field 'ecgImageTv'", ImageView.class);
  }

  /**
   * Nulls the 13 view fields and removes the 2 listeners, then calls the superclass.
   */
  @Override
  public void unbind() {
    MeasureECGFragment target = this.target;
    // The first call nulls target, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.toolbarTitle = null;
    target.residentAvatar = null;
    target.residentNameTv = null;
    target.genderTv = null;
    target.residentAgeTv = null;
    target.measureAgainBtn = null;
    target.measureFinishBtn = null;
    target.ecgHeartRateTv = null;
    target.measureTimeTv = null;
    target.ecgWaveTypeTv = null;
    target.ecgResultStatusTv = null;
    target.ecgImageTv = null;

    // The stored views are used because the fragment fields are already null. Removing the
    // listeners releases the fragment that each listener captured.
    viewMeasureAgain.setOnClickListener(null);
    viewMeasureAgain = null;
    viewMeasureFinish.setOnClickListener(null);
    viewMeasureFinish = null;

    super.unbind();
  }
}
