/*
 * Declares content callbacks for advertisements, the user and a Spkg, plus boolean loading flags
 * for the banner and the user sections.
 */
package cn.com.braletor.health.doctor.view;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HomePageView extends BaseView {
    void showAdvertisements(List<Advertisement> advertisementList);

    void setBannerLoading(boolean isLoading);

    void showHomeUser(User user);

    void setUserLoading(boolean isLoading);

    /**
     * The Spkg may be null, so implementations must handle its absence.
     */
    void showHomeSpkg(@Nullable Spkg spkg);
}
