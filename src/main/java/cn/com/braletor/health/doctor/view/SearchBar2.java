package cn.com.braletor.health.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

/**
 * A search bar: back icon, keyword field and a scan button (R.id.scanQRCodeIv). The search key
 * goes to the listener when the keyboard's search action is pressed.
 */
public class SearchBar2 extends LinearLayout {

    private final ImageView navigateIcon;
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
        addView(searchEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(scanIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(MySearchToolbar.OnSearchListener listener) {
        this.listener = listener;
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
    public void setOnScanClickListener(int viewId, View.OnClickListener listener) {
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
