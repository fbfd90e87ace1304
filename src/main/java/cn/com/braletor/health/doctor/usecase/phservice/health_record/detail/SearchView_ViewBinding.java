/*
 * Binds SearchView's three child views to its fields by id and clears them again on unbind. Each
 * lookup is required, so a layout missing one of the ids makes construction fail with an exception
 * naming the field.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class SearchView_ViewBinding implements Unbinder {
    private SearchView target;

    @UiThread
    public SearchView_ViewBinding(SearchView target) {
        // The single-argument form searches the target's own view tree for the children.
        this(target, target);
    }

    @UiThread
    public SearchView_ViewBinding(SearchView target, View source) {
        this.target = target;

        target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchEt'", EditText.class);
        target.clearInputIv = Utils.findRequiredViewAsType(source, R.id.clearInputIv, "field 'clearInputIv'", ImageView.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchView target = this.target;
        // A second unbind throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEt = null;
        target.clearInputIv = null;
        target.search = null;
    }
}
