/*
 * Holds one micro app's record as nullable fields bound by Jackson, with nested version, resource
 * and permission objects, plus two status and permission checks.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonProperty

class MicroAppInfo {
	var appCode: String? = null//编码
	var appName: String? = null//名称
	var appKey: String? = null//appkey
	var developerId: String? = null//开发者ID
	var developerName: String? = null//开发者名称
	var description: String? = null//描述
	var tags: String? = null //标签
	var createdDatetime: String? = null//创建时间
	var distributeClassification: Int? = null//应用分类
	var distributeArea: String? = null//分发区域
	var distributePlatform: Int? = null//分发平台
	var firstDistributeDatetime: String? = null //首次发布的日期
	var lastDistributeDatetime: String? = null //最后发布的日期
	var status: Int? = null //状态
	var distributeUserRole: Int? = null//分发用户角色
	var downloadPrice: Int? = null//下载价格
	var evaluationScore: Int? = null//平均评分
	var installTimes: Long? = null//安装次数
	var iconSmall: String? = null //小图标
	var iconBig: String? = null //大图标
	var images: String? = null//图片
	var systemEnvRequirement: String? = null //系统环境要求
	var runVersion: MicroAppVersion? = null//运行版本
	var runResource: List<MicroAppResource>? = null //运行资源
	var model: Int? = null //应用模式
	var lastVersion: String? = null//最新版本号
	/**
	 * Jackson maps this list to the JSON name authInterfaceList, not permission.
	 */
	@field:JsonProperty("authInterfaceList")
	var permission: List<MicroAppPermission>? = null //拥有的权限列表

	/**
	 * Scans the list and returns true at the first entry whose interfaceCode equals the argument;
	 * a null or empty list gives false, and authEndDatetime is not consulted.
	 */
	fun hasPermission(permission: String): Boolean {
		if (this.permission == null || this.permission!!.isEmpty()) return false
		for (i in 0 until this.permission!!.size) {
			if (TextUtils.equals(this.permission!![i].interfaceCode, permission))
				return true
		}
		return false
	}

	/**
	 * True only when status is exactly 1; null or any other value gives false.
	 */
	fun isActivation(): Boolean {
		return this.status != null && this.status == 1
	}
}
