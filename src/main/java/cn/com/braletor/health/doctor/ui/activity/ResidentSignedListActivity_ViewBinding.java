/*
 * Binds ResidentSignedListActivity's count label, resident list, quick index bar, floating header
 * and filter tag view under a source view, after BaseFilterActivity_ViewBinding has bound its own
 * views. The list gets an item-click listener that passes only the position to
 * onResidentItemClick. The gotoSearch view gets a debounced click listener and is not stored in
 * any activity field. Both listener views are kept here so unbind can remove their listeners,
 * clear every bound field and then call the base unbind.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.QuickIndexBar;

public class ResidentSignedListActivity_ViewBinding extends BaseFilterActivity_ViewBinding {

    private ResidentSignedListActivity target10;

    private View residentListClickView;
    private View gotoSearchView;

    @UiThread
    public ResidentSignedListActivity_ViewBinding(final ResidentSignedListActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        ResidentSignedListActivity target10 = this.target10;
        // A second unbind throws, because the first one already set target10 to null.
        if (target10 == null) throw new IllegalStateException("Bindings already cleared.");

        this.target10 = null;

        target10.residentCountTv = null;
        target10.residentListView = null;
        target10.quickIndexBar = null;
        target10.floating_header = null;
        target10.filterTagView = null;


        ((AdapterView<?>)residentListClickView).setOnItemClickListener(null);
        // Each stored view is dropped only after its listener is removed, since the listeners
        // capture the activity.
        residentListClickView = null;
        gotoSearchView.setOnClickListener(null);
        gotoSearchView = null;

        super.unbind();
    }

    @UiThread
    public ResidentSignedListActivity_ViewBinding(final ResidentSignedListActivity activity, View source) {
        // The base filter binding runs first, so its views are bound before this class binds the
        // list-specific ones.
        super(activity, source);

        this.target10 = activity;

        View view;
        activity.residentCountTv = Utils.findRequiredViewAsType(source, R.id.residentCountTv, "field 'residentCountTv'", TextView.class);
        // The list is found as a plain View and then cast to ListView, so the same instance
        // becomes residentListView and holds the item listener.
        view = Utils.findRequiredView(source, R.id.residentListView, "field 'residentListView' and method 'onResidentItemClick'");
        activity.residentListView = Utils.castView(view, R.id.residentListView, "field 'residentListView'", ListView.class);
        this.residentListClickView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                 // Only the position reaches the activity; parent, row view and row id are
                 // dropped, so the activity has nothing else to identify the row.
                 activity.onResidentItemClick(position);
            }
        });
        activity.quickIndexBar = Utils.findRequiredViewAsType(source, R.id.quickIndexBar, "field 'quickIndexBar'", QuickIndexBar.class);
        activity.floating_header = Utils.findRequiredViewAsType(source, R.id.floating_header, "field 'floating_header'", TextView.class);
        activity.filterTagView = Utils.findRequiredViewAsType(source, R.id.filterTagView, "field 'filterTagView'", FilterTagView.class);
        // gotoSearch has no matching field: the view is looked up only to attach the listener,
        // which is why the message names just the method.
        view = Utils.findRequiredView(source, R.id.gotoSearch, "method 'gotoSearch'");
        this.gotoSearchView = view;
        // Taps that follow the first in quick succession are ignored, so a burst of taps calls
        // gotoSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                 activity.gotoSearch();
            }
        });
    }
}
