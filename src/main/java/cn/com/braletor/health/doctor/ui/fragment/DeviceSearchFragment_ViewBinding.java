/*
 * Connects DeviceSearchFragment's view fields and event methods to the views of its layout, and
 * undoes this in unbind. The constructor finds each required view by id, casts it to the field's
 * type, and attaches an item listener and two debounced click listeners. These call
 * onListItemClicked, onDeviceNotFoundClick and checkPermissionsAndStartScan on the target. unbind
 * may run once; a second call throws IllegalStateException.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class DeviceSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DeviceSearchFragment target;

  /**
   * Views that got listeners are kept so unbind can detach them after the target's fields are
   * nulled.
   */
  private View viewSearchDeviceListView;

  private View viewDeviceNotFoundTips;

  private View viewRefreshBtn;

  @UiThread
  public DeviceSearchFragment_ViewBinding(DeviceSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails when the id is missing or the view has another type; the description string names the
    // field in the error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.processLayout, "field 'progressBar'", ProgressBar.class);
    target.searchStatusTipsTv = Utils.findRequiredViewAsType(source, R.id.searchStatusTipsTv, "field 'searchStatusTipsTv'", TextView.class);
    // This view serves both as a field and as the item-click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.searchDeviceListView, "field 'searchDeviceListView' and method 'onListItemClicked'");
    target.searchDeviceListView = Utils.castView(view, R.id.searchDeviceListView, "field 'searchDeviceListView'", ListView.class);
    viewSearchDeviceListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onListItemClicked(position);
      }
    });
    target.openBluetoothTips = Utils.findRequiredViewAsType(source, R.id.openBluetoothTips, "field 'openBluetoothTips'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.deviceNotFoundTips, "field 'deviceNotFoundTips' and method 'onDeviceNotFoundClick'");
    target.deviceNotFoundTips = Utils.castView(view, R.id.deviceNotFoundTips, "field 'deviceNotFoundTips'", LinearLayout.class);
    viewDeviceNotFoundTips = view;
    // The debouncing listener drops a quick repeated click, so a double tap opens the help popup
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceNotFoundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'checkPermissionsAndStartScan'");
    target.refreshBtn = Utils.castView(view, R.id.refreshBtn, "field 'refreshBtn'", Button.class);
    viewRefreshBtn = view;
    // Clicking refresh calls the same method that starts the first scan, so permission is checked
    // again each time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkPermissionsAndStartScan();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSearchFragment target = this.target;
    // A null target means unbind already ran, so calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.searchStatusTipsTv = null;
    target.searchDeviceListView = null;
    target.openBluetoothTips = null;
    target.deviceNotFoundTips = null;
    target.refreshBtn = null;

    ((AdapterView<?>) viewSearchDeviceListView).setOnItemClickListener(null);
    viewSearchDeviceListView = null;
    viewDeviceNotFoundTips.setOnClickListener(null);
    viewDeviceNotFoundTips = null;
    viewRefreshBtn.setOnClickListener(null);
    viewRefreshBtn = null;

    super.unbind();
  }
}
