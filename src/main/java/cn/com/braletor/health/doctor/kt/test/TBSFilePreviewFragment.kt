/*
 * Hosts a document reader in a fragment. onCreateView inflates the layout and keeps the container
 * frame and the button. onViewCreated then builds the reader view, because by then the fragment
 * has a context. onDestroyView stops the reader and drops it.
 */
package cn.com.braletor.health.doctor.kt.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import com.tencent.smtt.sdk.TbsReaderView

class TBSFilePreviewFragment : DefaultFragment() {

    private var readerView: TbsReaderView? = null
    private var tbsGroup: FrameLayout? = null
    private var loadButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * If the inflater is null, the safe calls short-circuit and the nullable casts accept null, so
     * both fields stay null.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_tbs_file_preview, container, false)
        tbsGroup = view?.findViewById(R.id.tbsGroup) as FrameLayout?
        loadButton = view?.findViewById(R.id.loadBtn) as Button?
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reader needs a non-null context, so context!! throws if the fragment is detached at
        // this point.
        readerView = TbsReaderView(context!!, object : TbsReaderView.ReaderCallback {
            override fun onCallBackAction(actionType: Int?, data1: Any?, data2: Any?) = TODO("Not yet implemented")

        })
    }


    /**
     * The reader is stopped before the view is torn down. The field is cleared so that a later
     * onViewCreated builds a fresh reader.
     */
    override fun onDestroyView() {
        readerView?.onStop()
        readerView = null
        super.onDestroyView()
    }

}
