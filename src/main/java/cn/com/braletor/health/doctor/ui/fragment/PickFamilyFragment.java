/*
 * Lets the user find a resident's archive by typed text, an ID-card photo, a card reader or a QR
 * code, and hands the chosen archive back to the host activity as its result. Each input path ends
 * in presenter.search, and the presenter answers through the PickFamilyView callbacks, which fill
 * the adapter, drive the refresh indicator and show the not-found footer. The footer's link opens
 * record creation, prefilled from the search box as either an ID number or a name. A lazily
 * created photo file is shared with the picture picker, kept in saved state across recreation and
 * deleted when the view is destroyed.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.presenter.PickFamilyPresenter;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy;
import cn.com.braletor.health.doctor.ui.adapter.PickFamilyAdapter2;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.NoToolBarFragment;
import cn.com.braletor.health.doctor.ui.popwindow.MenuPopWindow;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IDCardUtils;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.view.PickFamilyView;
import cn.com.braletor.health.doctor.view.customize.SmartRecyclerView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.io.File;
import java.util.List;

import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

public class PickFamilyFragment
		extends NoToolBarFragment
		implements PickFamilyView, AbstractAdapter.OnItemClickListener<PhisApiArchiveInfo> {

	/**
	 * Set in onCreateView and released at the end of onDestroyView; the BindView fields below are
	 * filled and cleared through it.
	 */
	Unbinder unbinder;
	@BindView(R.id.searchView)
	SearchView                          searchView;
	@BindView(R.id.recyclerView)
	SmartRecyclerView                   recyclerView;
	@BindView(R.id.menu)
	ImageView                           menu;
	@BindView(R.id.title)
	LinearLayout                        title;

	/**
	 * Created with the fragment, attached to this view in onCreate and detached in onDestroyView.
	 */
	private PickFamilyPresenter    presenter        = new PickFamilyPresenter();
	private IdcardValidator        idcardValidator  = new IdcardValidator();
	private PickFamilyAdapter2     adapter;
	/**
	 * Target path for the ID-card photo; created on first use by getPhotoFile and put in saved
	 * state, so a recreated fragment reuses the same path.
	 */
	private File                   idCardFrontPhotoFile;
	private View                   footerView;

	/**
	 * Creates the file only once, so repeated picker launches write to the same path until the
	 * view is destroyed.
	 */
	private File getPhotoFile() {
		if (idCardFrontPhotoFile == null) {
			idCardFrontPhotoFile = FileManager.createImageFile();
		}
		return idCardFrontPhotoFile;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_pick_family2;
	}

	/**
	 * Shared by the photo and card-reader paths. An empty number is ignored. Otherwise the number
	 * is first shown in the box, and only a number that passes idcardValidator is searched; an
	 * invalid one shows a toast and puts focus back on the box.
	 */
	private void searchIdCard(String idCardNO) {
		if (!TextUtils.isEmpty(idCardNO)) {
			searchView.setText(idCardNO);
			if (idcardValidator.isValid(idCardNO)) {
				presenter.search(idCardNO, true);
			} else {
				showToast(R.string.exception_wrong_id_card_No);
				searchView.getSearchEt().requestFocus();
			}
		}
	}

	/**
	 * Starts the scanner through ActivityResultProxy with request code 100 and an expected
	 * RESULT_OK; the listener builds the intent and receives the returned data.
	 */
	private void startQRCodeScan() {
		ActivityResultProxy
				.newInstance()
				.setRequestCode(100)
				.setResultCode(Activity.RESULT_OK)
				.setListener(new ActivityProxyListener() {
					@Override
					public Intent createIntent() {
						Intent intent = new Intent(getActivity(), ScanQRCodeActivity.class);
						intent.putExtra("only-scan_resident", true);
						return intent;
					}

					@Override
					public void onResult(int resultCode, Intent data) {
						if (data != null) {
							QRCodeUrl url = data.getParcelableExtra("extra_qrcode_url");
							// The ID number is read from the IDCard query parameter and searched
							// directly, without the validation in searchIdCard and without being
							// put in the search box.
							String idCardNo = url.getParameter("IDCard");
							
							presenter.search(idCardNo, true);
						}
					}
				}).start(getActivity());
	}

	/**
	 * Inflated once and cached. onCreateViewInit and setLoading call this repeatedly, and the
	 * recycler must hold the same instance that was added as its footer; attachToRoot is false
	 * because addFooterView does the attaching.
	 */
	public View getFooterView() {
		if (footerView == null) {
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text, recyclerView.getRecyclerView(), false);

			TextView textView = footerView.findViewById(R.id.txt);

			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("唉哟，没有找到居民档案,点此去建档>>>");

			// Only the trailing eight characters, the 点此去建档>>> part, are clickable; the earlier
			// text stays plain.
			spannableStringBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					WioUserInfo info = new WioUserInfo();
					// Whatever is in the search box prefills the new record: a value IDCardUtils
					// accepts goes into idcard, anything else into name, and an empty box opens a
					// blank record.
					String removeText = searchView.getSearchText();
					if (!TextUtils.isEmpty(removeText)) {
						if (IDCardUtils.isValid(removeText)) {
							info.idcard = removeText;
						} else {
							info.name = removeText;
						}
					}

					HealthRecordFragment2.open(PickFamilyFragment.this, info);
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					// Draws the link in the theme's link colour without the default underline.
					ds.setColor(ds.linkColor);
					ds.setUnderlineText(false);
				}
			}, spannableStringBuilder.length() - 8, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textView.setText(spannableStringBuilder);
			// Without a LinkMovementMethod, the TextView would not deliver taps to the
			// ClickableSpan.
			textView.setMovementMethod(new LinkMovementMethod());
		}
		return footerView;
	}

	@Override
	protected void onCreateViewInit(View rootView) {
		// Text submitted from the box goes to the presenter as typed, with no ID validation.
		searchView.setListener(new SearchView.OnSearchListener() {
			@Override
			public void onSearch(String removeText) {
				presenter.search(removeText, true);
			}
		});
		searchView.getSearchEt().requestFocus();

		adapter = new PickFamilyAdapter2(this);
		adapter.setOnItemClickListener(this);

		recyclerView.setAdapter(adapter);
		// The footer is added once but stays hidden until the presenter calls setLoading.
		recyclerView.addFooterView(getFooterView());
		getFooterView().setVisibility(View.GONE);
		setupTitleBar(title);

		// Pull-up asks the presenter for the next page and pull-down restarts the list; both
		// report back through the view callbacks below.
		recyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				presenter.loadNextPage();
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				presenter.refresh();
			}
		});

		menu.setOnClickListener(v -> {
			MenuPopWindow.Builder builder = new MenuPopWindow.Builder();
			builder.setAnchor(v);

			// On card-reader-only devices the menu has a single item, so any tap is mapped to
			// position 1, the card reader case. Otherwise the three items map by position to photo
			// recognition, card reader and QR scan.
			if (DeviceUtils.isCardReaderOnly()) {
				builder.setItems("身份证读卡器");
				builder.setListener(new MenuPopWindow.OnMenuItemClickListener() {
					@Override
					public void onItemClick(int position) {
						onMenuItemSelected(1);
					}
				});
			} else {
				builder.setItems("识别身份证", "身份证读卡器", "扫描二维码");
				builder.setListener(new MenuPopWindow.OnMenuItemClickListener() {
					@Override
					public void onItemClick(int position) {
						onMenuItemSelected(position);
					}
				});
			}
			builder.show();
		});
	}

	/**
	 * Positions follow the three-item menu order; any other position does nothing, and the method
	 * returns true in every case.
	 */
	public boolean onMenuItemSelected(int position) {
		switch (position) {
			case 0:
				// Opens the picker with the shared photo path. Only a result carrying a non-empty
				// idNumber continues to searchIdCard, so otherwise the screen is left unchanged.
				GetPictureFragment.showPicker(mActivity, 1, 1, getPhotoFile().getAbsolutePath(), true, (files, baiduTokenInfo) -> {
					if (baiduTokenInfo != null && !TextUtils.isEmpty(baiduTokenInfo.idNumber)) {
						searchIdCard(baiduTokenInfo.idNumber);
					}
				});
				break;
			case 1:
				// Request code 16 is matched in onActivityResult, which reads the IdCardInfo
				// extra.
				ActivityNavigator.startActivityForResult(PickFamilyFragment.this, IDCardReaderActivity.class, 16);
				break;
			case 2:
				startQRCodeScan();
				break;
		}
		return true;
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder, View view, PhisApiArchiveInfo data, int position) {
		// A null row is ignored. Otherwise the archive is set as the host activity's RESULT_OK
		// result under extra_phis_api_archive_info before backing out, so the caller receives it
		// when this screen closes.
		if (data == null) return;
		Intent intent = new Intent();
		intent.putExtra("extra_phis_api_archive_info", data);
		mActivity.setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results can arrive after the fragment is detached, when there are no views left to
		// update.
		if (!isAdded()) return;

		switch (requestCode) {
			case 16:
				// Card reader result: a non-empty ID number goes through searchIdCard, so it is
				// shown and validated before it is searched.
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						IDCardInfo idcardInfo = data.getParcelableExtra("IdCardInfo");
						if (idcardInfo != null) {
							if (!TextUtils.isEmpty(idcardInfo.idNum)) {
								searchIdCard(idcardInfo.idNum);
							}
						}
					}
				}
				break;
			case 18:
				// Search again with the current text
				if (resultCode == 160) {
					// Only result code 160 triggers the re-search, and an empty box is skipped so
					// no empty query is sent.
					if (!TextUtils.isEmpty(searchView.getSearchText())){
						presenter.search(searchView.getSearchText(), true);
					}
				}
				break;
		}
	}

	@Override
	public void setLoading(boolean active) {
		// The flag is not read; the footer is switched to visible here, and the check skips the
		// call when it already is visible.
		if (getFooterView().getVisibility() != View.VISIBLE) {
			getFooterView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRefreshing(boolean active) {
		if (active) {
			recyclerView.startRefreshing();
		} else {
			recyclerView.stopRefreshing();
		}
	}

	@Override
	public void showFamilyArchives(List<PhisApiArchiveInfo> archiveInfoList) {
		// Replaces the whole list rather than appending, so each call must carry every row to be
		// shown.
		adapter.clearItems();
		adapter.addItems(archiveInfoList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Attached in onCreate and detached in onDestroyView.
		presenter.addView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds to the view returned by the base class, and keeps the Unbinder for onDestroyView.
		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Deletes the captured ID photo through FileUtil. The unbind runs last, after
		// super.onDestroyView, so the bound views stay set during the rest of teardown.
		FileUtil.deleteFileWithMedia(mActivity, idCardFrontPhotoFile, true);
		presenter.onDestroyView();
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the path survives recreation (or null if no photo file was
		// created) and is read back in onViewStateRestored.
		outState.putSerializable("idCardFrontPhotoFile", idCardFrontPhotoFile);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring the path lets getPhotoFile reuse it instead of creating a new file after
			// recreation.
			idCardFrontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
		}
	}

	@OnClick(R.id.back)
	public void onViewClicked() {
		// Finishes the whole host activity; no result is set here.
		getActivity().finish();
	}
}
