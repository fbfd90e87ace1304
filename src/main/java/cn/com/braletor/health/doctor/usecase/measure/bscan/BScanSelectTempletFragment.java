package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;
import cn.com.braletor.health.doctor.storage.service.BscanTemplate2Storage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.SimpleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one B-scan template over the measuring screen: its category, name, description and
 * diagnosis go to the listener when "finished" is tapped. A tap on the backdrop ("test") closes it.
 */
public class BScanSelectTempletFragment extends BaseFragment {

    public interface OnTempletSelectedListener {
        void onTempletSelected(String pos, String title, String desc, String diag);
    }

    private ListView templetList;

    private OnTempletSelectedListener listener;
    private final List<BscanTemplate2> templates = new ArrayList<>();
    private final List<String> positions = new ArrayList<>();

    public void setOnTempletSelectedListener(OnTempletSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_bscan_select_templet;
    }

    @Override
    protected void onCreateViewInit(View view) {
        templetList = view.findViewById(R.id.templetList);
        templetList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        BscanTemplate2Storage.getInstance().loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<BscanTemplate2>>() {
                    @Override
                    public void onNext(List<BscanTemplate2> tree) {
                        showTemplates(tree);
                    }
                });
    }

    /** Lists the templates that hold text, each under the name of its category. */
    private void showTemplates(List<BscanTemplate2> tree) {
        templates.clear();
        positions.clear();
        addTemplates(tree, null);
        List<String> names = new ArrayList<>();
        for (BscanTemplate2 template : templates) {
            names.add(template.getTemplateName());
        }
        templetList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    private void addTemplates(List<BscanTemplate2> list, String category) {
        if (list == null) return;
        for (BscanTemplate2 template : list) {
            if (template.getChildren() != null && !template.getChildren().isEmpty()) {
                addTemplates(template.getChildren(), template.getTemplateName());
            } else if (template.getUltrasonicDesc() != null || template.getUltrasonicTips() != null) {
                templates.add(template);
                positions.add(category);
            }
        }
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.finished) {
            int checked = templetList.getCheckedItemPosition();
            if (checked == ListView.INVALID_POSITION) {
                showToast("请选择模板");
                return;
            }
            BscanTemplate2 template = templates.get(checked);
            if (listener != null) {
                listener.onTempletSelected(positions.get(checked), template.getTemplateName(),
                        template.getUltrasonicDesc() == null ? "" : template.getUltrasonicDesc(),
                        template.getUltrasonicTips() == null ? "" : template.getUltrasonicTips());
            }
        }
        getFragmentManager().popBackStack();
    }
}
