/*
 * Loads crowd-tag records page by page, plus region data, for a CrowTagListVew. search stores the
 * keyword and requests page 1. loadNextPage asks for the page after the last one that loaded,
 * reusing the stored keyword, the timestamp from setTimestamp and the view's current filter.
 * Requests run on the io scheduler and results reach the view on the Android main thread.
 * loadRegions turns the flat stored region list into top-level regions with their direct children
 * and caches the result for getRegionCodes.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CrowTagPresenter extends BasePresenter<CrowTagListVew> {

    public static final String TAG = "CrowTagPresenter";

    private int page = 1;
    private String keyword;
    private ApiBaseModel model = new ApiBaseModel();
    private int pageSize = 20;

    private long timestamp;
    List<RegionCode> regionCodes;

    public CrowTagPresenter(CrowTagListVew view) {
        super(view);
    }

    /**
     * offset is a page number starting at 1, not a row offset, and page 1 marks a reload for the
     * view. The filter is read from the view on every request, so a filter change also applies to
     * later pages.
     */
    private void requestPage(final int offset, final boolean pullRefresh) {
        SearchFilter filter = view.getSearchFilter();
        List<Integer> statusList = filter.getStatusList();
        List<String> areaCodes = filter.getAreaCodes();
        model.fetchCrowdTags(
                offset, pageSize, keyword, timestamp, areaCodes, statusList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(pullRefresh, response -> {
                    int dataCount = response.getDataCount();
                    List<CrowTagReturn> tagPgReturns = response.getData();
                    // page advances only on success. With page at 3, a failed request for page 4
                    // leaves page at 3, so the next loadNextPage asks for 4 again.
                    page = offset;
                    view.onDataLoaded(offset == 1, tagPgReturns, dataCount);
                }, error -> {
                    // A failure reports no more data and no data. The reload flag is set only when
                    // the failed request was for the first page.
                    view.onLoadFinished(offset == 1, false, false);
                }));
    }

    public String getKeyword() {
        return keyword;
    }

    public List<RegionCode> getRegionCodes() {
        return regionCodes;
    }

    public int getPageSize() {
        return pageSize;
    }


    public void loadNextPage() {
        requestPage(page + 1, false);
    }

    /**
     * Only level-8 entries become roots, and only entries whose parent id equals a root's region
     * id are attached, so deeper levels are not linked. For example, level-8 region A with child B
     * and grandchild C yields A with child B only. The roots are the source list's own objects, so
     * addChild changes them in place.
     */
    private List<RegionCode> buildRegionTree(List<RegionCode> sourceList) {
        if (sourceList == null) {
            return null;
        }

        List<RegionCode> sourceListCache = sourceList;
        List<RegionCode> hierarchicalArea = new ArrayList<>();
        RegionCode regionCode = null;
        int size = sourceListCache.size();

        /* 寻找顶层结点 Level:8 */
        for (int i = 0; i < size; i++) {
            regionCode = sourceListCache.get(i);
            if (regionCode.getRegionLevel() == 8) {
                hierarchicalArea.add(regionCode);
            }
        }

        /* 加入子结点 */
        int countHi = hierarchicalArea.size();
        String parentId = null;
        for (int i = 0; i < size; i++) {
            regionCode = sourceListCache.get(i);
            parentId = regionCode.getParentId();
            // An entry without a parent id cannot be a child, so it is skipped.
            if (parentId == null) {
                continue;
            }
            // A child is added to every root whose id matches, so duplicate root ids would each
            // receive it.
            for (int j = 0; j < countHi; j++) {
                RegionCode regionCodeHi = hierarchicalArea.get(j);
                if (TextUtils.equals(parentId, regionCodeHi.getRegionId())) {
                    regionCodeHi.addChild(regionCode);
                }
            }
        }

        return hierarchicalArea;
    }

    public void loadRegions() {
        RegionCodeStorage.getInstance().loadAll()
                .map((sourceList) -> buildRegionTree(sourceList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<RegionCode>>(false) {
                    @Override
                    public void onNext(List<RegionCode> o) {
                        super.onNext(o);
                        // The tree is cached before the view is notified, so getRegionCodes
                        // already returns it from inside onRegionsLoaded.
                        CrowTagPresenter.this.regionCodes = o;
                        view.onRegionsLoaded(o);
                    }
                });
    }

    /**
     * showLoading is passed on as the pullRefresh flag of the page request.
     */
    public void search(String keyword, boolean showLoading) {
        this.keyword = keyword;
        requestPage(1, showLoading);
    }

    /**
     * timestamp stays 0 until set, and is sent with every page request made after that.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
