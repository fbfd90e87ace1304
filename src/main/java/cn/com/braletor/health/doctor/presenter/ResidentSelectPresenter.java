/*
 * Lists contacts for picking a resident, optionally tied to a spkg. readArguments takes the spkg
 * id and the current health record id from the fragment arguments. loadSelected shows the spkg
 * when its id is positive, and loads the contacts in every case. Contacts are sorted by pinyin
 * initial, with names that give no pinyin last, and the contact whose health record matches the
 * current id is moved to the front.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.model.ResidentSelectModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.PinyinUtil;
import cn.com.braletor.health.doctor.view.ResidentSelectView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResidentSelectPresenter extends BasePresenter<ResidentSelectView> {
    private ResidentSelectModel model;

    private long spkgId;
    private String recordId;

    public ResidentSelectPresenter() {
        model = new ResidentSelectModel();
    }

    public void readArguments(@Nullable Bundle args) {
        if (args != null) {
            // Bundle.getLong gives 0 when the key is absent, which skips the spkg load; getString
            // gives null, which matches no contact.
            spkgId = args.getLong("extra_spkg_id");
            recordId = args.getString("extra_health_record_id");
        }
    }

    public void loadSelected() {
        if (spkgId > 0) {
            model.loadSpkg(spkgId)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(false,
                            spkg -> view.showSelectedSpkg(spkg)));
        }
        // Contacts are loaded even when there is no spkg.
        loadContacts();
    }

    private void loadContacts() {
        model.loadContacts(spkgId)
                .map(contacts -> sortContacts(contacts))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        contacts -> view.showContacts(recordId, contacts)));
    }

    private List<Contacts> sortContacts(List<Contacts> contactList) {
        // One comparator instance is used for the whole sort; its two fields are scratch space
        // rewritten on every comparison.
        Collections.sort(contactList, new Comparator<Contacts>() {
            String firstPinyin;
            String otherPinyin;

            @Override
            public int compare(Contacts o1, Contacts o2) {
                firstPinyin = PinyinUtil.toFirstCharPinyin(o1.getName());
                otherPinyin = PinyinUtil.toFirstCharPinyin(o2.getName());
                // Names that give no pinyin sort after all others; for example, initials "l" and
                // "" order as "l" then "".
                if (TextUtils.isEmpty(firstPinyin) && TextUtils.isEmpty(otherPinyin)) {
                    return 0;
                } else if (TextUtils.isEmpty(firstPinyin)) {
                    return 1;
                } else if (TextUtils.isEmpty(otherPinyin)) {
                    return -1;
                }
                // Case-insensitive, so "B" and "b" compare as equal.
                return firstPinyin.compareToIgnoreCase(otherPinyin);
            }
        });

        // Move the currently selected resident to the top
        for (Contacts contacts : contactList) {
            if (Objects.equals(contacts.getHealthRecord().getId(), recordId)) {
                // Breaking straight after the remove keeps the for-each iterator from advancing
                // over a modified list and throwing ConcurrentModificationException.
                contactList.remove(contacts);
                contactList.add(0, contacts);
                break;
            }
        }

        // The list is sorted and reordered in place, and the same instance is returned.
        return contactList;
    }
}
