/*
 * Builds a search bar by inflating R.layout.search_view into this LinearLayout and wiring its text
 * field, clear icon and search button. A TextWatcher shows the clear icon only while the field
 * holds text. Tapping the icon empties the field, which hides the icon again. The search button
 * and the keyboard's search action both pass the field text to the OnSearchListener given through
 * setListener, and neither reports anything until a listener is set.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.Tools;

public class SearchView extends LinearLayout{
    @BindView(R.id.searchET)
    EditText searchEt;
    @BindView(R.id.clearInputIv)
    ImageView clearInputIv;
    @BindView(R.id.search)
    TextView search;

    private OnSearchListener listener;

    public ImageView getClearInputIv() {
        return clearInputIv;
    }

    public EditText getSearchEt() {
        return searchEt;
    }

    /**
     * Returns null rather than an empty string when the field is empty, so callers can test for no
     * keyword with a null check.
     */
    public String getSearchText() {
        if (TextUtils.isEmpty(searchEt.getText())) {
            return null;
        }
        return searchEt.getText().toString();
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        searchEt.setText(text);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Inflation must come before ButterKnife.bind, because binding looks up searchET,
        // clearInputIv and search among this view's children; otherwise the listeners below would
        // be attached to null fields.
        inflate(context, R.layout.search_view, this);
        ButterKnife.bind(this);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true for both null and zero length, so emptying the field
                // by any means, including the clear icon, hides the icon.
                if(TextUtils.isEmpty(s)) {
                    clearInputIv.setVisibility(View.GONE);
                } else {
                    clearInputIv.setVisibility(VISIBLE);
                }
            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, not even hiding the keyboard.
                if(listener != null) {
                    Editable text = searchEt.getText();
                    // An empty field reaches the listener here as an empty string, unlike
                    // getSearchText, which gives null.
                    listener.onSearch(text == null ? null : text.toString());
                    Tools.hideSoftKeyboard(searchEt);
                }
            }
        });

        clearInputIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed by returning true; any other action
                // returns false and keeps the field's default handling. The keyboard is hidden
                // here even when no listener is set.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(listener != null) {
                        listener.onSearch(searchEt.getText().toString());
                    }
                    Tools.hideSoftKeyboard(searchEt);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Receives the field text for each search request; the keyword can be an empty string.
     */
    public interface OnSearchListener{
        void onSearch(String keyword);
    }

}
