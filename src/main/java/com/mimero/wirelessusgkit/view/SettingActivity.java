/*
 * Lets the user pick a wireless channel, step the maximum video count and toggle image
 * information. The launching intent supplies "channel", "is5g" and "information". initView builds
 * the channel name list, maps the incoming channel to a 1-based wheel position and feeds
 * everything to LoopView. Picking a wheel item parses its channel number into selectedChannel, and
 * the select button returns that number as the "channel" extra with RESULT_OK. The video maximum
 * and the information switch are written straight to static WirelessUSGFragment state, and the
 * switch value is also persisted through PreferenceHelper.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.mimero.wirelessusgkit.R;

import java.util.ArrayList;

public class SettingActivity extends Activity implements View.OnClickListener {


    TextView closeButton;

    LoopView wheelView;
    TextView videoMaxLabel;
    TextView addButton;
    TextView minusButton;
    TextView selectButton;

    Switch infoSwitch;

    /**
     * Display names in wheel order: when is5g is set, the eight 5G channels come first, followed
     * in every case by 2.4G channels 1 to 13.
     */
    ArrayList<String> channelNames;

    /**
     * Arrives as a channel number and, in 5G mode, is rewritten to a 1-based position in
     * channelNames; the wheel's start position is this value minus one.
     */
    private int channelIndex;

    //current is 5G mode?
    private boolean is5g;

    /**
     * Holds the channel number parsed from the selected name, not a list position. It stays 1 if
     * the wheel never reports a selection.
     */
    private int selectedChannel = 1;

    void initView(){

        closeButton = findViewById(R.id.setting_close);
        closeButton.setOnClickListener(this);

        selectButton = findViewById(R.id.setting_select);
        selectButton.setOnClickListener(this);

        wheelView  = findViewById(R.id.setting_wheelview);

        videoMaxLabel = findViewById(R.id.setting_video_max);
        videoMaxLabel.setText(""+WirelessUSGFragment.VideoCountMax);

        addButton = findViewById(R.id.setting_add);
        addButton.setOnClickListener(this);

        minusButton = findViewById(R.id.setting_minus);
        minusButton.setOnClickListener(this);

        infoSwitch = findViewById(R.id.setting_switch);
        infoSwitch.setChecked(getIntent().getBooleanExtra("information", false));
        infoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("tttt", "onCheckedChanged: "+b);

                WirelessUSGFragment.setImageShowInformation(b);
                // commit writes synchronously, so the flag is stored before the callback returns.
                SharedPreferences.Editor spEdit = PreferenceHelper.getPreferences(SettingActivity.this).edit();

                spEdit.putBoolean("SHOW_INFOOMATION", b);
                spEdit.commit();

            }
        });

        channelIndex = getIntent().getIntExtra("channel", 1);

        channelNames = new ArrayList<String>();
        is5g = getIntent().getBooleanExtra("is5g", false);
        // The 5G names are added first so that they occupy indices 0 to 7, ahead of the 2.4G
        // entries.
        if(is5g){
            //need add 5g channels
            channelNames.add(new String("5G CHANNEL 40"));
            channelNames.add(new String("5G CHANNEL 44"));
            channelNames.add(new String("5G CHANNEL 48"));

            channelNames.add(new String("5G CHANNEL 149"));
            channelNames.add(new String("5G CHANNEL 153"));
            channelNames.add(new String("5G CHANNEL 157"));
            channelNames.add(new String("5G CHANNEL 161"));
            channelNames.add(new String("5G CHANNEL 165"));
        }
        // Without 5G, list index n-1 holds "2.4G CHANNEL n", so an incoming channel number already
        // equals its 1-based position.
        for(int i =1;i<=13;i++){
            channelNames.add(new String("2.4G CHANNEL "+i));
        }

        // Finds the first name ending with the channel's digits. For example, channel 149 matches
        // "5G CHANNEL 149" at index 3, so channelIndex becomes 4. If nothing matches, channelIndex
        // keeps the raw channel number.
        if(is5g){
            for(int i =0;i<channelNames.size();i++) {
                String tmpStr = channelNames.get(i);
                if(tmpStr.endsWith(""+channelIndex)){
                    Log.d("tttt", "initView: "+i);

                    channelIndex = i+1;
                    break;
                }
            }
        }

        wheelView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String tmpStr = channelNames.get(index);
                // Takes everything after "CHANNEL " (8 characters): "5G CHANNEL 153" yields 153
                // and "2.4G CHANNEL 7" yields 7.
                String channelStr = tmpStr.substring(tmpStr.indexOf("CHANNEL ")+8);
                selectedChannel = Integer.parseInt(channelStr);
            }
        });

        //设置原始数据
        wheelView.setItems(channelNames);
        wheelView.setTextSize(18);

        // Called after the items and text size are set and before the channel mode and start
        // position are applied.
        wheelView.prepare();

        wheelView.setChannelMode(is5g, channelIndex);

        // Converts the 1-based channelIndex to the wheel's 0-based position.
        wheelView.setInitPosition(channelIndex-1);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.setting_close) {
            finish();
        } else if (id == R.id.setting_select) {
            // Reuses the launching intent, so its original extras go back as well, with "channel"
            // overwritten by selectedChannel.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("channel",selectedChannel);

            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        } else if (id == R.id.setting_add) {
            // Steps the maximum up through 100, 200, 500 and 1000, wrapping from 1000 back to 100;
            // any other stored value resets to 100.
            int vm = 100;
            switch (WirelessUSGFragment.VideoCountMax){
                case 100:
                    vm = 200;
                    videoMaxLabel.setText(""+vm);
                    break;
                case 200:
                    vm = 500;
                    videoMaxLabel.setText(""+vm);
                    break;
                case 500:
                    vm = 1000;
                    videoMaxLabel.setText(""+vm);
                    break;
                case 1000:
                    videoMaxLabel.setText(""+100);
                    vm = 100;
                    break;
                default:
                    videoMaxLabel.setText(""+100);
                    vm = 100;
                    break;
            }

            // The new value goes straight into the static field and is not persisted here.
            WirelessUSGFragment.VideoCountMax = vm;
        } else if (id == R.id.setting_minus) {
            // Reverses the add cycle: 1000 goes to 500, then 200, then 100, and 100 wraps to 1000;
            // unknown values reset to 100.
            int vm = 100;
            switch (WirelessUSGFragment.VideoCountMax){
                case 100:
                    videoMaxLabel.setText(""+1000);
                    vm = 1000;
                    break;
                case 200:
                    videoMaxLabel.setText(""+100);
                    vm = 100;
                    break;
                case 500:
                    videoMaxLabel.setText(""+200);
                    vm = 200;
                    break;
                case 1000:
                    videoMaxLabel.setText(""+500);
                    vm = 500;
                    break;
                default:
                    videoMaxLabel.setText(""+100);
                    vm = 100;
                    break;
            }

            WirelessUSGFragment.VideoCountMax = vm;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wirelessusg_setting);


        initView();


    }
}
