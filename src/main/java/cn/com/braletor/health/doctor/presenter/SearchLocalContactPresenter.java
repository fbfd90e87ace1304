/*
 * Searches the local health-record contacts: loadContacts fetches them all for the view, and
 * filterContacts narrows a given list by keyword. A DataObserver registered in the constructor
 * reloads the contacts on storage changes until onDestroyView unregisters it.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Handler;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.SearchLocalContactView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalContactPresenter extends BasePresenter<SearchLocalContactView> {

    /**
     * Bound to the looper of the thread that builds the presenter; filterContacts runs its
     * matching there.
     */
    private Handler handler = new Handler();

    private DataObserver contactObserver = new DataObserver() {
        @Override
        public void onDataChanged(int cause) {
            // Only change causes 0, 1 and 2 trigger a reload.
            if (cause == 0 || cause == 1 || cause == 2) {
                loadContacts();
            }
        }
    };

    public SearchLocalContactPresenter() {
        HealthRecordStorage.getInstance().registerObserver(contactObserver, new String[0]);
    }

    public void loadContacts() {
        // A null filter with offset 0 and Integer.MAX_VALUE as the limit asks for every contact.
        DatabaseStorage.getInstance().getHealthRecordContacts(null, 0, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, contactses -> view.showSearchResults(contactses)));
    }

    public void filterContacts(List<Contacts> contacts, final String keyword) {
        final List<Contacts> list = new ArrayList<>();
        handler.post(() -> {
            for (Contacts c : contacts) {
                // The id card number is checked only for keywords made of digits with an optional
                // trailing X or x, such as 1234X. The phone is checked for any keyword, and pinyin
                // only for letter-only keywords. So 138 tests the id card and the phone, while zs
                // tests the phone and the pinyin.
                boolean numbersMatched = keyword.matches("^[0-9]*[Xx]?$")
                        && !TextUtils.isEmpty(c.getIdCardNo()) && c.getIdCardNo().contains(keyword);
                boolean phoneMatched = !TextUtils.isEmpty(c.getPhone()) && c.getPhone().contains(keyword);
                boolean pinyinMatched = keyword.matches("^[A-Za-z]*") && c.matchesPinyin(keyword);
                if (numbersMatched || phoneMatched || pinyinMatched)
                    list.add(c);
            }
            view.showLocalContacts(list);
        });
    }

    @Override
    public void onDestroyView() {
        HealthRecordStorage.getInstance().unregisterObserver(contactObserver, new String[0]);
        super.onDestroyView();
    }
}
