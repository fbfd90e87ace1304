package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the items of a service record that are still incomplete, as the server reports them for
 * the service package item. The edit button shows only when the caller passes an edit action.
 */
public class ImcompletedItemsDialogFragment extends BaseDialogFragment {

    private Runnable onEdit;
    private Disposable request;

    public static void showDialog(Activity activity, Long spkgId, Long itemId, String healthRecordId,
                                  @Nullable Runnable onEdit, Long nodeId) {
        ImcompletedItemsDialogFragment dialog = new ImcompletedItemsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("spkgId", spkgId);
        args.putSerializable("itemId", itemId);
        args.putString("healthRecordId", healthRecordId);
        args.putSerializable("nodeId", nodeId);
        dialog.setArguments(args);
        dialog.onEdit = onEdit;
        dialog.show(activity.getFragmentManager(), ImcompletedItemsDialogFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_imcompleted_items;
    }

    @Override
    protected void initViews(View view) {
        ListView listView = view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        View editBtn = view.findViewById(R.id.goEdit);
        editBtn.setVisibility(onEdit == null ? View.GONE : View.VISIBLE);
        editBtn.setOnClickListener(v -> {
            dismiss();
            onEdit.run();
        });
        Long itemId = (Long) getArguments().getSerializable("itemId");
        if (itemId == null) {
            return;
        }
        request = new ApiBaseModelV2().getIncompleteItems(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<ApiImcompletedSpkgItem> items = response.getData();
                    if (!response.isSuccess() || items == null) {
                        showToast(response.getMsg());
                        return;
                    }
                    for (ApiImcompletedSpkgItem item : items) {
                        adapter.add(item.getName());
                        if (item.required != null) {
                            for (ApiImcompletedSpkgItem required : item.required) {
                                adapter.add("    " + required.getName());
                            }
                        }
                    }
                }, throwable -> showToast(throwable.getMessage()));
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }
}
