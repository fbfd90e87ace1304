package cn.com.braletor.health.doctor.usecase.sign.familysign;

import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiFamilyMember;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps archive members to FamilySignMember rows (name, phone, card id). An empty result shows
 * nothing and leaves the current rows as they are.
 */
class Presenter$1 extends BasePresenter<FamilySignView>.SimpleHttpObserver<List<PhisApiFamilyMember>> {
  final Presenter presenter;

  Presenter$1(Presenter presenter, boolean showLoading) {
    presenter.super(showLoading);
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(List<PhisApiFamilyMember> phisApiFamilyMembers) {
    super.onSuccess(phisApiFamilyMembers);
    List<FamilySignMember> members = new ArrayList<>();
    Iterator<PhisApiFamilyMember> iterator = phisApiFamilyMembers.iterator();
    while (iterator.hasNext()) {
      PhisApiFamilyMember member = iterator.next();
      members.add(new FamilySignMember(member.Name, member.Telphone, member.CardID));
      if (member.RegionCode != null) presenter.family.REGION_CODE = member.RegionCode; // the family's region, for a new member's record
    }
    if (!members.isEmpty()) {
      presenter.view.showMembers(presenter.spkg, members);
    }
  }
}
