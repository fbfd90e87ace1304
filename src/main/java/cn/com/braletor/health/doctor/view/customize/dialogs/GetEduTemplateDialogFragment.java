/*
 * Shows a dialog that searches service templates and hands the one the user picks to a listener.
 * Activities open and close it through the static helpers, which find the fragment by TAG so each
 * FragmentManager reuses one instance. initViews, the keyboard search action and the search button
 * all call search, which passes the text to the nested Presenter. The presenter reads the local
 * database in offline mode and the remote model otherwise, works on an io thread, and delivers the
 * list to showTemplates on the main thread. The Adapter draws each template, and a row click
 * reports it to the listener and closes the dialog.
 */
package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.dao.ServiceTemplateDao;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.usecase.base.MyBaseAdapter;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GetEduTemplateDialogFragment extends BaseDialogFragment {

    /**
     * The show and dismiss helpers both use this tag, so they act on the same fragment instance.
     */
    private static final String TAG = "GetEduTemplateDialogFragment";

    /**
     * showDialogFrom sets this before showing. It may be null, and then a row click only closes
     * the dialog.
     */
    private OnEduTemplateGetListener listener;
    /**
     * Created with the fragment, so loadTemplates can run as soon as initViews calls search.
     */
    private Presenter presenter = new Presenter(this);
    private Adapter adapter = new Adapter();

    @BindView(R.id.searchEt)
    MyEditText searchEt;

    @BindView(R.id.clearInputIv)
    ImageView clearInputIv;

    @BindView(R.id.noDataTv)
    TextView noDataTv;
    @BindView(R.id.listView)
    ListView listView;

    public static void dismissDialog(Activity activity){
        dismissDialogFrom(activity.getFragmentManager());
    }

    /**
     * Does nothing when the manager is null or no fragment with TAG is attached.
     */
    private static void dismissDialogFrom(FragmentManager fragmentManager) {
        if(fragmentManager == null){
            return;
        }

        GetEduTemplateDialogFragment fragment = (GetEduTemplateDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if(fragment != null){
            fragment.dismiss();
        }
    }

    public static void showDialog(Activity activity, OnEduTemplateGetListener listener){
        showDialogFrom(activity.getFragmentManager(), listener);
    }

    /**
     * A fragment already found under TAG is reused and only gets the new listener. show is called
     * only when that fragment is not yet added, so repeated calls don't stack dialogs.
     */
    private static void showDialogFrom(FragmentManager fragmentManager, OnEduTemplateGetListener listener){
        if(fragmentManager == null){
            return;
        }

        GetEduTemplateDialogFragment fragment = (GetEduTemplateDialogFragment)fragmentManager.findFragmentByTag(TAG);
        if(fragment == null){
            fragment = new GetEduTemplateDialogFragment();
        }
        fragment.setListener(listener);

        if(!fragment.isAdded()){
            fragment.show(fragmentManager, TAG);
        }
    }

    /**
     * Null or empty results swap the list for the no-data text. The adapter keeps its previous
     * items in that case, but the list stays hidden.
     */
    private void showTemplates(@Nullable List<ServiceTemplate> serviceTemplates){
        if(serviceTemplates == null || serviceTemplates.isEmpty()){
            noDataTv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            adapter.setItems(serviceTemplates);
            adapter.notifyDataSetChanged();
            noDataTv.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_get_edu_template;
    }

    @Override
    protected void initViews(View view) {
        // The adapter is attached before search so the first result has a list to fill. Searching
        // here makes the dialog open with results for the current text.
        listView.setAdapter(adapter);
        search();
    }

    @OnTextChanged(R.id.searchEt)
    void afterSearchTextChange(CharSequence searchString){
        // The clear button shows only while the field holds text. Every text change updates it,
        // including the change clearInputAccount makes.
        if(!TextUtils.isEmpty(searchString)){
            clearInputIv.setVisibility(View.VISIBLE);
        }else{
            clearInputIv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.clearInputIv)
    void clearInputAccount(){
        // Setting null text fires the text-change handler, which hides the clear button again. It
        // does not start a new search.
        searchEt.setText(null);
    }

    /**
     * Overridden so the close view can be bound to it through OnClick.
     */
    @Override
    @OnClick(R.id.close)
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnEduTemplateGetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // The height is two thirds of the screen height in whole pixels, multiplied before
            // dividing; for example, 1921 px gives 3842 / 3 = 1280.
            layoutParams.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
            getDialog().getWindow().setAttributes(layoutParams);
            // A transparent window background leaves only the layout's own background visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the views are still bound.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnEditorAction(R.id.searchEt)
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled: it hides the keyboard and searches.
        // Returning false for other actions lets the field apply its default behaviour.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                KeyBoardManager.getInstance(getContext()).hideKeyboard(searchEt, null);
                search();
                return true;

            default:
                return false;
        }
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The listener gets the item before dismiss runs, while the dialog is still attached.
        if(listener != null){
            listener.onTemplateGet(adapter.getItem(position));
        }
        dismiss();
    }

    @OnClick(R.id.searchButton)
    void search(){
        // The text may be empty. searchLocal then adds no keyword condition, and searchRemote
        // passes the empty text to the model.
        String searchText = searchEt.getString();
        presenter.loadTemplates(searchText);
    }

    /**
     * Uses the fragment as its view and turns a search text into a template list from the local
     * database or the remote model.
     */
    private static class Presenter extends BasePresenter<GetEduTemplateDialogFragment>{

        private BusinessBaseModel model = new BusinessBaseModel();
        /**
         * Zero means no package is chosen. searchRemote then looks up the first valid package on
         * each search.
         */
        private long selectedSpkgId = 0L;

        public Presenter(GetEduTemplateDialogFragment view) {
            super(view);

            // The model is initialized here, before searchRemote can call fetchServiceTemplates.
            model.initialize();
        }

        public void loadTemplates(@Nullable String searchText){
            // The offline flag is read when loadTemplates is called, not on the io thread, so each
            // search picks its source at that moment.
            Observable.just(OfflineModeManager.isOfflineMode())
                    .concatMap(new Function<Boolean, ObservableSource<List<ServiceTemplate>>>() {
                        @Override
                        public ObservableSource<List<ServiceTemplate>> apply(Boolean offline) throws Exception {
                            if(offline){
                                return searchLocal(searchText);
                            }else{
                                return searchRemote(searchText);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<List<ServiceTemplate>>(true, result -> {
                        ((GetEduTemplateDialogFragment) view).showTemplates(result);
                    }));
        }

        /**
         * Runs a raw query on the template table and turns each row into a ServiceTemplate with
         * the DAO. It emits one list, which is empty when the cursor is null or has no rows.
         */
        private Observable<List<ServiceTemplate>> searchLocal(String keyword) {
            return Observable.just(keyword)
                    .concatMap(new Function<String, ObservableSource<List<ServiceTemplate>>>() {
                        @Override
                        public ObservableSource<List<ServiceTemplate>> apply(String keyword) throws Exception {
                            // Turns "abc" into the fuzzy LIKE pattern "%a%b%c%"
                            String sqlKeyword = null;
                            if(!TextUtils.isEmpty(keyword)){
                                StringBuilder builder = new StringBuilder("%");
                                for(char c : keyword.toCharArray()){
                                    builder.append(c).append("%");
                                }
                                sqlKeyword = builder.toString();
                            }

                            // The base query selects every template column for rows whose type
                            // equals 101.
                            SQLBuilder builder = new SQLBuilder()
                                    .select("SERVICE_TEMPLATE.*")
                                    .from("SERVICE_TEMPLATE")
                                    .where(ServiceTemplateDao.TemplateType.eq(101L));

                            // With a keyword, LIKE conditions on name and content are joined to
                            // the type condition with or.
                            if(!TextUtils.isEmpty(keyword)){
                                builder.or(ServiceTemplateDao.TemplateName.like(sqlKeyword))
                                        .or(ServiceTemplateDao.TemplateContent.like(sqlKeyword));
                            }

                            String sql = builder.build();

                            Log.i("searchLocal2", sql);

                            // No selection arguments are passed, because the pattern is already
                            // inside the built SQL text.
                            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);

                            List<ServiceTemplate> serviceTemplates = new ArrayList<>();
                            if(cursor != null){
                                while(cursor.moveToNext()){
                                    // The row is read from column offset 0, which lines up with
                                    // the SERVICE_TEMPLATE.* column order the DAO reads.
                                    ServiceTemplate serviceTemplate = ServiceTemplateStorage.getInstance().getDao().readEntity(cursor, 0);
                                    serviceTemplates.add(serviceTemplate);
                                }
                                // The cursor is closed once every row is read.
                                cursor.close();
                            }

                            return Observable.just(serviceTemplates);
                        }
                    });
        }

        /**
         * Resolves a service package id first, then fetches that package's templates with the
         * search text and unwraps the response into a plain list.
         */
        private Observable<List<ServiceTemplate>> searchRemote(@Nullable String searchText){

            // Uses the first valid service package when none is selected
            Observable<Long> offlineObservable = Observable.just(selectedSpkgId)
                    .concatMap(new Function<Long, ObservableSource<Long>>() {
                        @Override
                        public ObservableSource<Long> apply(Long spkgId) throws Exception {
                            // A nonzero selected id is used as is, with no storage lookup.
                            if(spkgId != 0){
                                return Observable.just(spkgId);
                            }else{
                                return SpkgStorage.getInstance()
                                        .queryFirstValid()
                                        .concatMap(new Function<Spkg, ObservableSource<Long>>() {
                                            @Override
                                            public ObservableSource<Long> apply(Spkg spkg) throws Exception {
                                                // Only the package id goes on to the template fetch.
                                                return Observable.just(spkg.getId());
                                            }
                                        });
                            }
                        }
                    });

            Observable<List<ServiceTemplate>> serviceTemplateObservable = offlineObservable.concatMap(new Function<Long, ObservableSource<List<ServiceTemplate>>>() {
                @Override
                public ObservableSource<List<ServiceTemplate>> apply(Long spkgId) throws Exception {
                    return model.fetchServiceTemplates(spkgId, searchText)
                            .map(new Function<PhisBaseResponse<List<ServiceTemplate>>, List<ServiceTemplate>>() {
                                @Override
                                public List<ServiceTemplate> apply(PhisBaseResponse<List<ServiceTemplate>> listPhisBaseResponse) throws Exception {
                                    // A failed response becomes an empty list, so the dialog shows
                                    // the no-data text rather than an error. Successful null data
                                    // also becomes an empty list.
                                    if(listPhisBaseResponse.isSuccess() && listPhisBaseResponse.getData() != null){
                                        return listPhisBaseResponse.getData();
                                    }else{
                                        return new ArrayList<>();
                                    }
                                }
                            });
                }
            });

            return serviceTemplateObservable;
        }

        @Override
        public void onDestroyView() {
            // Asks the view to close loading before the base presenter's cleanup runs.
            view.closeLoading();
            super.onDestroyView();
        }
    }

    /**
     * Lists templates by name, with their content below when there is any.
     */
    private static class Adapter extends MyBaseAdapter<ServiceTemplate> {

        @Override
        public int getLayoutId() {
            return R.layout.list_item_dialog_fragment_get_edu_template;
        }

        @Override
        public ViewHolder createViewHolder(View convertView) {
            return new ViewHolder(convertView);
        }

        private static class ViewHolder extends MyBaseAdapter.ViewHolder<ServiceTemplate>{

            private TextView nameTv;
            private TextView contentTv;
            private TextView extraTv;

            public ViewHolder(View itemView) {
                super(itemView);

                nameTv = itemView.findViewById(R.id.nameTv);
                contentTv = itemView.findViewById(R.id.contentTV);
                extraTv = itemView.findViewById(R.id.extraTv);
            }

            @Override
            public void bind(int position, ServiceTemplate item) {
                super.bind(position, item);

                nameTv.setText(item.getTemplateName());

                // Empty or null content hides its row; otherwise it is shown again. Setting both
                // states matters because a holder may be bound again to a different item.
                if(TextUtils.isEmpty(item.getTemplateContent())){
                    contentTv.setVisibility(View.GONE);
                }else{
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(item.getTemplateContent());
                }

                // The extra text view is hidden for every item.
                extraTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback that receives the template the user picked.
     */
    public interface OnEduTemplateGetListener{

        void onTemplateGet(ServiceTemplate serviceTemplate);
    }
}
