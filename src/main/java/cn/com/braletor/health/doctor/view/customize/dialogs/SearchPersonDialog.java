package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.presenter.PickFamilyPresenter;
import cn.com.braletor.health.doctor.view.PickFamilyView;

/**
 * Searches the public-health archives by name or ID card number (through PickFamilyPresenter) and
 * hands the tapped archive to the listener, then closes.
 */
public class SearchPersonDialog extends BaseDialogFragment implements PickFamilyView {

    public interface OnSelectedListener {
        void onSelected(PhisApiArchiveInfo archive);
    }

    private Activity activity;
    private OnSelectedListener listener;
    private final PickFamilyPresenter presenter = new PickFamilyPresenter();
    private final List<PhisApiArchiveInfo> archives = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static SearchPersonDialog create(Activity activity) {
        SearchPersonDialog dialog = new SearchPersonDialog();
        dialog.activity = activity;
        return dialog;
    }

    public SearchPersonDialog setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        show(activity.getFragmentManager(), SearchPersonDialog.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_person;
    }

    @Override
    protected void initViews(View view) {
        presenter.addView(this);
        EditText keywordEt = view.findViewById(R.id.searchEt);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                listener.onSelected(archives.get(position));
            }
            dismiss();
        });
        keywordEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search(v.getText().toString().trim(), true);
                return true;
            }
            return false;
        });
        view.findViewById(R.id.searchBtn).setOnClickListener(v -> presenter.search(keywordEt.getText().toString().trim(), true));
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showFamilyArchives(List<PhisApiArchiveInfo> archiveInfoList) {
        archives.clear();
        archives.addAll(archiveInfoList);
        adapter.clear();
        for (PhisApiArchiveInfo archive : archives) {
            adapter.add(TextUtils.isEmpty(archive.IDCARD) ? archive.NAME : archive.NAME + "  " + archive.IDCARD);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }
}
