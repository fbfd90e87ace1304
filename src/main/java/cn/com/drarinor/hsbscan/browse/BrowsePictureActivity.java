/*
 * Lists the pictures in the patient's directory in a grid. A tap opens the large viewer at that
 * picture, and select mode shows a title bar with the count and share, delete and clear buttons.
 * Delete and clear ask for confirmation first, then show a toast matching the -1/0/1 result from
 * the grid. Back first leaves select mode and otherwise syncs the patient folder and returns to
 * the ultrasound screen. Any activity result prunes grid entries whose files no longer exist.
 */
package cn.com.drarinor.hsbscan.browse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.BaseActivity;
import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.ButtonText;
import cn.com.drarinor.hsbscan.helper.GridViewPicture;
import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.List;

public class BrowsePictureActivity extends BaseActivity
{
    /**
     * Received in onCreate. Its patient directory is both the grid's source and the folder synced
     * on exit.
     */
    ActivityJump.UltrasoundToBrowse ultrasoundToBrowse;
    private ButtonText quitButton;

    private LinearLayout titleLayout;
    private ButtonText selectedButton;
    private TextView numberText;
    private ButtonText shareButton;
    private ButtonText deleteButton;
    private ButtonText clearButton;

    private GridViewPicture gridView;

    /**
     * The base context is wrapped with the chosen language before attaching, so resources resolve
     * in that locale.
     */
    @Override protected void attachBaseContext(Context newBase) {super.attachBaseContext(Utils.Language.wrapContext(newBase)); Utils.Language.applyLocale(this);}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any request or result code, dropping entries whose files were removed
        // while another screen was in front.
        gridView.removeMissingFiles();
    }

    private void showDeleteConfirm() {
        Utils.DialogConfirm.showConfirm(this,
                R.string.aar_browse_delete,
                R.string.aar_ultrasound_general_confirm,
                R.string.aar_ultrasound_general_cancel,
                0,
                true,
                true,
                true,
                (di, which) -> {
                    // -1 shows an error, 0 a partial-deletion warning and 1 success; any other
                    // value shows nothing.
                    switch (gridView.deleteSelected()) {
                        case -1:
                            Utils.Toast.showError(this, R.string.aar_browse_delete_failed, 0);
                            break;
                        case 0:
                            Utils.Toast.showWarning(this, R.string.aar_browse_delete_some, 0);
                            break;
                        case 1:
                            Utils.Toast.showSuccess(this, R.string.aar_browse_delete_succeeded, 0);
                            break;
                    }
                },
                null,
                null);
    }

    private void showClearConfirm()
    {
        Utils.DialogConfirm.showConfirm(this,
                R.string.aar_browse_clear,
                R.string.aar_ultrasound_general_confirm,
                R.string.aar_ultrasound_general_cancel,
                0,
                true,
                true,
                true,
                (di, which) -> {
                    // deleteAll is mapped to toasts the same way as deleteSelected above.
                    switch (gridView.deleteAll()) {
                        case -1:
                            Utils.Toast.showError(this, R.string.aar_browse_clear_failed, 0);
                            break;
                        case 0:
                            Utils.Toast.showWarning(this, R.string.aar_browse_clear_some, 0);
                            break;
                        case 1:
                            Utils.Toast.showSuccess(this, R.string.aar_browse_clear_succeeded, 0);
                            break;
                    }
                },
                null,
                null);
    }

    private void exitToUltrasound()
    {
        // The patient folder is synced before the result is returned to the ultrasound screen.
        Utils.IO.syncFolder(ultrasoundToBrowse.patient.getDirectory());
        ActivityJump.BrowseToUltrasound.finishWithResult(this);
    }

    /**
     * Returns true only if select mode was active and has now been cleared, so the back key leaves
     * selection first and exits on a later press.
     */
    private boolean handleBackSelection() {
        boolean a = false;
        if (gridView.isSelectMode()) {
            gridView.clearSelection();
            updateTitle();
            a = true;
        }
        return a;
    }

    private void shareSelected() { gridView.shareSelected(); }

    private void updateTitle()
    {
        // For example, 1 selected enables share and delete, 2 disables share only, and 0 disables
        // both. Clear depends only on whether the grid holds any picture.
        List<String> selected = gridView.getSelected();
        numberText.setText(Utils.Str.format3("%d", selected.size()));
        shareButton.setEnabled(selected.size() == 1);
        deleteButton.setEnabled(selected.size() > 0);
        clearButton.setEnabled(!gridView.isAdapterEmpty());
    }

    private void initGrid()
    {
        // The grid is fed from the patient directory, and the listener below routes taps and
        // selection changes back into the title bar.
        gridView.setup(R.layout.activity_browse_picture_item,
                0,
                ultrasoundToBrowse.patient.getDirectory(),
                Utils.Display.dpToPx(this, 120),
                false,
                1,
                -1,
                true,
                new GridViewPicture.OnSelectedListener()
                {
                    // The large viewer gets the whole current file list as an array plus the
                    // tapped index.
                    @Override public void onPictureClick(int position) { ActivityJump.BrowseToLarge.start(BrowsePictureActivity.this, gridView.getFiles().toArray(new String[0]), position); }
                    @Override public void onSelectModeChanged(boolean isSelectable)
                    {
                        if (isSelectable)
                        {
                            titleLayout.setVisibility(View.VISIBLE);
                            // On entering select mode the count shows 1 directly, before any
                            // onSelectionChanged call updates it.
                            numberText.setText(Utils.Str.format3("%d", 1));
                        }
                        else { titleLayout.setVisibility(View.GONE); }
                    }
                    @Override public void onSelectionChanged(List<String> fileList) { updateTitle(); }
                });
        // This sets the clear button's initial state; afterwards updateTitle keeps it in step.
        clearButton.setEnabled(!gridView.isAdapterEmpty());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_picture);
        // This must run before initGrid, which reads the patient directory from it.
        ultrasoundToBrowse = ActivityJump.UltrasoundToBrowse.receive(this);
        quitButton = findViewById(R.id.title_button_quit);
        titleLayout = findViewById(R.id.title_layout);
        selectedButton = findViewById(R.id.title_button_selected);
        numberText = findViewById(R.id.title_text_number);
        shareButton = findViewById(R.id.title_button_share);
        deleteButton = findViewById(R.id.title_button_delete);
        clearButton = findViewById(R.id.title_button_clear);
        gridView = findViewById(R.id.grid_view);
        quitButton.setOnClickListener((View v) -> exitToUltrasound());
        // The boolean returned is ignored here; the button simply leaves select mode when it is
        // on.
        selectedButton.setOnClickListener((View v) -> handleBackSelection());
        shareButton.setOnClickListener((View v) -> shareSelected());
        deleteButton.setOnClickListener((View v) -> showDeleteConfirm());
        clearButton.setOnClickListener((View v) -> showClearConfirm());
        initGrid();
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 判断 keyCode 是否为返回键 且 event 中的 action 为抬起
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The first back clears the selection if there is one; otherwise the folder is synced
            // and the screen exits.
            if (!handleBackSelection()) {
                exitToUltrasound();
            }
            // Returning true without calling super keeps the default back handling from also
            // running.
            return true;
        }
        else return super.onKeyUp(keyCode, event);
    }
}
