/*
 * Butter Knife view binding for SearchChildArchivesActivity: the constructor looks up required
 * views by id, stores them in the activity's fields and wires the clear-input button, and unbind
 * reverses that. The binding keeps the activity reference only between construction and unbind.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

public class SearchChildArchivesActivity_ViewBinding extends BaseActivity_ViewBinding {

    private SearchChildArchivesActivity activity;

    private View clearInputView;

    @UiThread
    public SearchChildArchivesActivity_ViewBinding(SearchChildArchivesActivity activity) {
        // With no root given, lookups start from the window's decor view, so the whole activity
        // layout is searched.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SearchChildArchivesActivity_ViewBinding(SearchChildArchivesActivity activity, View view) {
        super(activity, view);

        this.activity = activity;

        // Each lookup is required, so a missing id or wrong view type fails here; the description
        // string names the field in that error.
        activity.mySearchToolbar = Utils.findRequiredViewAsType(view, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
        activity.searchEt = Utils.findRequiredViewAsType(view, R.id.searchEt, "field 'searchEt'", MyEditText.class);

        activity.childrenCountTv = Utils.findRequiredViewAsType(view, R.id.childrenCountTv, "field 'childrenCountTv'", TextView.class);

        activity.myPtrFrameLayout = Utils.findRequiredViewAsType(view, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

        // The clear button itself has no field on the activity; the binding keeps it only to
        // remove its listener in unbind.
        clearInputView = Utils.findRequiredView(view, R.id.clearInputIv, "method 'clearInputAccount'");
        // The debouncing listener drops rapid repeat taps before calling clearInputAccount.
        clearInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.clearInputAccount();
            }
        });
    }

    @Override
    public void unbind() {
        SearchChildArchivesActivity activity = this.activity;

        // A null activity means unbind already ran; calling it twice throws instead of silently
        // doing nothing.
        if (activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is cleared first, so the null check above catches any later second call.
        this.activity = null;

        activity.mySearchToolbar = null;
        activity.searchEt = null;

        activity.childrenCountTv = null;

        activity.myPtrFrameLayout = null;
        activity.recyclerView = null;

        // Removing the listener drops the click callback that refers back to the activity.
        clearInputView.setOnClickListener(null);
        clearInputView = null;

        super.unbind();
    }

}
