package cn.com.braletor.health.doctor.usecase.signature

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import java.io.File

/**
 * The doctor's signatures (the images in the signature folder): add one on the pad, long-press to
 * make it the default, and, opened to pick ("is_select"), tap one to hand it back as "extra_data".
 */
class SignatureListFragment : DefaultFragment() {
    private val files = mutableListOf<File>()
    private val adapter = object : BaseAdapter() {
        override fun getCount() = files.size
        override fun getItem(position: Int) = files[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = (convertView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.grid_item_signature, parent, false)) as ImageView
            FileEncryptionUtil.loadEncryptedImage(view, files[position].path)
            view.isSelected = files[position].path == PreferenceUtil.getDefaultSignature()
            return view
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.fragment_signature_list, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridView = view!!.findViewById<GridView>(R.id.gridView)
        gridView.adapter = adapter
        gridView.setOnItemClickListener { _, _, position, _ ->
            if (arguments?.getBoolean("is_select") == true) {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("extra_data", Signature(files[position].path)))
                finish()
            }
        }
        gridView.setOnItemLongClickListener { _, _, position, _ ->
            PreferenceUtil.edit().setDefaultSignature(files[position].path).apply2()
            adapter.notifyDataSetChanged()
            true
        }
        view.findViewById<Button>(R.id.addBtn).setOnClickListener {
            AddSignatureActivity.startForResult(this, FileManager.createSignaturePath())
        }
        reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddSignatureActivity.REQUEST_CODE && resultCode == AddSignatureActivity.RESULT_SIGNED) {
            reload()
        }
    }

    private fun reload() {
        files.clear()
        File(FileManager.getSignatureDir()).listFiles { f -> f.isFile && f.name.endsWith(".png") }?.sortedBy { it.lastModified() }?.let { files.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    companion object {
        private fun pick() = Bundle().apply { putBoolean("is_select", true) }

        @JvmStatic
        fun start(fragment: Fragment) {
            KotlinFragmentUnFoldActivity.startFromContext(fragment.activity, SignatureListFragment::class.java)
        }

        /** The pick answers request code 18 (KotlinFragmentUnFoldActivity.REQUEST_CODE). */
        @JvmStatic
        fun startForResult(fragment: Fragment) {
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, SignatureListFragment::class.java, pick())
        }

        @JvmStatic
        fun launch(activity: Activity) {
            KotlinFragmentUnFoldActivity.startFromActivity(activity, SignatureListFragment::class.java, pick())
        }
    }
}
