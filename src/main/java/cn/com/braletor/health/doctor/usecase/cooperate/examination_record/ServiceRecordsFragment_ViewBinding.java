/*
 * Attaches the layout's views to the fragment's bound fields and routes clicks on syncTv and
 * createBtn to sync and create through DebouncingOnClickListener. The constructor runs after the
 * base binding and looks up each required view by id; the description string names the field in
 * the error raised when a view is missing or has the wrong type. It keeps the two clickable views
 * so that unbind can remove their listeners. unbind nulls every field, detaches both listeners and
 * then calls the base unbind; a second call throws IllegalStateException.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

public class ServiceRecordsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ServiceRecordsFragment target;

    /**
     * Kept only so unbind can clear their click listeners.
     */
    private View syncTvView;
    private View createBtnView;

    @UiThread
    public ServiceRecordsFragment_ViewBinding(final ServiceRecordsFragment target, View source) {
        super(target, source);

        this.target = target;

        target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
        target.syncDesTv = Utils.findRequiredViewAsType(source, R.id.syncDesTv, "field 'syncDesTv'", TextView.class);
        // Looked up untyped first, so the same view serves both the field cast and the click
        // listener.
        View view = Utils.findRequiredView(source, R.id.syncTv, "field 'syncTv' and method 'sync'");
        target.syncTv = Utils.castView(view, R.id.syncTv, "field 'syncTv'", TextView.class);
        syncTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sync();
            }
        });
        target.syncLayout = Utils.findRequiredViewAsType(source, R.id.syncLayout, "field 'syncLayout'", RelativeLayout.class);
        target.serviceCountTv = Utils.findRequiredViewAsType(source, R.id.serviceCountTv, "field 'serviceCountTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyRecyclerView.class);
        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        view = Utils.findRequiredView(source, R.id.createBtn, "field 'createBtn' and method 'create'");
        target.createBtn = Utils.castView(view, R.id.createBtn, "field 'createBtn'", Button.class);
        createBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.create();
            }
        });
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        ServiceRecordsFragment target = this.target;
        // target marks whether the bindings are live: it is nulled first, so a second unbind fails
        // at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.syncDesTv = null;
        target.syncTv = null;
        target.syncLayout = null;
        target.serviceCountTv = null;
        target.recyclerView = null;
        target.myPtrFrameLayout = null;
        target.createBtn = null;
        target.emptyView = null;
        target.emptyText = null;

        // Removing the listeners drops their references to the fragment.
        syncTvView.setOnClickListener(null);
        syncTvView = null;
        createBtnView.setOnClickListener(null);
        createBtnView = null;

        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
