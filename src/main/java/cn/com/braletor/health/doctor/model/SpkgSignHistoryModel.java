/*
 * Declares a model with no members beyond those inherited from ApiBaseModel.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;

public class SpkgSignHistoryModel extends ApiBaseModel {
}
