/*
 * Shows a drop-down list of strings, loaded from an array resource, in a RecyclerView popup
 * anchored to a view. The static show, called directly or through the Builder, computes a vertical
 * offset and constructs the window; the constructor fills the adapter and registers one item-click
 * handler. Each ViewHolder keeps the text it was last bound to and reports it on click. The
 * handler forwards that text to the current OnItemClickListener before dismissing.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.ViewUtils;

import java.util.Collection;

/**
 * 自定义Spinner的popWindow
 *
 */
public class SpinnerPopWindow extends BasePopWindow{

    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private Adapter adapter;

    /**
     * Clicking an item passes its text to the current listener and then dismisses the
     * window.
     */
    public SpinnerPopWindow(Activity activity, OnItemClickListener itemClickListener, int arrayResId) {
        super(activity);
        this.itemClickListener = itemClickListener;
        this.recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new Adapter(activity);
        // The lambda reads the field, so a listener set later through the setter is used.
        adapter.setOnItemClickListener((ViewHolder, itemView, data, position) -> {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(data);
            }
            dismiss();
        });

        // Items come from ArrayUtil.getStringList and are copied into a new ArrayList for the
        // adapter.
        Collection<String> data = ArrayUtil.getStringList(activity, arrayResId);

        adapter.setItems(new java.util.ArrayList<>(data));

        recyclerView.setAdapter(adapter);
        // Lists with more than six entries get a fixed RecyclerView height of 250dp, so they
        // scroll instead of growing; any exception here leaves the height set by the layout.
        try {
            if (data.size() > 6) {
                recyclerView.getLayoutParams().height = PhoneUtil.dip2px(activity, 250f);
            }
        } catch (Exception ignore) {}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_spinner;
    }


    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static void show(View anchor, OnItemClickListener listener, int arrayResId) {
        // x holds the anchor's vertical screen position from ViewUtils.getScreenY and is compared
        // with the screen height in pixels. For example, with a height of 1920, x of 1500 and
        // wHeight of 600, only 420 pixels remain, so yOff is 600 and the window is shown 600
        // pixels higher; with x of 500, yOff is 0.
        int x = ViewUtils.getScreenY(anchor);
        int height = anchor.getContext().getResources().getDisplayMetrics().heightPixels;
        int wHeight = Tools.dip2px(anchor.getContext(), 200);
        // Open upwards when there is not enough room below the anchor
        int yOff = height - x < wHeight ? wHeight : 0;

        // ViewUtils.getActivity(anchor) supplies the Activity that the constructor and the adapter
        // need.
        new SpinnerPopWindow(ViewUtils.getActivity(anchor), listener, arrayResId).showAsDropDown(anchor, 0, -yOff);
    }


    public interface OnItemClickListener {
        void onItemClick(String option);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each holder takes the adapter's click listener when it is created, so that listener must be
     * set before the RecyclerView creates holders; the constructor sets it before setAdapter.
     */
    public static class Adapter extends AbstractAdapter<String> {

        public Adapter(Activity context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(view, getActivity());
            holder.setOnItemClickListener(getOnItemClickListener());
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bind(getItem(position));
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        public static class ViewHolder extends BaseViewHolder {

            private TextView textView;
            private String item;

            public ViewHolder(View itemView, Activity activity) {
                super(itemView, activity);
                textView = (TextView) findView(android.R.id.text1);
                itemView.setBackgroundResource(R.drawable.white_with_clickable_effect);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // itemClickListener is the field inherited from BaseViewHolder, set by
                            // createViewHolder; it receives the holder, the row view, the bound
                            // text and the adapter position.
                            itemClickListener.onItemClick(ViewHolder.this, itemView, item, getAdapterPosition());
                        }
                    }
                });
            }

            public void bind(String item) {
                this.item = item;
                textView.setText(item);
            }
        }
    }

    /**
     * anchorView must be set before show, because the static show reads its context; arrayResId
     * stays 0 if it is never set.
     */
    public static class Builder {
        private View anchorView;
        private OnItemClickListener itemClickListener;
        private int arrayResId;

        public static SpinnerPopWindow.Builder create() {
            return new SpinnerPopWindow.Builder();
        }

        public SpinnerPopWindow.Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public SpinnerPopWindow.Builder setArrayResId(int arrayResId) {
            this.arrayResId = arrayResId;
            return this;
        }

        public SpinnerPopWindow.Builder setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public void show() {
            SpinnerPopWindow.show(anchorView, itemClickListener, arrayResId);
        }
    }
}
