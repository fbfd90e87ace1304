/*
 * Backs the signed-resident list screen: it loads tags, teams, service packages, signed residents
 * and sign contracts, and hands each result to the view. Residents are copied, given pinyin keys
 * and sorted, and the region tree behind getRegionCodes is rebuilt in the same chain, so both are
 * ready when showSignedResidents runs. Three DataObservers reload tags or residents when their
 * storages change. Each is registered only after its first load has ended, by error or by
 * completion, and all three are unregistered in onDestroyView. syncResidentData refuses to run in
 * offline mode and allows one contract sync per two minutes.
 */
package cn.com.braletor.health.doctor.presenter;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.model.ResidentSignedListModel;
import cn.com.braletor.health.doctor.network.httpservice.response.Page;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContractInfo;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Team;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.storage.service.TeamStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.PinyinUtil;
import cn.com.braletor.health.doctor.view.ResidentSignedListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class ResidentSignedListPresenter extends BasePresenter<ResidentSignedListView> {

    /**
     * Source of the tag, signed-resident and sign-contract streams used below.
     */
    private ResidentSignedListModel model = new ResidentSignedListModel();

    /**
     * Level-8 region groups built by buildRegionTree. It stays null until a resident load has read
     * region data, and a null region list leaves the previous value in place.
     */
    private List<RegionCode> regionCodes;

    /**
     * Ids of every loaded team, replaced as a whole on each emission in loadTeams; getTeamIds
     * hands out this same Vector rather than a copy.
     */
    private Vector<Long> teamIds = new Vector<>();

    public ResidentSignedListPresenter(ResidentSignedListView view) {
        super(view);
    }

    private DataObserver healthRecordObserver = new DataObserver() {
        @Override
        public void onDataChanged(int cause) {
            // Reloads residents only for change causes 0, 1 and 2, passing view.isFilterChecked()
            // as the argument; any other cause is ignored.
            if (cause == 0 || cause == 1 || cause == 2) {
                loadResidents(view.isFilterChecked());
            }
        }
    };

    private DataObserver tagObserver = new DataObserver() {
        @Override
        public void onDataChanged(int cause) {
            // Uses the same cause filter as healthRecordObserver, but refreshes the tag list.
            if (cause == 0 || cause == 1 || cause == 2) {
                loadTags();
            }
        }
    };

    private DataObserver contractObserver = new DataObserver() {
        @Override
        public void onDataChanged(int cause) {
            // Unlike the other two observers, any change cause triggers a resident reload.
            loadResidents(view.isFilterChecked());
        }
    };


    /**
     * 为居民列表排序
     */
    private List<SignResident2> sortResidents(List<SignResident2> residents) {
        // Sorts in place and returns the same list; null or empty input comes back untouched. Each
        // resident first gets its toneless pinyin and the upper-cased first letter of it, and the
        // comparator reads the stored pinyin.
        if (residents != null && residents.size() > 0) {
            for (SignResident2 resident2 : residents) {
                String py = PinyinUtil.toPinyinWithoutTone(resident2.name);
                resident2.pinyin = py;

                // A name with no pinyin leaves firstLetter as an empty string rather than null.
                String first = "";
                if (!TextUtils.isEmpty(py)) {
                    first = py.substring(0, 1).toUpperCase();
                }
                resident2.firstLetter = first;
            }

            // Residents with empty pinyin go last, and the rest compare case-insensitively. For
            // example, pinyin "zhang san", "" and "Li si" end up ordered as "Li si", "zhang san",
            // "".
            Collections.sort(residents, new Comparator<SignResident2>() {
                String sortKey;

                String otherKey;

                @Override
                public int compare(SignResident2 signResident2, SignResident2 signResident21) {
                    sortKey = signResident2.pinyin;
                    otherKey = signResident21.pinyin;
                    if (TextUtils.isEmpty(sortKey) && TextUtils.isEmpty(otherKey))
                        return 0;
                    else if (TextUtils.isEmpty(sortKey))
                        return 1;
                    else if (TextUtils.isEmpty(otherKey))
                        return -1;
                    else
                        return sortKey.compareToIgnoreCase(otherKey);
                }
            });
        }

        return residents;
    }

    /**
     * 将区域列表进行归类
     */
    private void buildRegionTree(List<RegionCode> list) {
        // A null list returns at once, so regionCodes keeps its earlier value.
        if (list == null)
            return;

        List<RegionCode> tmp = new ArrayList<>();
        int size = list.size();
        // First pass: only regions of level 8 become top-level groups.
        for (int k = 0; k < size; ++k) {
            RegionCode rc = list.get(k);
            if (rc.getRegionLevel() == 8)
                tmp.add(rc);
        }

        int tmpSize = tmp.size();
        // Second pass: every region whose parent id equals a group's region id is added as that
        // group's child. Regions with a null parent id are skipped.
        for (int k = 0; k < size; ++k) {
            RegionCode rc = list.get(k);
            String parentId = rc.getParentId();
            if (parentId != null) {
                for (int j = 0; j < tmpSize; ++j) {
                    RegionCode stamp = tmp.get(j);
                    if (TextUtils.equals(parentId, stamp.getRegionId()))
                        stamp.addChild(rc);
                }
            }
        }

        // 为每个分组追加“其他”子项
        tmpSize = tmp.size();
        // The extra child copies the group's region code and id and takes the group's region id as
        // its parent. Its full name is the group's full name followed by ">其他", and its filter tag
        // name is the show name plus "-"; a group with show name A yields "A-".
        for (int k = 0; k < tmpSize; ++k) {
            RegionCode rc = tmp.get(k);
            RegionCode other = new RegionCode();
            other.setFullName(rc.getFullName() + ">其他");
            other.setParentId(rc.getRegionId());
            other.setRegionCode(rc.getRegionCode());
            other.setId(rc.getId());
            other.setAdditionFilterTagName(rc.getShowName() + "-");
            rc.addChild(other);
        }

        // Replaces the tree only after every group has its children and its extra child.
        regionCodes = tmp;
    }


    /**
     * 加载所有数据
     */
    public void loadData() {
        // Starts five independent loads whose results can arrive in any order;
        // loadResidents(false) is the initial resident load.
        loadTags();
        loadTeams();
        loadServicePackages();
        loadResidents(false);
        loadContracts();
    }

    /**
     * 加载标签
     */
    public void loadTags() {
        // The observer is registered from both the error and the completion callback, so tag
        // changes are watched only after this first load ends. A later reload from tagObserver
        // runs the same registration again.
        model.loadTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, tags -> view.showTags(tags),
                        e -> TagStorage.getInstance().registerObserver(tagObserver, new Long[0]),
                        () -> TagStorage.getInstance().registerObserver(tagObserver, new Long[0])));
    }

    /**
     * 加载居民
     */
    public void loadResidents(boolean showLoading) {
        // The model's collection is copied into a list and sorted, then the region tree is rebuilt
        // before the results move to the main thread.
        model.loadSignedResidents(showLoading)
                .map(new Function<Collection<SignResident2>, List<SignResident2>>() {
                    @Override
                    public List<SignResident2> apply(Collection<SignResident2> residents) throws Exception {
                        // Copying gives sortResidents a List it can sort in place, whatever
                        // collection type the model emits.
                        return new ArrayList<>(residents);
                    }
                })
                .map(new Function<List<SignResident2>, List<SignResident2>>() {
                    @Override
                    public List<SignResident2> apply(List<SignResident2> residents) throws Exception {
                        return sortResidents(residents);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<SignResident2>, List<SignResident2>>() {
                    @Override
                    public List<SignResident2> apply(List<SignResident2> residents) throws Exception {
                        // Blocks this chain until the stored regions are loaded, so getRegionCodes
                        // is current by the time showSignedResidents runs.
                        List<RegionCode> list = RegionCodeStorage.getInstance().loadAll().blockingSingle();
                        buildRegionTree(list);
                        return residents;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<SignResident2>>(true,
                        signResidents -> view.showSignedResidents(signResidents),
                        e -> {
                            // Both observers are registered whether the load fails or completes.
                            // Changes to health records or contracts therefore still trigger
                            // reloads after a failed first load.
                            HealthRecordStorage.getInstance().registerObserver(healthRecordObserver, new String[0]);
                            SpkgContractStorage.getInstance().registerObserver(contractObserver, new Long[0]);
                        },
                        () -> {
                            HealthRecordStorage.getInstance().registerObserver(healthRecordObserver, new String[0]);
                            SpkgContractStorage.getInstance().registerObserver(contractObserver, new Long[0]);
                        }));
    }

    /**
     * 加载团队数据
     */
    public void loadTeams() {
        // Subscribes without a scheduler, so the storage stream runs on the caller's thread.
        // Errors are ignored and teamIds keeps its previous content.
        TeamStorage.getInstance().loadAll()
                .subscribe(new Observer<List<Team>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Team> teams) {
                        // A null list leaves teamIds unchanged instead of clearing it.
                        if (teams == null)
                            return;
                        teamIds.clear();
                        int size = teams.size();
                        for (int k = 0; k < size; ++k) {
                            teamIds.add(teams.get(k).getId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void syncResidentData() {
        // In offline mode only a prompt is shown, and nothing is synced or timestamped.
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(view.getContext());
            return;
        }

        long now = System.currentTimeMillis();
        // The timestamp stored in GlobalCache throttles syncing to once per 120000 ms. For
        // example, a stored 1000000 and a current 1090000 differ by 90000, so the request is
        // refused with a toast.
        if (GlobalCache.getInstance().getServerTime() > 0
                && now - GlobalCache.getInstance().getServerTime() < 2 * 60 * 1000) {
            view.showToast("2分钟内只能同步一次哟");
            return;
        }

        // Records the attempt time before the request starts, so a failed sync still blocks
        // retries for two minutes.
        GlobalCache.getInstance().setServerTime(now);
        view.showToast("正在后台进行同步，请稍候");
        // The response is discarded and errors are only printed; this method never reloads the
        // list itself.
        model.loadSignContracts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
    }

    /**
     * 加载签约服务包合同
     */
    public void loadContracts() {
        model.loadSignContracts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Page<ApiSignContractInfo>>(false, apiSignContractInfoPage -> {
                    // Residents are reloaded only when the page holds at least one contract. A
                    // null page, null results or a null or empty contract array skips the reload.
                    if (apiSignContractInfoPage != null && apiSignContractInfoPage.getResults() != null && apiSignContractInfoPage.getResults().getContracts() != null && apiSignContractInfoPage.getResults().getContracts().length > 0) {
                        loadResidents(view.isFilterChecked());
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Removes the three observers registered by the load methods before the base class tears
        // down the view.
        HealthRecordStorage.getInstance().unregisterObserver(healthRecordObserver, new String[0]);
        TagStorage.getInstance().unregisterObserver(tagObserver, new Long[0]);
        SpkgContractStorage.getInstance().unregisterObserver(contractObserver, new Long[0]);
        super.onDestroyView();
    }

    public List<RegionCode> getRegionCodes() {
        return regionCodes;
    }

    public List<Long> getTeamIds() {
        return teamIds;
    }

    public void loadServicePackages() {
        // Requests page 0 with Integer.MAX_VALUE as the size, so all stored packages come back in
        // one list.
        SpkgStorage.getInstance().queryPage(0, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<List<Spkg>>() {
                    @Override
                    public boolean test(List<Spkg> spkgs) throws Exception {
                        // An empty list never reaches showSpkgs, so the view keeps whatever
                        // packages it showed before.
                        return !spkgs.isEmpty();
                    }
                })
                .subscribe(new SimpleObserver<List<Spkg>>(true, spkgs -> view.showSpkgs(spkgs)));
    }
}
