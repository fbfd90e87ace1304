/*
 * Shows the user's nickname in an editable field and saves edited text through a presenter.
 * onCreateViewInit enables the options menu, attaches this fragment to a new EditNickNamePresenter
 * and asks it to reload the user. showNickNameUser then fills the field via refreshUser. Field
 * text survives state saves under the key "nickName". The save item validates through MyEditText
 * and hands the text plus the loaded user to the presenter; onNickNameSaved leaves the screen by
 * the activity's back press.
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
import cn.com.braletor.health.doctor.presenter.EditNickNamePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.EditNickNameView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class EditNickNameFragment extends BaseFragment implements EditNickNameView {
    @BindView(R.id.nickNameEt) MyEditText nickNameEt;

    /**
     * Text being edited; null means not yet seeded, so refreshUser uses the user's stored
     * nickname.
     */
    private String nickName;

    /**
     * User last delivered by the presenter and passed back unchanged on save.
     */
    private User user;

    private EditNickNamePresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_edit_nick_name;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        setHasOptionsMenu(true);

        presenter = new EditNickNamePresenter();
        // The view is attached before reloadUser so showNickNameUser has a target.
        presenter.addView(this);
        presenter.reloadUser();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current field text, so unsaved edits come back after recreation.
        outState.putString("nickName", nickNameEt.getString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to the current nickName when the key is absent.
            nickName = savedInstanceState.getString("nickName", nickName);
            nickNameEt.setText(nickName);
        }
    }

    @Override
    public void showNickNameUser(User user) {
        refreshUser(user);
    }

    @Override
    public void onNickNameSaved() {
        mActivity.onBackPressed();
    }

    private void refreshUser(User user) {
        this.user = user;
        if (user == null) {
            this.nickName = null;

            nickNameEt.setHint(null);
            nickNameEt.setText(null);
            return;
        }

        // A nickname already held from restored state wins over the stored one, e.g. restored
        // "Lee" stays even if the user's nickname is "Li".
        nickName = nickName == null ? user.getNickname() : nickName;

        nickNameEt.setHint(nickName);
        nickNameEt.setText(nickName);

        if (!TextUtils.isEmpty(nickName)) {
            // Cursor goes after the last character, e.g. position 3 for "Lee".
            nickNameEt.setSelection(nickName.length());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no break and one case, the result is always super's.
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void save() {
        try {
            // Validation is left to MyEditText; on InputException the offending view gets focus
            // and nothing is sent.
            nickName = nickNameEt.getValidatedString();
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
            return;
        }

        presenter.saveNickName(nickName, user, true);
    }
}
