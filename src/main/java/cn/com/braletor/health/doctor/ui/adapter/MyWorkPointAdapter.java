/*
 * Lists work-point transactions in a ListView, one row per detail, and recycles rows through a
 * ViewHolder stored in each row's tag. Each row shows the package title, the formatted trade time
 * and a signed, colored amount whose sign and color depend on the transaction type.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWorkPointAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor never leaves this null, because a null argument becomes an empty list. Each
     * entry is one row in list order.
     */
    private List<ApiWorkPointTradeDetail> details;

    public MyWorkPointAdapter(Context context, List<ApiWorkPointTradeDetail> details) {
        this.context = context;
        if(details == null){
            this.details = new ArrayList<>();
        }else{
            this.details = details;
        }
    }

    public void setDetails(List<ApiWorkPointTradeDetail> details){
        this.details = details;
        // Rebuilds the rows from the new list through getCount and getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public ApiWorkPointTradeDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_work_point_trade_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindDetail(getItem(position));

        return convertView;
    }

    private class ViewHolder {

        private View rootView;
        private TextView titleText;
        private TextView timeText;
        private TextView amountText;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            titleText = rootView.findViewById(R.id.titleTv);
            timeText = rootView.findViewById(R.id.timeTv);
            amountText = rootView.findViewById(R.id.workPointTv);
        }

        private void bindDetail(ApiWorkPointTradeDetail detail){

            String title = null;

            // A detail without a package leaves the title null, so the title text is cleared
            // instead of keeping a recycled row's title.
            if(detail.getSpkg() != null){
                title = detail.getSpkg().getTitle();
                detail.getSpkgItemId();
            }

            titleText.setText(title);

            timeText.setText(CalendarUtil.formatDateTime(detail.getTradeTime()));
            // 1:用工作点数支付 0:获取工作点数

            if(detail.getType() == 0){
                amountText.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
                // Type 0 counts as earned and shows green with "+". Any other type counts as spent
                // and shows red with "-", so an amount of 20 with type 1 shows "-20". The %d
                // format requires an integral amount, and a floating value would throw at format
                // time.
                amountText.setText(String.format("+%d", detail.getAmount()));
            }else{
                amountText.setTextColor(Color.RED);
                amountText.setText(String.format("-%d", detail.getAmount()));
            }
        }
    }
}
