/*
 * Contract the family-sign presenter uses to drive its screen: it shows the service package, the
 * team, the proof photo and the member list, and it reports sign results or field errors.
 * getActivity4 provides a host activity for dialogs.
 */
package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface FamilySignView extends BaseView {
    AppCompatActivity getActivity4();

    @Override
    void back();

    void showSpkg(Spkg spkg);

    void showTeamInfo(@Nullable TeamInfo teamInfo);

    void showProofPhoto(String proofPhotoFilePath);

    void clearProofPhoto(File proofPhotoFile, boolean delete);

    void showMembers(Spkg spkg, List<FamilySignMember> members);

    /**
     * matchedMembers is the subset of members whose lookup reported no existing record.
     */
    void showSignResult(List<FamilySignMember> matchedMembers,
                        List<FamilySignMember> members, PhisApiArchiveInfo family, String signedSignImagePath);

    void showErrors(Map<String, Integer> errorMap);
}
