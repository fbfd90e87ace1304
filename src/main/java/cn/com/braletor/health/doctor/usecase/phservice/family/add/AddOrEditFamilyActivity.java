/*
 * Shows the form for adding a new family or editing an existing one, and submits it through the
 * presenter. On start it hands the intent extras to the presenter and asks it to load the family;
 * the AddOrEditFamilyView methods below receive the presenter's results. The village group comes
 * from an address picker dialog, whose result sets regionId and fills both address fields.
 * Confirming reads the form into a Request_AddFamily, validating the edit fields. After a save,
 * the family goes back to the caller as the activity result.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily3;
import cn.com.braletor.health.doctor.storage.bean.District;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.PickFamilyAddressDialogFragment;

import java.util.List;

/**
 * 家庭（新增与编辑）
 */
public class AddOrEditFamilyActivity extends BaseActivity implements AddOrEditFamilyView {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.customNumberEt)
    MyEditText customNumberEt;
    @BindView(R.id.membersCountTitleTv)
    TextView membersCountTitleTv;
    @BindView(R.id.membersCountEt)
    MyEditText membersCountEt;

    @BindView(R.id.nowMembersCountEt)
    MyEditText nowMembersCountEt;
    @BindView(R.id.houseLocationSpinner)
    Spinner houseLocationSpinner;
    @BindView(R.id.houseAreaEt)
    MyEditText houseAreaEt;
    @BindView(R.id.disabledCountEt)
    MyEditText disabledCountEt;
    @BindView(R.id.yearMoneyEt)
    MyEditText yearMoneyEt;
    @BindView(R.id.distanceToWeiShengZhanEt)
    MyEditText distanceToWeiShengZhanEt;
    @BindView(R.id.distanceToWeiShengYuanEt)
    MyEditText distanceToWeiShengYuanEt;
    @BindView(R.id.houseTypeSpinner)
    Spinner houseTypeSpinner;
    @BindView(R.id.toiletTypeSpinner)
    Spinner toiletTypeSpinner;
    @BindView(R.id.usefuelSpinner)
    Spinner usefuelSpinner;
    @BindView(R.id.hasFridgeOrNotSpinner)
    Spinner hasFridgeOrNotSpinner;
    @BindView(R.id.useWaterSpinner)
    Spinner useWaterSpinner;
    @BindView(R.id.helpPopulationSpinner)
    Spinner helpPopulationSpinner;
    @BindView(R.id.cunMinXiaoZuTitleTv)
    TextView cunMinXiaoZuTitleTv;
    @BindView(R.id.cunMinXiaoZuEt)
    TextView cunMinXiaoZuEt;
    @BindView(R.id.familyAddressTitleTv)
    TextView familyAddressTitleTv;
    @BindView(R.id.familyAddressEt)
    MyEditText familyAddressEt;
    @BindView(R.id.familyPhoneNoEt)
    MyEditText familyPhoneNoEt;
    @BindView(R.id.remark)
    MyEditText remarkEt;
    /**
     * Created with this activity as its view; onDestroy tells it the view is gone.
     */
    private Presenter presenter = new Presenter(this);
    /**
     * Path chosen in the address picker, from outermost to innermost. The last entry's district
     * supplies regionId and, after saving, the returned regionCode. It is set only by showAreas.
     */
    private List<PickFamilyAddressDialogFragment.Area> areas;
    /**
     * 村民小组对应的区域ID，提交保存时需要用到
     */
    private String regionId;


    @Override
    protected void onContentReady() {
        // Extras built by startForResult or createIntent carry the family ID under
        // extra_family_id.
        presenter.restoreFamilyId(getIntent().getExtras());
        fitViewForStatusBarIfNecessary(mToolbar);
        // The titles are HTML strings, rendered with Html.fromHtml so their markup shows as styled
        // text.
        membersCountTitleTv.setText(Html.fromHtml(getString(R.string.family_members_count)));
        cunMinXiaoZuTitleTv.setText(Html.fromHtml(getString(R.string.cun_min_xiao_zu_or_others)));
        familyAddressTitleTv.setText(Html.fromHtml(getString(R.string.family_address)));
        presenter.loadFamily();
    }

    /**
     * 当loading = true时表明编辑家庭，否则表明增加家庭
     *
     * @param loading true：编辑家庭，false：增加家庭
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            mToolbar.setTitle("编辑家庭");
        } else {
            mToolbar.setTitle("增加家庭");
        }
    }

    @Override
    public void showAreas(List<PickFamilyAddressDialogFragment.Area> areas) {
        this.areas = areas;
        if (areas != null && areas.size() > 0) {
            // Only the innermost picked district counts. Its region ID is kept for submission, and
            // its full name fills both the village group and address fields, overwriting any
            // address typed before.
            District district = areas.get(areas.size() - 1).district;
            regionId = district.getRegionId();
            String text = district.getFullName();
            cunMinXiaoZuEt.setText(text);
            familyAddressEt.setText(text);
        } else {
            // Clearing regionId here makes confirm stop with the hint toast until a group is
            // picked again.
            regionId = null;
            cunMinXiaoZuEt.setText(null);
            familyAddressEt.setText(null);
        }
    }

    /**
     * 显示家庭详情
     *
     * @param data
     */
    @Override
    public void showFamilyDetail(ApiFamily3 data) {
        if(data == null) {
            return;
        }

        customNumberEt.setText(data.CustomNumber);
        membersCountEt.setText(data .MemberCount);
        nowMembersCountEt.setText(data.CurrentCount);
        // House location is stored as text, so it is matched against the R.array.house_location
        // entries; no match leaves the spinner where it was.
        String[] positions = getResources().getStringArray(R.array.house_location);
        for (int i = 0; i < positions.length; i ++) {
            if (positions[i].equals(data.Position)) {
                houseLocationSpinner.setSelection(i);
                break;
            }
        }

        houseAreaEt.setText(data.HouseArea);
        disabledCountEt.setText(data.DisabilityCount);
        yearMoneyEt.setText(data.MontyAverageIncome);
        distanceToWeiShengZhanEt.setText(data.Tohealthstation);
        distanceToWeiShengYuanEt.setText(data.Tohospitals);
        // The other spinners store the item position as a number; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(data.HouseType))
            houseTypeSpinner.setSelection(Integer.valueOf(data.HouseType));

        if (!TextUtils.isEmpty(data.ToiletType))
            toiletTypeSpinner.setSelection(Integer.valueOf(data.ToiletType));

        if (!TextUtils.isEmpty(data.FuelType))
            usefuelSpinner.setSelection(Integer.valueOf(data.FuelType));

        // Boolean.valueOf gives true only for "true" in any letter case, which selects item 0; any
        // other text selects item 1. confirm uses the same mapping.
        if (!TextUtils.isEmpty(data.HaveIcebox))
            hasFridgeOrNotSpinner.setSelection(Boolean.valueOf(data.HaveIcebox) ? 0 : 1);

        if (!TextUtils.isEmpty(data.WaterType))
            useWaterSpinner.setSelection(Integer.valueOf(data.WaterType));

        if (!TextUtils.isEmpty(data.Salcro))
            helpPopulationSpinner.setSelection(Integer.valueOf(data.Salcro));
        // regionId is taken from the loaded family without touching areas, so the regionCode in
        // onFamilySaved depends only on what showAreas last received.
        regionId = data.RegionID;
        cunMinXiaoZuEt.setText(data.RegionName);
        familyAddressEt.setText(data.FamilyAddress);
        familyPhoneNoEt.setText(data.FamilyTel);
        remarkEt.setText(data.Remark);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks first. Only the confirm button runs the default back handling, so cancel
        // keeps the edits on screen.
        new MyAlertDialog.Builder(this)
                .setTitle(R.string.remind)
                .setMessage("退出后你编辑的数据将不会保存")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm_exit, (dialogInterface, i) -> AddOrEditFamilyActivity.super.onBackPressed())
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_add_family, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the keyboard state listener for this activity is set to
        // null before super.onDestroy.
        presenter.onDestroyView();
        KeyBoardManager.getInstance(this).setKeyboardStateListener(this, null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.confirmItem) {
            confirm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null familyId is stored as is; the extras reach presenter.restoreFamilyId in
     * onContentReady.
     */
    public static void startForResult(@Nullable Activity context, @Nullable Fragment fragment, @Nullable String familyId, int requestCode) {
        Bundle extras = new Bundle();
        extras.putString("extra_family_id", familyId);
        ActivityNavigator.startActivityForResult(context, fragment, AddOrEditFamilyActivity.class, extras, requestCode);
    }

    public static Intent createIntent(@Nullable Activity context, @Nullable Fragment fragment, @Nullable String familyId, int requestCode) {
        Bundle extras = new Bundle();
        extras.putString("extra_family_id", familyId);
        // context takes priority over fragment; when both are null, calling fragment.getActivity()
        // throws NullPointerException.
        Intent intent = new Intent(context == null ? fragment.getActivity() : context, AddOrEditFamilyActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @OnClick(R.id.cunMinXiaoZuTv)
    void cunMinXiaoZuTv() {
        // The current areas are passed to the picker, and the path it returns goes through
        // showAreas.
        PickFamilyAddressDialogFragment.show(this, (dialog, areas) -> showAreas(areas), areas);
    }

    @Override
    public void onFamilySaved(ApiFamily data) {
        Intent intent = new Intent();
        // The caller receives a Family built from the server response, with regionCode added only
        // when areas holds a picked path.
        Family family = new Family(data);
        if (this.areas != null && !areas.isEmpty()) {
            family.regionCode = this.areas.get(this.areas.size() - 1).district.getRegionCode();
        }
        intent.putExtra("extra_family", family);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void confirm() {
        Request_AddFamily request_addFamily = new Request_AddFamily();
        // Fields are read in form order, and any getText or getIntegerText call may throw
        // InputException; the first one aborts the whole submit. The region check sits in the
        // middle, so with no group chosen the fields after it are never validated.
        try {
            request_addFamily.customnumber = getText(customNumberEt);	//基础档案编号
            request_addFamily.membercount = getIntegerText(membersCountEt);	//家庭人口数
            request_addFamily.currentcount = getIntegerText(nowMembersCountEt);	//常住人口
            request_addFamily.position = (String) houseLocationSpinner.getSelectedItem();	//房屋位置
            request_addFamily.housearea = getText(houseAreaEt);	//房屋面积
            request_addFamily.disabilitycount = getIntegerText(disabledCountEt);	//残疾人数
            request_addFamily.montyaverageincome = getText(yearMoneyEt);	//家庭人均年收入
            request_addFamily.tohealthstation = getText(distanceToWeiShengZhanEt);	//到卫生站距离
            request_addFamily.tohospitals = getText(distanceToWeiShengYuanEt);	//到卫生院距离

            // Spinners other than house location are sent as item positions, matching how
            // showFamilyDetail selects them from the loaded numbers.
            request_addFamily.housetype = houseTypeSpinner.getSelectedItemPosition();	//住房类型
            request_addFamily.toilettype = toiletTypeSpinner.getSelectedItemPosition();	//厕所类型
            request_addFamily.fueltype = usefuelSpinner.getSelectedItemPosition();	//燃料类型
            request_addFamily.haveicebox = hasFridgeOrNotSpinner.getSelectedItemPosition() == 0;	//有无冰箱
            request_addFamily.watertype = useWaterSpinner.getSelectedItemPosition();	//饮用水类型
            request_addFamily.salcro = String.valueOf(helpPopulationSpinner.getSelectedItemPosition());	//受益情况
            if (TextUtils.isEmpty(regionId)) {
                // The field's hint doubles as the error message.
                showToast(cunMinXiaoZuEt.getHint().toString());
                return;
            }
            request_addFamily.regionid = regionId;	//区域ID
            request_addFamily.familyaddress = getText(familyAddressEt);	//现住址
            request_addFamily.familytel = getText(familyPhoneNoEt);	//联系电话
            request_addFamily.remark = getText(remarkEt);	//备注
        } catch (MyEditText.InputException e) {
            // InputException carries the failing view, which takes focus so the user sees what to
            // correct.
            e.view.requestFocus();
            return;
        }
        presenter.submitFamily(request_addFamily);
    }

    /**
     * 获取编辑-可为空
     *
     * @param editText
     * @return
     * @throws MyEditText.InputException 检测为不合法的输入时抛出异常
     */
    private String getText(MyEditText editText) throws MyEditText.InputException {
        String s = editText.getValidatedString();
        // Empty input becomes null rather than an empty string.
        return TextUtils.isEmpty(s) ? null : s;
    }

    /**
     * 获取编辑-可为空
     *
     * @param editText
     * @return
     * @throws MyEditText.InputException 检测为不合法的输入时抛出异常
     */
    private Integer getIntegerText(MyEditText editText) throws MyEditText.InputException {
        String s = editText.getValidatedString();
        // For example "12" gives 12 and empty text gives null, so an unfilled count is sent as
        // null.
        return TextUtils.isEmpty(s) ? null : Integer.valueOf(s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_edit_family;
    }
}
