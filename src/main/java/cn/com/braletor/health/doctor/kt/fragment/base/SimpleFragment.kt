/*
 * A base fragment that asks subclasses for a layout resource, inflates it and passes the created
 * view to onViewInit. Arguments, when present, reach acceptArguments during onCreate, before any
 * view exists.
 */
package cn.com.braletor.health.doctor.kt.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class SimpleFragment : DefaultFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            acceptArguments(arguments!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(onCreateLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewInit is skipped when no view was inflated, for example when the inflater was null.
        if (view != null) {
            onViewInit(view)
        }
    }

    open fun acceptArguments(arguments: Bundle) {

    }

    abstract fun onViewInit(view: View)

    abstract fun onCreateLayoutRes(): Int

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
