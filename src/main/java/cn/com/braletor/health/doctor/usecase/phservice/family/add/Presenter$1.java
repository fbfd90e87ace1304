package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the response to a family save.
 */
class Presenter$1 extends BasePresenter<AddOrEditFamilyView>.SimpleObserver<PhisBaseResponse<ApiFamily>> {
	final Presenter outerPresenter;

	Presenter$1(Presenter presenter, boolean isCheckCode) {
		presenter.super(isCheckCode);
		outerPresenter = presenter;
	}

	@Override
	public void onNext(@NotNull PhisBaseResponse<ApiFamily> familyPhisBaseResponse) {
		// Runs the base handling first, which is configured by isCheckCode.
		super.onNext(familyPhisBaseResponse);
		// Counts as saved only when the response reports success and carries data. Otherwise the
		// server message is shown. If there is no message, the response is turned into a
		// ResponseException and sent to onFail.
		if (familyPhisBaseResponse.isSuccess()
				&& familyPhisBaseResponse.getData() != null) {
			ApiFamily section = familyPhisBaseResponse.getData();
			outerPresenter.view.onFamilySaved(section);
		} else if (familyPhisBaseResponse.getMsg() != null) {
			outerPresenter.view.showToast(familyPhisBaseResponse.getMsg());
		} else {
			onFail(new ResponseException(familyPhisBaseResponse));
		}
	}

	@Override
	public void onFail(Throwable throwable) {
		// Delegates only to the base handling.
		super.onFail(throwable);
	}
}
