/*
 * Attaches DrxkIDCardReaderFragment's seven view fields to their layout views by id and sends
 * debounced clicks on readFinishBtn to readFinished. unbind nulls the fields and detaches that
 * listener, and throws if called again.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.DrxkIDCardView;

public class DrxkIDCardReaderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DrxkIDCardReaderFragment target;

  /**
   * Kept so unbind can remove the click listener once the target's fields are nulled.
   */
  private View viewReadFinishBtn;

  @UiThread
  public DrxkIDCardReaderFragment_ViewBinding(DrxkIDCardReaderFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.idcardView = Utils.findRequiredViewAsType(source, R.id.idcardView, "field 'idcardView'", DrxkIDCardView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mToolBar, "field 'mToolBar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.readIdcardStatusTV = Utils.findRequiredViewAsType(source, R.id.readIdcardStatusTV, "field 'readIdcardStatusTV'", TextView.class);
    target.readIdcardDevice = Utils.findRequiredViewAsType(source, R.id.readIdcardDevice, "field 'readIdcardDevice'", TextView.class);
    // Looked up once, stored as a field and used as the click source; a missing view fails with a
    // message naming both the field and readFinished.
    view = Utils.findRequiredView(source, R.id.readFinishBtn, "field 'readFinishBtn' and method 'readFinished'");
    target.readFinishBtn = Utils.castView(view, R.id.readFinishBtn, "field 'readFinishBtn'", Button.class);
    viewReadFinishBtn = view;
    // The debouncing listener drops a quick repeated click, so the result is set and the activity
    // finished only once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readFinished();
      }
    });
    target.readerStatueLayout = Utils.findRequiredViewAsType(source, R.id.reader_statue_layout, "field 'readerStatueLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DrxkIDCardReaderFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idcardView = null;
    target.mToolBar = null;
    target.toolbarTitle = null;
    target.readIdcardStatusTV = null;
    target.readIdcardDevice = null;
    target.readFinishBtn = null;
    target.readerStatueLayout = null;

    // Removing the listener leaves the button with no reference to the fragment.
    viewReadFinishBtn.setOnClickListener(null);
    viewReadFinishBtn = null;

    super.unbind();
  }
}
