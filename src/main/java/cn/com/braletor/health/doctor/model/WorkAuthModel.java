/*
 * Uploads work authorization material to the server: two required files and an optional identity
 * string, passed to the inherited submit call.
 */
package cn.com.braletor.health.doctor.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.io.File;

public class WorkAuthModel extends ApiBaseModel {

    public Observable<BaseResponse<String>> uploadWorkAuth(@NonNull File authFrom, @NonNull File faceImage, @Nullable String identity){
        return submitWorkAuth(authFrom, faceImage, identity);
    }
}
