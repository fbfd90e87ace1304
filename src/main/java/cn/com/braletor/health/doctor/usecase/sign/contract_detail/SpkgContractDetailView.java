/*
 * Callbacks through which the contract-detail screen receives a message, a package, the contract
 * detail, team info and a progress flag. All four object parameters are @Nullable, so an
 * implementation must handle null for each.
 */
package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface SpkgContractDetailView extends BaseView {

    void showMessage(@Nullable String message);

    void showSpkg(@Nullable Spkg spkg);

    void showContractDetail(@Nullable ApiSignContractDetail contractDetail);

    void showTeamInfo(@Nullable TeamInfo teamInfo);

    void showProgress(boolean show);
}
