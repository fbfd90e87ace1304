/*
 * Screen for finding a child's archive by keyword or by an ID number read from a photographed
 * card, shown as a pull-to-refresh, load-more list. User actions go to the Presenter, which calls
 * back setArchives, showChildrenCount, setHasMoreData and finishRefresh; the Adapter draws the
 * presenter's list through ArchiveViewHolder. The photo file used for card capture is created
 * lazily, kept across instance state and deleted when the screen is destroyed. Empty results show
 * a message whose highlighted part opens the add-child screen.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildBaseArchive;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children.SearchChildFragment;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children.SearchChildrenActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchChildArchivesActivity extends BaseActivity {

    /**
     * The bundle keys match the ones Presenter.readArguments reads, so both must change together.
     */
    public static void launch(Context context, long spkgId, long spkgItemId){
        Bundle args = new Bundle();
        args.putLong("spkgId", spkgId);
        args.putLong("spkgItemId", spkgItemId);
        SearchChildFragment.startSearchWithBundle(context, args);
    }

    @BindView(R.id.mySearchToolbar)
    MySearchToolbar mySearchToolbar;
    @BindView(R.id.searchEt)
    MyEditText searchEt;

    @BindView(R.id.childrenCountTv)
    TextView childrenCountTv;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created with this activity as its view, so the presenter can call back into the public view
     * methods below.
     */
    Presenter presenter = new Presenter(this);
    Adapter adapter = new Adapter();

    private File idCardPhotoFile;
    private IdcardValidator idCardValidator = new IdcardValidator();

    /**
     * Creates the capture target once and reuses it, so the same file is passed to the picker and
     * later deleted in onDestroy.
     */
    private File getIdCardPhotoFile(){
        if (idCardPhotoFile == null){
            idCardPhotoFile = FileManager.createImageFile();
        }

        return idCardPhotoFile;
    }

    /**
     * The recognised number is put into the search box even when invalid, so the user can correct
     * it; only a number that passes the validator starts a search.
     */
    private void searchByIdCard(String idCard){
        if (!TextUtils.isEmpty(idCard)){
            searchEt.setText(idCard);

            if(idCardValidator.isValid(idCard)) {
                presenter.search(idCard);
            }else {
                showToast(R.string.exception_wrong_id_card_No);
                searchEt.requestFocus();
            }
        }
    }

    /**
     * The presenter passes its own list, so the adapter shares that reference and later appends
     * show up once notifyDataSetChanged runs.
     */
    public void setArchives(List<ApiChildBaseArchive> archives) {
        adapter.archives = archives;
        adapter.notifyDataSetChanged();
    }

    public void finishRefresh() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    public void setHasMoreData(boolean hasMoreData){
        myPtrFrameLayout.setHasMoreData(hasMoreData);
    }

    @OnClick(R.id.clearInputIv)
    void clearInputAccount() {
        searchEt.setText(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search_child_archives, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the photo file is removed and the base class tears
        // down.
        presenter.onDestroyView();
        FileUtil.deleteFileWithMedia(this, idCardPhotoFile, true);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.addChildItem:
                // The current search keywords are passed along so the add-child screen starts from
                // what was typed.
                SearchChildrenActivity.start(this, presenter.spkgId, presenter.spkgItemId, mySearchToolbar.getKeywords(), false);
                break;
            case R.id.ocrIdCardItem:
                // The picker writes into the lazily created file; a null info from the callback
                // means nothing was recognised and no search starts.
                GetPictureFragment.showPicker(this, 1, 1, getIdCardPhotoFile().getAbsolutePath(), true, (imagePath, info) -> {
                    if (info != null){
                        searchByIdCard(info.idNumber);
                    }
                });
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            // Restores the capture file path so a picker result after the activity is recreated
            // still points at the same file, and onDestroy still finds it to delete.
            idCardPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("idCardFrontPhotoFile", idCardPhotoFile);
    }

    /**
     * Zero or a negative total hides the counter instead of showing a zero.
     */
    public void showChildrenCount(int count){
        if (count <= 0){
            childrenCountTv.setVisibility(View.GONE);
        }else {
            childrenCountTv.setVisibility(View.VISIBLE);
            String text = String.format("总计: %d 位儿童", count);

            SpannableString ss = new SpannableString(text);

            int color = getResources().getColor(R.color.theme_color_blue);

            // For count 25 the number is the first digit run in the text, so index points at it
            // and len is 2; both spans cover exactly those two characters.
            int index = text.indexOf(String.valueOf(count));
            int len = String.valueOf(count).length();

            ss.setSpan(new ForegroundColorSpan(color), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
            ss.setSpan(new RelativeSizeSpan(1.5f), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            childrenCountTv.setText(ss);
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        fitViewForStatusBarIfNecessary(mToolbar);
        // Arguments are read before any search can run, so the ids are set when the add-child
        // screen is opened.
        presenter.readArguments(getIntent().getExtras());

        mySearchToolbar.setOnSearchListener(keywords -> {
            // Keyword searches are blocked in offline mode with a prompt; no request reaches the
            // presenter then.
            if(OfflineModeManager.isOfflineMode()){
                DialogUtil.showOfflineUnsupportedPrompt(this);
            }else {
                presenter.search(keywords);
            }
        });

        SpannableString ss = new SpannableString("哎哟，没有搜索到该儿童，请纳入到0-6岁儿童档案");
        int color = getResources().getColor(R.color.theme_color_blue);
        // The colour span and the clickable span below use the same range, so the highlighted text
        // is the part that responds to taps.
        ss.setSpan(new ForegroundColorSpan(color), 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                SearchChildrenActivity.start(SearchChildArchivesActivity.this, presenter.spkgId, presenter.spkgItemId, mySearchToolbar.getKeywords(), false);
            }
        }, 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        myPtrFrameLayout.setEmptyText(ss);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_linearlayout_vertical_gray_1dp));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh and load-more pass false so those requests show no dialog; emptiness is
        // judged by the adapter's item count.
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore(false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.reload(false);
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty4();
            }
        });

        // Initial load with keywords still null, using the dialog variant because refresh calls
        // reload(true).
        presenter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_child_archives;
    }

    /**
     * Displays whatever list setArchives gave it; it holds no copy of its own.
     */
    class Adapter extends RecyclerView.Adapter<ArchiveViewHolder> {

        List<ApiChildBaseArchive> archives;

        public boolean isEmpty4(){
            return getItemCount() <= 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ArchiveViewHolder holder, int position) {
            holder.bind(archives.get(position));
        }

        @NonNull
        @Override
        public ArchiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.list_item_child_archives_list, parent, false);

            return new ArchiveViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Before the first setArchives the list is null, which counts as zero items so
            // isEmpty4 reports true.
            return archives == null ? 0 : archives.size();
        }
    }

    class ArchiveViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView genderView;
        TextView nameView;

        TextView ageView;
        TextView birthdayView;

        TextView fatherNameView;
        TextView motherNameView;

        public ArchiveViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarIv);
            genderView = itemView.findViewById(R.id.genderTv);
            nameView = itemView.findViewById(R.id.nameTv);

            ageView = itemView.findViewById(R.id.ageTv);
            birthdayView = itemView.findViewById(R.id.birthdayTv);

            fatherNameView = itemView.findViewById(R.id.fatherNameTv);
            motherNameView = itemView.findViewById(R.id.motherNameTv);
        }

        /**
         * One formatter per holder, used only for the birthday line in bind.
         */
        DateFormat birthdayFormat = new SimpleDateFormat("yyyy年MM月dd日生");

        /**
         * A missing birthday, or an age of zero or less from BaseUser.getAge, leaves the age line
         * blank rather than printing it.
         */
        private void setAge(Date birthday){
            if (birthday == null){
                ageView.setText(null);
            }else {
                Integer age = BaseUser.getAge(birthday);
                if (age <= 0){
                    ageView.setText(null);
                }else {
                    String format = ageView.getContext().getString(R.string.format_age);
                    ageView.setText(String.format(Locale.getDefault(), format, age));
                }
            }
        }

        /**
         * Every optional line sets its visibility in both branches because rows are recycled;
         * skipping one would leave a previous child's birthday or parent name showing.
         */
        public void bind(ApiChildBaseArchive archive) {
            nameView.setText(archive.NAME);

            genderView.setText(BaseUser.getGenderString(genderView.getContext(), archive.GENDER));

            setAge(archive.BIRTHDAY);
            if (archive.BIRTHDAY == null){
                birthdayView.setVisibility(View.GONE);
            }else {
                birthdayView.setVisibility(View.VISIBLE);
                birthdayView.setText(birthdayFormat.format(archive.BIRTHDAY));
            }

            // TextUtils.isEmpty treats null and empty the same, so either hides the parent line.
            if (TextUtils.isEmpty(archive.FATHERNAME)){
                fatherNameView.setVisibility(View.GONE);
            }else {
                fatherNameView.setVisibility(View.VISIBLE);
                fatherNameView.setText(String.format("父亲：%s", archive.FATHERNAME));
            }

            if (TextUtils.isEmpty(archive.MOTHERNAME)){
                motherNameView.setVisibility(View.GONE);
            }else {
                motherNameView.setVisibility(View.VISIBLE);
                motherNameView.setText(String.format("母亲：%s", archive.MOTHERNAME));
            }
        }
    }
}
