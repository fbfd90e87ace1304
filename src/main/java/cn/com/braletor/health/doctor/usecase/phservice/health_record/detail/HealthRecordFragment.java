/*
 * Hosts a web page for editing a health record and links it to native screens through a JavaScript
 * object. The page can ask to add or edit a family, pick a doctor, or report a submission. Results
 * go back as script, either through a callback name from the page that must match CALLBACK_NAME,
 * or through window.setData with user info. User info from the arguments is pushed when the bridge
 * attaches, and an options item reads an ID card photo and pushes the recognized name and number.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.AddOrEditFamilyActivity;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.Family;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.data.WioDoctor;
import cn.com.braletor.health.doctor.web.data.WioFamily;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;
import cn.com.braletor.health.doctor.web.jsinterface.JsObject;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 健康档案
 */
@Deprecated
public class HealthRecordFragment extends WebViewBasedFragment {

	/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onDoctor". */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	@Nullable
	private WioUserInfo userInfo;
	/**
	 * This file is created lazily by getPhotoPath, kept across saved instance state, and deleted
	 * in onDestroyView.
	 */
	private File frontPhotoFile;
	/**
	 * Callback name from the latest addFamily call, used in onActivityResult only after it matches
	 * CALLBACK_NAME.
	 */
	private String jsCallback;
	private IdcardValidator idcardValidator = new IdcardValidator();
	/**
	 * Methods marked JavascriptInterface can be called from the page, and attach runs when the
	 * bridge is bound to a web view.
	 */
	private JsObject jsObject = new JsObject() {
		@JavascriptInterface
		public final void addFamily(String callback) {
			Timber.d(callback);
			// The name is stored because the added family only arrives later, in onActivityResult.
			jsCallback = callback;
			//添加家庭
			AddOrEditFamilyActivity.startForResult(null, HealthRecordFragment.this, null, 1);
		}

		@JavascriptInterface
		public final void editFamily(String data) {
			Timber.d(data);
			//编辑家庭
			AddOrEditFamilyActivity.startForResult(null, HealthRecordFragment.this, data, 2);
		}

		@JavascriptInterface
		public final void pickDoctor(String callback) {
			Timber.d(callback);
			//选择医生
			webView.post(()-> GetPhisDoctorDialogFragment.show(mActivity, new GetPhisDoctorDialogFragment.OnPhisDoctorGetListener() {
				@Override
				public void onPhisDoctorGet(PhisDoctor doctor) {
					WioDoctor wioDoctor = new WioDoctor();
					wioDoctor.id = doctor.getID();
					wioDoctor.name = doctor.getNAME();
					try {
						String json = JsonCodec.defaultMapper.writeValueAsString(wioDoctor);
						// This builds a call such as app.onDoctor({...}), with the doctor's id and
						// name as JSON in a single argument.
						String js = String.format(Locale.getDefault(), "%s(%s)", callback, json);
						// Only a dotted identifier is put into the script, and a null or
						// non-matching name drops the result without notice.
						if (callback != null && CALLBACK_NAME.matcher(callback).matches()) webView.evaluateJs(js);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
				}
			}));
		}

		@Override
		public void attach(MyWebView webView) {
			super.attach(webView);
			// This depends on onCreateViewInit having read userInfo from the arguments before the
			// bridge is added. Without arguments nothing is sent.
			if (userInfo != null){
				pushUserInfo(userInfo);
			}
		}

		@JavascriptInterface
		public void onSubmitComplete(int errcode){
			// The page can report after the fragment is detached, when getActivity would be null.
			if (!isAdded()){
				return;
			}
			if (errcode == 0){
				// A nonzero errcode keeps the screen open. On success, result code 160 is set
				// before the activity finishes.
				getActivity().setResult(160);
				getActivity().finish();
			}
		}
	};

	private String getPhotoPath() {
		if (frontPhotoFile == null) {
			frontPhotoFile = FileManager.newPhotoFile();
		}
		// This returns an empty string when FileManager created no file, and the next call tries
		// again.
		return frontPhotoFile != null ? frontPhotoFile.getPath() : "";
	}

	//填写身份证信息
	private void fillUserInfo(String name, String id, String address) {
		// The method stops only when both name and ID are empty. Otherwise partial results are
		// pushed, with a toast for each field that is missing.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(id)) {
			ToastUtil.show(mActivity, "身份证识别失败");
			return;
		}
		WioUserInfo wioUserInfo = new WioUserInfo();
		if (!TextUtils.isEmpty(name)) {
			wioUserInfo.name = name;
		} else {
			ToastUtil.show(mActivity, "姓名识别失败");
		}
		// An ID that fails the validator is left out, so the page only ever gets a validated
		// number.
		if (!TextUtils.isEmpty(id) && idcardValidator.isValid(id)) {
			wioUserInfo.idcard = id;
		} else {
			ToastUtil.show(mActivity, "身份证号识别失败");
		}
		if (!TextUtils.isEmpty(address)) {
			wioUserInfo.address = address;
		}
		// The address stays unset when empty, and the OCR path always passes null for it.
		pushUserInfo(wioUserInfo);
	}

	//传用户信息给H5
	private void pushUserInfo(WioUserInfo wioUserInfo){
		if (wioUserInfo != null){
			try {
				String json = JsonCodec.defaultMapper.writeValueAsString(wioUserInfo);
				// The page must define window.setData, which gets the serialized user info as its
				// one argument.
				webView.evaluateJs(String.format(Locale.getDefault(), "window.setData(%s)", json));
			} catch (JsonProcessingException e) {
				Timber.e(e, null);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an add result with data and a matching callback name reaches the page, and
		// everything else is dropped.
		if ( requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty
			   (jsCallback) && CALLBACK_NAME.matcher(jsCallback).matches() ){
			Family family = data.getParcelableExtra("extra_family");
			// The added family comes back under extra_family and is turned into WioFamily before
			// serialization.
			WioFamily wioFamily = new WioFamily(family);
			try {
				String json = JsonCodec.defaultMapper.writeValueAsString(wioFamily);
				String callback = String.format("%s(%s)", jsCallback, json);
				webView.evaluateJs(callback);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		new MyAlertDialog.Builder(mActivity)
				.setTitle(R.string.remind)
				.setMessage("退出后你编辑的数据将不会保存")
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm_exit, (dialog, which) -> {
					// Confirming closes the screen without saving and broadcasts
					// HEALTH_RECORD_EDIT locally, while cancel leaves the screen as it is.
					mActivity.closeSelf();
					LocalBroadcastManager.getInstance(mActivity)
										 .sendBroadcast(new Intent("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT"));
				})
				.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_health_record, menu);
	}

	@Override
	protected void onCreateViewInit(View contentView) {
		if (getArguments() != null) {
			// This is read before the bridge is added, so attach can push it.
			userInfo = getArguments().getParcelable(HealthRecordActivity.EXTRA_INPUT_USER_INFO);
		}
		webView.addJsBridge(jsObject);
		super.onCreateViewInit(contentView);
		// Resize the page when the soft keyboard shows or hides
		KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity, (isKeyboardShowing, keyboardHeight) -> {
			// On show the view shrinks by the keyboard height, and on hide it grows back by the
			// same amount. For example, 1800 px with a 700 px keyboard becomes 1100 and then 1800
			// again, which needs show and hide to alternate.
			ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
			if (isKeyboardShowing) {
				layoutParams.height = getView().getHeight() - keyboardHeight;
			} else {
				layoutParams.height = getView().getHeight() + keyboardHeight;
			}
			getView().setLayoutParams(layoutParams);
		});
	}

	@Override
	public void onDestroyView() {
		// Removes the captured ID photo and clears the keyboard listener, whose lambda refers to
		// this fragment's view.
		FileUtil.deleteFileWithMedia(mActivity, frontPhotoFile, true);
		KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity, null);
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.autoOcrItem) {
			// The picker writes to the lazily created photo path, and the recognized card fills in
			// name and number but no address.
			GetPictureFragment.showPicker(mActivity, 1, 1, getPhotoPath(), true, (picPathStr, wioIdcard) -> {
				if (wioIdcard != null) {
					fillUserInfo(wioIdcard.name, wioIdcard.idNumber, null);
				} else {
					ToastUtil.show(mActivity, "身份证识别失败");
				}
			});
		}
		// The base handler still runs for every item, including the OCR item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the photo file so that a recreated fragment reuses it and later deletes it,
		// instead of creating another.
		outState.putSerializable("idCardFrontPhotoFile", this.frontPhotoFile);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// This may restore null when no photo file had been created yet.
			this.frontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
		}
	}
}
