/*
 * Binds LargerPdfPopWindow's pafView field to its view in the inflated layout and clears the field
 * again on unbind.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

import com.github.barteksc.pdfviewer.PDFView;

public class LargerPdfPopWindow_ViewBinding implements Unbinder {
  private LargerPdfPopWindow target;

  @UiThread
  public LargerPdfPopWindow_ViewBinding(LargerPdfPopWindow target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a PDFView.
    target.pafView = Utils.findRequiredViewAsType(source, R.id.pafView, "field 'pafView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargerPdfPopWindow target = this.target;
    // The first call clears target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pafView = null;
  }
}
