/*
 * Shows three fixed message slots, for system messages, service notifications and health warnings,
 * each driven by a MsgViewHolder bound with its type code and an optional message. Every
 * constructor creates the presenter before initViews. initViews inflates the layout, binds all
 * three slots empty and then asks the presenter to register its observer. Results come back
 * through the MsgTopViewGroupView methods, chiefly showTopMessages, while loading dialogs, toasts,
 * messages, navigation and event binding go to shared helpers. destroyView passes teardown on to
 * the presenter.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.MsgTopViewGroupPresenter;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.usecase.msg.latest.MsgViewHolder;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.MsgTopViewGroupView;
import cn.com.braletor.health.doctor.view.base.BaseViewHelper;
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MsgTopViewGroup extends LinearLayout implements MsgTopViewGroupView
{
    ViewGroup sysMsgLayout;

    ViewGroup serviceNotifyMsgLayout;

    ViewGroup healthWarningMsgLayout;

    /**
     * Each holder owns one slot container and is always rebound with that slot's fixed type code.
     */
    private MsgViewHolder                sysMsgHolder;
    private MsgViewHolder                serviceNotifyHolder;
    private MsgViewHolder                healthWarningHolder;

    private MsgTopViewGroupPresenter presenter;

    public MsgTopViewGroup(Context context)
    {
        super(context);
        presenter = new MsgTopViewGroupPresenter(this);
        initViews();
    }

    public MsgTopViewGroup(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        presenter = new MsgTopViewGroupPresenter(this);
        initViews();
    }

    public MsgTopViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        presenter = new MsgTopViewGroupPresenter(this);
        initViews();
    }

    @RequiresApi(api = 21)
    public MsgTopViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        presenter = new MsgTopViewGroupPresenter(this);
        initViews();
    }

    // 消息类型: 0 系统消息, 4 服务通知, 2 健康预警
    private void initViews()
    {
        // Inflates into this LinearLayout itself, so the three slot layouts become its children
        // and must exist under these ids.
        inflate(getContext(), R.layout.msg_top_view_group, this);
        sysMsgLayout = this.findViewById(R.id.sysMsgLayout);
        serviceNotifyMsgLayout = this.findViewById(R.id.serviceNotifyMsgLayout);
        healthWarningMsgLayout = this.findViewById(R.id.healthWarningMsgLayout);

        // Binding with a null message puts the slot into its empty state until messages arrive.
        sysMsgHolder = new MsgViewHolder(sysMsgLayout);
        sysMsgHolder.bindByType((byte) 0, null);

        serviceNotifyHolder = new MsgViewHolder(serviceNotifyMsgLayout);
        serviceNotifyHolder.bindByType((byte) 4, null);

        healthWarningHolder = new MsgViewHolder(healthWarningMsgLayout);
        healthWarningHolder.bindByType((byte) 2, null);

        // Registration comes only after all three holders exist, because showTopMessages uses
        // them.
        presenter.registerObserver();
    }

    @Override
    public void showTopMessages(@Nullable List<Msg> topMessages)
    {
        // A null or empty list resets all three slots to empty.
        if (topMessages == null || topMessages.isEmpty())
        {
            sysMsgHolder.bindByType((byte) 0, null);
            serviceNotifyHolder.bindByType((byte) 4, null);
            healthWarningHolder.bindByType((byte) 2, null);
        }
        else
        {
            byte type;
            // Types other than 0, 4 and 2 are ignored. If several messages share a type, the last
            // one wins. Slots with no message in a non-empty list are reset to empty.
            sysMsgHolder.bindByType((byte) 0, null);
            serviceNotifyHolder.bindByType((byte) 4, null);
            healthWarningHolder.bindByType((byte) 2, null);
            // For example, types [2, 0, 2] leave the service slot empty, put the second message in
            // the system slot and the third in the health slot.
            for(Msg msg : topMessages)
            {
                type = msg.getType();
                switch(type)
                {
                    case 0:
                        sysMsgHolder.bindByType((byte) 0, msg);
                        break;
                    case 4:
                        serviceNotifyHolder.bindByType((byte) 4, msg);
                        break;
                    case 2:
                        healthWarningHolder.bindByType((byte) 2, msg);
                        break;
                }
            }
        }
    }

    public void refreshMessages(boolean forceShowLoading, Runnable callback)
    {
        // The flag and callback are passed to the presenter unchanged.
        presenter.loadAdvanceNotify(forceShowLoading, callback);
    }

    public void reload()
    {
        presenter.loadTopMessages();
    }

    @Override
    public void back()
    {
        BaseViewHelper.back(this);
    }

    @Override
    public void showLoading()
    {
        // The dialog is shown and dismissed through LoadingDialog's static methods, not through an
        // instance held by this view.
        LoadingDialog.showLoading(getContext(), false, null);
    }

    @Override
    public void closeLoading()
    {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(getContext(), msg);
    }

    @Override
    public void showToast(int msgRes)
    {
        ToastUtil.show(getContext(), msgRes);
    }

    @Override
    public void showMessage3(String msg)
    {
        BaseViewHelper.showMessage(this, msg);
    }

    @Override
    public boolean isClosed()
    {
        // Reports closed whenever the view is not attached to a window, which also holds before
        // its first attach and after removal.
        return !ViewCompat.isAttachedToWindow(this);
    }

    @Override
    public void showSyncDialog()
    {

    }

    @Override
    public void showSyncErrorMsg(int msgRes, String defaultMsg)
    {

    }

    @Override
    public void dismissSyncDialog()
    {

    }

    public void destroyView()
    {
        // Only the presenter is torn down; the slots keep their last content.
        presenter.onDestroyView();
    }

    @Override
    public <T> void bindEvent(Class<T> eventType, Consumer<? super T> onNext)
    {
        // Subscriptions are made through BaseViewHelper, with this view as the owner.
        BaseViewHelper.bindEvent(this, eventType, onNext);
    }
}
