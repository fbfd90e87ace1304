/*
 * Callbacks the presenter uses to fill the last image slot and read its file.
 */
package cn.com.braletor.health.doctor.usecase.my.feedback;

import cn.com.braletor.health.doctor.view.base.BaseView;

import java.io.File;

public interface FeedbackView extends BaseView {

    void showImageAdded();

    File getLastImageFile();
}
