package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.EducationType;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

/**
 * 个人健康教育列表: filtered by type and activity dates, paged by the presenter.
 */
public class PersonalHealthEduListActivity extends BaseFilterActivity {

    @BindView(R.id.pfl_layout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.serviceCountTv)
    TextView serviceCountTv;

    private final Adapter adapter = new Adapter();
    private Presenter presenter;

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, PersonalHealthEduListActivity.class, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_health_edu_list;
    }

    @Override
    protected Condition createDefaultCondition() {
        return new Condition();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        presenter = new Presenter(this);
        setDrawerTitle("健康教育筛选");
        EducationType[] types = EducationType.values();
        CheckableCondition[] typeConditions = new CheckableCondition[types.length - 1];
        for (int i = 1; i < types.length; i++) {
            typeConditions[i - 1] = new CheckableCondition<>(types[i].label, types[i], true,
                    types[i] == getCondition().educationType,
                    (button, checkable, isChecked) -> getCondition().educationType = isChecked ? (EducationType) checkable.value : null);
        }
        addTaggedConditionGroup("教育类型", 1, typeConditions);
        addDateRangeGroup("活动时间", date -> {
            getCondition().startDate = date;
            return true;
        }, date -> {
            getCondition().endDate = date;
            return true;
        });

        adapter.setActionListener(new Adapter.onActionListener() {
            @Override
            public void onResync(HealthEducation education) {
                presenter.syncEducation(education);
            }

            @Override
            public void onPhotoClick(HealthEducation education) {
                if (education != null && !TextUtils.isEmpty(education.getUphoto())) {
                    BigImagePreviewActivity.startPreview(PersonalHealthEduListActivity.this, education.getUphoto());
                }
            }
        });
        listView.setAdapter(adapter);
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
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
        presenter.registerObserver();
        presenter.refresh();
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

    public Condition getCondition() {
        return (Condition) getContactsFilterCondition();
    }

    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HealthEducation education = adapter.getItem(position);
        PersonalHealthEduDetailActivity.start(this, education.getRhrId(), education.getId());
    }

    void searchTv() {
        openDrawer();
    }

    public void showServiceCount(int total, int today) {
        serviceCountTv.setText(String.format("共%d条，今日新增%d条", total, today));
    }

    public void showEducations(List<HealthEducation> educations) {
        adapter.setItems(educations);
        adapter.notifyDataSetChanged();
    }

    public void setLoadMoreEnable(boolean enable) {
        myPtrFrameLayout.setHasMoreData(enable);
    }

    public void refreshComplete() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    public void showNoArchive(WioUserInfo userInfo) {
        DialogUtil.showCreateHealthRecordPrompt(this, userInfo);
    }

    /**
     * Filter of the list: education type and a range of activity dates, each optional.
     */
    public static class Condition extends FilterCondition {
        public EducationType educationType;
        public Date startDate;
        public Date endDate;

        public static final Creator<Condition> CREATOR = new Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel source) {
                Condition condition = new Condition();
                int type = source.readInt();
                condition.educationType = type < 0 ? null : EducationType.values()[type];
                long start = source.readLong();
                long end = source.readLong();
                condition.startDate = start < 0 ? null : new Date(start);
                condition.endDate = end < 0 ? null : new Date(end);
                return condition;
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };

        boolean matches(HealthEducation education) {
            Date time = education.getActivitytime();
            if (educationType != null && educationType.code >= 0
                    && !Objects.equals(education.getBusinesstype(), educationType.code)) {
                return false;
            }
            if (startDate != null && (time == null || time.before(startDate))) {
                return false;
            }
            return endDate == null || (time != null && !time.after(endDate));
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Condition)) return false;
            Condition o = (Condition) obj;
            return educationType == o.educationType && Objects.equals(startDate, o.startDate)
                    && Objects.equals(endDate, o.endDate);
        }

        @Override
        public Condition clone() {
            Condition copy = new Condition();
            copy.educationType = educationType;
            copy.startDate = startDate;
            copy.endDate = endDate;
            return copy;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(educationType == null ? -1 : educationType.ordinal());
            dest.writeLong(startDate == null ? -1 : startDate.getTime());
            dest.writeLong(endDate == null ? -1 : endDate.getTime());
        }
    }
}
