package cn.com.braletor.health.doctor.network.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.FileEncryptionUtil;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class EncryptionDataFetcher implements DataFetcher<BufferedSource> {

    private boolean cancelled = false;

    private EncryptionImage image;
    private BufferedSource source;

    public EncryptionDataFetcher(EncryptionImage image) {
        this.image = image;
    }

    @NonNull
    @Override
    public Class<BufferedSource> getDataClass() {
        return BufferedSource.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void cleanup() {
        try {
            if (source != null) {
                source.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super BufferedSource> callback) {
        if (cancelled) {
            return;
        }

        if (TextUtils.isEmpty(image.getPath())) {
            return;
        }

        try {
            source = Okio.buffer(Okio.source(new File(image.getPath())));
            FileEncryptionUtil.skipHeader(source);

            callback.onDataReady(source);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }
}
