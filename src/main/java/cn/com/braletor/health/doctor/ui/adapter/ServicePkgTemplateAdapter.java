/*
 * Shows service package templates as ListView rows, each with an icon, a title, a provider text
 * and a usage count. getView reuses rows through the holder kept in the view tag and passes each
 * template to bind. The template list is kept by reference, and updateTemplates swaps it and
 * redraws all rows.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgTemplate;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.List;
import java.util.Locale;

public class ServicePkgTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<ApiSpkgTemplate> templates;

    public ServicePkgTemplateAdapter(Context context, List<ApiSpkgTemplate> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void updateTemplates(List<ApiSpkgTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public ApiSpkgTemplate getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets a holder stored in its tag, and a recycled row takes its holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_spkg_template, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private View rootView;
        private ImageView iconIv;
        private TextView titleTv;
        private TextView providerNameTv;
        private TextView hotCountTv;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iconIv = rootView.findViewById(R.id.iconIv);
            titleTv = rootView.findViewById(R.id.titleTv);
            providerNameTv = rootView.findViewById(R.id.providerNameTv);
            hotCountTv = rootView.findViewById(R.id.hotCountTv);
        }

        public void bind(ApiSpkgTemplate template) {
            ImageLoadUtil.loadImage(iconIv, template.icon);
            titleTv.setText(template.title);
            // Type 1 shows a fixed provider text, and any other type clears it.
            if (template.type == 1) {
                providerNameTv.setText("示例机构");
            } else {
                providerNameTv.setText(null);
            }

            // Counts up to and including 1000 are shown as plain numbers, so 1000 stays 1000.
            // Above that, the count is shown in whole thousands, rounded down, with a plus added
            // when it is not an exact multiple: 2000 gives 2K and 2500 gives 2K+.
            String hotCountStr = String.valueOf(template.hotCount);
            if (template.hotCount > 1000) {
                if (template.hotCount % 1000 == 0) {
                    hotCountStr = String.format(Locale.getDefault(), "%dK", template.hotCount / 1000);
                } else {
                    hotCountStr = String.format(Locale.getDefault(), "%dK+", template.hotCount / 1000);
                }
            }
            // The count text is followed by a fixed suffix.
            hotCountTv.setText(String.format(Locale.getDefault(), "%s次使用", hotCountStr));
        }
    }
}
