package cn.com.braletor.health.doctor.ui.fragment.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.web.MyWebView;

public class WebViewBasedFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WebViewBasedFragment target;

  @UiThread
  public WebViewBasedFragment_ViewBinding(WebViewBasedFragment target, View source) {
    super(target, source);
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", MyWebView.class);
  }

  @Override
  public void unbind() {
    WebViewBasedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
