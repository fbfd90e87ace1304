/*
 * Binds the four @BindView fields of SearchPhServiceRecordActivity to their views in the inflated
 * layout. The one-argument constructor looks them up in the window's decor view; the two-argument
 * one searches the given source view after the base class has bound its own fields.
 * findRequiredViewAsType fails at bind time when a view is missing or has the wrong type. unbind
 * sets the fields to null and releases the target, and a second call throws, since the target is
 * then null.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.SmartRecyclerView;

public class SearchPhServiceRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SearchPhServiceRecordActivity target;

    @UiThread
    public SearchPhServiceRecordActivity_ViewBinding(SearchPhServiceRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchPhServiceRecordActivity_ViewBinding(SearchPhServiceRecordActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mySearchToolbar = Utils.findRequiredViewAsType(source,
                R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
        target.searchEt = Utils.findRequiredViewAsType(source,
                R.id.searchEt, "field 'searchEt'", MyEditText.class);
        target.smartRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.smartRecyclerView, "field 'smartRecyclerView'", SmartRecyclerView.class);
        target.tooBar = Utils.findRequiredViewAsType(source, R.id.tooBar,"field 'tooBar'", MyToolbar.class);
    }

    @Override
    public void unbind() {
        SearchPhServiceRecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so calling unbind again throws instead of
        // clearing them twice.
        this.target = null;

        target.mySearchToolbar = null;
        target.searchEt = null;
        target.smartRecyclerView = null;
        target.tooBar = null;

        super.unbind();
    }
}
