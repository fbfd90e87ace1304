/*
 * Reads an identity card through DrxkIDCardHelper and returns the result to the calling activity.
 * Once the view is created, the toolbar is set up and reading starts. On success, the card is
 * stored in cardInfo, shown in idcardView, and the finish button is enabled; on error, the
 * helper's message is shown. The finish button puts cardInfo into the result under "IdCardInfo"
 * with RESULT_OK and closes the activity. The helper is released when the view is destroyed.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DrxkIDCardHelper;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.customize.DrxkIDCardView;

public class DrxkIDCardReaderFragment extends BaseFragment {

    @BindView(R.id.idcardView)
    DrxkIDCardView idcardView;
    @BindView(R.id.mToolBar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.readIdcardStatusTV)
    TextView readIdcardStatusTV;

    @BindView(R.id.readIdcardDevice)
    TextView readIdcardDevice;

    @BindView(R.id.readFinishBtn)
    Button readFinishBtn;

    @BindView(R.id.reader_statue_layout)
    LinearLayout readerStatueLayout;

    /**
     * Null until a read succeeds; while it is null, the finish button does nothing.
     */
    private IDCardInfo cardInfo;


    private void initToolbar() {
        mToolBar.setBackgroundColor(Color.parseColor("#5092f8"));
        // The navigation arrow goes back, which finishes the activity without setting a result.
        mToolBar.setNavigationOnClickListener(view -> onPressGoBack());
    }

    private void setToolbarTitle() {
        toolbarTitle.setText("身份证读卡器");
    }

    /**
     * From Lollipop on, the toolbar gets 12dp of top padding and the title a top margin of 25,
     * which setMargins takes as pixels.
     */
    private void setupActionBar() {
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolBar.setPadding(0, Tools.dp2px(mActivity, 12.0F), 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 25, 0, 0);

            toolbarTitle.setLayoutParams(params);
        }
    }

    @OnClick(R.id.readFinishBtn)
    protected void readFinished() {
        if (cardInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("IdCardInfo", cardInfo);
            mActivity.setResult(Activity.RESULT_OK, intent);
            onPressGoBack();
        }
    }

    /**
     * Created on first use and kept after release, so the same instance is started again if the
     * view is created again.
     */
    private DrxkIDCardHelper cardHelper;

    private void startCardReading() {
        if (cardHelper == null) {
            cardHelper = new DrxkIDCardHelper();
        }
        // The callbacks write to the views directly and store the card on the fragment, so the
        // button reflects the latest successful read.
        cardHelper.start(getContext(), new DrxkIDCardHelper.IDCardListener() {
            @Override
            public void onError(int error, String msg) {
                Timber.log(getClass().getName(), "idcard error : " + error + " , " + msg);
                readIdcardStatusTV.setText(msg);
            }

            @Override
            public void onSuccess(int statue, IDCardInfo info) {
                Timber.log(getClass().getName(), "idcard : " + info.toString() + " , " + info.name);
                DrxkIDCardReaderFragment.this.cardInfo = info;
                idcardView.showInfo(DrxkIDCardReaderFragment.this.cardInfo);
                readIdcardStatusTV.setText(R.string.id_card_status_success);
                readFinishBtn.setEnabled(true);
            }

        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_drxk_idcard_reader;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // The toolbar becomes the support action bar before its colour and navigation listener are
        // applied.
        setupActionBar();
        initToolbar();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        if (cardHelper != null) {
            cardHelper.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        // The base behaviour runs first, then the host activity is always finished, both for the
        // arrow and after readFinished.
        super.onPressGoBack();
        mActivity.finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is created, so the bound views the listener updates are present
        // before reading starts.
        setToolbarTitle();
        startCardReading();
    }
}
