package cn.com.braletor.health.doctor.usecase.sign.familysign;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.ui.popwindow.EditPersonPhoneDialog;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Handles the sign request result from submitSign.
 */
class Presenter$3 extends BasePresenter<FamilySignView>.SimpleHttpObserver<Object> {
  final Presenter presenter;

  Presenter$3(Presenter presenter, boolean showLoading) {
    presenter.super(showLoading);
    this.presenter = presenter;
  }

  @Override
  public void onFail(Throwable e) {
    // FAILURE carries a field-to-error map for the form. EDIT_TEL_PHONE_NUM carries entries for
    // the phone edit dialog. Both skip the default failure handling.
    if (e instanceof ResponseException) {
      ResponseException ex = (ResponseException) e;
      if (ex.getStatus() == Status.FAILURE) {
        Map<String, Integer> errorMap = (Map) ex.getData();
        presenter.view.showErrors(errorMap);
        return;
      } else if (ex.getStatus() == Status.EDIT_TEL_PHONE_NUM) {
        if (ex.getData() instanceof List) {
          List<ApiSignErrorMsg> errorMsgList = ArrayUtil.cast((List) ex.getData());
          EditPersonPhoneDialog.showDialog(presenter.view.getActivity4(), errorMsgList);
        }
        return;
      }
    }
    super.onFail(e);
  }

  /**
   * The refresh runs in the background and its errors are ignored. The toast and back() do not
   * wait for it.
   */
  @Override
  public void onSuccess(Object result) {
    super.onSuccess(result);
    presenter.model.refresh()
        .subscribeOn(Schedulers.io())
        .subscribe(Functions.emptyConsumer(), e -> {
        });
    presenter.view.showToast(R.string.sign_success);
    presenter.view.back();
  }
}
