/*
 * Opens the service record detail screen and picks which web-based fragment shows it.
 * startRecordDetail packs the item path, the record id and the work node id into a Bundle and
 * starts this activity. createFragment reads the path back from those arguments and returns the
 * legacy fragment or the newer one.
 */
package cn.com.braletor.health.doctor.usecase.phservice.detail;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.kt.fragment.ServiceRecordDetailFragmentOld;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.Timber;

public class ServiceRecordDetailActivity extends WebViewBasedActivity {

    /**
     * 跳转服务记录详情页面
     */
    public static void startRecordDetail(final Context context,
                                         SpkgItemIdPath workflow,
                                         String recordId,
                                         final long workflowId) {
        // These keys must match the ones ServiceRecordDetailFragment reads in initData, or its
        // record id, path and work node id stay unset.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_spkg_item_path", workflow);
        bundle.putString("extra_health_record_id",recordId);
        bundle.putLong("extra_spkg_work_node_id", workflowId);
        ActivityNavigator.startActivity(context, ServiceRecordDetailActivity.class, bundle);
    }

    @Override
    protected WebViewBasedFragment createFragment(Bundle args) {
        SpkgItemIdPath workflow = (SpkgItemIdPath) args.getParcelable("extra_spkg_item_path");

        if (null != workflow) {
            Timber.tag("ServiceRecordDetailActivity").log("newFragment" + workflow.toString());
            if(workflow.isLegacy()){
                return new ServiceRecordDetailFragmentOld();
            }else {
                return new ServiceRecordDetailFragment();
            }
        }
        // With no path in the arguments, the legacy fragment is used, the same as for a legacy
        // path.
        return new ServiceRecordDetailFragmentOld();
    }

}
