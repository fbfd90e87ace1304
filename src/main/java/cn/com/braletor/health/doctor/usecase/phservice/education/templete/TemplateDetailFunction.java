/*
 * Wraps a template so that, used as an Rx mapping step, it passes each save response to
 * HealthEduTemplateDetailPresenter.onTemplateSaved together with that template, then returns the
 * response unchanged.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;

import io.reactivex.functions.Function;

public final class TemplateDetailFunction implements Function {

	public final HealthEduTemplate template;
	
	public TemplateDetailFunction(HealthEduTemplate template) {
		this.template = template;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		// The input must be a BaseResponse; any other type throws ClassCastException inside the
		// stream.
		BaseResponse baseResponse = (BaseResponse) o;
		HealthEduTemplateDetailPresenter.onTemplateSaved(template, baseResponse);
		return baseResponse;
	}
}
