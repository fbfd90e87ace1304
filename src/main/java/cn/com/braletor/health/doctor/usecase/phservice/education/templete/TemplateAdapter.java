/*
 * Binds health education templates to list rows and lets callers clear, remove, replace or insert
 * items in the backing list directly. Each row holder keeps the template it last bound, so its
 * click handler can pass that item and its adapter position to the item click listener.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;

public class TemplateAdapter extends AbstractAdapter<HealthEduTemplate> {

    public TemplateAdapter(Fragment f) {
        super(f);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_health_templete;
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    /** Removes the item equal to template (same ID); false when there is none. */
    public boolean removeItem(HealthEduTemplate template) {
        return items.remove(template);
    }

    /** Replaces the item equal to template (same ID); false when there is none. */
    public boolean updateItem(HealthEduTemplate template) {
        int index = items.indexOf(template);
        if (index < 0) {
            return false;
        }
        items.set(index, template);
        return true;
    }

    /**
     * position must be between 0 and the current size, otherwise List.add throws
     * IndexOutOfBoundsException.
     */
    public void insertItem(int position, HealthEduTemplate template) {
        items.add(position, template);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType) {
        // The holder is given the adapter's fragment and its item click listener, which the row's
        // click handler calls.
        ViewHolder viewHolder = new ViewHolder(itemView, getFragment());
        viewHolder.setOnItemClickListener(getOnItemClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of this class are bound; any other holder type is left as created.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    public static class ViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView knowledgeTypeView;
        private TextView lifeCycleView;
        private TextView genderView;
        private ImageView statusImage;

        /**
         * Last bound item. The click handler reports this value, so bind must have set it for a
         * click to carry a template.
         */
        private HealthEduTemplate template;

        public ViewHolder(View itemView, Fragment f) {
            super(itemView, f);
            statusImage = (ImageView) findView(R.id.synStatus);
            titleView = (TextView) findView(R.id.title);
            knowledgeTypeView = (TextView) findView(R.id.knowledgeType);
            lifeCycleView = (TextView) findView(R.id.lifeCycle);
            genderView = (TextView) findView(R.id.gender);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener is set; getAdapterPosition gives the
                    // row's current position in the adapter.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(ViewHolder.this, itemView, template, getAdapterPosition());
                }
            });
        }
        
        public void bind(HealthEduTemplate template) {
            // A null item returns early, so the row keeps the text and template from its previous
            // binding.
            if (template == null) {
                return;
            }
            
            this.template = template;
            
            titleView.setText(template.getTitle());
            knowledgeTypeView.setText(template.getKnowledgeTypeName());
            lifeCycleView.setText(template.getLifeCycleName());
            genderView.setText(template.getGender());
        }
    }
}
