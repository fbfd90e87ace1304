/*
 * Shows resident archive search results as list rows and reports which row was tapped. The adapter
 * builds one ViewHolder per row from a single layout and hands it the fragment and the adapter's
 * item click listener. Binding copies the name, gender text, age, a masked card id and the address
 * into the row. Each holder keeps the archive it last bound, so a tap can report that archive and
 * its adapter position to the listener.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search.children;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.util.TimeDate;

public class SearchChildrenAdapter extends AbstractAdapter<ApiBaseArchive> {


    public SearchChildrenAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        // The holder gets whatever listener the adapter holds at this moment; the fragment sets it
        // in onCreateViewInit, before any results arrive.
        ViewHolder holder = new ViewHolder(view, getFragment());
        holder.setOnItemClickListener(getOnItemClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left as they are.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.item_search_children;
    }

    private class ViewHolder extends BaseViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView sexView;
        private TextView ageView;
        private TextView cardIdView;
        private TextView addressView;

        /**
         * Last archive passed to bind; a tap reports it, and it stays null until the first
         * non-null bind.
         */
        private ApiBaseArchive archive;

        public ViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
            iconView = (ImageView) findView(R.id.icon);
            nameView = (TextView) findView(R.id.name);
            sexView = (TextView) findView(R.id.sex);
            ageView = (TextView) findView(R.id.age);
            cardIdView = (TextView) findView(R.id.idcard);
            addressView = (TextView) findView(R.id.address);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // row is being removed, so the listener may receive -1.
                        onItemClickListener.onItemClick(ViewHolder.this, itemView, archive, getAdapterPosition());
                    }
                }
            });
        }

        private String formatAge(String birth) {
            if (birth == null) {
                return "";
            }

            TimeDate birthTd = TimeDate.parse(birth);
            if (birthTd.compareWith(TimeDate.now()) > 0) {
                return "0岁";
            } else {
                // 计算月份或年龄
                long atomDay = birthTd.getDaysAgo();
                if (atomDay < 30) {
                    return atomDay + "天";
                } else if (atomDay < 366) {
                    return (atomDay / 30) + "个月";
                } else {
                    return (int) (atomDay / 365) + "岁";
                }
            }
        }

        public void bind(ApiBaseArchive archive) {
            // A null archive leaves the row showing its previous contents.
            if (archive == null) {
                return;
            }
            this.archive = archive;
            nameView.setText(archive.NAME);
            sexView.setText(BaseUser.getGenderString(getContext(), archive.GENDER));
            ageView.setText(archive.AGE);

            // Both branches set visibility because rows are recycled; without the GONE branch, a
            // row could keep showing the card id of an earlier archive.
            if (!TextUtils.isEmpty(archive.CARD_ID)) {
                cardIdView.setVisibility(View.VISIBLE);
                // Keeps the first six digits and the last four word characters and puts exactly
                // eight asterisks between them, e.g. 123456789012345678 becomes
                // 123456********5678. A value with no run of at least seven digits followed by
                // four letters or digits is shown unchanged.
                cardIdView.setText(archive.CARD_ID.replaceAll("(\\d{6})\\d+(\\w{4})","$1********$2"));
            } else {
                cardIdView.setVisibility(View.GONE);
            }

            // The address row follows the same show-or-hide rule as the card id.
            if (!TextUtils.isEmpty(archive.ADDRESS)) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(archive.ADDRESS);
            } else {
                addressView.setVisibility(View.GONE);
            }

        }

    }


}
