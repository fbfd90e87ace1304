package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.view.base.BaseView;

/**
 * A dialog screen: inflates getLayoutId(), binds its views and lets the subclass set them up in
 * initViews. It is a BaseView of its own, with the app's loading dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initViews(View view) {
    }

    /**
     * Sets the arguments. On a dialog already added, whose arguments may no longer be set, they
     * are merged into the current ones and the views are set up again.
     */
    protected void putArguments(Bundle args) {
        if (isAdded() && getArguments() != null) {
            getArguments().putAll(args);
            if (getView() != null) {
                initViews(getView());
            }
        } else {
            setArguments(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean isClosed() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    @Override
    public void showToast(String message) {
        if (!isClosed()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        if (!isClosed()) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(getActivity(), false, null);
    }

    @Override
    public void closeLoading() {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showSyncDialog() {
    }

    @Override
    public void dismissSyncDialog() {
    }

    @Override
    public void showSyncErrorMsg(int errCode, String errMsg) {
    }
}
