/*
 * Full-screen dialog fragment that renders the PDF at filePath with PDFView and closes when the
 * page is tapped. The path is set with setFilePath before showing. It is saved to the instance
 * state bundle and read back in onCreateView, so a recreated fragment reloads the same file.
 * ButterKnife binds pafView in onCreateView and releases it in onDestroyView.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.File;

public class LargerPdfPopWindow extends DefaultDialogFragment {

    Unbinder unbinder;
    @BindView(R.id.pafView)
    PDFView pafView;

    private static final String KEY_FILE_PATH = "filePath";

    /**
     * Must hold a path before the view is created, since onViewCreated opens new File(filePath).
     */
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the current field value when the bundle lacks the key.
            filePath = savedInstanceState.getString(KEY_FILE_PATH, filePath);
        }
        View view = inflater.inflate(R.layout.dialog_larger_pdf, container, false);
        // The Unbinder is kept so onDestroyView can clear pafView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FILE_PATH, filePath);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // a tap anywhere on the document closes the dialog
        PDFView.Configurator configurator = pafView.fromFile(new File(filePath))
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // dismissAllowingStateLoss avoids an IllegalStateException when the tap
                        // arrives after the host's state was saved.
                        LargerPdfPopWindow.this.dismissAllowingStateLoss();
                        return true;
                    }
                });

        // load starts rendering with the tap handler attached; nothing is shown until it runs.
        configurator.load();

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after the host's state was saved
     * does not throw. The dialog may then be lost if the host is later restored.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
