/*
 * Shows the current user's authentication cards in a ListView. The row index, not the User,
 * decides which card a row is: 0 is account binding, 1 is real-name, 2 is work information and 3
 * is qualification. getView recycles rows through a ViewHolder whose bindUser resets the views
 * shared between cards and then hands off to one card binder. Each binder maps a status value to
 * text, colors, a status drawable and an icon, then installs a click listener that opens the
 * matching screen when the device is online and the status allows it. The institutional record
 * only affects the labels on row 0.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.activity.CertificationAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.RealNameAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkAuthActivity;
import cn.com.braletor.health.doctor.ui.fragment.AuthPushAccountFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAuthAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve strings, colors and drawables, and as the target of the
     * toasts, dialogs and screen launches fired from the click listeners.
     */
    private Context context;
    /**
     * The constructor never leaves this null, because a null argument becomes an empty list. Each
     * entry becomes one row, and its index, not its content, chooses which card that row shows.
     */
    private List<User> users;
    /**
     * May be null. Only the row 0 binder reads it, to choose between the cloud platform and the
     * push account labels, and null falls back to the push account label.
     */
    private DoctorInstitutional institutional;

    /**
     * The three status drawables are built once and shared by every row's status text, so each row
     * avoids loading the same resource again.
     */
    private Drawable okTickerDrawable;
    private Drawable failTickerDrawable;
    private Drawable processingDrawable;

    public MyAuthAdapter(Context context, List<User> users, DoctorInstitutional institutional) {
        this.context = context;
        if(users == null){
            this.users = new ArrayList<>();
        }else{
            this.users = users;
        }
        this.institutional = institutional;

        okTickerDrawable = context.getResources().getDrawable(R.drawable.blue_ticker);
        // Bounds are set here because setCompoundDrawables draws a drawable with its own bounds,
        // and a freshly loaded drawable has empty bounds, so it would not appear.
        okTickerDrawable.setBounds(0, 0, okTickerDrawable.getMinimumWidth(), okTickerDrawable.getMinimumHeight());

        failTickerDrawable = context.getResources().getDrawable(R.drawable.ic_jw_account_bind_fail);
        failTickerDrawable.setBounds(0, 0, failTickerDrawable.getMinimumWidth(), failTickerDrawable.getMinimumHeight());

        processingDrawable = context.getResources().getDrawable(R.drawable.auth_processing);
        processingDrawable.setBounds(0, 0, processingDrawable.getMinimumWidth(), processingDrawable.getMinimumHeight());
    }

    public void setUsers(List<User> users){
        this.users = users;
        // Makes the ListView call getCount and getView again, so the rows are rebuilt from the new
        // list.
        notifyDataSetChanged();
    }

    public void setInstitutional(DoctorInstitutional institutional){
        // No refresh is triggered here, so the new institution only shows once rows are bound
        // again, for example after setUsers or when a row scrolls back into view.
        this.institutional = institutional;
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so a list of four entries shows all four cards, and
        // a shorter list drops the cards at the end.
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, since rows have no stable identity beyond their card slot.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflating with the parent but without attaching gives the row the list's layout params.
        // Storing the holder in the tag lets later reuse skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_auth, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is passed along because it, not the User, picks the card kind.
        holder.bindUser(getItem(position), position);

        return convertView;
    }

    /**
     * Caches one row's child views. A single holder lives with an inflated row and is reused for
     * whatever position that row is recycled into, so every bind must set each view a previous
     * bind may have changed.
     */
    private class ViewHolder {

        private View rootView;
        private TextView cardTypeText;
        private TextView cardNoText;
        private TextView nameText;
        private TextView authStatusText;
        private TextView authTipsText;
        private ImageView arrowIcon;
        private ImageView identifyIcon;

        /**
         * Visible only on row 0, where it replaces identifyIcon. Its enabled state follows whether
         * the account binding status is bound.
         */
        private TextView jwAccountText;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            cardTypeText = rootView.findViewById(R.id.cardTypeTv);
            cardNoText = rootView.findViewById(R.id.cardNoTv);
            nameText = rootView.findViewById(R.id.nameTv);
            authStatusText = rootView.findViewById(R.id.authStatusTv);
            authTipsText = rootView.findViewById(R.id.authTipsTv);
            arrowIcon = rootView.findViewById(R.id.arrowIV);
            identifyIcon = rootView.findViewById(R.id.identifyIconIV);
            jwAccountText = rootView.findViewById(R.id.jwAccountIv);
        }

        /**
         *
         * @param user  两种情况都是当前的用户
         * @param position 0: 标识基卫账号 1: 实名认证 2: 工作信息认证 3: 资质认证
         */
        private void bindUser(User user, int position){

            // The name is set first for every card. Row 0 later overwrites it with the bound
            // account string.
            nameText.setText(user.getName());

            // Row 0 hides identifyIcon and shows jwAccountText, so these resets stop a recycled
            // row 0 view from carrying that state into another position.
            identifyIcon.setVisibility(View.VISIBLE);
            jwAccountText.setVisibility(View.GONE);

            // Positions above 3 only get the name and the resets above. Their card, status and
            // tips views keep whatever the recycled view last held.
            if(position == 0){
                // 基卫账号
                bindPhisAccount(user);
            }else if(position == 1){
                // 实名认证
                cardTypeText.setText(context.getString(R.string.ic_card));
                String idCard = user.getIdCard();

                // An empty or null id card clears the number. Otherwise the number shows as a star
                // plus the last four characters, so a value ending in 5678 shows "*5678".
                if(TextUtils.isEmpty(idCard)){
                    cardNoText.setText(null);
                }else{
                    cardNoText.setText("*" + idCard.substring(idCard.length() - 4));
                }
                bindRealNameAuth(user);

            }else if(position == 2){
                // 工作信息认证
                cardNoText.setText(null);
                // This generic work icon is replaced right away by bindWorkAuth, which sets an
                // icon for each status it recognises.
                identifyIcon.setImageResource(R.drawable.ic_work_auth);
                cardTypeText.setText(context.getString(R.string.work_card));
                bindWorkAuth(user);

            }else if(position == 3){
                // 资质认证
                cardNoText.setText(null);
                // As with the work card, bindCertificationAuth replaces this icon according to the
                // qualification status.
                identifyIcon.setImageResource(R.drawable.ic_certification_auth_ok);
                cardTypeText.setText(context.getString(R.string.quality_card));
                bindCertificationAuth(user);

            }

        }



        @SuppressLint("ResourceAsColor")
        private void bindRealNameAuth(User user){
            // The User returns a string resource id for its status, and the cases match on that
            // id. Each of the four cases sets the status text, tips text, arrow visibility, status
            // drawable, both colors and the icon. An id outside these four leaves those views as
            // the recycled row last had them. The arrow shows only for the failed and
            // not-certified states.
            switch (user.getRealNameAuthStatusStrResId()){
                case R.string.auth_failed:
                    // 实名认证失败
                    authStatusText.setText(context.getString(R.string.fail_identify));
                    authTipsText.setText(context.getString(R.string.identify_retry));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setCompoundDrawables(failTickerDrawable, null, null, null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.red_light));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.red_light));

                    identifyIcon.setImageResource(R.drawable.ic_realname_not_auth);

                    break;
                case R.string.auth_ing:
                    // 实名认证中...
                    authStatusText.setText(context.getString(R.string.processing_identify));
                    authTipsText.setText(context.getString(R.string.identify_processing));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(processingDrawable,null,null,null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_realname_not_auth);

                    break;
                case R.string.is_certificated:
                    // 实名认证
                    authStatusText.setText(context.getString(R.string.has_identify));
                    authTipsText.setText(context.getString(R.string.identify_ic_success));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(okTickerDrawable,null,null,null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));

                    identifyIcon.setImageResource(R.drawable.ic_realname_auth_ok);

                    break;
                case R.string.not_certificated:
                    // 未认证
                    authStatusText.setText(context.getString(R.string.not_identify));
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authTipsText.setText(context.getString(R.string.go_identify));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_realname_not_auth);

                    break;
            }

            // The listener is replaced on every bind, so a recycled view never keeps the previous
            // card's action. The offline check runs first. Only isAuthenticated values 2 or 0 then
            // open the real-name screen, and any other value makes the click do nothing.
            rootView.setOnClickListener(v -> {
                if (OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(context);
                } else {
                    if (user.getIsAuthenticated() == (byte) 2
                            || user.getIsAuthenticated() == (byte) 0) {
                        ActivityNavigator.startActivity(context, RealNameAuthActivity.class);
                    }
                }
            });
        }

        /**
         * 资质认证
         */
        @SuppressLint("ResourceAsColor")
        private void bindCertificationAuth(User user){

            // Follows the same pattern as the real-name card, keyed on the qualification status
            // ids. Every case except the finished one shows the not-certified qualification icon.
            switch (user.getCertificationAuthStatusStrResId()){
                case R.string.identify_quality_failed:
                    authStatusText.setText(context.getString(R.string.fail_identify));
                    authTipsText.setText(context.getString(R.string.identify_retry));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setCompoundDrawables(failTickerDrawable, null, null, null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.red_light));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.red_light));

                    identifyIcon.setImageResource(R.drawable.ic_certification_not_auth);
                    break;
                case R.string.identify_quality_finish:
                    authStatusText.setText(context.getString(R.string.has_identify));
                    authTipsText.setText(context.getString(R.string.quality_identify_ic_success));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(okTickerDrawable, null, null, null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));

                    identifyIcon.setImageResource(R.drawable.ic_certification_auth_ok);
                    break;
                case R.string.identify_quality_noyet:
                    authStatusText.setText(context.getString(R.string.not_identify));
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authTipsText.setText(context.getString(R.string.go_identify));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_certification_not_auth);
                    break;
                case R.string.identify_quality_processing:
                    authStatusText.setText(context.getString(R.string.processing_identify));
                    authTipsText.setText(context.getString(R.string.identify_processing));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(processingDrawable,null,null,null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_certification_not_auth);
                    break;
            }

            // The checks run in a fixed order: first the isQualified gate (2 or 0), then the
            // real-name requirement with a long toast, then the offline prompt. A user without
            // real-name auth therefore sees the toast even when offline, and other status values
            // ignore the click entirely.
            rootView.setOnClickListener(v -> {

                if(user.getIsQualified() == (byte)2 || user.getIsQualified() == (byte)0){

                    if(!user.isRealNameAuthed()){
                        Toast.makeText(context, context.getString(R.string.tips_for_auth), Toast.LENGTH_LONG).show();
                        return ;
                    }
                    if (OfflineModeManager.isOfflineMode()) {
                        DialogUtil.showOfflineUnsupportedPrompt(context);
                        return;
                    }

                    ActivityNavigator.startActivity(context, CertificationAuthActivity.class);
                }

            });

        }

        /**
         * 工作信息认证
         */
        @SuppressLint("ResourceAsColor")
        private void bindWorkAuth(User user){

            // Mirrors the qualification binder, using the work status resource ids and the work
            // icons.
            switch (user.getWorkAuthStatusStrResId()){
                case R.string.identify_work_failed:
                    authStatusText.setText(context.getString(R.string.fail_identify));
                    authTipsText.setText(context.getString(R.string.identify_retry));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setCompoundDrawables(failTickerDrawable, null, null, null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.red_light));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.red_light));

                    identifyIcon.setImageResource(R.drawable.ic_work_not_auth);
                    break;
                case R.string.identify_work_finish:
                    authStatusText.setText(context.getString(R.string.has_identify));
                    authTipsText.setText(context.getString(R.string.work_identify_ic_success));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(okTickerDrawable, null, null, null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));

                    identifyIcon.setImageResource(R.drawable.ic_work_auth_ok);
                    break;
                case R.string.identify_work_noyet:
                    authStatusText.setText(context.getString(R.string.not_identify));
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authTipsText.setText(context.getString(R.string.go_identify));
                    arrowIcon.setVisibility(View.VISIBLE);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_work_not_auth);
                    break;
                case R.string.identify_work_processing:
                    authStatusText.setText(context.getString(R.string.processing_identify));
                    authTipsText.setText(context.getString(R.string.identify_processing));
                    arrowIcon.setVisibility(View.INVISIBLE);
                    authStatusText.setCompoundDrawables(processingDrawable,null,null,null);
                    authStatusText.setTextColor(context.getResources().getColor(R.color.gray_deep));
                    authTipsText.setTextColor(context.getResources().getColor(R.color.gray_deep));

                    identifyIcon.setImageResource(R.drawable.ic_work_not_auth);
                    break;
            }

            rootView.setOnClickListener(v -> {

                // The checks follow the same order as the qualification card: the isWorked gate (2
                // or 0), then the real-name toast, then the offline prompt, and only after all
                // three the work screen opens.
                if(user.getIsWorked() == (byte)2 || user.getIsWorked() == (byte)0){

                    if(!user.isRealNameAuthed()){
                        Toast.makeText(context, context.getString(R.string.tips_for_auth), Toast.LENGTH_LONG).show();
                        return ;
                    }

                    if (OfflineModeManager.isOfflineMode()) {
                        DialogUtil.showOfflineUnsupportedPrompt(context);
                        return;
                    }

                    ActivityNavigator.startActivity(context, WorkAuthActivity.class);

                }
            });

        }

        /**
         * 基卫标识
         */
        private void bindPhisAccount(final User user){
            // A null user returns before any row 0 view is touched.
            if (user == null) return;

            // 云平台账号认证和基卫账号都放在这里
            // 云平台放在基卫服务账号邦定的位置, 如果机构的基卫标识是云平台的话, 那么就显示云平台账号绑定, 否则显示基卫账号绑定
            if(institutional != null){
                // The cloud platform label is used only when the institution reports a cloud
                // platform. Any other institution, or none, gets the push account label.
                if(institutional.isCloudPlatform()){
                    cardTypeText.setText(context.getString(R.string.cloud_platform_account));
                }else{
                    cardTypeText.setText(context.getString(R.string.push_account));
                }
            }else{
                 cardTypeText.setText(context.getString(R.string.push_account));
            }

            // 基卫账号
            String jwAccountStr = user.getPhisAccount();
            // The name slot shows the bound account string instead of the user's name on this
            // card.
            nameText.setText(jwAccountStr);

            //是否已绑定基卫标识.  0:认证失败  1:已认证 2:未认证 3:审核中
            boolean isJwAccountAuth = user.getIsBindPhis() == 1;
            // The user's own status string is set first. The switch below then sets a fixed string
            // for every value, including default, so the shown text always comes from the switch.
            authStatusText.setText(user.getPhisAccountBindStatusStr());
            // The default branch matches case 2, so any unlisted isBindPhis value displays as not
            // certified.
            switch (user.getIsBindPhis()) {
                case 0:
                    authStatusText.setText("认证失败");
                    authStatusText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.red));
                    authTipsText.setText("重新认证");
                    authTipsText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.red));

                    // The failed state gets a new drawable instance, which needs its own bounds
                    // for the same reason as the shared drawables.
                    Drawable failStatusDrawable = authStatusText.getContext().getResources().getDrawable(R.drawable.ic_jw_account_bind_fail);
                    failStatusDrawable.setBounds(0, 0, failStatusDrawable.getMinimumWidth(), failStatusDrawable.getMinimumHeight());
                    authStatusText.setCompoundDrawables(failStatusDrawable, null, null, null);
                    break;
                case 1:
                    authStatusText.setText("已认证");
                    authStatusText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.theme_color_blue_clickable));
                    authStatusText.setCompoundDrawables(okTickerDrawable, null, null, null);

                    authStatusText.setTextColor(context.getResources().getColor(R.color.theme_color_blue_clickable));

                    // In the bound state the card title is chosen again. A cloud platform gets a
                    // literal title and its own tips text. A basic health system, any other
                    // institution, and no institution all get the push account label with the same
                    // bound-account tips.
                    if(institutional != null){
                        if(institutional.isCloudPlatform()){
                            // 云平台
                            cardTypeText.setText("云平台账号认证");
                            authTipsText.setText("云平台账号已认证");
                        }else if(institutional.isBasicHealthSystem()){
                            // 基卫系统
                            cardTypeText.setText(context.getString(R.string.push_account));
                            authTipsText.setText("基卫账号已认证");
                        }else{
                            // 基卫系统
                            cardTypeText.setText(context.getString(R.string.push_account));
                            authTipsText.setText("基卫账号已认证");
                        }
                    }else{
                        // 基卫系统
                        cardTypeText.setText(context.getString(R.string.push_account));
                        authTipsText.setText("基卫账号已认证");
                    }

                    authTipsText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.theme_color_blue_clickable));
                    break;
                case 2:
                    authStatusText.setText("未认证");
                    // This case and the ones after it clear the status drawable, so a recycled
                    // view does not keep a tick or cross from another status.
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authStatusText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.gray_deep));
                    authTipsText.setText("去认证");
                    authTipsText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.gray_deep));
                    break;
                case 3:
                    authStatusText.setText("审核中");
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authStatusText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.green_blue));
                    authTipsText.setText("帐号审核中");
                    authTipsText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.green_blue));
                    break;
                default:
                    authStatusText.setText("未认证");
                    authStatusText.setCompoundDrawables(null, null, null, null);
                    authStatusText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.gray_deep));
                    authTipsText.setText("去认证");
                    authTipsText.setTextColor(authStatusText.getContext().getResources().getColor(R.color.gray_deep));
                    break;
            }

            // Row 0 has no card number, and identifyIcon is hidden here even though its image and
            // enabled state are still set.
            cardNoText.setText(null);
            identifyIcon.setImageResource(R.drawable.ic_jw_account_bind_bg);
            // The icon's enabled state is the inverse of jwAccountText's. For example, isBindPhis
            // 1 disables the icon and enables the text, and any other value reverses both.
            identifyIcon.setEnabled(!isJwAccountAuth);
            identifyIcon.setVisibility(View.GONE);

            jwAccountText.setVisibility(View.VISIBLE);
            jwAccountText.setEnabled(isJwAccountAuth);

            // Unlike the other cards, a click here opens the account binding screen for every
            // status. It is blocked only in offline mode.
            rootView.setOnClickListener(v -> {
                if (OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(context);
                    return;
                }

                AuthPushAccountFragment.launch(context);
            });

        }
    }
}
