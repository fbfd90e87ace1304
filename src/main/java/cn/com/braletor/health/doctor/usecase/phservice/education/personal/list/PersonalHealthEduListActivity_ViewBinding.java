/*
 * Binds the personal health education list screen to its layout views through Butter Knife's Utils
 * helpers. It wires list item taps to the activity's onItemClick and a debounced click on the
 * search view to its searchTv method. The constructor resolves each view from the given source and
 * keeps the list and search views so unbind can detach their listeners. Unbind then clears the
 * activity's view fields and this binding's reference to the activity before delegating to the
 * base binding.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class PersonalHealthEduListActivity_ViewBinding extends BaseFilterActivity_ViewBinding {
    private PersonalHealthEduListActivity target;

    private View listView;

    private View searchTv;

    @UiThread
    public PersonalHealthEduListActivity_ViewBinding(PersonalHealthEduListActivity target) {
        // Uses the window's decor view as the lookup root, so views are searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalHealthEduListActivity_ViewBinding(final PersonalHealthEduListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pfl_layout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        View view;
        // findRequiredView throws if the id is absent from the layout, naming the field and method
        // in its message.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.serviceCountTv = Utils.findRequiredViewAsType(source, R.id.serviceCountTv, "field 'serviceCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.searchTv, "method 'searchTv'");
        searchTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchTv();
            }
        });
    }

    @Override
    public void unbind() {
        PersonalHealthEduListActivity target = this.target;
        // A second unbind call fails here because the first one already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myPtrFrameLayout = null;
        target.listView = null;
        target.serviceCountTv = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;
        searchTv.setOnClickListener(null);
        searchTv = null;

        super.unbind();
    }
}
