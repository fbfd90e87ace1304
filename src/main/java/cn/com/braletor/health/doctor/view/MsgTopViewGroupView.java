/*
 * Declares one callback whose Msg list may be null, so implementations must handle null.
 */
package cn.com.braletor.health.doctor.view;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MsgTopViewGroupView extends BaseView {

    void showTopMessages(@Nullable List<Msg> messages);
}
