/*
 * Contract the Presenter uses to push a message list, possibly null, and to end the refresh
 * indicator.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface LatestMsgsView extends BaseView {

   void showMessages(@Nullable List<Msg> messages);

   void stopRefreshing();
}
