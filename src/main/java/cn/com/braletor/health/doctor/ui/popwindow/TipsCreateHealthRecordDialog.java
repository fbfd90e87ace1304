/*
 * Shows a cancellable dialog that lists family members and lets the user open health-record
 * creation for each one. The static showTipsDialog sets the members, archive info and dismiss
 * listener before adding the fragment. onCreate builds the adapter, and onViewCreated fills it and
 * subscribes to EventHealthRecord on RxBus. Tapping a row's commit view reaches onItemClick, which
 * launches HealthRecordFragment2 with the member's identity and family data. Each matching event
 * marks a member created, and once every member is created the cancel label switches to its
 * finished text.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TipsCreateHealthRecordDialog extends DefaultDialogFragment implements AbstractAdapter.OnItemClickListener<FamilySignMember> {

    /**
     * Set only by showTipsDialog, not through fragment arguments; onViewCreated hands this list to
     * the adapter, whose items are then marked created in place.
     */
    private List<FamilySignMember> members;
    private OnDismissListener dismissListener;
    private Adapter adapter;
    private Unbinder unbinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cancel)
    TextView cancel;

    private PhisApiArchiveInfo archiveInfo;

    /**
     * All fields are assigned before show, so they are in place when onViewCreated reads members;
     * archiveInfo may be null, and then onItemClick sends no family data.
     */
    public static void showTipsDialog(AppCompatActivity activity, PhisApiArchiveInfo archiveInfo, List<FamilySignMember> members, OnDismissListener dismissListener) {
        TipsCreateHealthRecordDialog dialog = new TipsCreateHealthRecordDialog();
        dialog.members = members;
        dialog.dismissListener = dismissListener;
        dialog.archiveInfo = archiveInfo;
        dialog.show(activity.getSupportFragmentManager(), "TipsCreateHealthRecordDialog");
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, FamilySignMember data, int position) {
        if (data == null) {
            return;
        }
        WioUserInfo info = new WioUserInfo();
        info.name = data.name;
        info.phonenumber = data.phone;
        info.idcard = data.cardId;
        // Family id, name and region code are copied only when an archive was given; otherwise
        // those WioUserInfo fields keep their defaults.
        if (this.archiveInfo != null) {
            info.familyId = archiveInfo.FAMILYID;
            info.familyName = archiveInfo.NAME;
            info.regionCode = archiveInfo.REGION_CODE;
        }
        HealthRecordFragment2.start(getActivity(), info);
    }


    @Override
    public boolean isCancelOnTouchOutside() {
        return true;
    }

    /**
     * Returns true in every case, so back is always consumed; the dialog closes only when a
     * dismiss listener is set, and that listener runs before the dismiss.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissAllowingStateLoss();
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new Adapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_tips_create_health_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields, so recyclerView and cancel are null from here on.
        unbinder.unbind();
    }


    @OnClick(R.id.cancel)
    public void onViewClicked() {
        // Unlike onBackPressed, cancel dismisses even without a listener; a listener, when set, is
        // told before the dialog goes away.
        if (dismissListener != null)
            dismissListener.onDismiss();
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setItems(members);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        RxBus.getInstance().bind(this).eventClass(EventHealthRecord.class).subscribe(new Consumer<EventHealthRecord>() {
            @Override
            public void accept(EventHealthRecord eventHealthRecord) throws Exception {

                // Events can still arrive after the fragment is detached, when cancel may already
                // be null; isAdded drops those.
                if (!isAdded()) {
                    return;
                }
                adapter.markRecordCreated(eventHealthRecord);

                // isAllCreated is also true for an empty member list, so with no members any event
                // switches the label.
                if (adapter.isAllCreated()) {
                    cancel.setText("完成");
                }

            }
        });
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing the dialog after the activity has
     * saved its state does not throw; the transaction runs asynchronously.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    static class Adapter extends AbstractAdapter<FamilySignMember> {

        public Adapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_tips_create_record;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(itemView, getActivity());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bind2(getItem(position));
            }
        }

        /**
         * Marks only the first member whose name equals the event's name, using TextUtils.equals
         * so two nulls also match, and redraws just that row; later members with the same name
         * stay unmarked, and no match changes nothing.
         */
        public void markRecordCreated(EventHealthRecord eventHealthRecord) {

            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                FamilySignMember member = getItem(i);
                if (TextUtils.equals(eventHealthRecord.getName(), member.name)) {
                    member.setCreated(true);
                    notifyItemChanged(i);
                    break;
                }
            }

        }

        /**
         * Stops at the first member not yet created; with zero items the loop never runs and the
         * result is true. Members A (created) and B (not created) give false at index 1.
         */
        public boolean isAllCreated() {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                FamilySignMember member = getItem(i);
                if (!member.isCreated()) {
                    return false;
                }
            }
            return true;
        }

        static class ViewHolder extends BaseViewHolder {

            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.commit)
            TextView commit;

            private FamilySignMember member;

            public ViewHolder(View itemView, Activity activity) {
                super(itemView, activity);
                ButterKnife.bind(this, itemView);

                // Only the commit view triggers the click, passing the member last bound to this
                // holder and its current adapter position.
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(ViewHolder.this, itemView, member, getAdapterPosition());
                        }

                    }
                });
            }

            /**
             * Called from onBindViewHolder for each position; storing the member lets the click
             * report the right one after recycling, and the created flag picks the commit label.
             */
            public void bind2(FamilySignMember member) {
                this.member = member;
                this.name.setText(member.name);
                if (member.created) {
                    commit.setText("已创建");
                } else {
                    commit.setText("去创建");
                }
            }
        }
    }

}
