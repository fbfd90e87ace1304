/*
 * Binds the fragment's views and its list click handler by id, and releases them in unbind. The
 * constructor looks up both required views. It keeps the list view so its listener can be removed
 * later, and it routes item clicks to onGroupPick. unbind nulls the fields and clears the
 * listener, and a second call throws.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class ChooseGroupFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ChooseGroupFragment target;

    private View listViewSource;

    @UiThread
    public ChooseGroupFragment_ViewBinding(final ChooseGroupFragment target, View source) {
        super(target, source);

        this.target = target;

        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        View view;
        // The description string names both the field and the click method, so a missing view
        // reports both uses.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onGroupPick'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        // Kept here because the target's field is nulled before the listener is cleared.
        listViewSource = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onGroupPick(p0, p1, p2, p3);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any further unbind call fail through the check above.
        this.target = null;

        target.myPtrFrameLayout = null;
        target.listView = null;

        ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
        listViewSource = null;

        // The superclass releases its own bindings only after this class has released its own.
        super.unbind();
    }
}
