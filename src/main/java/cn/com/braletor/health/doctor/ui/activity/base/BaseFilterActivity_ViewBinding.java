/*
 * Binds BaseFilterActivity's six view fields by id on top of the base activity's bindings, using
 * ButterKnife's required-view lookup, which fails when a view is missing or has another type. The
 * one-argument constructor searches the window's decor view. unbind clears the target reference
 * first, so a second call throws IllegalStateException, then nulls each field before the base
 * bindings are released.
 */
package cn.com.braletor.health.doctor.ui.activity.base;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class BaseFilterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseFilterActivity target;

  @UiThread
  public BaseFilterActivity_ViewBinding(BaseFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFilterActivity_ViewBinding(BaseFilterActivity target, View source) {
    super(target, source);

    // Kept so unbind knows which activity's fields to clear.
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.drawerTitleTv = Utils.findRequiredViewAsType(source, R.id.drawerTitleTv, "field 'drawerTitleTv'", TextView.class);
    target.conditionGroupsLayout = Utils.findRequiredViewAsType(source, R.id.conditionGroupsLayout, "field 'conditionGroupsLayout'", LinearLayout.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", Button.class);
    target.finishBtn = Utils.findRequiredViewAsType(source, R.id.finishBtn, "field 'finishBtn'", Button.class);
  }

  @Override
  public void unbind() {
    BaseFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.drawer = null;
    target.drawerTitleTv = null;
    target.conditionGroupsLayout = null;
    target.resetBtn = null;
    target.finishBtn = null;

    super.unbind();
  }
}
