/*
 * Declares a model that extends BaseModel, not ApiBaseModel, and has no members of its own.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.BaseModel;

public class WorkAuthResultModel extends BaseModel {
}
