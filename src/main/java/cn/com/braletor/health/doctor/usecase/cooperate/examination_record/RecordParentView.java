/*
 * View contract a presenter drives to fill the service-record screen: child record pages, resident
 * header, tip text and a prompt to create a health record.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.app.Fragment;

import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface RecordParentView extends BaseView {

    void showFragments(List<Fragment> fragments);

    void showResident(Resident resident);

    /**
     * 当用户没有健康档案会提示用户去创建，创建的时候基本的信息要带上。
     */
    void showUserInfoDialog();

    void showTips(List<String> tips);
}
