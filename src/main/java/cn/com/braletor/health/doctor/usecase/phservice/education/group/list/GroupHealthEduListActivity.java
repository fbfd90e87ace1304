package cn.com.braletor.health.doctor.usecase.phservice.education.group.list;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.detail.GroupHealthEduDetailActivity;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

/**
 * 群体健康教育列表: filtered by activity dates; a row opens the detail, an unsynced row's status
 * syncs it.
 */
public class GroupHealthEduListActivity extends BaseFilterActivity {

    private MyPtrFrameLayout ptrFrameLayout;
    private final RowAdapter adapter = new RowAdapter();
    private Presenter presenter;

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, GroupHealthEduListActivity.class, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_health_edu_list;
    }

    @Override
    protected Condition createDefaultCondition() {
        return new Condition();
    }

    @Override
    public Condition getContactsFilterCondition() {
        return (Condition) super.getContactsFilterCondition();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        presenter = new Presenter(this);
        setDrawerTitle("群体健康教育筛选");
        addDateRangeGroup("活动时间", date -> {
            getContactsFilterCondition().startDate = date;
            return true;
        }, date -> {
            getContactsFilterCondition().endDate = date;
            return true;
        });
        ptrFrameLayout = findViewById(R.id.myPtrFrameLayout);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                GroupHealthEduDetailActivity.start(this, null, adapter.getItem(position).getId(), 1));
        findViewById(R.id.addBtn).setOnClickListener(v -> GroupHealthEduDetailActivity.start(this, null, 0, 1));
        findViewById(R.id.filterBtn).setOnClickListener(v -> openDrawer());
        ptrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });
        presenter.markNeedRefresh();
    }

    @Override
    protected void onFilterChanged(boolean isDiff) {
        if (isDiff) {
            presenter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroy();
    }

    public void showData(List<GroupHealthEdu> list) {
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    public void setHasMoreData(boolean hasMore) {
        ptrFrameLayout.setHasMoreData(hasMore);
    }

    public void finishRefresh() {
        ptrFrameLayout.refreshOrLoadComplete();
    }

    public void showSyncDialog() {
        showLoading();
    }

    public void dismissSyncDialog() {
        closeLoading();
    }

    private class RowAdapter extends BaseAdapter {
        List<GroupHealthEdu> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public GroupHealthEdu getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_health_edu, parent, false);
            }
            GroupHealthEdu edu = getItem(position);
            ((TextView) convertView.findViewById(R.id.titleTv)).setText(edu.getActivityTitle());
            ((TextView) convertView.findViewById(R.id.dateTv)).setText(edu.getActivityTime() == null ? ""
                    : TimeDate.from(edu.getActivityTime()).formatDate());
            TextView syncTv = convertView.findViewById(R.id.syncTv);
            syncTv.setText(edu.getSyncStatus());
            syncTv.setOnClickListener(edu.getOurSyncStatus() == 0 ? v -> presenter.syncEdu(edu) : null);
            return convertView;
        }
    }

    /**
     * Filter of the list. The server reads dates, type, status and keyword; local storage reads
     * dates, activity and people type bits and the organizer.
     */
    public static class Condition extends FilterCondition {
        public Date startDate;
        public Date endDate;
        public int type;
        public int status;
        public String keyword;
        public long activityTypeId;
        public long eduPeopleTypeId;
        public String organizerName;

        public static final Creator<Condition> CREATOR = new Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel source) {
                Condition c = new Condition();
                long start = source.readLong();
                long end = source.readLong();
                c.startDate = start < 0 ? null : new Date(start);
                c.endDate = end < 0 ? null : new Date(end);
                c.type = source.readInt();
                c.status = source.readInt();
                c.keyword = source.readString();
                c.activityTypeId = source.readLong();
                c.eduPeopleTypeId = source.readLong();
                c.organizerName = source.readString();
                return c;
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Condition)) return false;
            Condition o = (Condition) obj;
            return Objects.equals(startDate, o.startDate) && Objects.equals(endDate, o.endDate)
                    && type == o.type && status == o.status && Objects.equals(keyword, o.keyword)
                    && activityTypeId == o.activityTypeId && eduPeopleTypeId == o.eduPeopleTypeId
                    && Objects.equals(organizerName, o.organizerName);
        }

        @Override
        public Condition clone() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Condition copy = CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return copy;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(startDate == null ? -1 : startDate.getTime());
            dest.writeLong(endDate == null ? -1 : endDate.getTime());
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeString(keyword);
            dest.writeLong(activityTypeId);
            dest.writeLong(eduPeopleTypeId);
            dest.writeString(organizerName);
        }
    }
}
