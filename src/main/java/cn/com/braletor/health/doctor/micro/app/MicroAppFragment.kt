/*
 * A micro app screen that adds nothing to MicroAppWebBaseFragment. Its launch helper opens it
 * inside KotlinFragmentUnFoldActivity, passing the app's code and icon as "appCode" and "appIcon"
 * extras and this class's name under "FragmentName".
 */
package cn.com.braletor.health.doctor.micro.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.storage.bean.MicroApp

/**
 * @title:  应用界面
 */
class MicroAppFragment : MicroAppWebBaseFragment() {
    /**
     * Both overrides only call super and add no behavior.
     */
    override fun onViewInit(view: View) {
        super.onViewInit(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The intent is started from an Activity, so it needs no new-task flag.
         */
        fun launch(activity: Activity, microApp: MicroApp) {
            val bundle = Bundle()
            bundle.putString("appCode", microApp.getAppCode())
            bundle.putString("appIcon", microApp.getAppIcon())
            val intent = Intent()
            intent.putExtras(bundle)
            intent.putExtra("FragmentName", MicroAppFragment::class.java.name)
            intent.setClass(activity, KotlinFragmentUnFoldActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
