/*
 * Declares two callbacks: one hands over sign resident info that may be null, and the other
 * reports success or failure together with an Android Intent.
 */
package cn.com.braletor.health.doctor.view;

import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.bo.SignResidentInfo;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface AddSignUserView extends BaseView {
    void showSignResidentInfo(@Nullable SignResidentInfo signResidentInfo);

    void onAddSignResult(boolean isSucceed, Intent data);
}
