/*
 * Turns a Toolbar into a search bar. initialize clears the title, inflates the search layout into
 * the toolbar itself, binds the input field and clear button, applies attributes, and adds an
 * always-shown search menu item. A search starts from that menu item, from the keyboard's search
 * action, or on every text change when searchOnTextChange is set; each path reads getKeywords and
 * calls the registered OnSearchListener. The clear button empties the field and also notifies
 * listeners that implement OnSearchClearListener. View bindings are released on detach and
 * restored on attach.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.KeyBoardManager;

/**
 *         function: 自定义{@link Toolbar},添加搜索框
 *
 * @see R.styleable#MySearchToolbar
 * @see #searchOnTextChange
 */

public class MySearchToolbar extends Toolbar {

    /**
     * When true, every text change triggers onSearch, not only the explicit search actions.
     */
    private boolean searchOnTextChange;
    /**
     * Non-null while bindings are live; the attach and detach hooks use it so binding and
     * unbinding each happen once.
     */
    private Unbinder unbinder;

    @BindView(R.id.searchEt)
    MyEditText searchEt;
    @BindView(R.id.clearInputIv)
    ImageView clearInputIv;
    private OnSearchListener searchListener;

    public MySearchToolbar(Context context) {
        super(context);
        // Uses defStyleAttr 0, while the two-argument constructor uses the toolbar theme style.
        initialize(context, null, 0);
    }

    public MySearchToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, R.attr.toolbarStyle);
    }

    public MySearchToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        setTitleMargin(0, 0, 0, 0);
        setContentInsetStartWithNavigation(0);
        setTitle("");
        setBackgroundColor(getResources().getColor(R.color.default_window_background));
        // Binding must follow the inflate, and readAttributes must follow binding, because it
        // writes to searchEt.
        inflate(getContext(), R.layout.toolbar_search, this);
        unbinder = ButterKnife.bind(this);
        readAttributes(context, attrs, defStyleAttr);
        MenuItem item = getMenu().add(R.string.search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu click hides the keyboard before calling the listener, the same steps as the
        // keyboard's search action.
        item.setOnMenuItemClickListener(menuItem -> {
            KeyBoardManager.getInstance(getContext()).hideKeyboard(searchEt, null);
            if (null != searchListener) {
                searchListener.onSearch(getKeywords());
            }
            return true;
        });
    }

    @OnEditorAction(R.id.searchEt)
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //触发业务
            KeyBoardManager.getInstance(getContext()).hideKeyboard(searchEt, null);
            if (null != searchListener) {
                searchListener.onSearch(getKeywords());
            }
            return true;
        }
        return false;
    }

    @OnClick(R.id.clearInputIv)
    void clearInputAccount() {
        // Clearing also fires afterSearchTextChange, which hides this button. With
        // searchOnTextChange set, it also sends onSearch with "" before onSearchCleared.
        searchEt.setText(null);
        if (null != searchListener && searchListener instanceof OnSearchClearListener) {
            ((OnSearchClearListener) searchListener).onSearchCleared();
        }
    }

    @OnTextChanged(R.id.searchEt)
    void afterSearchTextChange(CharSequence keywords) {
        if (searchOnTextChange && null != searchListener) {
            searchListener.onSearch(getKeywords());
        }
        // The clear button is visible only while the field holds text.
        if (!TextUtils.isEmpty(keywords)) {
            clearInputIv.setVisibility(VISIBLE);
        } else {
            clearInputIv.setVisibility(GONE);
        }
    }

    protected void readAttributes(Context context, AttributeSet set, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.MySearchToolbar, defStyle, 0);

        // 下标与 R.styleable.MySearchToolbar 中的属性顺序对应
        searchOnTextChange = a.getBoolean(2, searchOnTextChange);
        String hint = a.getString(1);
        if (!TextUtils.isEmpty(hint)) {
            setSearchHint(hint);
        }
        // Defaults to true. False sets IME_FLAG_NO_EXTRACT_UI, which replaces any other IME
        // options the field had.
        boolean imeEnabled = a.getBoolean(0, true);
        if (!imeEnabled) {
            searchEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        a.recycle();
    }

    public String getKeywords() {
        // MyEditText's trimming runs first, then every whitespace character is removed; for
        // example, " a b\n" yields "ab".
        return searchEt.getString().replaceAll("[\\s]", "");
    }

    public CharSequence getSearchHint() {
        return searchEt.getHint();
    }

    public void setKeywords(String keywords) {
        searchEt.setText(keywords);
    }

    public void setSearchHint(CharSequence hint) {
        searchEt.setHint(hint);
    }

    public void requestSearchFocus() {
        // searchEt is null while the view is detached, so focus requests are ignored then.
        if (null != searchEt) {
            searchEt.requestFocus();
        }
    }

    public void setOnSearchListener(OnSearchListener usernameChangeListener) {
        this.searchListener = usernameChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already binds, so this rebinds only after a detach has unbound.
        if (null == unbinder) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinding nulls searchEt and clearInputIv. They are bound again when the view is
        // reattached.
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 监听搜索动作响应
     */
    public interface OnSearchListener {

        void onSearch(String keywords);
    }

    public interface OnSearchClearListener extends OnSearchListener {
        void onSearchCleared();
    }
}
