/*
 * Connects `HealthEduListFragment` to its layout. The constructor finds the pull layout and the
 * list view. It sends list item clicks to `onItemClick` and clicks on the create button to
 * `createBtn`. `unbind` reverses these steps by clearing the fragment's view fields and detaching
 * both listeners, and it can run only once.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.health_edu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class HealthEduListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HealthEduListFragment target;

    /**
     * Both views are kept so that `unbind` can detach the listeners set on them.
     */
    private View listViewView;
    private View createBtnView;

    @UiThread
    public HealthEduListFragment_ViewBinding(final HealthEduListFragment target, View source) {
        super(target, source);

        this.target = target;

        // `findRequiredViewAsType` fails with an error that names the field if the layout has no
        // such view or the view has a different type.
        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        view = Utils.findRequiredView(source, R.id.createBtn, "method 'createBtn'");
        createBtnView = view;
        // A `DebouncingOnClickListener` ignores taps that follow a previous tap too quickly, so a
        // double tap does not open the detail screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createBtn();
            }
        });
    }

    @Override
    public void unbind() {
        HealthEduListFragment target = this.target;
        if (target == null) {
            // A second call to `unbind` arrives after `target` has been cleared and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.myPtrFrameLayout = null;
        target.listView = null;

        ((AdapterView<?>)listViewView).setOnItemClickListener(null);
        listViewView = null;
        createBtnView.setOnClickListener(null);
        createBtnView = null;

        // The base class's bindings are cleared only after this class has released its own.
        super.unbind();
    }
}
