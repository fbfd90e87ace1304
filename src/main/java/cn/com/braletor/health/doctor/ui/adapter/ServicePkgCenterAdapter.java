/*
 * Shows service package cards in a ListView: icon, title, ownership label, provider name, price,
 * sign-up count and star grade. getView reuses rows through the holder kept in the view tag and
 * passes each package to bind, which clears every field for a null package. A null list counts as
 * zero rows. The constructor without a list leaves it null until updateSpkgs is called. For
 * packages with a belong value of 2, the owner id is compared with PreferenceUtil's latest user id
 * to pick a label, and the provider name is loaded from UserStorage.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.customize.Comment5StarsSeekBar;

import java.util.List;
import java.util.Locale;

public class ServicePkgCenterAdapter extends BaseAdapter {
    private Context context;
    /**
     * The wildcard lets callers pass a list of any Spkg subtype; the list is held by reference.
     */
    private List<? extends Spkg> spkgs;

    public ServicePkgCenterAdapter(Context context, List<? extends Spkg> spkgs) {
        this.context = context;
        this.spkgs = spkgs;
    }

    public ServicePkgCenterAdapter(Context context) {
        this.context = context;
    }

    public void updateSpkgs(List<? extends Spkg> spkgs) {
        this.spkgs = spkgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treating a null list as empty keeps the view from asking for rows before updateSpkgs
        // supplies them.
        return spkgs == null ? 0 : spkgs.size();
    }

    @Override
    public Spkg getItem(int position) {
        return spkgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets its holder stored in the tag, and a recycled row takes it back, so view
        // lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_spkg, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(getItem(position));

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter and can be built from any row view of the
     * list_item_spkg layout.
     */
    public static class ViewHolder {
        private View rootView;
        private ImageView iconIv;
        private TextView titleTv;
        private TextView belongTv;
        private TextView providerNameTv;
        private TextView priceTv;
        private TextView signCountTv;
        private TextView scoreTv;
        private Comment5StarsSeekBar starsBar;
        private ImageView doctorTagIv;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            iconIv = rootView.findViewById(R.id.iconIv);
            doctorTagIv = rootView.findViewById(R.id.doctorTagIv);
            titleTv = rootView.findViewById(R.id.titleTv);
            belongTv = rootView.findViewById(R.id.belongTv);
            providerNameTv = rootView.findViewById(R.id.providerNameTv);
            priceTv = rootView.findViewById(R.id.priceTv);
            signCountTv = rootView.findViewById(R.id.signCountTv);
            scoreTv = rootView.findViewById(R.id.scoreTv);
            starsBar = rootView.findViewById(R.id.starsBar);

            // 星星是用来显示的，不用来设置的，所以这里需要设置成false
            starsBar.setEnabled(false);
        }

        /**
         * A null package resets the row to empty: no icon, no doctor tag or ownership label, blank
         * texts, zero stars and a score text of 0.
         */
        public void bind(@Nullable Spkg spkg) {
            if (spkg == null) {
                ImageLoadUtil.loadImage(iconIv, null);
                doctorTagIv.setVisibility(View.GONE);
                titleTv.setText(null);
                belongTv.setVisibility(View.GONE);
                providerNameTv.setText(null);
                priceTv.setText(null);
                signCountTv.setText(null);
                starsBar.setStars(0);
                scoreTv.setText("0");
            } else {
                ImageLoadUtil.loadImage(iconIv, spkg.getIcon());
                titleTv.setText(spkg.getTitle());

                // Belong values 0 and 1 share one fixed label. A value of 2 shows R.string.mine
                // when the owner id matches the latest user id and R.string.cooperation otherwise.
                // Any other value hides the label.
                if (spkg.getBelong() == 1 || spkg.getBelong() == 0) {
                    belongTv.setVisibility(View.VISIBLE);
                    belongTv.setText("公共");
                } else if (spkg.getBelong() == 2) {
                    belongTv.setVisibility(View.VISIBLE);

                    Long userId = PreferenceUtil.getLatestUserId();
                    if (Objects.equals(userId, spkg.getOwnerId())) {
                        belongTv.setText(R.string.mine);
                    } else {
                        belongTv.setText(R.string.cooperation);
                    }
                } else {
                    belongTv.setVisibility(View.GONE);
                }

                // 设置提供者名称
                if (spkg.getBelong() == 0) {
                    // Belong 0 hides the doctor tag and shows a fixed provider text. Belong 2
                    // shows the tag and looks up the owner's name. Any other value hides the tag
                    // and clears the name.
                    doctorTagIv.setVisibility(View.GONE);
                    providerNameTv.setText("系统服务");
                } else if (spkg.getBelong() == 2){
                    // The name lookup reports its result later. An error or an empty result clears
                    // the name, and a found user fills in getShowName.
                    doctorTagIv.setVisibility(View.VISIBLE);

                    // 查询服务包所有者的名称
                    UserStorage.getInstance().loadByKey(spkg.getOwnerId())
                            .doOnError(throwable -> providerNameTv.setText(null))
                            .switchIfEmpty(observer -> providerNameTv.setText(null))
                            .subscribe(user -> {
                                providerNameTv.setText(user.getShowName());
                            }, throwable -> providerNameTv.setText(null));
                } else {
                    doctorTagIv.setVisibility(View.GONE);
                    providerNameTv.setText(null);
                }

                // A positive price is shown with two decimals, so 12.5 becomes 12.50. Zero or a
                // negative price shows R.string.free.
                if (spkg.getPricePresent() > 0) {
                    priceTv.setText(String.format(Locale.getDefault(), "%.2f", spkg.getPricePresent()));
                } else {
                    priceTv.setText(R.string.free);
                }
                // Counts of 10000 or more show R.string.more_than_1w. Lower counts are filled into
                // R.string.signed_count, so 9999 is still shown as a number.
                if (spkg.getHotCount() >= 10000) {
                    signCountTv.setText(R.string.more_than_1w);
                } else {
                    signCountTv.setText(String.format(signCountTv.getContext().getString(R.string.signed_count), spkg.getHotCount()));
                }
                // The same grade drives both the star bar and the score text produced by
                // Tools.formatGrade.
                starsBar.setStars(spkg.getGrade());
                scoreTv.setText(Tools.formatGrade(spkg.getGrade()));
            }
        }
    }
}
