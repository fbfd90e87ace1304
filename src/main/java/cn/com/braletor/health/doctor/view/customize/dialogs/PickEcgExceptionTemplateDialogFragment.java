package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
import cn.com.braletor.health.doctor.storage.service.EcgExceptionTemplateStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks ECG findings from the stored templates: the second-level templates are offered, and the
 * listener gets the first-level templates with only the picked ones as their children.
 */
public class PickEcgExceptionTemplateDialogFragment {

    public interface OnTemplatePickListener {
        void onTemplatePicked(List<EcgExceptionTemplate> templates);
    }

    public static void show(Activity activity, OnTemplatePickListener listener) {
        EcgExceptionTemplateStorage.getInstance().loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roots -> pick(activity, roots, listener), e -> listener.onTemplatePicked(null));
    }

    private static void pick(Activity activity, List<EcgExceptionTemplate> roots, OnTemplatePickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        List<EcgExceptionTemplate> parents = new ArrayList<>();
        List<EcgExceptionTemplate> children = new ArrayList<>();
        for (EcgExceptionTemplate root : roots) {
            if (root.getParentId() != null && root.getParentId() != 0 || root.getChildren() == null) {
                continue;
            }
            for (EcgExceptionTemplate child : root.getChildren()) {
                parents.add(root);
                children.add(child);
            }
        }
        String[] names = new String[children.size()];
        boolean[] checked = new boolean[children.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = parents.get(i).getName() + " / " + children.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ecg_exception_pick_title)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<EcgExceptionTemplate> picked = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        if (!checked[i]) {
                            continue;
                        }
                        EcgExceptionTemplate parent = null;
                        for (EcgExceptionTemplate p : picked) {
                            if (p.getId().equals(parents.get(i).getId())) {
                                parent = p;
                            }
                        }
                        if (parent == null) {
                            parent = new EcgExceptionTemplate(parents.get(i).getId(), parents.get(i).getName(), parents.get(i).getParentId());
                            parent.setChildren(new ArrayList<>());
                            picked.add(parent);
                        }
                        parent.getChildren().add(children.get(i));
                    }
                    listener.onTemplatePicked(picked);
                })
                .show();
    }
}
