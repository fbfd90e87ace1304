/*
 * Shows one service package template and decides whether the signed-in user may apply for it.
 * onCreateViewInit creates the presenter and reads the template id and current user. It wires the
 * apply button and calls loadTemplate, which clears the screen and requests the template. The
 * presenter answers through showTemplate, which binds the fields and first recomputes the apply
 * state. That state needs every non-empty group of required certificate types to have at least one
 * passed status (1), and the user's area code to be in the template's area list when that list
 * exists. When a check fails, a hint is shown, and it can link to the matching authentication
 * screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.SpkgTemplateDetailPresenter;
import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.CertificationAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.RealNameAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkAuthActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.SpkgTemplateDetailView;

import java.util.Locale;

/**
 * 服务包详情Fragment
 */
public class SpkgTemplateDetailFragment extends BaseFragment implements SpkgTemplateDetailView {

    /**
     * Bound by the generated binding class once the view exists, and set back to null on unbind.
     */
    @BindView(R.id.applyTv)
    TextView applyTv;

    @BindView(R.id.serviceContentTv)
    TextView serviceContentTv;

    @BindView(R.id.iconIv)
    ImageView iconIv;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.providerNameTv)
    TextView providerNameTv;

    @BindView(R.id.hotCountTv)
    TextView hotCountTv;

    @BindView(R.id.cannotApplyTv)
    TextView cannotApplyTv;

    /**
     * Passed to the presenter on every load; read from the arguments ("extra_template_id") before the first.
     */
    long templateId;

    private SpkgTemplateDetailPresenter presenter;

    /**
     * Null until the presenter delivers a template; updateApplyState then keeps the apply button
     * disabled.
     */
    private SpkgTemplate template;
    /**
     * Read once in onCreateViewInit; the certificate checks read its statuses on every bind.
     */
    private User user;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_spkg_template_detail;
    }

    // 认证类型：10000 实名认证，20000 资质认证，30000 执业认证
    private byte getCertificateStatus(int certType) {
        // Any type outside the three codes keeps 2, so it never counts as passed (1) or under
        // review (3).
        byte certificateStatus = 2;
        switch (certType) {
            case 10000:
                certificateStatus = user.getIsAuthenticated();
                break;
            case 20000:
                certificateStatus = user.getIsQualified();
                break;
            case 30000:
                certificateStatus = user.getIsWorked();
                break;
        }

        return certificateStatus;
    }

    private String getCertificateName(int certType) {
        // An unknown type yields a null name.
        String name = null;
        switch (certType) {
            case 10000:
                name = getString(R.string.realname_auth);
                break;
            case 20000:
                name = getString(R.string.certificatio_auth);
                break;
            case 30000:
                name = getString(R.string.work_auth);
                break;
        }

        return name;
    }

    private ClickableSpan createAuthSpan(int certType) {
        // An unknown type yields a null span.
        ClickableSpan span = null;
        switch (certType) {
            case 10000:
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityNavigator.startActivity(mActivity, RealNameAuthActivity.class);
                    }
                };
                break;
            case 20000:
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityNavigator.startActivity(mActivity, CertificationAuthActivity.class);
                    }
                };
                break;
            case 30000:
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityNavigator.startActivity(mActivity, WorkAuthActivity.class);
                    }
                };
                break;
        }

        return span;
    }

    /**
     * 构建不允许申请的提示内容
     */
    private CharSequence buildUnqualifiedMessage(int[] certTypes) {
        // The names line up index by index with certTypes.
        String[] names = new String[certTypes.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getCertificateName(certTypes[i]);
        }

        // 检查带有审核标记的（状态 3）
        for (int i = 0; i < certTypes.length; i++) {
            // The first type under review decides the message, which is returned as a plain string
            // with no links.
            if (getCertificateStatus(certTypes[i]) == 3) {
                return String.format(Locale.getDefault(),
                        "提示：您的%s正在审核中",
                        names[i]);
            }
        }

        // Joins the names: one gives "A", two give "A或B", three give "A、B或C".
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < certTypes.length; i++) {
            if (i == 0) {
                key.append(names[i]);
            } else if (i == certTypes.length - 1) {
                key.append('或');
                key.append(names[i]);
            } else {
                key.append('、');
                key.append(names[i]);
            }
        }

        String text = String.format(Locale.getDefault(),
                "提示：您还没有通过%s哟",
                key.toString());

        // Each name is coloured and made clickable at its first occurrence in the text, found with
        // indexOf. Taps work only because loadTemplate sets LinkMovementMethod on this view.
        SpannableString spannableString = new SpannableString(text);
        int color = getResources().getColor(R.color.theme_color_blue);
        for (int i = 0; i < names.length; i++) {
            int index = text.indexOf(names[i]);
            spannableString.setSpan(new ForegroundColorSpan(color), index,
                    index + names[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(createAuthSpan(certTypes[i]), index, index + names[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private void updateApplyState() {
        if (template == null) {
            applyTv.setEnabled(false);
            cannotApplyTv.setVisibility(View.GONE);
            return;
        }

        // Groups are all required, but within a group any one type is enough. For
        // [[10000],[20000,30000]] the real-name check must pass, plus either the qualification
        // check or the work check.
        for (int[] certTypes : template.getRequiredCertificateTypes()) {
            if (certTypes.length == 0) {
                continue;
            }

            // 任一认证通过（状态 1）即可申请
            boolean canApply = false;
            for (int type : certTypes) {
                // canApply becomes true once any status in the group equals 1.
                canApply |= getCertificateStatus(type) == 1;
            }

            if (!canApply) {
                applyTv.setEnabled(false);
                cannotApplyTv.setVisibility(View.VISIBLE);
                cannotApplyTv.setText(buildUnqualifiedMessage(certTypes));
                return;
            }
        }

        // The area check runs only when the template lists areas and a user exists. A user with an
        // empty area code fails it.
        if (template.getAreaCodes() != null && user != null) {
            boolean canApply = !TextUtils.isEmpty(user.getAreaCode())
                    && template.getAreaCodes().contains(user.getAreaCode());
            if (!canApply) {
                applyTv.setEnabled(false);
                cannotApplyTv.setVisibility(View.VISIBLE);
                cannotApplyTv.setText("你不在该服务包的服务区域");
                return;
            }
        }
        // Reached only after every certificate group and the area check have passed.
        applyTv.setEnabled(true);
        cannotApplyTv.setVisibility(View.GONE);
    }

    private void bindTemplate(@Nullable SpkgTemplate templateNullable) {
        // Stored before updateApplyState, because that method reads the field.
        this.template = templateNullable;
        updateApplyState();
        if (templateNullable == null) {
            mActivity.setTitle(null);
            ImageLoadUtil.loadImage(iconIv, null);
            nameTv.setText(null);
            providerNameTv.setText(null);
            hotCountTv.setText(null);
            serviceContentTv.setText(null);
        } else {
            mActivity.setTitle(templateNullable.getTitle());
            ImageLoadUtil.loadImage(iconIv, templateNullable.getIcon());
            nameTv.setText(templateNullable.getTitle());
            // Type 1 shows a fixed provider label; any other type leaves the label blank.
            if (templateNullable.getType() == 1) {
                providerNameTv.setText("示例医疗中心");
            } else {
                providerNameTv.setText(null);
            }

            // Counts above 1000 are shortened: 1000 stays "1000", 2000 becomes "2K", 2500 becomes
            // "2K+".
            String hotCountText = String.valueOf(templateNullable.getHotCount());
            if (templateNullable.getHotCount() > 1000) {
                int value = templateNullable.getHotCount() / 1000;
                if (templateNullable.getHotCount() % 1000 == 0) {
                    hotCountText = String.format(Locale.getDefault(), "%dK", value);
                } else {
                    hotCountText = String.format(Locale.getDefault(), "%dK+", value);
                }
            }
            hotCountTv.setText(String.format(Locale.getDefault(), "%s次使用", hotCountText));
            serviceContentTv.setText(templateNullable.getDescription());
        }
    }

    @Override
    public void showTemplate(SpkgTemplate template) {
        bindTemplate(template);
    }

    @Override
    public void onEmpty() {

    }

    void loadTemplate() {
        // Needed so the clickable spans in the hint respond to taps.
        cannotApplyTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Clears the old content and disables applying until the request answers.
        bindTemplate(null);
        presenter.requestTemplate(templateId, true);
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter = new SpkgTemplateDetailPresenter();
        presenter.addView(this);
        // Missing arguments give id 0.
        templateId = getArguments() == null ? 0 : getArguments().getLong("extra_template_id");
        // The signed-in doctor, whose user row holds the staff record's qualification and work statuses too.
        user = UserStorage.getInstance().getCurrentUser();
        // The click sends the template id held when the button is tapped.
        applyTv.setOnClickListener(v -> presenter.applyTemplate(templateId));

        // Runs after the user is read, because binding checks the user's statuses.
        loadTemplate();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

}
