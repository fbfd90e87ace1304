package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import java.util.List;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface SystemNotifyView extends BaseView {
    void onRefreshComplete();

    void showMessages(List<AdvanceNotifyMsg> messages);
}
