/*
 * Binds the list fragment's recycler view and refresh layout by ID after the base binding. unbind
 * clears both fields, throws if it is called twice, then runs the base unbind.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import smart.SmartRefreshLayout;

public class HealthEduTemplateList_ViewBinding extends BaseFragment_ViewBinding {
    private HealthEduTemplateList target;

    @UiThread
    public HealthEduTemplateList_ViewBinding(HealthEduTemplateList target, View source) {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HealthEduTemplateList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a repeated unbind hit the exception above.
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;

        super.unbind();
    }
}
