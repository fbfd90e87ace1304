package cn.com.braletor.health.doctor.kt.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment

/**
 * Test screen of the function controller ("功能测试"); it only shows its page.
 */
class FunctionTestFragment : DefaultFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_function_test, container, false)
    }
}
