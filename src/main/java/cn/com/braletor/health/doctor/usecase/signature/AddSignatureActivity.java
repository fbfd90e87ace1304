package cn.com.braletor.health.doctor.usecase.signature;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.LinePathView;

/**
 * The resident signs on the pad; the signature is saved, encrypted, to the path the caller gives
 * ("path"), and the screen answers result code 24.
 */
public class AddSignatureActivity extends BaseActivity {
    public static final int REQUEST_CODE = 409;
    public static final int RESULT_SIGNED = 24;

    public static void startForResult(Fragment fragment, String path) {
        Intent intent = new Intent(fragment.getActivity(), AddSignatureActivity.class);
        intent.putExtra("path", path);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private LinePathView signView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_signature;
    }

    @Override
    protected void onContentReady() {
        signView = findViewById(R.id.signView);
        findViewById(R.id.clearBtn).setOnClickListener(v -> signView.clear());
        findViewById(R.id.saveBtn).setOnClickListener(v -> save());
    }

    private void save() {
        String path = getIntent().getStringExtra("path");
        if (!signView.getTouched()) {
            showToast(R.string.usecase_please_sign);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File plain = new File(FileManager.getTempDir(), "signature_" + System.currentTimeMillis() + ".png");
        try {
            plain.getParentFile().mkdirs();
            signView.saveWhite(plain.getPath());
            FileEncryptionUtil.encryptFile(plain.getPath(), path);
        } catch (IOException e) {
            Timber.e(e, null);
            showToast(R.string.usecase_signature_save_failed);
            return;
        } finally {
            plain.delete();
        }
        setResult(RESULT_SIGNED);
        finish();
    }
}
