/*
 * Connects ServiceRecordDetailFragment to its layout. The editTv field gets its view, and the edit
 * and delete views call the fragment's edit and deleteService through debouncing click listeners.
 * unbind reverses all of this and may run only once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment_ViewBinding;

public class ServiceRecordDetailFragment_ViewBinding extends WebViewBasedFragment_ViewBinding {
	private ServiceRecordDetailFragment fragment;

	private View editTvView;
	private View deleteButtonView;

	@UiThread
	public ServiceRecordDetailFragment_ViewBinding(final ServiceRecordDetailFragment fragment, View source) {
		super(fragment, source);

		this.fragment = fragment;
		View view;
		// findRequiredView throws if the layout lacks the id. The description string names the
		// field and method for that error.
		view = Utils.findRequiredView(source, R.id.editTv, "field 'editTv' and method 'edit'");
		fragment.editTv = Utils.castView(view, R.id.editTv, "field 'editTv'", TextView.class);
		editTvView = view;
		// The debouncing listener ignores rapid repeat taps, so one burst opens the edit screen
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.edit();
			}
		});
        view = Utils.findRequiredView(source, R.id.deleteBtn,"method 'deleteService'");
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.deleteService();
            }
        });
	}

	/**
	 * The fragment reference is cleared first, so a second call throws. Removing the listeners
	 * stops the views from calling back into the fragment.
	 */
	@Override
	public void unbind() {
		ServiceRecordDetailFragment fragment = this.fragment;
		if (fragment == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.fragment = null;

		fragment.editTv = null;

		editTvView.setOnClickListener(null);
		editTvView = null;

        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
		super.unbind();
	}
}
