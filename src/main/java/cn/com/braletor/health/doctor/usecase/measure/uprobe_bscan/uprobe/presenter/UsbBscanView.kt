/*
 * Declares the view UsbBscanPresenter binds to, adding nothing to BaseView.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.presenter

import cn.com.braletor.health.doctor.view.base.BaseView

interface UsbBscanView : BaseView {
}
