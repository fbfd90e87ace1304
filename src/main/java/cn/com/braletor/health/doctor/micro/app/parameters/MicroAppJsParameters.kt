/*
 * Base parameters received through the JS bridge, which subclasses extend with their own fields.
 * Paged queries start at page 1 with 10 items per page unless the caller sets other values.
 */
package cn.com.braletor.health.doctor.micro.app.parameters

/**
 * JS桥入参
 * */
@Suppress("MemberVisibilityCanBePrivate")
open class MicroAppJsParameters {
    /**
     * Read-only and null in this class, since nothing here assigns it.
     */
    val spkgId: Long? = null

    /**
     * 检验类型
     * */
    var inspectType: Long? = null

    /**
     * H5回调方法
     * */
    var callback: String? = null

    /**
     * 身份唯一标识
     * */
    var appKey: String? = null

    /**
     * 健康档案ID
     * */
    var healthRecordId: String? = null

    /**
     * 页码
     * */
    var page = 1

    /**
     * 每页数量
     * */
    var size = 10

    /**
     * 搜索关键字
     * */
    var keywords: String? = null
}
