/*
 * Base ListView adapter over a list of items. getView inflates getLayoutId for a new row, gets a
 * holder from the subclass's createViewHolder, and stores that holder as the row's tag. On
 * recycled rows it reuses the tag, then calls bind with the position and item.
 */
package cn.com.braletor.health.doctor.usecase.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView列表适配器基类
 *
 * @param <T> 与适配器绑定的数据
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    /**
     * 自定义视图数据持有类的基类
     */
    public static class ViewHolder<T> {

        protected View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * @param position 数据在ListView上的位置序号
         * @param item     与适配器绑定的数据
         */
        public void bind(int position, T item) {

        }
    }

    private List<T> items;
    private LayoutInflater inflater;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows. getItem calls get directly, so it is valid only for
        // positions below getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items move.
        return position;
    }

    /**
     * 返回自定义布局控件中布局文件的布局ID
     *
     * @return 布局ID<layout resource id>
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 创建自定义布局控件的数据持有类对象
     *
     * @param convertView
     * @return 数据持有类对象
     */
    @NonNull
    public abstract ViewHolder<T> createViewHolder(View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        // Recycled views must carry a holder from this adapter in their tag, because the cast in
        // the else branch relies on it.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }
}
