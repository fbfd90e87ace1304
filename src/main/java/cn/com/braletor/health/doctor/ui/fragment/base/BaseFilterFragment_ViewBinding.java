package cn.com.braletor.health.doctor.ui.fragment.base;

import android.support.annotation.UiThread;
import android.view.View;

/** The drawer's views are looked up by BaseFilterFragment itself. */
public class BaseFilterFragment_ViewBinding extends BaseFragment_ViewBinding {

  @UiThread
  public BaseFilterFragment_ViewBinding(BaseFilterFragment target, View source) {
    super(target, source);
  }
}
