/*
 * Shows a list of residents to pick from and returns the chosen resident's health-record id to the
 * calling activity as its result. The presenter first reads the fragment arguments, then
 * loadSelected drives the view callbacks. showSelectedSpkg adds a footer naming the selected
 * package, and showContacts fills the adapter, which it creates on first use. Tapping a row sets
 * RESULT_OK with the id and leaves the screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.presenter.ResidentSelectPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.adapter.ResidentSelectAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ResidentSelectView;

import java.util.List;
import java.util.Locale;

public class ResidentSelectFragment extends BaseFragment implements ResidentSelectView {

    @BindView(R.id.listView) ListView listView;
    TextView footerView;

    private ResidentSelectPresenter presenter;
    private ResidentSelectAdapter adapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_resident_select;
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter = new ResidentSelectPresenter();
        presenter.addView(this);
        presenter.readArguments(getArguments());

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Ignores taps that come before any contacts have arrived, while the adapter is still
            // null. It also ignores taps on the footer row, whose position equals the adapter
            // count once the footer is added.
            if (adapter == null || position >= adapter.getCount()) return;
            Intent intent = new Intent();
            // Callers read the chosen id from the "extra_health_record_id" extra of the result
            // intent.
            intent.putExtra("extra_health_record_id", adapter.getItem(position).getHealthRecord().getId());
            mActivity.setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        });

        // Runs last, so the item listener and the presenter's view are in place before any
        // callback fills the list.
        presenter.loadSelected();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showSelectedSpkg(Spkg selectedSpkg) {
        // Inflated with the list as parent but not attached, so the list's layout params apply;
        // addFooterView then puts it below the rows.
        footerView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.activity_resident_select2_footer_view,
                listView, false).findViewById(R.id.footerTextView);
        listView.addFooterView(footerView);
        footerView.setText(String.format(Locale.getDefault(), "以上为%s的签约居民", selectedSpkg.getTitle()));
    }

    @Override
    public void showContacts(String keywords, List<Contacts> contactsList) {
        // The adapter is built on the first result and reused afterwards, so later calls only swap
        // the keyword and the data.
        if (adapter == null) {
            adapter = new ResidentSelectAdapter(mActivity);
            listView.setAdapter(adapter);
        }
        adapter.setKeyword(keywords);
        adapter.setContacts(contactsList);
        adapter.notifyDataSetChanged();
    }
}
