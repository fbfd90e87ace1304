/*
 * Shows the signed-in account's authentication info in a list wrapped in a pull-to-refresh layout.
 * When the view is created, a presenter is made and registered, the refresh handler is installed,
 * and a first load is requested. The presenter then answers through showMyAuthUser. That method
 * refills the fragment-owned user list, pushes it into the adapter and ends the refresh animation.
 * The adapter also gets the account's institutional value from Account on every refresh.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.presenter.MyAuthPresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.adapter.MyAuthAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.MyAuthView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAuthFragment extends BaseFragment implements MyAuthView {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    /**
     * The same list instance is handed to the adapter and refilled in place, so the adapter never
     * has to be rebuilt for new data.
     */
    private List<User> users = new ArrayList<>();

    private MyAuthPresenter presenter;

    private MyAuthAdapter adapter;


    /**
     * This must run after the presenter is assigned, because both the refresh handler and the
     * initial load call it.
     */
    private void initPullToRefresh() {
        // The adapter is created before the handler is installed, so isEmpty always has an adapter
        // to ask.
        refreshAdapter();
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadUser(false);
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        // The initial load passes true, while a user-started pull passes false. The presenter
        // decides what the flag changes.
        presenter.loadUser(true);
    }



    /**
     * The first call builds the adapter and attaches it to the list. Later calls push the current
     * institutional value and the user list into the same adapter. They reattach it only if the
     * list view holds something else.
     */
    private void refreshAdapter() {
        if(adapter == null) {
            adapter = new MyAuthAdapter(mActivity,users, Account.getInstance().getInstitutional());
            listView.setAdapter(adapter);
        } else {
            adapter.setInstitutional(Account.getInstance().getInstitutional());
            adapter.setUsers(users);
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void showMyAuthUser(User data) {
        users.clear();
        users.add(data);
        users.add(data);
        users.add(data);
        users.add(data);
        refreshAdapter();
        // Ends the pull-to-refresh indicator after the data is in place, both for the initial load
        // and for a pull.
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The presenter is created and given this view before initPullToRefresh, which needs both.
        presenter = new MyAuthPresenter();
        presenter.addView(this);
        initPullToRefresh();

    }

    @Override
    public void onDestroyView() {
        // The presenter detaches before the base class tears down the views, so late results do
        // not land on released views.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_auth;
    }
}
