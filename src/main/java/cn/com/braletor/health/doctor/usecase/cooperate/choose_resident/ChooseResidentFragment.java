/*
 * Shows the residents of a cooperative service group in a searchable pull-to-refresh list and lets
 * the user find one by keyword, ID card reader, ID card photo, QR code or electronic health code.
 * It acts as the ChooseResidentView of a Presenter: user actions call into the presenter, and
 * results come back through showResidents, showCounts, showTips, finishRefresh, setHasMoreData and
 * showHealthCode. The reader, photo and health-code lookups pass through searchByIdCard, which
 * validates the number before searching. An edit mode toggled from the options menu is shared
 * between the Adapter and the menu, swapping row progress for remove icons and disabling the add
 * button.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.add_resident.AddResidentActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.ResidentServiceRecordFragment;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 功能：常住人口Fragment
 */

public class ChooseResidentFragment extends BaseFragment implements ChooseResidentView {
    /**
     * Built with this fragment as its view while fields initialize, before onCreate hands it the
     * arguments.
     */
    private Presenter presenter = new Presenter(this);

    @BindView(R.id.mySearchToolbar)
    MySearchToolbar mySearchToolbar;

    @BindView(R.id.searchEt)
    MyEditText searchEt;

    @BindView(R.id.myServiceItemsTv)
    TextView myServiceItemsTv;

    @BindView(R.id.totalCountTv)
    TextView totalCountTv;

    @BindView(R.id.iServicedCountTv)
    TextView iServicedCountTv;

    @BindView(R.id.addLayout)
    ViewGroup addLayout;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.listView)
    ListView listView;

    private Adapter adapter;

    private IdcardValidator idCardValidator = new IdcardValidator();

    private boolean serviceFinished = false;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_choose_cooperate_service_resident;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are the hosting activity's intent extras; restoring them here, before the
        // view exists, gives the presenter its state before onCreateViewInit and onResume start
        // loading.
        presenter.restoreArguments(getArguments());
    }

    @Override
    protected void onCreateViewInit(View view) {
        mySearchToolbar.setOnSearchListener(keyword -> presenter.search(keyword));

        adapter = new Adapter(mActivity);
        adapter.setOnActionListener(new Adapter.OnActionListener() {
            @Override
            public void onItemClick(Resident resident) {
                // A null resident is ignored, and an avatar with no URL opens no preview.
                if (resident == null) {
                    return;
                }
                if (!TextUtils.isEmpty(resident.avatar)) {
                    BigImagePreviewActivity.startPreview(getContext(), resident.avatar);
                }
            }

            @Override
            public void onRemoveClick(Resident resident) {
                if (resident == null) {
                    return;
                }
                presenter.removeResident(resident);
            }
        });
        listView.setAdapter(adapter);
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                // Reports empty while no list has been set or the list has no rows, since
                // BaseAdapter.isEmpty checks getCount.
                return adapter.isEmpty();
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore(false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Pull gestures pass false, while onResume and a successful add call
                // refresh(true).
                presenter.refresh(false);
            }
        });
        // Only the item names load here; the resident list itself comes from the refresh in
        // onResume.
        presenter.loadItemNames();
        // register broadcast receiver
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(serviceFinishReceiver, new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH"));
    }

    @Override
    public void showResidents(List<Resident> residentList) {
        // The adapter keeps this list by reference; notifyDataSetChanged then rebinds the visible
        // rows.
        adapter.setResidents(residentList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCounts(int totCount, int meDoCount) {
        iServicedCountTv.setText(String.format(Locale.getDefault(), "我已服务：%d 人", totCount));
        totalCountTv.setText(String.format(Locale.getDefault(), "体检总数：%d 人", meDoCount));
    }

    @Override
    public void finishRefresh() {
        // Stops the pull-to-refresh indicator once the presenter has finished loading.
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        myPtrFrameLayout.setHasMoreData(hasMore);
    }

    @OnClick(R.id.addLayout)
    void add() {
        // A logged-out user gets the account status dialog instead, and the base class's offline
        // check can also stop the add.
        if (!UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }
        if (!judgeOfflineMode()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", presenter.getGroupId());
        // Request code 3 is matched in onActivityResult, where RESULT_OK triggers refresh(true) so
        // the new resident appears.
        ActivityNavigator.startForResultWithExtras(this, AddResidentActivity.class, bundle, 3);
    }

    @OnClick(R.id.clearInputIv)
    void clearInputAccount() {
        searchEt.setText(null);
        // Clearing the box also searches with an empty keyword, so the list matches the now-empty
        // field.
        presenter.search("");
    }

    @Override
    public void showTips(List<String> ITEM_NAME_LIST) {
        // Null or empty input clears the text rather than leaving names from an earlier call.
        if (ITEM_NAME_LIST == null || ITEM_NAME_LIST.isEmpty()) {
            myServiceItemsTv.setText(null);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String item : ITEM_NAME_LIST) {
                sb.append(item).append('-');
            }
            // Each name is followed by '-', so the trailing one is removed: ["A","B"] builds
            // "A-B-" and shows "A-B"; the list is non-empty here, so there is a character to
            // delete.
            sb.deleteCharAt(sb.length() - 1);
            myServiceItemsTv.setText(sb.toString());
        }
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards getItem, which indexes the adapter's list directly.
        if (position >= 0 && position < adapter.getCount() && adapter.getCount() > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_cooperate_group_id", presenter.getGroupId());
            bundle.putParcelableArrayList("extra_spkg_item_path_list", presenter.getItemPathList());
            // The record screen receives the resident only as its health record id, together with
            // the group id and item paths from the presenter.
            bundle.putString("extra_health_record_id", adapter.getItem(position).healthRecordId);
            ResidentServiceRecordFragment.launch(this, bundle);
        }
    }

    // scan id card

    private File idCardFrontPhotoFile;

    private File getIdCardFrontPhotoFile() {
        // Created lazily on first use and then reused, so later ID card photos overwrite the same
        // temp file, which onDestroyView deletes.
        if (idCardFrontPhotoFile == null) {
            idCardFrontPhotoFile = FileManager.createTempImageFile();
        }
        return idCardFrontPhotoFile;
    }

    private void searchByIdCard(String IDCardNo) {
        if (!TextUtils.isEmpty(IDCardNo)) {
            // The number is put in the search box even when invalid, so the user can correct it
            // once focus moves there.
            searchEt.setText(IDCardNo);
            // Only numbers accepted by IdcardValidator reach the presenter; any other number shows
            // an error toast.
            if (idCardValidator.isValid(IDCardNo)) {
                presenter.search(IDCardNo);
            } else {
                showToast(R.string.exception_wrong_id_card_No);
                searchEt.requestFocus();
            }
        }
    }

    // handle qrcode url
    private void handleQrCodeUrl(QRCodeUrl qrCodeUrl) {
        if (qrCodeUrl == null) {
            return;
        }
        // The ID number is read from the IDCard query parameter and shown in the toolbar before
        // searching.
        String idCardNo = qrCodeUrl.getParameter("IDCard");
        mySearchToolbar.setKeywords(idCardNo);
        presenter.search(idCardNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each code matches the one used when starting the activity: 16 for IDCardReaderActivity,
        // 3 for AddResidentActivity, 23 for ScanQRCodeActivity.
        switch (requestCode) {
            case 16:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The reader returns an IDCardInfo parcelable under "IdCardInfo", and its
                    // idNum goes through searchByIdCard.
                    IDCardInfo idCardInfo = data.getParcelableExtra("IdCardInfo");
                    if (idCardInfo != null) {
                        searchByIdCard(idCardInfo.idNum);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.refresh(true);
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    QRCodeUrl qrCodeUrl = data.getParcelableExtra("extra_qrcode_url");
                    handleQrCodeUrl(qrCodeUrl);
                }
                break;
        }
    }

    // options menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_choose_cooperate_service_resident, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scanHealthCode:
                // 扫描电子健康码
                ActivityResultProxyHelper.scanHealthCodeUrl(getActivity(), data -> {
                    presenter.fetchHealthCode(data);
                    return null;
                });
                break;
            case R.id.readIdCardItem:
                ActivityNavigator.startForResult(this, IDCardReaderActivity.class, 16);
                break;
            case R.id.editItem:
                // Entering edit mode rebinds the rows to show remove icons, rebuilds the menu so
                // onPrepareOptionsMenu shows cancel instead of edit, and disables the add button.
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
                mActivity.invalidateOptionsMenu();
                addLayout.setEnabled(false);
                break;
            case R.id.cancelItem:
                // Cancel reverses each of those steps.
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                mActivity.invalidateOptionsMenu();
                addLayout.setEnabled(true);
                break;
            case R.id.scanIdCardItem:
                // The picker writes the photo to the reused temp file, and the callback searches
                // the number from any ID card info it recognized.
                GetPictureFragment.showPicker(mActivity, 1, 1, getIdCardFrontPhotoFile().getAbsolutePath(),
                        true, (imagePath, idCardInfo) -> {
                            if (idCardInfo != null) {
                                searchByIdCard(idCardInfo.idNumber);
                            }
                        });
                break;
            case R.id.scanQRCode:
                Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
                // The scan result comes back in onActivityResult under request code 23.
                intent.putExtra("only-scan_resident", true);
                startActivityForResult(intent, 23);
                break;
        }
        // Reports every item as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // On ID card reader devices the scan items and edit/cancel are hidden, and the reader item
        // is placed in the action bar with its text.
        if (DeviceUtils.isIdCardReaderDevice()) {
            MenuItem scanHealthCodeMenuItem = menu.findItem(R.id.scanHealthCode);
            scanHealthCodeMenuItem.setVisible(false);

            MenuItem scanIdCardItem = menu.findItem(R.id.scanIdCardItem);
            scanIdCardItem.setVisible(false);

            MenuItem scanQRCodeItem = menu.findItem(R.id.scanQRCode);
            scanQRCodeItem.setVisible(false);

            MenuItem readIdCardItem = menu.findItem(R.id.readIdCardItem);
            readIdCardItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            MenuItem editItem = menu.findItem(R.id.editItem);
            if (editItem != null) {
                editItem.setVisible(false);
            }

            MenuItem cancelItem = menu.findItem(R.id.cancelItem);
            if (cancelItem != null) {
                cancelItem.setVisible(false);
            }

        } else {
            MenuItem editItem = menu.findItem(R.id.editItem);
            if (editItem != null) {
                // Exactly one of edit and cancel shows, chosen by the adapter's edit mode; the
                // invalidateOptionsMenu calls after a toggle bring this method back.
                editItem.setVisible(!adapter.isEditMode());
            }

            MenuItem cancelItem = menu.findItem(R.id.cancelItem);
            if (cancelItem != null) {
                cancelItem.setVisible(adapter.isEditMode());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, which also covers returning from the record or
        // add screens.
        presenter.refresh(true);
    }

    @Override
    public void onDestroyView() {
        // unregister broadcast receiver
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(serviceFinishReceiver);

        // idCardFrontPhotoFile stays null unless a photo scan was opened or a path was restored
        // from saved state.
        FileUtil.deleteFileWithMedia(mActivity, idCardFrontPhotoFile, true);

        // Called before super so the presenter is told while this fragment's views still exist.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    // save instance

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the temp photo path survives recreation and onViewStateRestored
        // puts it back, keeping the reuse and the later delete pointed at the same file.
        outState.putSerializable("idCardFrontPhotoFile", idCardFrontPhotoFile);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            idCardFrontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
        }
    }

    @Override
    public void showHealthCode(ElectronicHealthCode healthCode) {
        // Results arriving after the fragment is detached are dropped.
        if (isAdded() == false) {
            return;
        }

        // Only a code that carries user info has an ID number to search.
        if (healthCode.getUserInfo() != null) {
            searchByIdCard(healthCode.getUserInfo().getIdNo());
        }
    }

    /**
     * Registered in onCreateViewInit and unregistered in onDestroyView, so it hears the
     * service-finish action only while the view exists, recording it in serviceFinished.
     */
    private BroadcastReceiver serviceFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH":
                    serviceFinished = true;
                    break;
            }
        }
    };
}
