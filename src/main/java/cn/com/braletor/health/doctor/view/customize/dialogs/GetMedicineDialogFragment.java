package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Medicine;
import cn.com.braletor.health.doctor.storage.service.MedicineStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks a medicine: the stored medicines that match the typed text are listed; a tap on one, or
 * confirming the typed text itself, gives its name to the listener.
 */
public class GetMedicineDialogFragment {

    public interface OnMedicineGetListener {
        void onMedicineGet(String name);
    }

    public static void show(Activity activity, OnMedicineGetListener listener) {
        EditText input = new EditText(activity);
        input.setHint(R.string.medicine_search_hint);
        ListView list = new ListView(activity);
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(input);
        box.addView(list);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onMedicineGet(input.getText().toString().trim()))
                .show();
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            listener.onMedicineGet(names.get(position));
        });
        input.addTextChangedListener(new TextWatcher() {
            private Disposable search;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (search != null) {
                    search.dispose();
                }
                search = MedicineStorage.getInstance().search(s.toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(medicines -> {
                            names.clear();
                            for (Medicine medicine : medicines) {
                                names.add(medicine.getName());
                            }
                            adapter.notifyDataSetChanged();
                        }, e -> { });
            }
        });
    }
}
