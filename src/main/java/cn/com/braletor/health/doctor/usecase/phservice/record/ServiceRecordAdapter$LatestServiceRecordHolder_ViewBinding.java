/*
 * Connects each view field of a LatestServiceRecordHolder to the matching view in an inflated row.
 * The holder's constructor triggers this through ButterKnife.bind. The constructor finds all ten
 * views by id in the source view and assigns them to the holder. unbind later sets those same
 * fields to null and drops its own holder reference, so it must come after construction and may
 * run only once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class ServiceRecordAdapter$LatestServiceRecordHolder_ViewBinding implements Unbinder {
	private ServiceRecordAdapter.LatestServiceRecordHolder holder;

	/**
	 * Each lookup throws an exception that names the field when the id is missing from the row or
	 * the view has another type. A layout change that drops or retypes one of these ids therefore
	 * breaks holder creation rather than leaving a null field.
	 */
	@UiThread
	public ServiceRecordAdapter$LatestServiceRecordHolder_ViewBinding(ServiceRecordAdapter.LatestServiceRecordHolder holder,
	                                                                  View source) {
		this.holder = holder;
		holder.latestSyncStatusIv = Utils.findRequiredViewAsType(source,
				R.id.latestSyncStatusIv,
				"field 'latestSyncStatusIv'",
				ImageView.class);
		holder.latestServiceDateTv = Utils.findRequiredViewAsType(source,
				R.id.latestServiceDateTv,
				"field 'latestServiceDateTv'",
				TextView.class);
		holder.completeSwitcher = Utils.findRequiredViewAsType(source,
				R.id.completeSwitcher,
				"field 'completeSwitcher'",
				ViewAnimator.class);
		holder.imcompletedTv = Utils.findRequiredViewAsType(source,
				R.id.imcompletedTv,
				"field 'imcompletedTv'",
				TextView.class);
		holder.latestServiceValueTv = Utils.findRequiredViewAsType(source,
				R.id.latestServiceValueTv,
				"field 'latestServiceValueTv'",
				TextView.class);
		holder.latestServiceProgressTv = Utils.findRequiredViewAsType(source,
				R.id.latestServiceProgressTv,
				"field 'latestServiceProgressTv'",
				TextView.class);
		holder.latestOperatorTv = Utils.findRequiredViewAsType(source,
				R.id.latestOperatorTv,
				"field 'latestOperatorTv'",
				TextView.class);
		holder.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
		holder.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'arrowIv'", ImageView.class);
		holder.latestServiceLayout = Utils.findRequiredViewAsType(source,
				R.id.latestServiceLayout,
				"field 'latestServiceLayout'",
				RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ServiceRecordAdapter.LatestServiceRecordHolder holder = this.holder;
		// A second call finds the reference already cleared and throws instead of silently doing
		// nothing.
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.holder = null;

		holder.latestSyncStatusIv = null;
		holder.latestServiceDateTv = null;
		holder.completeSwitcher = null;
		holder.imcompletedTv = null;
		holder.latestServiceValueTv = null;
		holder.latestServiceProgressTv = null;
		holder.latestOperatorTv = null;
		holder.dateTv = null;
		holder.arrowIv = null;
		holder.latestServiceLayout = null;
	}
}
