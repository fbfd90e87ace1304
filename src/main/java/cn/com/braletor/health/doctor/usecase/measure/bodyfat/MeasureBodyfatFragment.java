/*
 * Runs one body-fat scale session on the page and shows the result. The user enters a height and
 * picks a resident. Tapping connect checks Bluetooth, then startConnect and autoConnect validate
 * that input, pass it to BodyfatHandler and connect to the selected device's MAC address. Results
 * arrive in onMeasureData: numbers are live weight readings, and a QNScaleData is the final
 * report. The final report is drawn as item rows, stored in scaleData and ends the connection.
 * scaleData is shared state: uploadMeasureResult, finishWithResult and onMeasureReset all read it,
 * autoConnect clears it, and the measure button uploads it through the presenter.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyFat;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Data;
import cn.com.braletor.health.doctor.usecase.measure.common.Measure;
import cn.com.braletor.health.doctor.usecase.measure.common.MeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Description: 体脂检测
 */
public class MeasureBodyfatFragment extends MeasureFragment<QNBleDevice, Object> {

    /**
     * Reloaded on every startMeasureAnimation call; stopMeasureAnimation clears the animation on
     * the view and does not go through this field.
     */
    private Animation animation;

    /**
     * Request code for the Bluetooth intent; onActivityResult matches it to decide whether to
     * start connecting.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 0x20;

    /**
     * Set from the healthIndexCode argument in onCreate. It picks the toolbar title, the
     * add-device message, and whether an upload builds a BodyFat or a Bmi record. It stays null
     * without arguments, so none of those branches match.
     */
    private HealthIndex healthIndex;
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.connect)
    TextView connect;
    @BindView(R.id.measureBtn)
    TextView measureBtn;

    /**
     * Height entry. startConnect and autoConnect refuse to connect while it is empty.
     * getInputHeight parses it for the handler, the records and the reference ranges.
     */
    @BindView(R.id.uheight)
    EditText uheight;
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;

    /**
     * Wraps the body-fat Measure built in onCreate; it takes the user profile and MAC address for
     * each connection and is also used to reach the client for disconnecting.
     */
    BodyfatHandler bodyfatHandler;

    /**
     * Last complete scale report. It is null until a QNScaleData arrives and is reset to null by
     * autoConnect, so upload, returning a result and the reset message all depend on whether a
     * measurement has finished.
     */
    QNScaleData scaleData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them healthIndex stays null.
        if (null != getArguments()) {
            healthIndex = HealthIndex.fromFlag(getArguments().getLong("healthIndexCode"));
        }

        // The Measure is always created for the body-fat device code, even when the page is titled
        // for weight or BMI.
        Measure measure = Measure.create(getActivity(), SupportDeviceFactory.BODY_FAT.getCode());
        bodyfatHandler = new BodyfatHandler(measure);
        // Registers this fragment as the handler's callback target.
        bodyfatHandler.setCallback(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_weight;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // BMI and BODY_WEIGHT share the weight title; any other index leaves the toolbar title
        // unchanged.
        if(healthIndex == HealthIndex.BODY_FAT){
            mToolbar.setTitle("体脂检测");
        }else if(healthIndex == HealthIndex.BMI){
            mToolbar.setTitle("体重检测");
        }else if(healthIndex == HealthIndex.BODY_WEIGHT){
            mToolbar.setTitle("体重检测");
        }

        if(null != getArguments()){
            // Prefills the height passed in by the caller; a missing value leaves the field empty.
            String height = getArguments().getString("extra_user_height");
            uheight.setText(TextUtils.isEmpty(height) ? "" : height);
        }
        // Draws placeholder rows with zero values before any measurement, so the item list is
        // filled on first display.
        showScaleData(null);
    }

    @Override
    protected String getAddMessage() {
        // BMI and BODY_WEIGHT use the same message; null is returned for any other index.
        if(healthIndex == HealthIndex.BODY_FAT){
            return mActivity.getResources().getString(R.string.device_add_message_bodyfat);
        }else if(healthIndex == HealthIndex.BMI){
            return mActivity.getResources().getString(R.string.device_add_message_bmi);
        }else if(healthIndex == HealthIndex.BODY_WEIGHT){
            return mActivity.getResources().getString(R.string.device_add_message_bmi);
        }
        return null;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

    }

    @Override
    protected HealthIndex getHealthIndex() {
        return this.healthIndex;
    }

    @Override
    public boolean onScaleConnected(QNBleDevice device) {

        // Switches from searching to measuring. The ripple stops and the animation runs. The
        // connect button stays disabled until onMeasureReset or onConnectFailed enables it again.
        // Returns true in every case.
        startMeasureAnimation();
        rippleView.stop();
        rippleView.setVisibility(View.GONE);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
        connectingTv.setText(getString(R.string.device_measure_please_bg_measure));
        bluetoothStatusTv.setText("已连接");
        connect.setEnabled(false);
        onDeviceConnected();

        return true;
    }

    @Override
    protected void updateUserInfo() {
        // getView is not usable once the fragment is detached, so the method stops early when it
        // is not added.
        if (!isAdded()) return;
        View rootView = this.getView();
        View userinfoLayout = rootView.findViewById(R.id.userinfo);
        ImageView uicon = rootView.findViewById(R.id.uicon);
        // Without a resident only the select button shows; once a resident is picked, the button
        // is swapped for the name, gender, age and avatar.
        if (null == resident) {
            userinfoLayout.setVisibility(View.GONE);
            uicon.setVisibility(View.GONE);
            rootView.findViewById(R.id.selectResidentBtn).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.selectResidentBtn).setVisibility(View.GONE);
            userinfoLayout.setVisibility(View.VISIBLE);
            uicon.setVisibility(View.VISIBLE);
            TextView uname = rootView.findViewById(R.id.uname);
            TextView usex = rootView.findViewById(R.id.usex);
            TextView uage = rootView.findViewById(R.id.uage);
            ImageLoadUtil.loadAvatar(uicon, resident.avatar);
            uname.setText(resident.name);
            usex.setText(BaseUser.getGenderString(mActivity, resident.gender));
            // The age text is left unchanged when no birthday is known; a null age from getAge is
            // formatted as an empty string.
            if (null != resident.birthDay) {
                Integer age = BaseUser.getAge(resident.birthDay);
                uage.setText(String.format(getString(R.string.format_age_sui), (null == age) ? "" : age.toString()));
            }
        }
    }

    @Override
    public void onDeviceListUpdated(List<SnailBTMeasureDevice> deviceList) {
        if(!isAdded()) {
            return;
        }
        // A null list keeps the previous field value, but refreshDeviceList still receives the
        // argument as passed, null included.
        this.deviceList = null != deviceList ? deviceList : this.deviceList;
        refreshDeviceList(deviceList);
    }

    @Override
    public void onMeasureData(Object measureData) {
        if (measureData instanceof Number) {
            //体重
            float value;
            // Doubles are narrowed to float; other Number values go through the float cast.
            if(measureData instanceof Double){
                value = ((Double) measureData).floatValue();
            }else {
                value = (float) measureData;
            }
            Timber.debug("weight:" + value);
            // Redraws every row with only the weight filled in; for example, 62.4 shows on item 1
            // and zero everywhere else.
            showWeight(value);
            connectingTv.setText("请接收");
            bluetoothStatusTv.setText("已连接");
        } else if (measureData instanceof QNScaleData) {
            //体脂报告
            QNScaleData data = (QNScaleData) measureData;
            // 测量结束 断开连接
            showScaleData(data);
            // Stored after drawing so that upload and finishWithResult see this report. Because it
            // is now non-null, onMeasureReset below keeps the score text instead of showing the
            // disconnect message.
            scaleData = data;
            measureBtn.setEnabled(true);
            connect.setEnabled(true);

            // Resets the animation and buttons, then closes the client connection because the
            // report is final.
            onMeasureReset();
            disconnectDevice();
        }
    }

    @Override
    public void onMeasureReset() {
        // The disconnect message appears only when no report exists; after a finished measurement,
        // the score text set by showItems stays visible.
        if(null == scaleData){
            connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
            connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
            bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        }
        stopMeasureAnimation();
        rippleView.stop();
        rippleView.setVisibility(View.GONE);
        connect.setEnabled(true);
    }

    private void disconnectDevice() {
        bodyfatHandler.getMeasure().getClient().disconnect();
    }

    @Override
    protected void uploadMeasureResult() {
        // Nothing is uploaded until both a finished report and a resident exist, so the measure
        // button does nothing before the first complete measurement.
        if(null == scaleData || null == resident){
            return;
        }
        // The extra defaults to true, so uploads happen unless the caller passes false.
        if(null != getArguments() && !getArguments().getBoolean("extra_measure_to_upload", true)){
            // 不上传数据，结束当前页面
            finishWithResult(false, false);
            return;
        }
        if(healthIndex == HealthIndex.BODY_FAT){
            // A BODY_FAT page sends the full record and a BMI page builds a smaller Bmi record;
            // any other index sends nothing.
            presenter.uploadMeasureResult(createBodyFatRecord());
        }else if (healthIndex == HealthIndex.BMI){
            Bmi record = new Bmi();
            if(null != device) {
                record.setTestDevId(device.getmMacAddress());
            }
            record.setHealthRecordId(resident.healthRecordId);
            // Item 2 supplies the BMI value, as in createBodyFatRecord.
            record.setBmi(scaleData.getItemValue(2).floatValue());
            // Height and weight are cast to short, which drops fractions: 172.6 and 65.8 are sent
            // as 172 and 65.
            record.setHeight((short) getInputHeight());
            record.setWeight((short) scaleData.getItemValue(1).floatValue());
            record.setTestTime(new Date());
            presenter.uploadMeasureResult(record);
        }
    }

    @Override
    public void finishWithResult(boolean upload, Object data) {
        if(!isAdded()) {
            return;
        }
        // Without a report nothing happens and the activity stays open. The upload and data
        // arguments are not read; the returned extra is a newly built BodyFat record, even on BMI
        // pages.
        if(null == scaleData){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("measureResult", createBodyFatRecord());
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Copies report items into BodyFat fields by item number (item 1 weight, item 2 BMI, item 3
     * body fat rate and so on) and adds the typed height and the current time. Returns null
     * without a report. resident must be non-null because its healthRecordId is read unguarded.
     */
    private BodyFat createBodyFatRecord(){
        if(null == scaleData){
            return null;
        }
        BodyFat record = new BodyFat();
        // The MAC address is recorded only when a device is selected.
        if(null != device) {
            record.setTestDevId(device.getmMacAddress());
        }
        record.setHealthRecordId(resident.healthRecordId);
        record.setBasalMetabolicRate(scaleData.getItemValue(9).floatValue());
        record.setBmi(scaleData.getItemValue(2).floatValue());
        record.setBodyAge(scaleData.getItemValue(14).floatValue());
        record.setBodyFatRate(scaleData.getItemValue(3).floatValue());
        record.setBodyMoisture(scaleData.getItemValue(6).floatValue());
        record.setFatFreeBodyWeight(scaleData.getItemValue(12).floatValue());
        record.setBoneMass(scaleData.getItemValue(8).floatValue());
        record.setHeight(getInputHeight());
        record.setWeight(scaleData.getItemValue(1).floatValue());
        record.setMuscleMass(scaleData.getItemValue(13).floatValue());
        record.setProtein(scaleData.getItemValue(11).floatValue());
        record.setSkeletalMuscleRate(scaleData.getItemValue(7).floatValue());
        record.setSubcutaneousFatRate(scaleData.getItemValue(4).floatValue());
        record.setVisceralFatGrade(scaleData.getItemValue(5).floatValue());
        record.setTestTime(new Date());
        return record;
    }

    /**
     * 开始测量
     */
    @Override
    public void startMeasuring() {
        // Puts the UI in the searching state; the ripple keeps running until onScaleConnected,
        // onMeasureReset or onConnectFailed stops it.
        startMeasureAnimation();
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        connect.setEnabled(false);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
        connectingTv.setText(getString(R.string.device_measure_connecting));
        bluetoothStatusTv.setText("连接中, 请站在体脂秤上面");
    }

    public void startMeasureAnimation(){
        // A new animation is loaded on each start; the linear interpolator keeps its speed
        // constant.
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.measuring);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        measureResultLayout.startAnimation(animation);
    }

    public void stopMeasureAnimation(){
        measureResultLayout.clearAnimation();
    }

    @OnClick({R.id.connect, R.id.measureBtn, R.id.measuringBluetooth, R.id.selectResidentBtn})
    public void onClick(View view) {
        // The measure button uploads the result rather than measuring; the connect button is what
        // starts a measurement.
        switch (view.getId()) {
            case R.id.selectResidentBtn:
                selectResident();
                break;
            case R.id.measuringBluetooth:
                selectDevice();
                break;
            case R.id.connect:
                checkBluetoothAndConnect();
                break;
            case R.id.measureBtn:
                uploadMeasureResult();
                break;
        }
    }

    @Override
    public void onConnectFailed() {
        // Returns the UI to idle with the error message in red and connect enabled again so the
        // user can retry.
        stopMeasureAnimation();
        connect.setEnabled(true);
        rippleView.setVisibility(View.GONE);
        rippleView.stop();
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.red_light));
        connectingTv.setText(getString(R.string.device_measure_exception_connect));
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_connect));
    }

    protected void selectResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * Returns 0 when the field is unbound, empty or not a number; for example, "170.5" gives 170.5
     * and "abc" gives 0.
     */
    private float getInputHeight() {
        if(null == uheight){
            return 0;
        }
        if (TextUtils.isEmpty(uheight.getText())) {
            return 0;
        }
        float height = 0;
        try {
            height = Float.valueOf(uheight.getText().toString());
        } catch (Exception e) {
            height = 0;
        }
        return height;
    }

    protected void checkBluetoothAndConnect() {
        // When Bluetooth is off, setAction replaces the intent's action with the discoverable
        // request, with a 200-second duration. That request returns the granted duration as its
        // result code, which onActivityResult compares with 200.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                    200);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            startConnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, including a cancel, leaves the page idle without connecting.
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                switch (resultCode) {
                    // the discoverable request returns the granted duration as result code
                    case 200:
                        startConnect();
                        break;
                }
                break;
        }
    }

    @Override
    protected void startConnect() {
        Log.i(TAG, "startConnect: ");
        // Checks run in order: device, then height, then resident. A missing resident opens the
        // picker instead of connecting.
        if (null == device) {
            return;
        }
        if(TextUtils.isEmpty(uheight.getText())){
            ToastUtil.show(getActivity(), "请输入身高");
            return ;
        }
        if(null == resident){
            selectResident();
            return ;
        }
        // Clears the previous report's rows before the new session.
        showScaleData(null);
        autoConnect();
    }

    @Override
    protected void autoConnect() {
        Log.i(TAG, "autoConnect: ");
        if (null == device) {
            return;
        }
        // A missing height or a missing resident both put the error on the height field.
        if (TextUtils.isEmpty(uheight.getText()) || null == resident) {
            uheight.requestFocus();
            uheight.setError("请输入身高！");
            return;
        }
        // Clearing the old report makes upload and finishWithResult wait for this session's
        // result.
        scaleData = null;
        startMeasuring();

        // Defaults apply when resident fields are empty: a fixed record id, the current date as
        // birthday and sex 1.
        String healthRecordId = "123456";
        float height = getInputHeight();
        Date birthday = new Date();
        int sex = 1;
        if (null != resident) {
            if(!TextUtils.isEmpty(resident.healthRecordId)){
                healthRecordId = resident.healthRecordId;
            }
            // Gender 1 or null maps to 1 and any other value maps to 0; for example, gender 2
            // gives 0.
            sex = null == resident.gender ? 1 : resident.gender == 1 ? 1 : 0;
            if (null != resident.birthDay) {
                birthday = resident.birthDay;
            }
        }
        // Height is truncated to int, so 170.9 becomes 170; user info is set on the handler before
        // connect is called.
        bodyfatHandler.setUserInfo(healthRecordId, (int) height, sex, birthday);
        bodyfatHandler.connect(device.getmMacAddress());
    }

    public void showWeight(float weightKg) {
        showItems(null, weightKg);
    }

    public void showScaleData(QNScaleData data) {
        showItems(data, 0);
    }

    /**
     * Rebuilds the whole row list on every call. With a report, it shows each item the device
     * sent. Without one, it shows a fixed list of rows in which only item 1 holds the weight.
     */
    public void showItems(QNScaleData data, float weight) {
        if (!isAdded()) {
            return;
        }
        LinearLayout itemLayout = (LinearLayout) getView().findViewById(R.id.items);
        itemLayout.removeAllViews();
        float height = getInputHeight();
        float age = 0;
        float sex = 0;
        if (resident != null) {
            // Age and sex feed the reference ranges; without a resident both stay 0.
            age = BaseUser.getAge(resident.birthDay);
            sex = (resident.gender != null && resident.gender == 1) ? 1 : 0;
        }
        if (null != data) {
            // Ranges use the report's own weight, not the weight argument.
            float weightKg = data.getItemValue(1).floatValue();
            for (QNScaleItemData t : data.getAllItem()) {
                // Item 15 is not shown as a row; it appears as the score in connectingTv below.
                if (t.getType() == 15) {
                    continue;
                }
                Data d = Datas.createData(t.getType(), sex, age, height, weightKg);
                String itemName = Data.getItemName(t.getType());
                float value = (float) t.getValue();
                addItemView(itemLayout, itemName, value, d.getRange(), d.classify(value));
            }
            connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
            connectingTv.setText(data.getItemValue(15) + "分");
        } else {
            // The placeholder list skips item 15, as the report path does.
            for (int t : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17)) {
                Data d = Datas.createData(t, sex, age, height, weight);
                String itemName = Data.getItemName(t);
                float value = (t == 1 ? weight : 0);
                addItemView(itemLayout, itemName, value, d.getRange(), d.classify(value));
            }
        }
    }

    /**
     * A classify value below 0 shows the down arrow, above 0 the up arrow, and 0 clears the icon.
     * The row is inflated without attaching and then added explicitly.
     */
    private void addItemView(LinearLayout itemLayout, String itemName, float value, String range, int classify) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_measure_bodyfat, itemLayout, false);
        TextView sysTv = itemView.findViewById(R.id.sysTv);
        TextView sysValueTv = itemView.findViewById(R.id.sysValueTv);
        ImageView sysIndex = itemView.findViewById(R.id.sysIndex);
        TextView sysRange = itemView.findViewById(R.id.sysRange);

        if (classify < 0) {
            sysIndex.setImageResource(R.drawable.ic_target_down);
        } else if (classify > 0) {
            sysIndex.setImageResource(R.drawable.ic_target_up);
        } else {
            sysIndex.setImageBitmap(null);
        }
        sysTv.setText(itemName);
        sysValueTv.setText(String.valueOf(value));
        sysRange.setText(range);
        itemLayout.addView(itemView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The tutorial opens only when judgeOfflineMode returns true; the click is consumed either
        // way.
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(item -> {
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 0x13);
            }
            return true;
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Disconnects the scale client when the view is destroyed, so a session does not outlive
        // the page.
        bodyfatHandler.getMeasure().getClient().disconnect();
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
