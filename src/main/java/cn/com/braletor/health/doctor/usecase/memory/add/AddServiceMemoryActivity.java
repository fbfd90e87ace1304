package cn.com.braletor.health.doctor.usecase.memory.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds a service memory (text and photos) to an album of a cooperative group; the album screens
 * reload on the SERVICE_MEMORY_ADD broadcast.
 */
public class AddServiceMemoryActivity extends BaseActivity {
    public static final String ACTION_SERVICE_MEMORY_ADD = "cn.com.braletor.health.doctor.action.SERVICE_MEMORY_ADD";

    public static void start(Context context, long cooperateGroupId, long albumId, MemoryAlbum album) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
        bundle.putLong("extra_service_memory_album_id", album != null ? album.id : albumId);
        ActivityNavigator.startActivity(context, AddServiceMemoryActivity.class, bundle);
    }

    private final List<String> images = new ArrayList<>();
    private TextView imagesTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_service_memory;
    }

    @Override
    protected void onContentReady() {
        imagesTv = findViewById(R.id.imagesTv);
        // a photo taken with the camera comes back alone, pictures picked from the album as a list
        findViewById(R.id.addImageBtn).setOnClickListener(v -> GetPictureFragment.builder(this)
                .setNumberOfPictures(9)
                .setResultListener((path, idCardInfo) -> addImages(Collections.singletonList(path)))
                .setMultiplePickerListener(this::addImages)
                .show2());
        findViewById(R.id.submitBtn).setOnClickListener(v -> submit(((EditText) findViewById(R.id.contentEt)).getText().toString()));
    }

    private void addImages(List<String> paths) {
        images.addAll(paths);
        imagesTv.setText(getString(R.string.usecase_format_memory_images, images.size()));
    }

    private void submit(String content) {
        long albumId = getIntent().getLongExtra("extra_service_memory_album_id", 0L);
        Map<File, Attachment.ExtraData> files = new LinkedHashMap<>();
        for (String image : images) {
            files.put(new File(image), null);
        }
        ApiBaseModel model = new ApiBaseModel();
        model.uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files)
                .concatMap(response -> {
                    List<String> urls = new ArrayList<>();
                    for (Attachment attachment : response.getData().values()) {
                        urls.add(attachment.getRemotePath());
                    }
                    return model.apiService.addMemory(null, content, urls, null, albumId > 0 ? albumId : null, null, null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object response) {
                        LocalBroadcastManager.getInstance(AddServiceMemoryActivity.this).sendBroadcast(
                                new Intent(ACTION_SERVICE_MEMORY_ADD).putExtra("extra_service_memory_album_id", albumId));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }
}
