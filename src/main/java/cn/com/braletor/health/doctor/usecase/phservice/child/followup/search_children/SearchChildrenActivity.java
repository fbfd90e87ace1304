/*
 * Shows a searchable, pull-to-refresh list of child records and forwards each user action to
 * Presenter, which calls back setArchives, setHasMore, stopRefresh and the two dialogs. When the
 * content is ready, it reads the launch arguments into the presenter and sets a title from the
 * package item id. It then wires up the search bar, the empty text, the list and the paging
 * handler, and last runs a first search if a keyword was passed. An id card number can also be
 * taken from a photo; the photo file is created on first use, kept across instance state and
 * deleted when the activity is destroyed. The add menu item changes its title and target depending
 * on whether the screen was opened from the roster type page.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.SearchChildArchivesActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.List;

public class SearchChildrenActivity extends BaseActivity {

	@BindView(R.id.mySearchToolbar)
	MySearchToolbar mySearchToolbar;
	@BindView(R.id.searchEt)
	MyEditText searchEt;

	@BindView(R.id.myPtrFrameLayout)
	MyPtrFrameLayout myPtrFrameLayout;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * The presenter is created with this activity as its view, and it holds the keyword and
	 * package ids that the title, menu and search read.
	 */
	Presenter presenter = new Presenter(this);
	Adapter adapter = new Adapter();

	/**
	 * Packs the values under the keys Presenter.readArguments reads. A null keyWords makes
	 * Bundle.getString fall back to the presenter's current keyword.
	 */
	public static void start(Context context, long pkgId, long pkgItemId, String keyWords, boolean isFromPageChooseRosterType) {
		Bundle arguments = new Bundle();
		arguments.putLong("spkgId", pkgId);
		arguments.putLong("spkgItemId", pkgItemId);
		arguments.putString("keyWords", keyWords);
		arguments.putBoolean("isFromPageChooseRosterType", isFromPageChooseRosterType);

		ActivityNavigator.startActivity(context, SearchChildrenActivity.class, arguments);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_children;
	}

	private File idCardFrontPhotoFile;

	private IdcardValidator idCardValidator = new IdcardValidator();

	/**
	 * Created lazily so that every capture reuses one file, which can be restored after recreation
	 * and deleted on destroy.
	 */
	private File getIdCardFrontPhotoFile() {
		if (idCardFrontPhotoFile == null) {
			idCardFrontPhotoFile = FileManager.newImageFile();
		}
		return idCardFrontPhotoFile;
	}

	/**
	 * The number is put in the search box even when invalid so the user can correct it; only a
	 * valid number starts a search.
	 */
	private void handleIdCardNumber(String idCardNumber) {
		if (!TextUtils.isEmpty(idCardNumber)) {
			searchEt.setText(idCardNumber);
			if (idCardValidator.isValid(idCardNumber)) {
				presenter.search(idCardNumber);
			} else {
				showToast(R.string.exception_wrong_id_card_No);
				searchEt.requestFocus();
			}
		}
	}

	/**
	 * Keeps the presenter's list reference and redraws every row.
	 */
	public void setArchives(List<ApiBaseArchive> archives) {
		adapter.archives = archives;
		adapter.notifyDataSetChanged();
	}

	public void showChildArchivedDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("该儿童已在0-6岁儿童档案管理中")
				.setPositiveButton(R.string.confirm, null)
				.show();
	}

	/**
	 * The job runs only when the positive button is pressed; cancel just closes the dialog.
	 */
	public void showNotInRecordDialog(Runnable createArchiveJob) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("该儿童没在“0-6岁儿童基本情况登记表“中，请先去登记建档")
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, (dialog, which) -> createArchiveJob.run())
				.show()
		;
	}

	public void stopRefresh() {
		myPtrFrameLayout.refreshOrLoadComplete();
	}

	public void setHasMore(boolean hasMore) {
		myPtrFrameLayout.setHasMoreData(hasMore);
	}

	@OnClick(R.id.clearInputIv)
	void clearInputAccount() {
		searchEt.setText(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_search_children, menu);
		// When opened from the roster type page, the add item gets a different title, and
		// onOptionsItemSelected sends it to SearchChildArchivesActivity instead of opening a new
		// health record.
		if (presenter.fromRosterType) {
			menu.findItem(R.id.addChildItem).setTitle("儿童档案");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The presenter is told first, then the photo file is deleted; the field is still null if
		// no photo was ever requested.
		presenter.onDestroyView();
		FileUtil.deleteFileWithMedia(this, idCardFrontPhotoFile, true);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.ocrIdCardItem:
				// The picker is given the path of the reusable photo file. A null result is
				// ignored; otherwise the returned idNumber goes through validation before any
				// search.
				GetPictureFragment.showPicker(this, 1, 1, getIdCardFrontPhotoFile().getAbsolutePath(), true, (requestCode, uriInfo) -> {
					if (uriInfo != null) {
						handleIdCardNumber(uriInfo.idNumber);
					}
				});
				break;
			case R.id.addChildItem:
				if (presenter.fromRosterType) {
					SearchChildArchivesActivity.launch(this, presenter.pkgId, presenter.pkgItemId);
				} else {
					HealthRecordActivity.open(this, null);
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the same file path so that a capture started before recreation is still
			// found and later deleted.
			idCardFrontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("idCardFrontPhotoFile", idCardFrontPhotoFile);
	}

	/**
	 * Each package item id from 25 to 37 picks a fixed title, and any other id keeps the toolbar's
	 * current title.
	 */
	void updateTitle() {
		CharSequence title = mToolbar.getTitle();

		long pkgItemId = presenter.pkgItemId;
		if (pkgItemId == 25) {
			title = "新生儿随访";
		} else if (pkgItemId == 26) {
			title = "满月儿童随访";
		} else if (pkgItemId == 27) {
			title = "3月儿童随访";
		} else if (pkgItemId == 28) {
			title = "6月儿童随访";
		} else if (pkgItemId == 29) {
			title = "8月儿童随访";
		} else if (pkgItemId == 30) {
			title = "1岁儿童随访";
		} else if (pkgItemId == 31) {
			title = "1岁半儿童随访";
		} else if (pkgItemId == 32) {
			title = "2岁儿童随访";
		} else if (pkgItemId == 33) {
			title = "2岁半儿童随访";
		} else if (pkgItemId == 34) {
			title = "3岁儿童随访";
		} else if (pkgItemId == 35) {
			title = "4岁儿童随访";
		} else if (pkgItemId == 36) {
			title = "5岁儿童随访";
		} else if (pkgItemId == 37) {
			title = "6岁儿童随访";
		}

		mToolbar.setTitle(title);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		fitViewForStatusBarIfNecessary(mToolbar);

		// The arguments must be read before updateTitle, the search text and the first search,
		// because each of them depends on these values.
		presenter.readArguments(getIntent().getExtras());

		updateTitle();

		searchEt.setText(this.presenter.keyword);

		mySearchToolbar.setOnSearchListener(keyword -> {
			// In offline mode a prompt is shown instead of searching.
			if (OfflineModeManager.isOfflineMode()) {
				DialogUtil.showOfflineUnsupportedPrompt(this);
			} else {
				presenter.search(keyword);
			}
		});

		final String emptyText = "哎哟，没有搜索到该居民，请去创建档案";
		SpannableString spannableStringBuilder = new SpannableString(emptyText);
		int textColor = getResources().getColor(R.color.theme_color_blue);
		// only the trailing "create archive" part is highlighted and clickable
		int start = "哎哟，没有搜索到该居民，".length();
		spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), start, emptyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				HealthRecordActivity.open(SearchChildrenActivity.this, null);
			}
		}, start, emptyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		myPtrFrameLayout.setEmptyText(spannableStringBuilder);

		DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		Drawable drawable = getResources().getDrawable(R.drawable.divider_linearlayout_vertical_gray_1dp);
		decoration.setDrawable(drawable);
		recyclerView.addItemDecoration(decoration);

		recyclerView.setAdapter(adapter);
		// Pulling down refreshes from page 0 and reaching the end loads the next page, and neither
		// shows a progress indicator. isEmpty reports to the layout whether the list has any rows.
		myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
			@Override
			public void onLoadMore(PtrFrameLayout frame) {
				presenter.loadMore(false);
			}

			@Override
			public void onRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame) {
				presenter.refresh(false);
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmptyList();
			}
		});

		// Runs last, after the adapter and handler are in place, so results for the launch keyword
		// have a list to fill.
		presenter.searchIfKeywordSet();
	}

	class Adapter extends RecyclerView.Adapter<ArchiveViewHolder> {

		List<ApiBaseArchive> archives;

		@NonNull
		@Override
		public ArchiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = getLayoutInflater().inflate(R.layout.list_item_search_children, parent, false);
			return new ArchiveViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			// A null list, before the first result arrives, counts as zero rows.
			return this.archives == null ? 0 : this.archives.size();
		}

		@Override
		public void onBindViewHolder(@NonNull ArchiveViewHolder holder, int position) {
			ApiBaseArchive item = archives.get(position);
			holder.bind(item);
		}

		public boolean isEmptyList() {
			return getItemCount() <= 0;
		}

	}

	class ArchiveViewHolder extends RecyclerView.ViewHolder {

		ImageView avatarView;
		TextView genderView;
		TextView nameView;

		TextView ageView;
		TextView extraView;
		TextView cardIdView;

		public ArchiveViewHolder(View itemView) {
			super(itemView);

			avatarView = itemView.findViewById(R.id.avatarView);
			genderView = itemView.findViewById(R.id.genderView);
			nameView = itemView.findViewById(R.id.nameView);

			ageView = itemView.findViewById(R.id.ageView);
			extraView = itemView.findViewById(R.id.extraView);
			cardIdView = itemView.findViewById(R.id.cardIdView);
		}

		public void bind(ApiBaseArchive item) {
			nameView.setText(item.NAME);
			genderView.setText(BaseUser.getGenderString(genderView.getContext(), item.GENDER));
			ageView.setText(item.AGE);
			if (!TextUtils.isEmpty(item.CARD_ID)) {
				// mask the middle digits of the id card number
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < item.CARD_ID.length(); i++) {
					// Keeps the first six and the last four characters. An 18-character number
					// shows 6 characters, 8 stars and 4 characters; one of 10 characters or fewer
					// is shown unmasked.
					if (i > 5 && i < item.CARD_ID.length() - 4) {
						builder.append('*');
					} else {
						builder.append(item.CARD_ID.charAt(i));
					}
				}
				cardIdView.setText(builder.toString());
			} else {
				cardIdView.setText(null);
			}

			// The listener is set again on every bind so that a recycled row opens the item it now
			// shows.
			itemView.setOnClickListener(v -> presenter.openArchive(item));
		}

	}
}
