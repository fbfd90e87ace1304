/*
 * Shows the current user's profile card and a QR code for that user. onContentReady reads the
 * latest user id from preferences, builds a QRCodePresenter for it, registers this activity as its
 * view and then asks it to load the user. The presenter answers through showQrCodeUser, which
 * stores the user and refreshes the avatar, name, age and gender. The QR content is built from
 * userId, plus role and health record id if a user is already set. An encoding failure shows a
 * dialog that leaves the screen through onBackPressed.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.QRCodePresenter;
import cn.com.braletor.health.doctor.qrcode.QRCodeEncodeUtil;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.QRCodeView;

import com.google.zxing.WriterException;

public class QRCodeUserActivity extends BaseActivity implements QRCodeView {

    @BindView(R.id.mAvatarIv)
    ImageView mAvatarIv;

    @BindView(R.id.mNameTv)
    TextView mNameTv;

    @BindView(R.id.ageTv)
    TextView ageTv;

    @BindView(R.id.qrcodeIv)
    ImageView qrcodeIv;

    @BindView(R.id.genderTv)
    TextView genderTv;

    private QRCodePresenter presenter;
    private User user;
    /**
     * Read from PreferenceUtil in onContentReady and used twice: by the presenter, and as the
     * user_id parameter of the QR content.
     */
    private long userId;

    /**
     * Both the OK button and cancelling the dialog call onBackPressed, so the screen never stays
     * open without a code.
     */
    private void showErrorDialog(int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> onBackPressed());
        builder.setOnCancelListener(dialog -> onBackPressed());
        builder.show();
    }

    private void refreshUserInfo() {
        // A null user blanks the avatar, name and age text, while genderTv and the age field's
        // visibility keep their previous state.
        if (user == null) {
            ImageLoadUtil.loadCircleImage(mAvatarIv, null);
            mNameTv.setText(null);
            ageTv.setText(null);
        } else {
            ImageLoadUtil.loadCircleImage(mAvatarIv, user.getIconUrl());
            mNameTv.setText(user.getShowName());

            Integer age = user.getAge();
            // A missing, zero or negative age hides the field. An age of 30 is formatted through
            // format_age_sui with the argument "30".
            if (age != null && age > 0) {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(String.format(getString(R.string.format_age_sui), String.valueOf(age)));
            } else {
                ageTv.setVisibility(View.GONE);
            }
            genderTv.setText(user.getGenderString(this));
        }
    }

    private void generateQrCode() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The shorter screen side is the reference. On a 1080x1920 screen, imageSize is 1080, the
        // view becomes 810 px square and the bitmap is requested at 270 px.
        int imageSize = Math.min(dm.widthPixels, dm.heightPixels);

        ViewGroup.LayoutParams ivParams = qrcodeIv.getLayoutParams();
        ivParams.width = imageSize * 3 / 4;
        ivParams.height = ivParams.width;
        qrcodeIv.setLayoutParams(ivParams);

        // user is set here only if the presenter has already called showQrCodeUser; otherwise role
        // and hr_id are passed as null.
        String contentStr = QRCodeUrl.builder()
                .type("GRMP")
                .param("user_id", String.valueOf(userId))
                .param("role", user == null ? null : String.valueOf(user.getRole()))
                .param("hr_id", user == null ? null : user.getHealthRecordId())
                .build()
                .toUrlString();
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = QRCodeEncodeUtil.encodeAsBitmap(contentStr, imageSize / 4);
            Timber.info("Generate a new QrCode image for url: " + contentStr);
        } catch (WriterException e) {
            Timber.e("Could not encode barcode", e);
            showErrorDialog(R.string.msg_encode_contents_failed);
            return;
        }

        // A null bitmap with no exception is handled the same way as an encoding error: a log
        // line, the error dialog and no image.
        if (qrCodeBitmap == null) {
            Timber.e("Could not encode barcode");
            showErrorDialog(R.string.msg_encode_contents_failed);
            return;
        }

        qrcodeIv.setImageBitmap(qrCodeBitmap);
    }

    @Override
    public void showQrCodeUser(User user) {
        this.user = user;
        refreshUserInfo();
    }

    /**
     * The QR code is generated once here; a later showQrCodeUser call refreshes the profile fields but
     * does not rebuild the code.
     */
    void init() {
        presenter.loadUser();
        generateQrCode();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onContentReady() {
        // The presenter and the QR code share this id; addView must run before init so that
        // showQrCodeUser has a view to call.
        userId = PreferenceUtil.getLatestUserId();
        presenter = new QRCodePresenter(userId);
        presenter.addView(this);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_user;
    }
}
