/*
 * Shows one level of a service-package item tree as a pull-to-refresh list with three option rows,
 * and sends taps either deeper into the tree or out to the service-entry, health-education and
 * informed-book screens. A host sets the handlers, listeners and ids through the setters before
 * the view is built, then pushes loaded content in through showData, which finds the current node
 * by the last id of the path read from the arguments. The nested Presenter checks whether an
 * informed book exists for the work node, through the API when online or a local SQL query when
 * offline. An RxBus subscription keeps that row in step with later add or remove events, and the
 * orderPending flag is passed to the service screen and cleared once an ordered entry starts.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventInformedBook;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiInformedBook;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.dao.InformedBookDao;
import cn.com.braletor.health.doctor.storage.service.InformedBookStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.informed.InformedDetailFragment;
import cn.com.braletor.health.doctor.usecase.phservice.service.ServiceActivity;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Fragment extends BaseFragment {

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.serviceByOrderLayout)
    OptionsItemLayout serviceByOrderLayout;
    @BindView(R.id.healthEducationLayout)
    OptionsItemLayout healthEducationLayout;
    @BindView(R.id.informedBook)
    OptionsItemLayout informedBook;

    /**
     * Called from onViewCreated after super has run, so a host can act once this fragment's views
     * exist.
     */
    private OnViewCreatedListener viewCreatedListener;

    private Adapter adapter = new Adapter();
    /**
     * Ids from the work down to the node shown here, read from the arguments in onCreateViewInit;
     * taps clone it before appending a child id.
     */
    private SpkgItemIdPath itemIdPath;
    private String healthRecordId;
    /**
     * Zero means no examination record exists yet, so goInformedDetail refuses to open and the
     * presenter resets the informed-book row.
     */
    private long workNodeId;
    /**
     * Only stored here; onCreateViewInit hands it to the pull-to-refresh layout, so setPtrHandler
     * has an effect only if called before the view is created.
     */
    private MyPtrFrameLayout.MyPtrHandler ptrHandler;
    private BreadCrumbNavigator.OnNavigateListener navigateListener;
    private SpkgItem item;
    private String patientId;

    private Presenter presenter;

    /**
     * Passed to ServiceActivity on each start, and cleared after the ordered-entry row starts one
     * or after a list tap on the child with id 200206.
     */
    private boolean orderPending = false;

    public SpkgItemIdPath getItemIdPath() {
        return itemIdPath;
    }

    public long getWorkNodeId() {
        return workNodeId;
    }

    /**
     * The ordered-entry row shows only when the node has children that are not exactly one child
     * of type 2: children of types [1, 2] show it, while a single type-2 child hides it.
     */
    public void showData(Data data) {
        this.item = data.work.toSpkgItem().find(itemIdPath.getLastItemId());
        boolean serviceByOrderHasStatic = this.item != null && this.item.hasChildren() &&
                !(this.item.getChildren().size() == 1 && this.item.getChildren().get(0).getType() == 2);

        setServiceByOrderVisible(serviceByOrderHasStatic);

        // Health education, and the informed book for item id 1 when the feature flag is on,
        // appear only at the root, where the path's last id equals its work id; deeper levels hide
        // them.
        if (Objects.equals(itemIdPath.getWorkId(), itemIdPath.getLastItemId())) {
            healthEducationLayout.setVisibility(View.VISIBLE);
            if (FunctionManager.createInformedBookEnabled) {
                if (this.item != null && this.item.getId() == 1) {
                    informedBook.setVisibility(View.VISIBLE);
                }
            }
        } else {
            healthEducationLayout.setVisibility(View.GONE);
            if (FunctionManager.createInformedBookEnabled) {
                informedBook.setVisibility(View.GONE);
            }
        }


        // Gives the reused adapter the node and completion counts, then ends any pull-to-refresh
        // or load-more in progress.
        adapter.setSpkgItem(this.item);
        adapter.setCompletionMap(data.completionMap);
        adapter.notifyDataSetChanged();

        myPtrFrameLayout.refreshOrLoadComplete();
    }

    public void setPtrHandler(MyPtrFrameLayout.MyPtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOrderPending(boolean orderPending) {
        this.orderPending = orderPending;
    }

    public void setNavigateListener(BreadCrumbNavigator.OnNavigateListener navigateListener) {
        this.navigateListener = navigateListener;
    }

    @OnClick(R.id.informedBook)
    void goInformedDetail() {
        // Both checks stop before navigation: a zero work node has no record to attach the book
        // to, and the detail screen is not opened offline.
        if (workNodeId == 0) {
            showToast("请先创建一条体检记录");
            return;
        }
        if (OfflineModeManager.isOfflineMode()) {
            showToast("该功能不能在离线模式下使用...");
            return;
        }
        InformedDetailFragment.start(this, healthRecordId, workNodeId, patientId);
    }


    /**
     * 更新知情告知书添加状态
     *
     * @param informedBookAdded 是否添加了知情告知书
     */
    final void updateInformedBookState(boolean informedBookAdded) {
        // Both the RxBus handler and every outcome of the presenter's check call this, so each
        // branch sets text, both colors and the icon.
        if (informedBookAdded) {
            informedBook.setValue("已添加");
            int color = getResources().getColor(R.color.blue_light);
            informedBook.setValueColor(color);
            informedBook.setTitleColor(color);
            informedBook.setValueDrawbleRight(R.drawable.ic_tick_blue);
        } else {
            informedBook.setValue("");
            int color = getResources().getColor(R.color.text_color_default);
            informedBook.setValueColor(color);
            informedBook.setTitleColor(color);
            informedBook.setValueDrawbleRight(R.drawable.ic_arrow_forward_gray);
        }

    }

    public void setWorkNodeId(long workNodeId) {
        this.workNodeId = workNodeId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound before the view exists, because onCreateViewInit uses it for the
        // informed-book check.
        this.presenter = new Presenter();
        this.presenter.addView(this);

        // An event counts only if the fragment is attached and the event's time equals this work
        // node id. Status 1 marks the book added, status 2 resets the row, and any other status is
        // ignored.
        RxBus.getInstance().bind(this).eventClass(EventInformedBook.class).subscribe(new Consumer<EventInformedBook>() {
            @Override
            public void accept(EventInformedBook informedBook) throws Exception {
                if (isAdded() && informedBook != null && informedBook.getTime() == workNodeId) {
                    if (informedBook.getStatus() == 1) {
                        updateInformedBookState(true);
                    } else if (informedBook.getStatus() == 2) {
                        updateInformedBookState(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The setter values act as defaults, so the ids change only when their keys are present;
        // the path has no default and is null if its key is absent.
        if ((getArguments() != null)) {
            this.itemIdPath = getArguments().getParcelable("extra_spkg_item_path");
            this.healthRecordId = getArguments().getString("extra_health_record_id", this.healthRecordId);
            this.workNodeId = getArguments().getLong("extra_spkg_work_node_id", this.workNodeId);
        }
        myPtrFrameLayout.setPtrHandler(this.ptrHandler);
        this.listView.setAdapter(adapter);
        // A tap appends the tapped child's id to a copy of this path. Type 1 children go to the
        // navigate listener to show the next level, type 2 children open ServiceActivity with the
        // current node's id, and other types do nothing.
        this.listView.setOnItemClickListener((parent, view1, position, id) -> {
            SpkgItem item = adapter.getItem(position);

            SpkgItemIdPath path = itemIdPath.clone();
            path.add(item.getId());
            if (item.getType() == 1) {
                if (this.navigateListener != null) {
                    this.navigateListener.onNavigate(path);
                }
            } else if (item.getType() == 2) {

                ServiceActivity.start(mActivity, path, healthRecordId, workNodeId, false, orderPending, this.item.getId());
                if (item.getId() == 200206L) {
                    orderPending = false;
                }
            }
        });
        // The check runs only when the path's work id is 1, the same work whose root can show the
        // informed-book row.
        if (1 == itemIdPath.getWorkId()) {
            presenter.checkInformedBook(healthRecordId, workNodeId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.viewCreatedListener != null) {
            this.viewCreatedListener.onCreated();
        }
    }


    @OnClick(R.id.serviceByOrderLayout)
    void serviceByOrder() {
        // Ignored until showData has found a node.
        if (item == null) {
            return;
        }
        LongParcelableList longParcelableList = itemIdPath.clone();
        // Opens the service screen at the first type-2 child, passing true where list taps pass
        // false; with no such child nothing starts, and the pending flag is cleared only when a
        // start happens.
        List<SpkgItem> serviceItemList = item.findChildren((byte) 2);
        if (serviceItemList != null && !serviceItemList.isEmpty()) {
            longParcelableList.add(serviceItemList.get(0).getId());
        } else {
            return;
        }
        ServiceActivity.start(mActivity, longParcelableList, healthRecordId, workNodeId, true, orderPending, item.getId());
        orderPending = false;
    }

    @OnClick(R.id.healthEducationLayout)
    void healthEducationLayout() {
        PersonalHealthEduDetailActivity.start(mActivity, healthRecordId, null);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_choose_service;
    }

    public void setViewCreatedListener(OnViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    @Override
    protected int getAnimEnter() {
        return 0;
    }

    @Override
    protected int getAnimExit() {
        return 0;
    }

    @Override
    protected int getAnimPopEnter() {
        return 0;
    }

    @Override
    protected int getAnimPopExit() {
        return 0;
    }

    /**
     * 是否显示“按服务项填写“选项
     */
    public void setServiceByOrderVisible(boolean visible) {
        this.serviceByOrderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnViewCreatedListener {
        void onCreated();
    }


    /**
     * Used only by this fragment; the private constructor limits creation to the enclosing class.
     */
    static class Presenter extends BasePresenter<Fragment> {
        ApiBaseModel apiModel = new ApiBaseModel();

        private Presenter() {
        }

        public void checkInformedBook(String healthRecordId, long workNodeId) {

            // With no work node there is nothing to look up, so the row is reset without a
            // request.
            if (workNodeId == 0) {
                view.updateInformedBookState(false);
                return;
            }
            if (!OfflineModeManager.isOfflineMode()) {
                // Online, any non-null response marks the book added, and a null body or a failure
                // resets the row.
                apiModel.fetchInformedBook(workNodeId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleHttpObserver<ApiInformedBook>(false) {

                            @Override
                            public void onSuccess(@Nullable ApiInformedBook data) {
                                super.onSuccess(data);
                                if (data == null) {
                                    view.updateInformedBookState(false);
                                } else {
                                    view.updateInformedBookState(true);
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                view.updateInformedBookState(false);
                            }
                        });
            } else {

                // Offline, the first INFORMED_BOOK row that matches both the health record and the
                // work node decides: a non-empty title marks the book added and an empty one
                // resets the row. When no row matches or the database is closed, the row is left
                // as it was.
                String sqlInformedBook = new SQLBuilder().select(InformedBookDao.Title).from("INFORMED_BOOK")
                        .where(InformedBookDao.HealthRecordId.eq(healthRecordId))
                        .and(InformedBookDao.SpkgWorkNodeId.eq(workNodeId)).build();

                Database database = InformedBookStorage.getInstance().getDao().getDatabase();
                if (database.isOpen()) {
                    Cursor cursor = database.rawQuery(sqlInformedBook, null);
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(0);
                        if (!TextUtils.isEmpty(title)) {
                            view.updateInformedBookState(true);
                        } else {
                            view.updateInformedBookState(false);
                        }
                    }
                    cursor.close();
                }

            }

        }
    }

}
