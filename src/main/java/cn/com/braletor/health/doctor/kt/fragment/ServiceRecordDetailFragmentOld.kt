package cn.com.braletor.health.doctor.kt.fragment

import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailFragment

/**
 * The record detail of the legacy service items (SpkgItemIdPath.isLegacy). They are shown by the
 * same record page as the current items.
 */
class ServiceRecordDetailFragmentOld : ServiceRecordDetailFragment()
