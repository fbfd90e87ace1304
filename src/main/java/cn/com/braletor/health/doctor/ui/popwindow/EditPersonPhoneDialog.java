/*
 * Shows a dialog that lists ApiSignErrorMsg entries; tapping an entry opens HealthRecordFragment2
 * for it. While the view exists, it listens on RxBus for EventHealthRecord, lets the adapter
 * update the matching row, and relabels the cancel button once the adapter reports every row
 * changed. The list must be supplied through setPhoneList, or restored in onCreate, before
 * onViewCreated hands it to the adapter. Cancel, the back key and the completed state all end by
 * finishing the host activity, not just the dialog.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;
import android.woniu.com.eventbuse.substance.EventHealthRecord;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.ui.adapter.EditPersonPhoneAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class EditPersonPhoneDialog extends DefaultDialogFragment implements AbstractAdapter.OnItemClickListener<ApiSignErrorMsg> {

    @BindView(R.id.cancel)
    TextView cancel;
    Unbinder unbinder;

    private EditPersonPhoneAdapter adapter;

    /**
     * Bundle key under which the list survives recreation of the fragment.
     */
    private static final String KEY_PHONE_LIST = "phoneList";

    private List<ApiSignErrorMsg> phoneList;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The list is kept in a field, not in the fragment's arguments, so it must be set before show;
     * onSaveInstanceState keeps it for a recreated dialog.
     */
    public static void showDialog(AppCompatActivity activity, List<ApiSignErrorMsg> phoneList) {
        EditPersonPhoneDialog dialog = new EditPersonPhoneDialog();
        dialog.setPhoneList(phoneList);
        dialog.show(activity.getSupportFragmentManager(), "EditPersonPhoneDialog");
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, ApiSignErrorMsg data, int position) {
        // Null rows are ignored.
        if (data == null) return;
        HealthRecordFragment2.start(getActivity(), data);
    }

    public void setPhoneList(List<ApiSignErrorMsg> phoneList) {
        this.phoneList = phoneList;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole host activity, and returns false only when there is no activity to
        // finish.
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent items) {
        super.onActivityResult(requestCode, resultCode, items);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored bundle replaces whatever was set before, so a recreated dialog keeps its
        // list.
        if (savedInstanceState != null) {
            phoneList = savedInstanceState.getParcelableArrayList(KEY_PHONE_LIST);
        }
        // The adapter is created before any view exists and only gets its items in onViewCreated.
        adapter = new EditPersonPhoneAdapter(getActivity());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_edit_person_telphone_num, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a new ArrayList because putParcelableArrayList takes that type.
        outState.putParcelableArrayList(KEY_PHONE_LIST, new ArrayList<>(phoneList));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter.setItems(phoneList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // bind(this) ties the subscription to this fragment. The isAdded check skips events that
        // arrive while the fragment is detached, when its views shouldn't be touched.
        RxBus.getInstance().bind(this)
                .eventClass(EventHealthRecord.class)
                .subscribe(new Consumer<EventHealthRecord>() {
                    @Override
                    public void accept(EventHealthRecord eventHealthRecord) throws Exception {
                        if (!EditPersonPhoneDialog.this.isAdded()) {
                            return;
                        }
                        adapter.updateItemByRecord(eventHealthRecord);
                        if (adapter.isAllChanged()) {
                            // The label only ever changes to "完成" here; nothing in this class
                            // changes it back.
                            cancel.setText("完成");
                        }
                    }
                });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw. In that case the addition may be lost when the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    @OnClick(R.id.cancel)
    public void onViewClicked() {
        // Finishes the host activity rather than only dismissing the dialog.
        getActivity().finish();
    }
}
