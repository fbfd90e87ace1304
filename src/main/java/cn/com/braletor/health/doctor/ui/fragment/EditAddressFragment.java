/*
 * Shows the user's work address in an editable field and sends edited text to a presenter for
 * saving. onCreateViewInit turns on the options menu, attaches this fragment to a new
 * EditAddressPresenter and asks it to load the user. showAddressUser then fills the field through
 * refreshUser. The field text is kept across state saves under the key "address". Tapping the save
 * item rejects empty text and otherwise passes the text and the loaded user to the presenter;
 * onAddressSaved leaves the screen through the activity's back press.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.EditAddressPresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.EditAddressView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class EditAddressFragment extends BaseFragment implements EditAddressView {
    @BindView(R.id.addressEt) MyEditText addressEt;

    /**
     * Text being edited; null means not yet seeded, so refreshUser falls back to the user's stored
     * work address.
     */
    private String address;

    /**
     * User last handed over by the presenter, passed back as is when saving.
     */
    private User user;

    private EditAddressPresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_edit_address;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        setHasOptionsMenu(true);

        presenter = new EditAddressPresenter();
        // The view is attached before loadUser so the showAddressUser callback has a target.
        presenter.addView(this);
        presenter.loadUser();
    }

    @Override
    public void onDestroyView() {
        // The presenter is told before super tears the view down, while addressEt is still bound.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the live field text, not the address field, so typed but unsaved edits survive.
        outState.putString("address", addressEt.getString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // The current address is the default, so a bundle without the key leaves the field
            // value unchanged.
            address = savedInstanceState.getString("address", address);
            addressEt.setText(address);
        }
    }

    @Override
    public void showAddressUser(User user) {
        refreshUser(user);
    }

    @Override
    public void onAddressSaved() {
        mActivity.onBackPressed();
    }

    private void refreshUser(User user) {
        this.user = user;
        if (user == null) {
            this.address = null;

            addressEt.setHint(null);
            addressEt.setText(null);
            return;
        }

        // An address already held from restored state or earlier wins over the stored one: with
        // "Room 5" restored and a work address of "Room 3", the field shows "Room 5".
        address = address == null ? user.getWorkAddress() : address;

        addressEt.setHint(address);
        addressEt.setText(address);

        if (!TextUtils.isEmpty(address)) {
            // Puts the cursor after the last character, e.g. position 6 for "Room 5".
            addressEt.setSelection(address.length());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only case has no break, but nothing follows it, so every item still reaches super's
        // result.
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void save() {
        address = addressEt.getString();
        // Null or "" shows a toast and nothing is sent.
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.exception_empty_work_address);
            return;
        }

        presenter.saveAddress(address, user, true);
    }
}
