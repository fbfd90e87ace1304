package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import io.reactivex.exceptions.CompositeException;

import java.util.List;

/**
 * Collects the results of checkMembers' lookups. Each lookup adds one to completedCount. Example:
 * with 3 members, 1 success and 2 DATA_NOT_EXSIST errors, the count reaches 1 from onSuccess and
 * then 3 from the CompositeException, which matches total and finishes with 2 matches.
 */
class Presenter$2 extends BasePresenter<FamilySignView>.SimpleHttpObserver<Object> {
  final Presenter presenter;

  final List members;

  final List matchedList;

  final int total;

  final String signImagePath;

  int completedCount = 0;

  Presenter$2(Presenter presenter, boolean showLoading, List members, List matchedList, int total, String signImagePath) {
        presenter.super(showLoading);
        this.presenter = presenter;
        this.members = members;
        this.matchedList = matchedList;
        this.total = total;
        this.signImagePath = signImagePath;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        Log.i("Presenter", "onComplete");
        // With no matches the sign request goes straight out. Otherwise the matches are shown with
        // the members, and a blank family name gets a default.
        if(ArrayUtil.isEmpty(matchedList)) {
            presenter.submitSign(members, signImagePath);
        } else {
            if(presenter.family != null && TextUtils.isEmpty(presenter.family.NAME)) {
                presenter.family.NAME = "签约选择的家庭";
            }
            presenter.view.showSignResult(matchedList, members, presenter.family, signImagePath);
        }
    }

    @Override
    public void onFail(Throwable e) {
        // A lone DATA_NOT_EXSIST is counted only when its data is a card id String.
        if(e instanceof ResponseException && ((ResponseException) e).getStatus() == Status.DATA_NOT_EXSIST) {
            ResponseException ex = (ResponseException) e;
            if(ex.getData() instanceof String) {
                completedCount++;
                presenter.collectMatchingMember((String) ex.getData(), members, matchedList);
            }
        } else if(e instanceof CompositeException) {
            CompositeException ex = (CompositeException) e;
            List<Throwable> exceptions = ex.getExceptions();
            int size = exceptions.size();
            for(int i = 0; i < size; i++) {
                Throwable throwable = exceptions.get(i);
                if(throwable instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) throwable;
                    if(responseException.getStatus() == Status.DATA_NOT_EXSIST) {
                        presenter.collectMatchingMember((String) responseException.getData(), members, matchedList);
                        completedCount++;
                        continue;
                    }
                }
                super.onFail(throwable);
                return;
            }
        } else {
            super.onFail(e);
            return;
        }

        // An error ends the stream without onComplete, so finish once every lookup is counted.
        if(completedCount == total) {
            onComplete();
        }
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        super.onSuccess(o);
        completedCount++;
    }
}
