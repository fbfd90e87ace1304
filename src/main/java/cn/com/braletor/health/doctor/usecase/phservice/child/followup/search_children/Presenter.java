/*
 * Drives the paged child search for SearchChildrenActivity. It keeps the keyword, the package ids
 * read from the launch arguments, and one shared list of archives that each page result is added
 * to and handed to the view. search stores a keyword and starts a refresh; refresh starts again at
 * page zero and clears the list when results arrive; loadMore asks for the next page. Opening a
 * result first fetches its child archive detail. Depending on whether a detail exists and whether
 * a package item id is set, it then opens the follow-up page, opens the archive page or shows a
 * dialog.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.PhisApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.PhisResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.phis.Request_QueryBaseArchivesAdvanced;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildArchiveDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive.ChildArchiveActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.service.ChildFollowUpActivity;
import cn.com.braletor.health.doctor.web.data.WioChildArchiveInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<SearchChildrenActivity> {

	long pkgId;

	/**
	 * A zero value sends openArchive down its branches that have no package item.
	 */
	long pkgItemId;

	boolean fromRosterType;

	/**
	 * Next page to request. A refresh resets it to 0, and it is incremented only after a
	 * successful page, so a failed load more retries the same page.
	 */
	private int pageIndex = 0;

	private final int pageSize = 10;

	PhisApiBaseModel model = new PhisApiBaseModel();

	String keyword = "";

	/**
	 * The same list object is passed to the view every time, so the adapter reads this list
	 * directly.
	 */
	List<ApiBaseArchive> archives = new ArrayList<>();

	public Presenter(SearchChildrenActivity searchChildrenActivity) {
		super(searchChildrenActivity);
	}

	void searchIfKeywordSet() {
		if (!TextUtils.isEmpty(keyword)) {
			search(keyword);
		}
	}

	private void queryPage(boolean isRefresh, boolean showProgress) {
		Request_QueryBaseArchivesAdvanced pairList = new Request_QueryBaseArchivesAdvanced();

		// A refresh resets the stored index to 0 and requests page 0, while load more requests the
		// stored index. Example: refresh sends "0", success makes pageIndex 1, and the next
		// loadMore sends "1".
		int pageIndex = 0;
		if (isRefresh) {
			this.pageIndex = pageIndex;
		} else {
			pageIndex = this.pageIndex;
		}

		pairList.PageIndex = String.valueOf(pageIndex);
		pairList.PageSize = String.valueOf(pageSize);
		pairList.IsStatus = "0";
		pairList.AgeStart = "0";
		pairList.AgeEnd = "14";
		// KeyCode is "2" when the keyword is all digits and "1" otherwise.
		pairList.KeyCode = TextUtils.isDigitsOnly(keyword) ? "2" : "1";
		pairList.KeyValue = keyword;
		model.queryBaseArchivesAdvanced(pairList)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.switchIfEmpty(observable -> {
					// Reached when the query completes without emitting anything: the list is
					// cleared on refresh, shown as it is, and paging stops.
					if (isRefresh) {
						archives.clear();
					}

					view.setArchives(archives);
					view.setHasMore(false);
					view.stopRefresh();
					observable.onComplete();
				})
				.subscribe(new SimpleObserver<>(showProgress, it -> {
					if (isRefresh) {
						archives.clear();
					}
					if (it.getMsg() != null) {
						archives.addAll(it.getMsg());
					}

					view.setArchives(archives);
					// More pages are assumed only when a full page came back. Ten items keeps load
					// more on; seven turns it off.
					view.setHasMore(it.getMsg() != null && it.getMsg().size() >= pageSize);
					view.stopRefresh();

					this.pageIndex++;

				}, e -> {
					view.stopRefresh();
				}));
	}

	public void refresh(boolean showProgress) {
		queryPage(true, showProgress);
	}

	public void loadMore(boolean showProgress) {
		queryPage(false, showProgress);
	}

	public void search(String keyword) {
		if (keyword == null) {
			keyword = "";
		}
		this.keyword = keyword;
		refresh(true);
	}

	public void openArchive(ApiBaseArchive item) {
		model.getChildArchiveDetail(item.ID)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<PhisResponse<ApiChildArchiveDetail>>(true){
					@Override
					public void onNext(PhisResponse<ApiChildArchiveDetail> phisResponse) {
						super.onNext(phisResponse);
						// A non-null detail takes the follow-up path. A null detail or a
						// PhisResponseException leads to the archive page instead, and any other
						// failure gets the default handling.
						if (phisResponse.getMsg() != null) {
							openFollowUpPage();
							return;
						}

						openChildArchivePage();
					}

					@Override
					public void onFail(Throwable e) {
						if (e instanceof PhisResponseException) {
							openChildArchivePage();
						} else {
							super.onFail(e);
						}
					}

					private void openFollowUpPage() {
						// With a zero package item id the user only sees a dialog; otherwise the
						// follow-up page opens for this package and item.
						if (pkgItemId == 0) {
							view.showChildArchivedDialog();
						} else {
							ChildFollowUpActivity.start(view, pkgId, pkgItemId, new WioChildArchiveInfo(item));
						}
					}

					private void openChildArchivePage() {
						// With a zero package item id the archive page opens at once; otherwise
						// the user must confirm in a dialog first.
						if (pkgItemId == 0) {
							ChildArchiveActivity.start(view, new WioChildArchiveInfo(item));
						} else {
							view.showNotInRecordDialog(() -> ChildArchiveActivity.start(view, new WioChildArchiveInfo(item)));
						}
					}
				});
	}

	public void readArguments(Bundle arguments) {
		if (arguments != null) {
			// The keys match those written by SearchChildrenActivity.start, and a missing key
			// keeps the current value.
			this.pkgId = arguments.getLong("spkgId", this.pkgId);
			this.pkgItemId = arguments.getLong("spkgItemId", this.pkgItemId);

			this.keyword = arguments.getString("keyWords", this.keyword);
			this.fromRosterType = arguments.getBoolean("isFromPageChooseRosterType", this.fromRosterType);
		}
	}
}
