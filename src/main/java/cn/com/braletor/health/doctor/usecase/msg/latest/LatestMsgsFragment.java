/*
 * Shows the latest messages as a list with a header that holds a MsgTopViewGroup and an
 * empty-state text. On view creation it wires pull-to-refresh, fills the list from local storage
 * through the Presenter, and, unless offline mode is on, refreshes the header and starts a remote
 * fetch. The Presenter calls back through showMessages and stopRefreshing. An options-menu item
 * opens an association module with code 16.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MsgTopViewGroup;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LatestMsgsFragment extends BaseFragment implements LatestMsgsView {

    public static final String TAG = LatestMsgsFragment.class.getSimpleName();

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.chatMsgListView)
    MyRecyclerView chatMsgListView;

    MsgTopViewGroup topViewGroup;
    TextView emptyTextView;

    /**
     * Created once per fragment instance, so both outlive onDestroyView and are reused if the view
     * is built again.
     */
    private final Presenter presenter = new Presenter(this);
    private final Adapter adapter = new Adapter();

    @Override
    protected void onCreateViewInit(View view) {
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // In offline mode the refresh indicator is closed at once. Otherwise the header
                // refresh and the remote fetch each end it: the first to finish calls
                // refreshComplete, and the other calls it again.
                if (OfflineModeManager.isOfflineMode()) {
                    stopRefreshing();
                    return;
                }
                topViewGroup.refreshMessages(false, LatestMsgsFragment.this::stopRefreshing);
                presenter.fetchRemoteMsgs(false);
            }
        });

        // header
        View header = LayoutInflater.from(mActivity).inflate(R.layout.fragment_latest_msg_header, chatMsgListView, false);
        // These views live in the header, not in the fragment's own layout, so they are looked up
        // here instead of through @BindView.
        topViewGroup = header.findViewById(R.id.msgTopViewGroup);
        emptyTextView = header.findViewById(R.id.noChatMsgTv);
        chatMsgListView.addHeaderView(header);

        // A zero change duration lets the notifyDataSetChanged redraws from setMessages replace
        // rows without a change animation.
        chatMsgListView.getItemAnimator().setChangeDuration(0);
        chatMsgListView.setHasFixedSize(false);
        chatMsgListView.setAdapter(adapter);

        // Local messages are shown first. The remote fetch only runs online, and its results reach
        // the list when storage notifies the presenter's observer.
        topViewGroup.reload();
        presenter.loadLocalMsgs();
        if (!OfflineModeManager.isOfflineMode()) {
            topViewGroup.refreshMessages(false, LatestMsgsFragment.this::stopRefreshing);
            presenter.fetchRemoteMsgs(false);
        }

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_latest_msg;
    }

    @Override
    public void showMessages(@Nullable List<Msg> messages) {
        // For null or empty input the adapter is cleared and the empty-state text is shown.
        if (messages != null && !messages.isEmpty()) {
            adapter.setMessages(messages);
            emptyTextView.setVisibility(View.GONE);
        } else {
            adapter.setMessages(new ArrayList<Msg>());
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRefreshing() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add(0, R.id.menu_help_video, 0, "视频教程");
        item.setShowAsActionFlags(0);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The click is consumed and true is returned whether or not the module is opened.
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(getContext(), 16);
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The presenter unregisters its storage observer here. Without this, later storage changes
        // would still call showMessages on a fragment whose views are gone.
        topViewGroup.destroyView();
        presenter.onDestroyView();
        super.onDestroyView();
    }
}
