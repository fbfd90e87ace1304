package cn.com.braletor.health.doctor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

/**
 * A search bar: back icon, keyword field and a scan button (R.id.scanQRCodeIv). The search key
 * goes to the listener when the keyboard's search action is pressed. A title, when set, shows
 * before the field.
 */
public class SearchBar2 extends LinearLayout {

    private final ImageView navigateIcon;
    private final TextView titleTv;
    private final EditText searchEt;
    private final ImageView scanIcon;
    private MySearchToolbar.OnSearchListener listener;

    public SearchBar2(Context context) {
        this(context, null);
    }

    public SearchBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigateIcon = new ImageView(context);
        navigateIcon.setImageResource(R.drawable.ic_search_bar_back);
        navigateIcon.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
        titleTv = new TextView(context);
        titleTv.setVisibility(GONE);
        searchEt = new EditText(context);
        searchEt.setSingleLine(true);
        searchEt.setHint(R.string.search_bar_hint);
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                listener.onSearch(getSearchText());
                return true;
            }
            return false;
        });
        scanIcon = new ImageView(context);
        scanIcon.setId(R.id.scanQRCodeIv);
        scanIcon.setImageResource(R.drawable.ic_search_bar_scan);
        addView(navigateIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(searchEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(scanIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A bar given a click listener is a button that opens a search screen: a tap on its field opens it too. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        searchEt.setFocusable(false);
        searchEt.setOnClickListener(l == null ? null : v -> l.onClick(this));
    }

    public void setListener(MySearchToolbar.OnSearchListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public void setHint(CharSequence hint) {
        searchEt.setHint(hint);
    }

    /** Focuses the keyword field and opens the soft keyboard on it. */
    public void requestInputFocus() {
        searchEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The bar casts a shadow while the list is scrolled away from its top. */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                setElevation(rv.canScrollVertically(-1) ? getResources().getDimension(R.dimen.dimen_value_2dp) : 0f);
            }
        });
    }

    public String getSearchText() {
        return searchEt.getText().toString().trim();
    }

    public void setSearchKey(String key) {
        searchEt.setText(key);
        searchEt.setSelection(searchEt.getText().length());
    }

    public void setScanQrCodeListener(View.OnClickListener listener) {
        scanIcon.setOnClickListener(listener);
    }

    /** Sets the click listener of the child view with this id (R.id.scanQRCodeIv for the scan button). */
    public void setOnViewClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setNavigateClickListener(View.OnClickListener listener) {
        navigateIcon.setOnClickListener(listener);
    }

    public void setNavigateIconPadding(int padding) {
        navigateIcon.setPadding(padding, padding, padding, padding);
    }
}
