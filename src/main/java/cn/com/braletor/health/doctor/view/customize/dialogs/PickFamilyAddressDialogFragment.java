package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.District;
import cn.com.braletor.health.doctor.storage.service.DistrictStorage;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks a family's address level by level from the stored districts (a district's children carry
 * its regionId as parentId). Choosing a district without children ends the pick: the listener gets
 * the picked path, from the top level down.
 */
public class PickFamilyAddressDialogFragment extends BaseDialogFragment {

    /** One picked level of the address. */
    public static class Area {
        public final District district;

        public Area(District district) {
            this.district = district;
        }
    }

    public interface OnAreasPickedListener {
        void onAreasPicked(PickFamilyAddressDialogFragment dialog, List<Area> areas);
    }

    private OnAreasPickedListener listener;
    private final List<Area> path = new ArrayList<>();
    private final List<District> districts = new ArrayList<>();
    private final List<District> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathTv;
    private Disposable loadDisposable;

    /** Opens the picker; with earlier picked areas it starts among the last one's siblings. */
    public static void show(Activity activity, OnAreasPickedListener listener, List<Area> areas) {
        PickFamilyAddressDialogFragment dialog = new PickFamilyAddressDialogFragment();
        dialog.listener = listener;
        if (areas != null && !areas.isEmpty()) {
            dialog.path.addAll(areas.subList(0, areas.size() - 1));
        }
        dialog.show(activity.getFragmentManager(), PickFamilyAddressDialogFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pick_family_address;
    }

    @Override
    protected void initViews(View view) {
        pathTv = view.findViewById(R.id.pathTv);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> pick(shown.get(position)));
        view.findViewById(R.id.upTv).setOnClickListener(v -> {
            if (!path.isEmpty()) {
                path.remove(path.size() - 1);
                showLevel();
            }
        });
        loadDisposable = DistrictStorage.getInstance().loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    districts.clear();
                    districts.addAll(list);
                    showLevel();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDestroyView() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    private void pick(District district) {
        path.add(new Area(district));
        if (childrenOf(district).isEmpty()) {
            if (listener != null) {
                listener.onAreasPicked(this, new ArrayList<>(path));
            }
            dismiss();
        } else {
            showLevel();
        }
    }

    /** The top level is every district whose parent is not stored. */
    private List<District> childrenOf(District parent) {
        List<District> children = new ArrayList<>();
        if (parent == null) {
            Set<String> regionIds = new HashSet<>();
            for (District d : districts) {
                regionIds.add(d.getRegionId());
            }
            for (District d : districts) {
                if (TextUtils.isEmpty(d.getParentId()) || !regionIds.contains(d.getParentId())) {
                    children.add(d);
                }
            }
        } else {
            for (District d : districts) {
                if (!TextUtils.isEmpty(d.getParentId()) && Objects.equals(d.getParentId(), parent.getRegionId())) {
                    children.add(d);
                }
            }
        }
        return children;
    }

    private void showLevel() {
        District parent = path.isEmpty() ? null : path.get(path.size() - 1).district;
        shown.clear();
        shown.addAll(childrenOf(parent));
        adapter.clear();
        for (District d : shown) {
            adapter.add(TextUtils.isEmpty(d.getSimpleName()) ? d.getFullName() : d.getSimpleName());
        }
        pathTv.setText(parent == null ? getString(R.string.ui_pick_address_hint) : parent.getFullName());
    }
}
