/*
 * The signing screen's contract: a presenter pushes errors, messages, team, package, photo,
 * personal details and service dates to it, and reads back whether the agreement box is checked.
 */
package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.io.File;

public interface FtfSignView extends BaseView {

    void showError(String error);

    void showMessage(String message);

    AppCompatActivity getActivity5();

    void showTeam(@Nullable TeamInfo teamInfo);

    void showSpkg(Spkg spkg);

    void showImage(File file, boolean fromCamera);

    boolean isAgreementChecked();

    void showPersonalInfo(String name, String phone, String idNumber);

    void setAgeType(byte ageType);

    /**
     * Both bounds are nullable, so implementations must handle a missing start or end.
     */
    void showServicePeriod(@Nullable Long startTime, @Nullable Long endTime);

    void showServiceTime(@Nullable Long startDate, @Nullable Long endDate);

    void setIdCardState(byte type, byte status);

    @Override
    void back();
}
