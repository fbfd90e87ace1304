/*
 * Shows ECG records as list rows with patient details, exam item, result, and exam and diagnosis
 * times. createViewHolder passes the adapter's item click listener to each holder, and
 * onBindViewHolder fills the holder from the item at that position. Binding also parses the
 * record's address JSON and stores its healthRecordId on the record, so a record carries that id
 * only after its row has been bound.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteEcgAdapter extends AbstractAdapter<RemoteEcgRecord> {

    public RemoteEcgAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_remote_ecg;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(view, fragment);
        holder.setOnItemClickListener(getOnItemClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }


    public static class ViewHolder extends BaseViewHolder {

        private TextView diagnosticTimeView;
        private RoundImageView iconView;
        private TextView nameView;
        private TextView sexView;
        private TextView ageView;
        private TextView addressView;
        private TextView examItemView;
        private TextView resultView;
        private TextView examTimeView;

        /**
         * The record last bound, reported on row taps so a recycled holder reports its current
         * item.
         */
        private RemoteEcgRecord record;


        public ViewHolder(View view, Fragment fragment) {
            super(view, fragment);
            diagnosticTimeView = (TextView) findView(R.id.diagnosticTime);
            iconView = (RoundImageView) findView(R.id.userIcon);
            nameView = (TextView) findView(R.id.userName);
            sexView = (TextView) findView(R.id.sex);
            ageView = (TextView) findView(R.id.age);

            addressView = (TextView) findView(R.id.address);
            examItemView = (TextView) findView(R.id.examItem);
            resultView = (TextView) findView(R.id.result);
            examTimeView = (TextView) findView(R.id.examTime);

            // The whole row is clickable; the listener receives the bound record and the holder's
            // adapter position, which is NO_POSITION while the row is being removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(ViewHolder.this, view, record, getAdapterPosition());
                    }
                }
            });

        }

        @SuppressLint("SetTextI18n")
        public void bind(RemoteEcgRecord record) {
            this.record = record;
            nameView.setText(record.getUserName());
            sexView.setText(record.getSexStr(getContext()));
            ageView.setText(record.getAge());
            String address = record.getAddress();
            // Cleared first so a recycled row never keeps the previous record's address when
            // parsing fails.
            addressView.setText("");
            // The address field holds JSON with address and healthRecordId keys. getString throws
            // on a missing key, so JSON with only address shows the address but leaves the id
            // unset, while text that is not JSON leaves the address blank and only logs the stack
            // trace.
            try {
                JSONObject addressObject = new JSONObject(address);
                addressView.setText(addressObject.getString("address"));
                // Writes into the record itself, so code handling the tapped record can read the
                // id afterwards.
                record.setHealthRecordId(addressObject.getString("healthRecordId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The exam item text is the same for every record.
            examItemView.setText(String.format("检查项目:%s", "12导心电诊断"));

            // TextUtils.isEmpty treats null and an empty string alike, so both show the no-result
            // text.
            if (!TextUtils.isEmpty(record.getDiag_result())) {
                resultView.setText(String.format("检查结果:%s", record.getDiag_result()));
            } else {
                resultView.setText("检查结果:暂无结果");
            }
            examTimeView.setText("检查时间:" + record.getExam_datetime());


            // The diagnosis time row is hidden and emptied for undiagnosed records, so recycled
            // rows never show an older time.
            if (record.isDiagnosis()) {
                diagnosticTimeView.setVisibility(View.VISIBLE);
                diagnosticTimeView.setText("诊断时间:" + record.getReport_datetime());
            } else {
                diagnosticTimeView.setVisibility(View.GONE);
                diagnosticTimeView.setText("");
            }
        }


    }
}
