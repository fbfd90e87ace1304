package cn.com.braletor.health.doctor.ui.activity;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.presenter.SearchLocalContactPresenter;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.adapter.SearchContactAdapter;
import cn.com.braletor.health.doctor.view.SearchLocalContactView;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

/**
 * Searches the residents stored on the device by ID number, phone or name (pinyin): the stored
 * ones are loaded once, the keyword filters them.
 */
public class SearchLocalContactActivity extends BaseActivity implements SearchLocalContactView {

    private final SearchLocalContactPresenter presenter = new SearchLocalContactPresenter();
    private final List<Contacts> allContacts = new ArrayList<>();
    private SearchContactAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_local_contact;
    }

    @Override
    protected void onContentReady() {
        MySearchToolbar searchToolbar = findViewById(R.id.mySearchToolbar);
        ListView listView = findViewById(R.id.listView);
        adapter = new SearchContactAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        searchToolbar.setOnSearchListener(keywords -> presenter.filterContacts(allContacts, keywords));
        presenter.addView(this);
        presenter.loadContacts();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    /** Every stored resident: kept to be filtered, and shown until a keyword is given. */
    @Override
    public void showSearchResults(List<Contacts> contactList) {
        allContacts.clear();
        if (contactList != null) {
            allContacts.addAll(contactList);
        }
        adapter.setContacts(new ArrayList<>(allContacts));
    }

    /** The residents that match the keyword. */
    @Override
    public void showLocalContacts(List<Contacts> contacts) {
        adapter.setContacts(contacts);
    }
}
