/*
 * Declares callbacks for a Spkg, an integer status code and a ready-made Android Bitmap.
 */
package cn.com.braletor.health.doctor.view;

import android.graphics.Bitmap;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface QRCodeSpkgView extends BaseView {
    void showQrSpkg(Spkg spkg);

    void showQrCodeStatus(int status);

    void showQrCode(Bitmap qrCode);
}
